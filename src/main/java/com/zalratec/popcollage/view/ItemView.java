/*
 * Image view that draws its picture cut to a shape and overlays state outlines. A cell is shaped
 * either by a clip path applied to the canvas, or by a mask bitmap combined with the image in an
 * offscreen buffer. After the image it draws, in order, a white border when borders are shown
 * outside free mode, a hover or edit highlight, and in free mode a shadowed white frame plus, when
 * selected, a coloured frame and rotate icon. setImageVisible, setIsFreeMode, setIsShowBorder and
 * setScaleRate do not repaint by themselves.
 */
package com.zalratec.popcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.PopCollageApplication;
import com.zalratec.popcollage.imageloader.PrefsHelper;
import com.zalratec.popcollage.util.graphics.CollagePaint;

public class ItemView extends ImageView {

    /**
     * Display scale; free-mode stroke widths and icon size are divided by it, e.g. 0.5 turns the 6
     * px frame stroke into 12 image units.
     */
    private float scaleRate;

    private boolean selected = false;
    private boolean mouseOver = false;
    private boolean editMode = false;
    private boolean freeMode = false;
    private boolean showBorder = false;

    /**
     * Shape outline for path cells; when set it clips drawing and is also stroked for the border
     * and highlights.
     */
    private Path clipPath = null;
    private Bitmap maskBitmap = null;

    /**
     * Offscreen buffer, its canvas and paints; only the mask constructors create them, so they
     * stay null for path cells.
     */
    private Bitmap bufferBitmap = null;
    private Canvas bufferCanvas = null;
    private CollagePaint maskPaint = null;
    private CollagePaint bufferPaint = null;

    /**
     * Degrees of extra rotation around the image centre, applied only on the mask drawing path.
     */
    private float rotation = 0;
    /**
     * Outline images for mask cells: the border one is tinted white for the border and drawn as-is
     * in edit mode; the choose one is drawn on hover.
     */
    private Bitmap borderBitmap = null;
    private Bitmap chooseBitmap = null;

    /**
     * 用于自由画布
     */
    private Bitmap rotateIcon;

    /**
     * Rectangle size in image coordinates around which the free-mode frame is drawn, after the
     * image matrix is applied.
     */
    public int height;
    public int width;

    private Context context;

    /**
     * Last bitmap given to setImageBitmap, drawn directly into the buffer on the mask path.
     */
    private Bitmap imageBitmap = null;

    private boolean imageVisible = true;

    /**
     * Alpha from setAlpha, applied when the composited buffer is drawn.
     */
    private int alpha = 255;

    private boolean colorFilterEnabled;

    public ItemView(Context context) {
        super(context);
        // onDraw clears this flag and saves it when clipping fails, so views created afterwards
        // start with software layers.
        if (!PopCollageApplication.featureEnabled) {
            // lock clipPath
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.context = context;
        rotateIcon = ((BitmapDrawable)(this.context.getResources().getDrawable(R.drawable.flag_rotate_n))).getBitmap();
        setScaleType(ScaleType.MATRIX);
    }

    public ItemView(Context context, Bitmap mask, float rotation) {
        this(context);

        this.maskBitmap = mask;

        // The buffer is the mask's size, so mask must not be null. Image and mask are combined
        // here before a single draw to the view.
        bufferBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bufferBitmap);
        // DST_IN keeps buffer pixels only where the mask is opaque, scaling their alpha by the
        // mask's alpha.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        maskPaint = new CollagePaint();
        maskPaint.setXfermode(xfermode);
        bufferPaint = new CollagePaint();

        this.rotation = rotation;
    }

    /**
     * Same as the mask constructor, plus the bitmaps used for border, edit and hover outlines.
     */
    public ItemView(Context context, Bitmap mask, float rotation, Bitmap borderImage, Bitmap chooseImage) {
        this(context, mask, rotation);
        this.rotation = rotation;
        this.borderBitmap = borderImage;
        this.chooseBitmap = chooseImage;
    }

