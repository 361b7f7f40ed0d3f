/*
 * Spinner view that hands drawing to a SpinnerRenderer and keeps animating by invalidating after
 * each draw. Stroke width, arc colour and preferred size are set once in the constructor. On every
 * size change the paints are rebuilt and the arc bounds recomputed as a square centred inside the
 * padding.
 */
package com.zalratec.popcollage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imageloader.DensityUtil;

public class LoadingView extends View {
    private SpinnerRenderer spinner;
    private int size;
    /**
     * Picks between the larger and smaller stroke and size; it stays false and is read only in
     * initSpinner, so the small values apply.
     */
    private boolean large = false;
    private int loadingColor;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.loadingColor = getResources().getColor(R.color.collage_loading_color);
        initSpinner(context);
    }

    /**
     * Fits a square of side min(content width, content height, 2*size - 2*stroke), centres it,
     * then insets it by the stroke. E.g. a 100x60 view without padding, size 40, stroke 2: side =
     * 60, left = 20, top = 0, bounds (22, 2, 78, 58).
     */
    private void updateBounds(int viewWidth, int viewHeight) {
        float borderWidth = spinner.strokeWidth;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        float side = Math.min(viewWidth - paddingLeft - paddingRight, viewHeight - paddingBottom - paddingTop);
        side = Math.min(side, size * 2 - borderWidth * 2);
        float left = paddingLeft + (viewWidth - paddingLeft - paddingRight - side) / 2;
        float top = paddingTop + (viewHeight - paddingTop - paddingBottom - side) / 2;

        spinner.bounds = new RectF(left + borderWidth, top + borderWidth, left + side - borderWidth, top + side - borderWidth);
    }

    private void initSpinner(Context context) {
        float strokeWidth = DensityUtil.dipToPxFloat(context, (int) (large ? 3.33f : 1.33f));
        // 300 is the largest sweep in degrees; the track circle is drawn only for the small
        // spinner.
        this.spinner = new SpinnerRenderer(strokeWidth, 300.0f, !large);
        // A colour of 0 from resources is treated as unset, leaving the renderer's default arc
        // colour.
        if (this.loadingColor != 0) {
            this.spinner.arcColor = this.loadingColor;
        }
        size = DensityUtil.dipToPx(context, (int) (large ? 46f : 19.66f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        spinner.drawSpinner(canvas);
        // Invalidating during draw schedules the next frame, so the spinner keeps moving while the
        // view is drawn.
        invalidate();
    }

    /**
     * Preferred size is size plus padding; EXACTLY uses the given size, AT_MOST the smaller of the
     * two, otherwise the preferred size. E.g. size 20, padding 4 per side, AT_MOST 100 gives 28.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paintingWidth = size + getPaddingLeft() + getPaddingRight();
        int paintingHeight = size + getPaddingTop() + getPaddingBottom();
        int inputWidthSpec = MeasureSpec.getMode(widthMeasureSpec);
        int inputWidth = MeasureSpec.getSize(widthMeasureSpec);
        int inputHeightSpec = MeasureSpec.getMode(heightMeasureSpec);
        int inputHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        if (inputWidthSpec == MeasureSpec.EXACTLY) {
            width = inputWidth;
        } else if (inputWidthSpec == MeasureSpec.AT_MOST) {
            width = Math.min(paintingWidth, inputWidth);
        } else {
            width = paintingWidth;
        }

        if (inputHeightSpec == MeasureSpec.EXACTLY) {
            height = inputHeight;
        } else if (inputHeightSpec == MeasureSpec.AT_MOST) {
            height = Math.min(paintingHeight, inputHeight);
        } else {
            height = paintingHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Paints are only built here, so the renderer draws nothing until the first size change.
        spinner.initPaints();
        updateBounds(w, h);
        invalidate();
    }
}
