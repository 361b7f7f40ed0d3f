/*
 * Adds bounded zoom and panning on top of MatrixImageView, plus a corner preview of a second view.
 * On setup the bitmap is fitted inside the view and centred, and translation and scaling are
 * switched on while rotation is switched off. Each scaleAndTranslate call reads the view's current
 * image matrix and drops the zoom step if it would break the size limits. It then
 * post-concatenates a scale about a pivot, followed by the offset. Whenever setBitmap, setupView
 * or refresh runs, positionPreview re-places the preview so it follows the same matrix.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zalratec.popcollage.imageeditor.Vector2;

public class GestureImageView extends MatrixImageView implements GestureDetector.OnDoubleTapListener,GestureDetector.OnGestureListener {
    private GestureDetector gestureDetector = null;
    private MatrixImageView baseView = null;
    /**
     * The size limits are relative to the view: the scaled image may be at most ten times, and at
     * least a third of, the view's width and height. For a 1000 px wide view and a 500 px wide
     * image, the allowed factors run from about 0.67 to 20.
     */
    protected float maxScale = 10f;
    protected float minScale = (1 / 3f);

    public GestureImageView(ImageView imageView, Bitmap bitmap, PhotoTextEditor textEditor){
        super(imageView, bitmap, textEditor);
    }
    
    /**
     * Shrinks baseView's display bitmap to a quarter of this bitmap's width and puts it 25 px from
     * the bottom-right corner, then appends this view's matrix so the preview pans and zooms with
     * the image. With an 800x600 bitmap and a 1600x1200 base, previewWidth is 200, resize is 0.125
     * and the translation is (575, 425).
     */
    private void positionPreview(){
        if (baseView != null){
            Matrix mat = new Matrix();
            float baseViewWidth =  baseView.getDisplayBitmap().getWidth();
            float baseViewHeight =  baseView.getDisplayBitmap().getHeight();
            float previewWidth =  bitmap.getWidth()/4;
            float resize = previewWidth/baseViewWidth;
            mat.postScale(resize,resize);
            mat.postTranslate(bitmap.getWidth() - previewWidth - 25f, bitmap.getHeight() - (baseViewHeight * resize) - 25f); 
            baseView.setMatrix(mat);
            baseView.concatMatrix(matrix);     
        }       
    }
    public void scaleAndTranslate(float mOffX, float mOffY, float scale, Boolean lockScaleFactor, Vector2 pivot, Vector2 center){
        
        Matrix transform = new Matrix();
        Matrix scaleMat = new Matrix();
        
        this.matrix = imageView.getImageMatrix();
        Matrix mat = new Matrix(this.matrix);
        
       if (scaleEnabled){
            float[] vals = new float[9];
            this.matrix.getValues(vals);
            // This is the overall scale of the current matrix, taken as the length of its first
            // row so that a rotation does not change it; a rotated matrix with scale 2 still gives
            // 2.
            double realFactor = Math.sqrt(vals[Matrix.MSCALE_X]*vals[Matrix.MSCALE_X]
                    + vals[Matrix.MSKEW_X]*vals[Matrix.MSKEW_X]);   
            float factor = scale;          
            float targetFactor = (float) (realFactor * factor);
            // An out-of-range step is dropped rather than clamped, so the offset still applies; at
            // scale 2, a pinch of 1.5 is tested as a factor of 3.
            if (!withinMinScale(targetFactor) || !withinMaxScale(targetFactor))
                factor = 1.0f;
            Vector2 scaleMid = new Vector2();
            scaleMid.setCoords(imageWidth/2, imageHeight/2);
            scaleMid = scaleMid.map(mat);    
            scaleMat.postScale(factor, factor, scaleMid.x, scaleMid.y);
            
        }
        
        if (translateEnabled){
            transform.postTranslate(mOffX, mOffY);
        }
        
        // Scale comes first and the offset second, so the offset stays in screen pixels and is not
        // itself scaled.
        scaleMat.postConcat(transform);       
        concatMatrix(scaleMat);
    }
    public void scaleAndTranslate(float mOffX, float mOffY, float scale, Boolean lockScaleFactor, Vector2 pivot, Vector2 center,Vector2 scalePivot){
        
        Matrix transform = new Matrix();
        Matrix scaleMat = new Matrix();
        
        this.matrix = imageView.getImageMatrix();
        Matrix mat = new Matrix(this.matrix);
        
       if (scaleEnabled){
            float[] vals = new float[9];
            this.matrix.getValues(vals);
            double realFactor = Math.sqrt(vals[Matrix.MSCALE_X]*vals[Matrix.MSCALE_X]
                    + vals[Matrix.MSKEW_X]*vals[Matrix.MSKEW_X]);   
            float factor = scale;          
            float targetFactor = (float) (realFactor * factor);
            if (!withinMinScale(targetFactor) || !withinMaxScale(targetFactor))
                factor = 1.0f;
            Vector2 scaleMid = new Vector2();
            scaleMid.setCoords(imageWidth/2, imageHeight/2);
            scaleMid = scaleMid.map(mat);    
            // A pivot given by the caller replaces the mapped image centre.
            if (scalePivot == null)
                scaleMat.postScale(factor, factor, scaleMid.x, scaleMid.y);
            else
                scaleMat.postScale(factor, factor, scalePivot.x, scalePivot.y);
            
        }
        
        if (translateEnabled){
            transform.postTranslate(mOffX, mOffY);
        }
        
        scaleMat.postConcat(transform);       
        concatMatrix(scaleMat, false);
    }
    
    
    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);       
        positionPreview();
    }
    
    @Override
    public void concatMatrix(Matrix mat){
        concatMatrix(mat, true);
    }
    
    public void concatMatrix(Matrix mat,boolean selectBaseView) {
        super.concatMatrix(mat);
    }
    /**
     * Fits the whole image by the smaller of the two ratios and centres it. For a 1080x1920 view
     * and a 2000x1000 image, resize is 0.54, the image becomes 1080x540, dX is 0 and dY is 690.
     */
    @Override
    public boolean setupView(){
        if (!super.setupView())
            return false;
        
        double ratioW = ((viewWidth * 1.0) / imageWidth);
        double ratioH = ((viewHeight * 1.0) / imageHeight);
        double resize = ratioH < ratioW? ratioH : ratioW;
        
        double dX = (viewWidth - imageWidth * resize) / 2;
        double dY = (viewHeight - imageHeight * resize) / 2;

        matrix.postScale((float) resize, (float) resize);
        matrix.postTranslate((float) dX, (float) dY);
        imageView.setImageMatrix(this.matrix);
                    
                    
        imageView.invalidate();   
        
        gestureDetector = new GestureDetector(this);
        gestureDetector.setOnDoubleTapListener(this);
        
        this.setTranslateEnabled(true);
        this.setScaleEnabled(true);
        this.setRotateEnabled(false);
        

        positionPreview();
        return true;
    }
    
    public boolean withinMaxScale(float factor){
        if (imageWidth * factor > (maxScale * viewWidth))
            return false;
        if (imageHeight * factor > (maxScale * viewHeight))
            return false;
        return true;
    }
    
    @Override
    public void refresh() {
        super.refresh();
        positionPreview();
    }
    
    public boolean withinMinScale(float factor){
        if (imageWidth * factor < (minScale * viewWidth))
            return false;
        
        if (imageHeight * factor < (minScale * viewHeight))
            return false;
        
        return true;
    }

    protected void clampOnRelease(){
        Matrix mat = new Matrix(matrix);
        Matrix invert = new Matrix();
        mat.invert(invert);
        
        // Pulls the image back so it fills the view or sits centred in it; see clampTranslation.
        clampTranslation();
        
        Matrix mat2 = new Matrix(invert);
        mat2.postConcat(matrix);
    }
    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }
    /**
     * The gesture callbacks return false or do nothing, so this class consumes no gesture.
     */
    @Override
    public boolean onDoubleTap(MotionEvent arg0) {
        return false;
    }
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }
    
    @Override
    public void onLongPress(MotionEvent e) {
        
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent e) {
        
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (textEditor != null){
        }
        return false;
    }
}
