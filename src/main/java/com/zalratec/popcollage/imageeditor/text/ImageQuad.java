/*
 * Holds the four corner points of an image and maps them as a group through a matrix into a new
 * quad.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.graphics.Matrix;

import com.zalratec.popcollage.imageeditor.Vector2;

public class ImageQuad {
    public Vector2 topLeft;
    public Vector2 bottomLeft;
    public Vector2 bottomRight;
    public Vector2 topRight;
    
    /**
     * Each corner must be set first, because a null corner throws NullPointerException.
     */
    public ImageQuad transform(Matrix mat){
        ImageQuad iq = new ImageQuad();
        
        iq.topLeft = new Vector2(topLeft.map(mat));
        iq.bottomLeft = new Vector2(bottomLeft.map(mat));
        iq.bottomRight = new Vector2(bottomRight.map(mat));
        iq.topRight = new Vector2(topRight.map(mat));
        
        return iq;
    }
}
