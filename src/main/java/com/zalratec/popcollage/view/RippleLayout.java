/*
 * Turns the raw touch stream over one child into a ripple animation and a single click. The
 * constructor reads the styled attributes into the paint, sizes and timings, and onSizeChanged
 * keeps the hit-test rectangle in step with the view size. onTouchEvent records the touch point,
 * defers or runs the press, cancels it when the finger leaves, and on release starts the spreading
 * ripple with a click task. Two animators share the radius field: the press animator grows it to
 * rippleDimension, and the release set spreads it to the farthest corner and then fades the paint
 * alpha. draw paints the circle at the touch point above or below the children.
 */
package com.zalratec.popcollage.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zalratec.popcollage.PopCollageStyleables;
import com.zalratec.popcollage.imageloader.DensityUtil;

/**
 * Frame around a single child that draws a touch ripple (MaterialRippleLayout attributes). It
 * takes every touch of its child: the child only gets the press. A tap plays the ripple and gives
 * exactly one click, through RippleClickTask: an item click on the enclosing AdapterView when the
 * layout is an adapter item itself or rippleInAdapter is set, otherwise a click on the child.
 */
public class RippleLayout extends FrameLayout {
    /**
     * Ripple paint; its color comes from rippleColor and its alpha is the value the fade animates
     * through getRippleAlpha and setRippleAlpha.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hit-test rectangle in local coordinates, from 0,0 to width,height, set in onSizeChanged.
     */
    private final Rect bounds = new Rect();
    /**
     * Circle center; it is updated only for events inside bounds, so after the finger strays out
     * it keeps the last inside position.
     */
    private final Point touchPoint = new Point();
    private final GestureDetector gestureDetector;
    /**
     * Animator properties named after the getRadius/setRadius and getRippleAlpha/setRippleAlpha
     * pairs below.
     */
    private final RippleRadiusProperty radiusProperty = new RippleRadiusProperty(this, Float.class, "radius");
    private final RippleAlphaProperty alphaProperty = new RippleAlphaProperty(this, Integer.class, "rippleAlpha");

    /**
     * Radius in pixels that the press animation grows to; the default is 35 dp converted by
     * DensityUtil.
     */
    private int rippleDimension;
    private boolean rippleOverlay;
    private int rippleDuration;
    private int rippleFadeDuration;
    private int rippleBackground;
    /**
     * Paint alpha on the 0..255 scale.
     */
    int rippleAlpha;
    boolean rippleOnPress;
    boolean rippleDelayClick;
    boolean ripplePersistent;
    boolean inAdapter;
    /**
     * True while the press waits for the tap timeout; a release in that window makes the child
     * show pressed briefly.
     */
    boolean prepressed;

    View childView;
    /**
     * Current ripple radius; drawRipple draws nothing at 0 or below, which is how cancelPress
     * hides the ripple.
     */
    private float radius;
    private AnimatorSet rippleAnimator;
    private ObjectAnimator pressAnimator;
    private RipplePressTask pressTask;
    /**
     * Set when the finger leaves the layout; the gesture then ends without a click.
     */
    private boolean touchLeft;

    public RippleLayout(Context context) {
        this(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips its own drawing by default, so without this the draw override, and
        // with it the ripple, would not run.
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new RippleGestureListener(this));

        TypedArray a = context.obtainStyledAttributes(attrs, PopCollageStyleables.MaterialRippleLayout);
        paint.setColor(a.getColor(PopCollageStyleables.MaterialRippleLayout_rippleColor, Color.BLACK));
        rippleDimension = a.getDimensionPixelSize(PopCollageStyleables.MaterialRippleLayout_rippleDimension,
                DensityUtil.dipToPx(context, 35));
        rippleOverlay = a.getBoolean(PopCollageStyleables.MaterialRippleLayout_rippleOverlay, true);
        // Scales a 0..1 float to the 0..255 range; the default 0.2 gives (int) (255 * 0.2) = 51.
        rippleAlpha = (int) (255 * a.getFloat(PopCollageStyleables.MaterialRippleLayout_rippleAlpha, 0.2f));
        rippleDuration = a.getInt(PopCollageStyleables.MaterialRippleLayout_rippleDuration, 350);
        rippleFadeDuration = a.getInt(PopCollageStyleables.MaterialRippleLayout_rippleFadeDuration, 75);
        // The rippleHover attribute sets the press ripple flag.
        rippleOnPress = a.getBoolean(PopCollageStyleables.MaterialRippleLayout_rippleHover, true);
        rippleBackground = a.getColor(PopCollageStyleables.MaterialRippleLayout_rippleBackground, Color.TRANSPARENT);
        rippleDelayClick = a.getBoolean(PopCollageStyleables.MaterialRippleLayout_rippleDelayClick, true);
        ripplePersistent = a.getBoolean(PopCollageStyleables.MaterialRippleLayout_ripplePersistent, false);
        inAdapter = a.getBoolean(PopCollageStyleables.MaterialRippleLayout_rippleInAdapter, false);
        a.recycle();
        // Set after setColor because setColor replaces the alpha together with the color.
        paint.setAlpha(rippleAlpha);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only the most recently added child is tracked; earlier children get no clicks from this
        // layout.
        childView = child;
        super.addView(child, index, params);
    }

