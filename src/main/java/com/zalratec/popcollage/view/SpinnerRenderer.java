/*
 * Draws a rotating arc whose length grows and shrinks, timed by the clock on each draw call. Every
 * draw adds elapsed milliseconds times rotationSpeed to the rotation, then advance alternates a
 * 200 ms hold with a 500 ms eased stretch or shrink of the sweep. While shrinking, the start angle
 * moves forward by what the sweep loses, so the arc's end stays with the spin while its start
 * catches up. initPaints must run first; until then drawSpinner does nothing.
 */
package com.zalratec.popcollage.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

class SpinnerRenderer {
    private Paint arcPaint;
    private Paint backgroundPaint;
    int arcColor = 0xFFE91E63;
    private int backgroundColor = 0xFFFFFF;
    public RectF bounds = new RectF();
    public float rotationSpeed = 0.3f;
    public float rotation = 0.0f;
    public float baseSweep = 16f;
    public float sweepOffset = 0.0f;
    public boolean forward = true;
    /**
     * Milliseconds into the current 500 ms stretch or shrink phase.
     */
    public int cycleTime = 0;
    public long lastTime = 0;
    /**
     * Time spent holding before the next phase; the phase starts once it reaches 200.
     */
    public long pauseElapsed = 0;
    float strokeWidth;
    /**
     * Extra sweep on top of baseSweep; the constructor subtracts baseSweep, so 300 gives 284 and
     * the arc spans 16 to 300 degrees.
     */
    public float maxSweep;
    private boolean showTrack;

    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public SpinnerRenderer(float strokeWidth, float maxSweep, boolean showTrack) {
        this.strokeWidth = strokeWidth;
        this.maxSweep = maxSweep - baseSweep;
        this.showTrack = showTrack;
    }

    public void initPaints() {
        arcPaint = new Paint();
        arcPaint.setColor(this.arcColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(this.strokeWidth);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(this.backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(this.strokeWidth);
    }

    public void advance(long elapsed) {
        if (pauseElapsed >= 200) {
            cycleTime += elapsed;
            // Overflow carries into the next phase, e.g. 520 ms becomes 20; the hold restarts and
            // the direction flips.
            if (cycleTime > 500) {
                cycleTime -= 500;
                pauseElapsed = 0;
                forward = !forward;
            }
            // E.g. 250 ms in gives 0.5 on the accelerate-decelerate curve, so a forward phase with
            // maxSweep 284 sets sweepOffset to 142.
            float interpolation = interpolator.getInterpolation((float) cycleTime / 500f);
            if (forward) {
                sweepOffset = interpolation * maxSweep;
            } else {
                float newSweepOffset = (1.0f - interpolation) * maxSweep;
                rotation += sweepOffset - newSweepOffset;
                sweepOffset = newSweepOffset;
            }
        } else {
            pauseElapsed += elapsed;
        }
    }

    public void drawSpinner(Canvas canvas) {
        if (arcPaint != null) {
            long elapsed = SystemClock.uptimeMillis() - lastTime;
            lastTime = SystemClock.uptimeMillis();
            rotation += elapsed * rotationSpeed;
            if (rotation > 360.0f) rotation -= 360.0f;
            advance(elapsed);
            float startAngle = rotation;
            float sweepAngle = baseSweep + sweepOffset;
            canvas.drawArc(bounds, startAngle, sweepAngle, false, arcPaint);
            if (showTrack) {
                // A 360-degree sweep draws the full track circle, on top of the arc.
                canvas.drawArc(bounds, 360, 360, false, backgroundPaint);
            }
        }
    }
}
