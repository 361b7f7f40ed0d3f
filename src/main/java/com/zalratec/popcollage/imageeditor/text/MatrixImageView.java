/*
 * Places a bitmap inside an ImageView through an explicit Matrix that maps bitmap pixels to view
 * pixels. The constructor sizes the view from the editor's bitmap or from the screen, switches the
 * ImageView to MATRIX scaling and calls setupView, which a subclass may extend. Gesture steps are
 * post-concatenated onto the matrix in the order scale, translate, rotate; the matrix is then set
 * on the ImageView and the view is invalidated, except that translate leaves this to a later
 * refresh. The same matrix serves hit tests, corner quads and clampTranslation, which keeps the
 * image filling the view or centred in it.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imageeditor.Vector2;

public class MatrixImageView {
    protected ImageView         imageView           = null;
    protected Bitmap            bitmap              = null;
    private boolean             initialized         = false;
    protected Bitmap            displayBitmap       = null;
    /**
     * Maps bitmap coordinates to view coordinates; every setupView call creates it anew, and
     * getMatrix hands it out by reference.
     */
    protected Matrix            matrix              = null;
    /**
     * The target view size in pixels, set in initDimensions.
     */
    public int                  viewWidth;
    public int                  viewHeight;
    /**
     * The bitmap size in pixels, refreshed by setupView and setBitmap.
     */
    public int                  imageWidth;
    public int                  imageHeight;

    protected int               marginX;
    protected int               marginY;

    protected PhotoTextEditor   textEditor;

    /**
     * These flags switch the scale, translate and rotate parts of transformMatrix on or off.
     */
    protected Boolean           translateEnabled    = true;
    protected Boolean           scaleEnabled        = true;
    protected Boolean           rotateEnabled       = true;
    public float                zoom                = 1.0f;

    private int                 alpha               = 255;
    private boolean             visible             = true;
    
    private String              label               = null;
    
    
    private SizeMode sizeMode                       = SizeMode.NORMAL_SIZE;

    public MatrixImageView(ImageView imageView, Bitmap bitmap, PhotoTextEditor textEditor) {
    	initDimensions(imageView.getContext(),textEditor);
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // setupView can be overridden and runs here, before any subclass field initializers have
        // run, so an override must not rely on them.
        setupView();
    }
    
	private void initDimensions(Context context, PhotoTextEditor textEditor) {
		this.textEditor = textEditor;
		
		// getDimensionPixelSize converts the dimensions to whole pixels.
		int  borderX = context.getResources().getDimensionPixelSize(R.dimen.imageViewMargin);
		int borderY = context.getResources().getDimensionPixelSize(R.dimen.imageViewMarginVertical) ;
		this.marginX = borderX;
		this.marginY = borderY;
		
		
		// The view takes the size of the editor's bitmap when there is one and falls back to the
		// screen size otherwise. textEditor must not be null.
		Bitmap baseBitmap =this.textEditor.getBitmap();
		if (baseBitmap != null){
			this.viewWidth = baseBitmap.getWidth();
			this.viewHeight = baseBitmap.getHeight();
		}
		else{		
			this.viewWidth = PhotoTextEditor.screenWidth;
			this.viewHeight = PhotoTextEditor.screenHeight;
		}
		
		
	}
    
    // true when all four corners lie within 40px of the same view edge or beyond it
    private boolean isEdgeClipped(Matrix m){
        float[] vals = new float[9];
        m.getValues(vals);
        
        float dx = 0;
        float dy = 0;
        
        // Maps corner (0,0) using the affine entries only; the three blocks below do the same for
        // the other corners.
        float x1 = vals[0]*dx + vals[1]*dy + vals[2];
        float y1 = vals[3]*dx + vals[4]*dy + vals[5];
        
        
        dx = imageWidth;
        dy = 0;
        
        float x2 = vals[0]*dx + vals[1]*dy + vals[2];
        float y2 = vals[3]*dx + vals[4]*dy + vals[5];
        
        
        dx = 0;
        dy = imageHeight;
        
        float x3 = vals[0]*dx + vals[1]*dy + vals[2];
        float y3 = vals[3]*dx + vals[4]*dy + vals[5];
        
        dx = imageWidth;
        dy = imageHeight;
        
        float x4 = vals[0]*dx + vals[1]*dy + vals[2];
        float y4 = vals[3]*dx + vals[4]*dy + vals[5];
        
        // Example: an identity scale, an imageWidth of 100 and a shift of -80 give corner x values
        // of -80 and 20, all under 40, so the image counts as clipped.
        Boolean res = (x1 < 40 && x2 < 40 && x3 < 40 && x4 < 40 )
                || (x1 > viewWidth - 40 && x2 > viewWidth - 40 && x3 > viewWidth - 40 && x4 > viewWidth - 40 )
                || (y1 < 40 && y2 < 40 && y3 < 40 && y4 < 40 )
                || (y1 > viewHeight - 40 && y2 > viewHeight - 40 && y3 > viewHeight - 40 && y4 > viewHeight - 40 );
        
        return res;
    }
       
    /**
     * Behaves the same as the full form, with pinch false and zero degrees.
     */
    public void transformMatrix(float mOffX, float mOffY, float dScale, boolean dRotate, Vector2 pivot, Vector2 center){
        transformMatrix(mOffX, mOffY, dScale, dRotate, pivot, center, false, 0.0);
    }
   
    /**
     * Scales about the mapped image centre, rotates about it, and translates. pinch and
     * degrees are ignored. The order inside concatAll decides whether the offset gets scaled.
     */
    public void transformMatrix(float mOffX, float mOffY, float dScale, boolean dRotate, Vector2 pivot, Vector2 center, boolean pinch, double degrees){
        Matrix transform = new Matrix();
        Matrix scaleMat = new Matrix();
        Matrix rotate = new Matrix();
        
        if (scaleEnabled){
            // The pivot is the image centre in view coordinates; with an identity matrix and a
            // 400x300 image, it is (200, 150).
            Vector2 scaleMid = new Vector2(imageWidth/2, imageHeight/2).map(this.matrix);    
            scaleMat.postScale(dScale, dScale, scaleMid.x, scaleMid.y);
            
        }
        
        if (rotateEnabled  && dRotate){
            Vector2 ang;
            Vector2 scaleMid = new Vector2(imageWidth/2, imageHeight/2).map(this.matrix);
            // ang.x and ang.y are passed to setSinCos as the sine and the cosine.
            ang = Vector2.angleVector(pivot, center, scaleMid);
            // The offset is applied before the rotation, so it turns about the moved centre.
            rotate.setSinCos(ang.x, ang.y, scaleMid.x + (translateEnabled ? mOffX : 0), scaleMid.y + (translateEnabled ? mOffY : 0));
        }
        
       if (translateEnabled){
            transform.postTranslate(mOffX, mOffY);
        }
        
        concatAll(transform, scaleMat, rotate);
    }
    
    
    /**
     * A null bitmap is ignored. The matrix is left as it is, so a bitmap of another size keeps the
     * old placement.
     */
    public void setBitmap(Bitmap bitmap) {
        if(bitmap != null) {
            this.bitmap = bitmap;
            imageWidth = this.bitmap.getWidth();
            imageHeight = this.bitmap.getHeight();
            
            imageView.setImageBitmap(this.bitmap);
            imageView.invalidate();
        }
    }
    
    /**
     * Post-concatenation applies mat after the current transform, in view coordinates.
     */
    public void concatMatrix(Matrix mat){
        matrix.postConcat(mat);
        imageView.setImageMatrix(this.matrix);
        imageView.invalidate();
    }
    
    /**
     * Tries the step on a copy, in the same order as concatAll, and keeps it only if the image is
     * not pushed against an edge. Otherwise the whole step, offset included, is dropped.
     */
    public void concatIfInBounds(Matrix transform, Matrix scaleMat, Matrix rotate){        
        Matrix addMat = new Matrix();
        addMat.set(matrix);
        addMat.postConcat(scaleMat);
        addMat.postConcat(transform);
        addMat.postConcat(rotate);
        
        if (!isEdgeClipped(addMat)){
            matrix.postConcat(scaleMat);   
            matrix.postConcat(transform);
            matrix.postConcat(rotate);
                 
            imageView.setImageMatrix(this.matrix);
            imageView.invalidate();  
        }
    }
    
    public void setTranslateEnabled(Boolean enable ){
        translateEnabled = enable;
    }
    
    protected  boolean setupView(){
        // Each call starts again from an identity matrix.
        matrix = new Matrix();
        
        try{
            imageView.setImageBitmap(bitmap);
            
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            
            ViewGroup.LayoutParams vLayoutParams= imageView.getLayoutParams();
            if(vLayoutParams == null)
            	vLayoutParams = new ViewGroup.LayoutParams(viewWidth, viewHeight);
            else{
            	vLayoutParams.height = viewHeight;
            	vLayoutParams.width = viewWidth;
            }
            imageView.setLayoutParams(vLayoutParams);
            imageView.invalidate();
        }
        catch (Exception e){
            // A null bitmap fails at getWidth and ends up here, so the method returns false.
            e.printStackTrace();
            return false;
        }

        
        return true;
    }
    
    protected boolean setupAt(float dX, float dY){
        return true;
    }
    
    public Boolean isPointInside(Vector2 pos, int pointerId){
        // Maps the touch back into bitmap pixels and tests it against the half-open ranges [0,
        // imageWidth) and [0, imageHeight).
        Vector2 bmpPos = pos.mapInverse(this.matrix);
        if (bmpPos.x < 0 || bmpPos.x >= imageWidth)
            return false;
        if (bmpPos.y < 0 || bmpPos.y >= imageHeight)
            return false;
        return true;
    }
    

    
    public void refresh(){
        imageView.setImageMatrix(this.matrix);
        imageView.invalidate();
    }
    
    /**
     * Changes the matrix without pushing it to the ImageView, so refresh must be called
     * afterwards.
     */
    public void translate(float dX, float dY) {
        if (this.matrix != null){
            this.matrix.postTranslate(dX, dY);
        }
    }
    
    public void setMatrix(Matrix mat){
        // Copies the values into the existing matrix, so a reference taken from getMatrix stays
        // current.
        this.matrix.set(mat);
        imageView.setImageMatrix(this.matrix);
        imageView.invalidate();
    }
    
    /**
     * The order matters: the offset is added after scaling, so it is not scaled, and rotate acts
     * last.
     */
    public void concatAll(Matrix transform, Matrix scale, Matrix rotate){
        matrix.postConcat(scale);   
        matrix.postConcat(transform);
        matrix.postConcat(rotate);
                 
        imageView.setImageMatrix(this.matrix);
        imageView.invalidate();  
    }

    
    public void setScaleEnabled(Boolean enable){
        scaleEnabled = enable;
    }
    
    public void setRotateEnabled(Boolean enable){
        rotateEnabled = enable;
    }
    
    public boolean isInitialized() {
        return initialized;
    }
    
    /**
     * Returns the live matrix; changes made to it reach the ImageView only on the next refresh or
     * concatenation.
     */
    public Matrix getMatrix(){
    	return matrix;
    }
    
    public ImageView getImageView() {
        return imageView;
    }
    
    public Bitmap getDisplayBitmap(){
        if (isInitialized() && displayBitmap != null)
            return displayBitmap;
        return bitmap;
    }
    

    
    
    /**
     * Reads only the scale and translation entries, so skew and rotation are left as they are. On
     * each axis, an image larger than the view is pulled in so that no gap shows at either edge. A
     * smaller image is centred, unless its offset is exactly 0.
     */
    public void clampTranslation(){
        float vals[] = new float[9];
        matrix.getValues(vals);
        double mDX = vals[Matrix.MSCALE_X];
        double mDY = vals[Matrix.MSCALE_Y];
        double dX = vals[Matrix.MTRANS_X];
        double dY = vals[Matrix.MTRANS_Y];
        
        // Example: in a 1000 px view, an image 500 px wide at scale 1 with dX 700 runs past the
        // right edge but fits the view, so dX becomes 250.
        if(dX > 0 && imageWidth * mDX + dX > viewWidth){
            if (imageWidth * mDX > viewWidth)
                dX = 0;
            else
                dX = (viewWidth - imageWidth*mDX)/2; 
        }
        // Example: an image 2000 px wide at scale 1 with dX -1500 leaves a 500 px gap on the
        // right, so dX becomes -1000 and the right edges line up.
        if (dX < 0 && imageWidth * mDX + dX < viewWidth ){
            if (imageWidth * mDX > viewWidth)
                dX = viewWidth - imageWidth*mDX;
            else
                dX = (viewWidth - imageWidth * mDX)/2;
        }
        if (dY > 0 && imageHeight * mDY + dY > viewHeight) {
            if (imageHeight * mDY > viewHeight )
                dY = 0;
            else
                dY = (viewHeight - imageHeight * mDY) / 2;
        }
        if (dY < 0 && imageHeight * mDY + dY < viewHeight){
            if (imageHeight * mDY > viewHeight)
                dY = viewHeight - imageHeight*mDY;
            else
                dY = (viewHeight - imageHeight * mDY)/2;
        }
        
        // A smaller image that neither overflows nor starts left of 0 is still centred; for
        // example, dX 100 with a width of 500 in a 1000 px view becomes 250.
        if (dX > 0 && imageWidth * mDX + dX < viewWidth)
            dX = (viewWidth - imageWidth*mDX)/2;
        if (dY > 0 && imageHeight * mDY + dY < viewHeight)
            dY = (viewHeight - imageHeight*mDY)/2;
        
        vals[Matrix.MSCALE_X] = (float) mDX;
        vals[Matrix.MSCALE_Y] = (float) mDY;
        vals[Matrix.MTRANS_X] = (float) dX;
        vals[Matrix.MTRANS_Y] = (float) dY;
        
        matrix.setValues(vals);
        refresh();
    }
    
    /**
     * Returns the corner positions in view coordinates under the current matrix.
     */
    protected ImageQuad getImageQuad(){
        ImageQuad iq = new ImageQuad();
        iq.topLeft = new Vector2(0,0);
        iq.bottomLeft = new Vector2(0,imageHeight);
        iq.bottomRight = new Vector2(imageWidth,imageHeight);
        iq.topRight = new Vector2(imageWidth,0);
        
        iq = iq.transform(matrix);
        
        return iq;
    }
    
    public boolean isVisible() {
        return visible;
    }

}
