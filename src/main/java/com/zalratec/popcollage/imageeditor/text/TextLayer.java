/*
 * Pairs a bitmap layer (through MatrixImageView) with a StyledTextView whose matrix is derived
 * from the layer matrix and the text box stored in TextStyle. Every matrix change here ends with
 * updateTextMatrix so the text follows the image: translate, setMatrix, concatMatrix, both
 * transformMatrix overloads and rotateOrFlip. createScaleMatrix does not refresh the text. setupAt
 * positions and scales the layer, sets the static scale limits and records initialScale, and the
 * gesture code divides by initialScale.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalratec.popcollage.imageloader.BitmapLoader;
import com.zalratec.popcollage.imageloader.Orientation;
import com.zalratec.popcollage.imageeditor.Vector2;

public class TextLayer extends MatrixImageView {
    /**
     * Not final: setupAt overwrites both limits from the view-to-image size ratio, and the values
     * are shared by all instances.
     */
    protected static float MAX_SCALE = 4f;
    protected static float MIN_SCALE = 0.1f;

    private StyledTextView textView;
    private TextStyle textModel;
    /**
     * The touch handler's matrix scale (value 0) recorded in setupAt; it is 0 until setupAt runs.
     */
    private float initialScale;

    /**
     * Size of the text box in view pixels: the width is the full view width, and the height keeps
     * the aspect ratio of the text region in bitmap pixels.
     */
    private float baseWidth;
    private float baseHeight;

    /**
     * Values of the step counter; rotateOrFlip advances rotation by one on each call and wraps to
     * 0 after 3.
     */
    private final int ROTATION_0 = 0;
    private final int ROTATION_90 = 1;
    private final int ROTATION_180 = 2;
    private final int ROTATION_270 = 3;
    private int rotation = ROTATION_0;

    public TextLayer(ImageView viewContainer, Bitmap bitmap, TextStyle textModel,
            PhotoTextEditor photoTextEditor) {
        super(viewContainer, bitmap, photoTextEditor);
        this.textModel = textModel;

        computeBaseSize();

        // The base size must be computed first, because the text view is built with it.
        textView = new StyledTextView(viewContainer.getContext(), textModel, baseWidth, baseHeight);
        textView.setGravity(Gravity.CENTER);

        // Text input is limited to 60 characters.
        InputFilter[] filters = { new InputFilter.LengthFilter(60) };
        textView.setFilters(filters);

        // The text view fills the whole view; the text matrix, not the layout, places its content.
        ViewGroup.LayoutParams tlp = new ViewGroup.LayoutParams(viewWidth, viewHeight);
        textView.setLayoutParams(tlp);

        updateTextMatrix();
    }

    private void applyMatrix(Matrix matrix, boolean updateText) {
        super.concatMatrix(matrix);
        if (updateText) {
            updateTextMatrix();
        }
    }

    private void computeBaseSize() {
        // The fractional text box (min and max in 0..1) is scaled to bitmap pixels; for example,
        // minX 0.2 and maxX 0.7 on a 400 px bitmap give tw 200.
        float tw = (textModel.maxX - textModel.minX) * bitmap.getWidth();
        float th = (textModel.maxY - textModel.minY) * bitmap.getHeight();

        baseWidth = viewWidth;
        // For example, viewWidth 1000, tw 200 and th 50 give baseHeight 250.
        baseHeight = baseWidth * th / tw;
    }

    /**
     * Scales about the view centre and applies the result to the layer only; the text matrix is
     * not refreshed, and the applied matrix is returned.
     */
    public Matrix createScaleMatrix(float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
        applyMatrix(matrix, false);
        return matrix;
    }

    @Override
    public void transformMatrix(float xOffset, float yOffset, float scale, boolean rotate, Vector2 rp1, Vector2 rp2) {
        super.transformMatrix(xOffset, yOffset, scale, rotate, rp1, rp2);
        updateTextMatrix();
    }

    @Override
    public void transformMatrix(float xOffset, float yOffset, float scale,
            boolean rotate, Vector2 ptDown, Vector2 ptNow, boolean pinch, double degrees) {
        // The separate translation, scale and rotation matrices are handed together to
        // concatIfInBounds.
        Matrix transformMatrix = new Matrix();
        Matrix rotateMatrix = new Matrix();
        Matrix rMatrix = new Matrix();

        Vector2 center = new Vector2();
        center.setCoords(imageWidth / 2, imageHeight / 2);
        // The image centre, mapped into view space, is the pivot for both scaling and rotation.
        center = center.map(matrix);

        float[] vMatrix = new float[9];
        matrix.getValues(vMatrix);

        float xScale = vMatrix[Matrix.MSCALE_X];
        // The current scale is the length of the matrix's first row; for example, MSCALE_X 0.6 and
        // MSKEW_X -0.8, which is scale 1 rotated, give 1.0, so rotation does not distort the
        // value.
        float yScale = vMatrix[Matrix.MSKEW_X];
        float oldScale = (float) Math.sqrt(xScale * xScale + yScale * yScale);

        float[] values = new float[9];
        textEditor.getTouchHandler().getMatrix().getValues(values);

        // This local shadows the field and holds the touch handler's current scale relative to the
        // scale recorded at setup; for example, a canvas zoomed 2x gives 2.0, so the limits grow
        // with the canvas zoom.
        float initialScale = values[0] / this.initialScale;

        boolean hasRotated = false;
        if (this.rotateEnabled) {
            if (rotate) {
                // With one finger, the scale is the ratio of the distances from the centre at
                // touch-down and now (100 to 150 px gives 1.5); a pinch uses the gesture's own
                // scale instead.
                float d1 = Vector2.vectorDistance(center, ptDown);
                float d2 = Vector2.vectorDistance(center, ptNow);
                float currentScale = d2 / d1;
                if (pinch) currentScale = scale;

                // A step that would push the total above MAX_SCALE (times the canvas zoom) while
                // growing, or below MIN_SCALE while shrinking, is cancelled by setting it to 1;
                // steps that move back toward the range still pass.
                if ((currentScale * oldScale > MAX_SCALE * initialScale && currentScale > 1)
                        || (currentScale * oldScale < MIN_SCALE * initialScale && currentScale < 1)) {
                    currentScale = 1;
                }

                rMatrix.postScale(currentScale, currentScale, center.x, center.y);

                Vector2 result = Vector2.angleVector(ptDown, ptNow, center);
                // A pinch rotates by the given degrees; a drag uses angleVector's result, with x
                // as the sine and y as the cosine, about the centre.
                if (pinch) {
                    rotateMatrix.setRotate((float) degrees, center.x, center.y);
                } else {
                    rotateMatrix.setSinCos(result.x, result.y, center.x, center.y);
                }
                hasRotated = true;
            }
        }
        // Translation only applies when no rotation happened in this event, or during a
        // two-finger pinch.
        if ((pinch || !hasRotated) && this.translateEnabled) {
            transformMatrix.postTranslate(xOffset, yOffset);
            Vector2 centerPoint = new Vector2(imageWidth / 2, imageHeight / 2);
            centerPoint.map(this.matrix);
        }

        // The same limit check is applied to the scale passed in.
        if ((scale * oldScale > MAX_SCALE * initialScale && scale > 1)
                || (scale * oldScale < MIN_SCALE * initialScale && scale < 1)) {
            scale = 1;
        }
        // A rotation has already applied its scale above.
        if (!hasRotated) {
            rMatrix.postScale(scale, scale, center.x, center.y);
        }

        concatIfInBounds(transformMatrix, rMatrix, rotateMatrix);
        updateTextMatrix();
    }

    @Override
    public void concatMatrix(Matrix matrix) {
        applyMatrix(matrix, true);
    }

    @Override
    public boolean setupView() {
        // Centres the bitmap; for example, a 1080 wide view and a 400 wide bitmap give targetX
        // 340.
        float targetX = (viewWidth - bitmap.getWidth()) / 2;
        float targetY = (viewHeight - bitmap.getHeight()) / 2;
        return setupAt(targetX, targetY);
    }

    /**
     * Runs the base setup, centres the bitmap, applies the initial scale and
     * records the limits; it returns false only when base setup fails.
     */
    @Override
    public boolean setupAt(float targetX, float targetY) {
        // Calls the base setupView rather than this class's override, because the override calls
        // setupAt and would recurse.
        boolean result = super.setupView();
        if (!result)
            return false;

        matrix.postTranslate(targetX, targetY);

        imageView.setImageMatrix(matrix);

        // The initial scale depends on the view height; for example, 1700 px tall gives 2.0 × 0.7
        // = 1.4.
        float scaleWidth = (float) viewHeight / 850;
        float scale = scaleWidth * 0.7f;
        createScaleMatrix(scale);

        float hf = (float) viewHeight / (float) imageHeight;
        float wf = (float) viewWidth / (float) imageWidth;
        // MAX_SCALE becomes the smaller view-to-image ratio, and MIN_SCALE a tenth of it; for
        // example, a 1080×1920 view and a 540×640 image give wf 2 and hf 3, so MAX is 2 and MIN is
        // 0.2.
        MAX_SCALE = hf < wf ? hf : wf;
        MIN_SCALE = hf < wf ? hf * 0.1f : wf * 0.1f;

        float[] values = new float[9];
        textEditor.getTouchHandler().getMatrix().getValues(values);
        // This is the baseline for the zoom ratio that transformMatrix computes.
        this.initialScale = values[0];

        imageView.invalidate();

        return true;
    }

    @Override
    public void translate(float xOffset, float yOffset) {
        super.translate(xOffset, yOffset);
        updateTextMatrix();
    }

    @Override
    public void setMatrix(Matrix matrix) {
        super.setMatrix(matrix);
        updateTextMatrix();
    }

    public void rotateOrFlip() {
        // At the 0 and 180 steps the layer mirrors left to right and the text box's x range is
        // mirrored; at 90 and 270 the layer mirrors top to bottom and the y range is mirrored. For
        // example, minX 0.2 and maxX 0.5 become 0.5 and 0.8.
        if (rotation == ROTATION_0 || rotation == ROTATION_180) {
            Matrix flipMatrix = BitmapLoader
                    .getOrientationMatrix(Orientation.FLIP_HORIZONTAL, getDisplayBitmap());
            concatMatrix(flipMatrix);

            // The old minX is saved because the next line overwrites it before maxX needs it.
            float minX = textModel.minX;
            textModel.minX = 1.0f - textModel.maxX;
            textModel.maxX = 1.0f - minX;
        } else if (rotation == ROTATION_90 || rotation == ROTATION_270) {
            Matrix flipMatrix = BitmapLoader
                    .getOrientationMatrix(Orientation.FLIP_VERTICAL, getDisplayBitmap());
            concatMatrix(flipMatrix);

            float minY = textModel.minY;
            textModel.minY = 1.0f - textModel.maxY;
            textModel.maxY = 1.0f - minY;
        }
        // This runs again because the text box bounds changed after concatMatrix had already
        // updated the text.
        updateTextMatrix();
        rotation = (rotation + 1) % 4;
    }

    public StyledTextView getTextView() {
        return textView;
    }

    public TextStyle getTextModel() {
        return textModel;
    }

    /**
     * Takes the scale and rotation part of the layer matrix, scales it by the text box's share of
     * the bitmap width, then moves it to where the box's top-left corner lands in view space.
     */
    public void updateTextMatrix() {
        Matrix textMatrix = new Matrix();
        Point leftTop = new Point((int) (bitmap.getWidth() * textModel.minX),
                (int) (bitmap.getHeight() * textModel.minY));
        leftTop = Vector2.mapPoint(leftTop, matrix);

        float[] values = new float[9];
        matrix.getValues(values);
        // The translation is cleared so that only the mapped top-left corner below positions the
        // text.
        values[2] = 0;
        values[5] = 0;
        textMatrix.setValues(values);

        // The text view is laid out at view width, so bitmap width over view width, times the
        // box's width fraction, sizes the text to the box; for example, bitmap 500, view 1000 and
        // box width 0.4 give 0.2.
        float scaleX = 1.0f * bitmap.getWidth() / viewWidth;
        textMatrix.postScale(scaleX * (textModel.maxX - textModel.minX),
                scaleX * (textModel.maxX - textModel.minX));
        textMatrix.postTranslate(leftTop.x, leftTop.y);

        textView.setTextMatrix(textMatrix);
    }
}
