/*
 * Draws a pill shape: a horizontal gradient fills the bounds, and a grey outline is stroked on top
 * with a corner radius of half the height.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class GradientBorderDrawable extends Drawable {
    private final Paint fillPaint;
    private final Paint strokePaint;
    /**
     * These colours go to LinearGradient with evenly spaced stops, and LinearGradient requires at
     * least two colours.
     */
    private final int[] gradientColors;
    private final RectF bounds = new RectF();

    public GradientBorderDrawable(int[] colors, int strokeWidth) {
        super();
        this.gradientColors = colors;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xff979797);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        // A radius of half the height makes the ends fully round; for example, 40 px tall gives
        // radius 20.
        final float cornerRadius = bounds.height() / 2;
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        // The stroke is drawn after the fill so the border sits on top; it is centred on the
        // bounds edge, so half its width falls outside.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * The rounded corners leave pixels undrawn.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // The gradient runs from the left edge to the right edge in absolute coordinates, so it is
        // rebuilt on every bounds change; before the first change the fill has no shader.
        LinearGradient gradient = new LinearGradient(bounds.left, 0, bounds.right, 0, gradientColors, null,
                Shader.TileMode.CLAMP);
        fillPaint.setShader(gradient);

        // draw reads this copy of the bounds.
        this.bounds.set(bounds);
    }
}