    /**
     * The click of the layout is the click of its child.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        setOnClickListenerForChild(listener);
    }

    /**
     * Requires a child to have been added first, since childView is null until then.
     */
    public void setOnClickListenerForChild(OnClickListener listener) {
        childView.setOnClickListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
    }

    /**
     * Intercepting every event sends the whole gesture to this layout's onTouchEvent, so the child
     * never receives touches directly.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With this layout or its child disabled, plain FrameLayout handling applies: no ripple
        // and no click.
        if (!isEnabled() || !childView.isEnabled()) {
            return super.onTouchEvent(event);
        }
        boolean inBounds = bounds.contains((int) event.getX(), (int) event.getY());
        if (inBounds) {
            touchPoint.set((int) event.getX(), (int) event.getY());
        }
        // The detector sees every event, including ones outside the bounds, before the switch acts
        // on it.
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchLeft = false;
                // Copies the down event so the task holds its own event rather than the one
                // dispatch is done with.
                pressTask = new RipplePressTask(this, MotionEvent.obtain(event));
                // Inside a scrolling parent the press waits for the tap timeout, so a scroll does
                // not flash it.
                if (inScrollingParent()) {
                    prepressed = true;
                    postDelayed(pressTask, ViewConfiguration.getTapTimeout());
                } else {
                    pressTask.run();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first exit cancels; touchLeft then stays true until the next down, so
                // the later release gives neither ripple nor click.
                if (!inBounds && !touchLeft) {
                    touchLeft = true;
                    cancelPress();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchLeft) {
                    break;
                }
                // A release inside the tap timeout never showed the press, so the child is marked
                // pressed here and reset after the pressed-state duration.
                if (prepressed) {
                    childView.setPressed(true);
                    postDelayed(new ResetPressRunnable(this), ViewConfiguration.getPressedStateDuration());
                }
                // Stops a still-pending deferred press from starting after the finger is up.
                removeCallbacks(pressTask);
                prepressed = false;
                RippleClickTask clickTask = new RippleClickTask(this);
                startRipple(clickTask);
                // Without delayed clicks the click fires right away while the ripple is still
                // spreading.
                if (!rippleDelayClick) {
                    clickTask.run();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelPress();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this layout.
        return true;
    }

    private void cancelPress() {
        removeCallbacks(pressTask);
        prepressed = false;
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        childView.setPressed(false);
        // Zero radius hides the ripple at once, without waiting for an animation.
        setRadius(0);
    }

    /**
     * Walks every ancestor; one that asks to delay its children's pressed state, as scrolling
     * containers do, is enough.
     */
    private boolean inScrollingParent() {
        ViewParent parent = getParent();
        while (parent instanceof ViewGroup) {
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Returns the nearest AdapterView ancestor, or null when the walk runs out of parents.
     */
    AdapterView<?> findParentAdapterView() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof AdapterView)) {
            parent = parent.getParent();
        }
        return (AdapterView<?>) parent;
    }

    /**
     * Grows the ripple to the press size while the finger is down.
     */
    void startPressRipple() {
        // With only an end value, the animation starts from the current radius read through
        // getRadius.
        pressAnimator = ObjectAnimator.ofFloat(this, radiusProperty, rippleDimension);
        pressAnimator.setDuration(rippleDuration);
        pressAnimator.start();
    }

    /**
     * Spreads the ripple over the whole layout, then fades it unless it is persistent. The end
     * action (the click) runs at the end when clicks are delayed.
     */
    private void startRipple(Runnable endAction) {
        // Cancels both animators first so that two animations never drive the radius at the same
        // time.
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        // The distance to the farthest corner covers the whole layout; for a 300 by 200 layout
        // touched at (100, 50), dx = 200, dy = 150 and the radius becomes 250.
        float dx = Math.max(touchPoint.x, getWidth() - touchPoint.x);
        float dy = Math.max(touchPoint.y, getHeight() - touchPoint.y);
        // Starts from the current radius, so a release during the press animation continues from
        // the size already reached.
        ObjectAnimator spread = ObjectAnimator.ofFloat(this, radiusProperty, radius,
                (float) Math.sqrt(dx * dx + dy * dy));
        spread.setDuration(rippleDuration);
        rippleAnimator = new AnimatorSet();
        if (ripplePersistent) {
            rippleAnimator.play(spread);
        } else {
            // Fades from the current paint alpha down to 0 after the spread ends.
            ObjectAnimator fade = ObjectAnimator.ofInt(this, alphaProperty, 0);
            fade.setDuration(rippleFadeDuration);
            rippleAnimator.playSequentially(spread, fade);
        }
        rippleAnimator.addListener(new RippleAnimatorListener(this, endAction));
        rippleAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        if (rippleOverlay) {
            super.draw(canvas);
            drawRipple(canvas);
        } else {
            drawRipple(canvas);
            super.draw(canvas);
        }
    }

    private void drawRipple(Canvas canvas) {
        if (radius > 0) {
            // The background fill covers the whole canvas, not just the circle.
            if (rippleBackground != Color.TRANSPARENT) {
                canvas.drawColor(rippleBackground);
            }
            canvas.drawCircle(touchPoint.x, touchPoint.y, radius, paint);
        }
    }

    public Integer getRippleAlpha() {
        return paint.getAlpha();
    }

    public void setRippleAlpha(Integer alpha) {
        paint.setAlpha(alpha);
        // Invalidating on every animation frame is what makes each new alpha and radius show.
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }
}
