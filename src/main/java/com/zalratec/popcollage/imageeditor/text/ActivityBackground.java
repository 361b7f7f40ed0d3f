/*
 * Gives a view a blank ARGB_8888 bitmap the size of the view as its background, and passes that
 * same bitmap to a new PhotoTextEditor through init.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class ActivityBackground {
    private Activity activity;
    private View view;
    private PhotoTextEditor textEditor;
    
    public ActivityBackground(Activity activity, View view){
        this.activity = activity;
        this.view = view;
        // Run this only after layout, because createBitmap rejects a width or height of zero.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        this.view.setBackgroundDrawable(new BitmapDrawable(b));

        textEditor = new PhotoTextEditor();
        textEditor.init(this, b);
    }
    
    
    public PhotoTextEditor getTextEditor() {
        return textEditor;
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