    /**
     * Path cell: no mask or buffer is created, so drawing goes through the plain ImageView path,
     * clipped.
     */
    public ItemView(Context context, Path path) {
        this(context);
        this.clipPath = path;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isFreeMode() {
        return freeMode;
    }

    public boolean isShowBorder() {
        return this.showBorder;
    }

    public Bitmap getBorderEdit() {
        return this.borderBitmap;
    }

    public Path getClipPath() {
        return this.clipPath;
    }

    public Boolean getColorFilterEnabled() {
        return colorFilterEnabled;
    }

    public float getScaleRate() {
        return scaleRate;
    }

    public boolean getSelected() {
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath != null) {
            // If clipping throws, the view falls back to software layers and the flag is turned
            // off and saved; this frame then draws unclipped.
            try {
                canvas.clipPath(clipPath);
            } catch (Exception e) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                if (PopCollageApplication.featureEnabled) {
                    PrefsHelper.saveFeatureEnabled(false);
                    PopCollageApplication.featureEnabled = false;
                }
            }
        }

        // Mask path: the buffer is cleared, filled with the transformed image or white, masked,
        // then drawn with the stored alpha.
        if (imageBitmap != null && maskBitmap != null) {
            Matrix matrix = new Matrix(getImageMatrix());
            // The pivot is the bitmap centre before the image matrix applies, e.g. a 400x300
            // bitmap turns around (200,150).
            matrix.preRotate(rotation, imageBitmap.getWidth() / 2, imageBitmap.getHeight() / 2);
            // The buffer is reused every frame, so without clearing, earlier frames would show
            // through transparent areas.
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (imageVisible) {
                bufferCanvas.drawBitmap(imageBitmap, matrix, null);
            } else {
                // A hidden image becomes a white fill, which the mask then cuts to the cell shape.
                bufferCanvas.drawColor(Color.WHITE);
            }
            bufferCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            bufferPaint.setAlpha(alpha);
            canvas.drawBitmap(bufferBitmap, 0, 0, bufferPaint);
        } else {
            // Without a mask or image the normal ImageView drawing is used, clipped by any path
            // set above.
            super.onDraw(canvas);

            if (!imageVisible) {
                // A hidden image is covered with white, limited to any clip set above.
                canvas.drawColor(Color.WHITE);
            }
        }

        int w = getWidth();
        int h = getHeight();

        // One 15 px stroke paint serves the border and highlight branches; free mode changes its
        // width and colour later.
        CollagePaint paint = new CollagePaint();
        paint.setStrokeWidth(15);
        paint.setStyle(Paint.Style.STROKE);

        // Each outline branch prefers the clip path, then an outline bitmap, then the view bounds.
        if (isShowBorder() && !isFreeMode()) {
            paint.setColor(Color.WHITE);
            if (clipPath != null) {
                canvas.drawPath(clipPath, paint);
            } else if (borderBitmap != null) {
                // The border bitmap is copied so that tinting with SRC_IN keeps its alpha shape
                // without changing the stored bitmap.
                Bitmap border = borderBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas borderCanvas = new Canvas(border);
                borderCanvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
                canvas.drawBitmap(border, 0, 0, paint);
            } else {
                RectF rect = new RectF(0, 0, w, h);
                canvas.drawRect(rect, paint);
            }
        }

        // Hover takes precedence over edit mode, so at most one of the two highlights is drawn.
        if (mouseOver) {
            paint.setColor(context.getResources().getColor(R.color.jigsaw_choose));
            if (clipPath != null) {
                canvas.drawPath(clipPath, paint);
            } else if (chooseBitmap != null) {
                canvas.drawBitmap(chooseBitmap, 0, 0, null);
            } else {
                RectF rect = new RectF(0, 0, w, h);
                canvas.drawRect(rect, paint);
            }
        } else if (isEditMode()) {
            paint.setColor(context.getResources().getColor(R.color.jigsaw_edit));
            if (clipPath != null) {
                canvas.drawPath(clipPath, paint);
            } else if (borderBitmap != null) {
                canvas.drawBitmap(borderBitmap, 0, 0, null);
            } else {
                RectF rect = new RectF(0, 0, w, h);
                canvas.drawRect(rect, paint);
            }
        }

