/*
 * A polygon-shaped collage slot: it turns a template ImageSlot's vertices into an Android Path,
 * plus a Region used for touch hit tests. initLayer must run first, because it sets the origin,
 * scale matrix, points and region that buildPath and hitTest read. buildPath later rebuilds the
 * outline with padding, and createView wraps the last path built in an ItemView. process returns
 * the bitmap unchanged, and release drops the region, so later hit tests return false.
 */
package com.zalratec.popcollage.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;

import com.zalratec.popcollage.template.PathUtils;
import com.zalratec.popcollage.template.element.ImageSlot;
import com.zalratec.popcollage.view.ItemView;

import java.util.ArrayList;

public class CollagePiece implements Layer {
    
    private ImageSlot template;
    /**
     * Top-left corner of the slot in template units, derived from its center and size.
     */
    private Point origin;
    
    private Path path = null;
    private Region region = null;
    private Matrix scaleMatrix;
    private float scaleX, scaleY;
    
    /**
     * Vertices in template units, offset by origin and pushed one pixel outward by initLayer.
     */
    private ArrayList points = new ArrayList();
    private Point center;
    
    @Override
    public Bitmap process(Context context, Bitmap bitmap) {
        return bitmap;
    }
    
    public Path buildPath(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, boolean scaleToRaw, boolean frozen) {
        // When frozen, the top, right and bottom paddings are multiplied by the layer's scale
        // factors (right by scaleY, top and bottom by scaleX); the left padding is used as given.
        if (frozen) {
            paddingTop = (int) (paddingTop*scaleX);
            paddingRight = (int) (paddingRight*scaleY);
            paddingBottom = (int) (paddingBottom*scaleX);
        }
        
        // template layouts use a 1020 x 1020 canvas
        float scale = (1020-2*paddingLeft*1.0f)/1020;
        // Shrinks the 1020 square evenly and shifts it by paddingLeft on both axes: paddingLeft 10
        // gives scale 1000/1020, about 0.980, which maps 0 to 10 and 1020 to 1010.
        Matrix m = new Matrix();
        m.reset();
        m.postScale(scale, scale);
        m.postTranslate(paddingLeft, paddingLeft);
        ArrayList paths = new ArrayList();
        for (int i = 0; i < points.size(); i++) {
            paths.add(Vector2.mapPoint((Point) points.get(i), m));
        }
        
        // The centroid is taken from the padded points, so the shape is transformed around its new
        // center.
        Point center = PathUtils.centroid(paths);
        Point tl = Vector2.mapPoint(origin, m);
        Path p = PathUtils.createTransformedPath(paths, center, tl, 1020, 1020, 0, paddingTop, paddingRight, paddingBottom, scaleMatrix, scaleToRaw);
        this.path = new Path(p);
        // When scaleToRaw is set, the stored path is also mapped by the layer's scale matrix
        // before it is returned.
        if (scaleToRaw) {
            path.transform(this.scaleMatrix);
        }
        return path;
    }
    
    @Override
    public ItemView createView(Context context) {
        return new ItemView(context, path);
    }
    
    @Override
    public void initLayer(Context context, ImageSlot template, Vector2 topLeft, float scaleX, float scaleY, int angle, int offsetX, int offsetY) {
        this.template = template;
        scaleMatrix = new Matrix();
        scaleMatrix.postScale(scaleX, scaleY);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // Example: centerY 300 and height 200 give top 200; the values are truncated to ints for
        // origin.
        float top = template.getCenterY()-template.getHeight()/2.0f;
        float left = template.getCenterX()-template.getWidth()/2.0f;
        origin = new Point((int) left, (int) top);
        ArrayList points = PathUtils.pointsFromIntegers(template.getVertices());
        this.points.clear();
        for (int i = 0; i < points.size(); i++) {
            Point pointTemp = new Point((Point) points.get(i));
            pointTemp.offset(origin.x, origin.y);
            this.points.add(pointTemp);
        }
        // expand each point one pixel away from the center
        center = PathUtils.centroid(this.points);
        for (int i = 0; i < this.points.size(); i++) {
            Point p = (Point) this.points.get(i);
            // A point level with the center on an axis is left unchanged on that axis.
            if (p.x < center.x) {
                p.x--;
            } else if (p.x > center.x) {
                p.x++;
            }
            if (p.y < center.y) {
                p.y--;
            } else if (p.y > center.y) {
                p.y++;
            }
        }
        // The path is built in template units and then scaled into view pixels by scaleMatrix.
        Path path = PathUtils.createTransformedPath(this.points, center, origin, 1020, 1020, 0, 0, 0, 0, scaleMatrix, true);
        this.path = new Path(path);
        this.path.transform(scaleMatrix);
        RectF pathBounds = new RectF();
        Path temp = new Path(this.path);
        // Only the copy used for the region is moved to the slot's on-screen top-left plus the
        // layout offset, so hitTest works in view coordinates while the stored path stays
        // unshifted.
        temp.offset((int) (left*scaleX)+offsetX, (int) (top*scaleY)+offsetY);
        temp.computeBounds(pathBounds, true);
        region = new Region();
        // setPath clips the path against a rectangle made from its truncated bounds.
        region.setPath(temp, new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom));
    }
    
    @Override
    public boolean isInteractive() {
        return true;
    }
    
    @Override
    public boolean hitTest(CollageLayout layout, int which, int x, int y) {
        // Null before initLayer and after release; no point is hit then.
        if (region != null) {
            return region.contains(x, y);
        }
        return false;
    }
    
    @Override
    public boolean hasText() {
        return false;
    }
    
    @Override
    public void release() {
        region = null;
    }
}