        // Free mode draws in image coordinates by concatenating the image matrix; if scaleRate
        // matches that matrix's scale, a 12-unit stroke at scale 0.5 appears 6 px wide.
        if (isFreeMode()) {
            Matrix matrix = new Matrix();
            float matrixValue[] = new float[9];
            getImageMatrix().getValues(matrixValue);
            matrix.setValues(matrixValue);
            final float blankWidth = 6 / scaleRate;
            paint.setStrokeWidth(blankWidth);
            paint.setColor(Color.WHITE);
            // Restoring to the count taken before save removes the concatenated matrix for any
            // later drawing.
            int saveCnt = canvas.getSaveCount();
            canvas.save();

            if (matrix != null) {
                canvas.concat(matrix);
            }
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeMiter(90);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Each edge gets its own shadow offset: down for the bottom, right for the right edge,
            // left for the left edge.
            paint.setShadowLayer(5, 0, 5, 0xFF888888);
            canvas.drawLine(width, height, 0, height, paint);
            paint.setShadowLayer(2, 2, 0, 0xFF888888);
            canvas.drawLine(width, 0, width, height, paint);
            paint.setShadowLayer(2, -2, 0, 0xFF888888);
            canvas.drawLine(0, height, 0, 0, paint);
            paint.setShadowLayer(1, 0, -1, 0xFF0000);
            canvas.drawLine(0, 0, width, 0, paint);
            // Radius 0 turns the shadow off before the closing rectangle is stroked.
            paint.setShadowLayer(0, 0, 0, 0xFF0000);
            canvas.drawRect(0, 0, width, height, paint);

            if (selected) {
                Matrix iconMatrix = new Matrix();
                float invertRate = 1 / scaleRate;
                iconMatrix.setScale(invertRate, invertRate);
                // Offset from the bottom-right corner by half of 90/scaleRate, e.g. 90 units at
                // scaleRate 1 and 180 at 0.5.
                int iconSize = (int) (90 / scaleRate);
                iconMatrix.postTranslate(width - iconSize / 2, height - iconSize / 2);

                paint.setColor(context.getResources().getColor(R.color.jigsaw_free_frame));
                // The selection frame sits one stroke width outside the image rectangle.
                canvas.drawRect(-blankWidth, -blankWidth, width + blankWidth, height + blankWidth, paint);
                canvas.drawBitmap(rotateIcon, iconMatrix, paint);
            }

            canvas.restoreToCount(saveCnt);
        }
    }

    /**
     * ImageView applies this alpha to its drawable only, which the mask path does not draw, so it
     * is also kept for bufferPaint.
     */
    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        this.alpha = alpha;
    }

    /**
     * Null is ignored, so a path cannot be removed this way; a repaint happens only for a
     * different path object.
     */
    public void setClipPath(Path clipPath) {
        if (clipPath != null) {
            if (this.clipPath != clipPath) {
                this.clipPath = clipPath;
                invalidate();
            }
        }
    }

    public void setColorFilterEnabled(boolean colorFilterEnabled) {
        this.colorFilterEnabled = colorFilterEnabled;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        invalidate();
    }

    /**
     * Kept because the mask path draws the bitmap itself rather than through the drawable.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.imageBitmap = bitmap;
    }

    public void setImageVisible(boolean visible) {
        this.imageVisible = visible;
    }

    public void setIsFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
    }

    public void setIsShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setMouseOver(boolean mouseOver) {
        if (mouseOver != this.mouseOver) {
            this.mouseOver = mouseOver;
            invalidate();
        }
    }

    public void setScaleRate(float scaleRate) {
        this.scaleRate = scaleRate;
    }

    /**
     * Keeps a local flag without calling the View implementation; it only affects the free-mode
     * frame and icon, and repaints only on change.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected != this.selected) {
            this.selected = selected;
            invalidate();
        }
    }
}
