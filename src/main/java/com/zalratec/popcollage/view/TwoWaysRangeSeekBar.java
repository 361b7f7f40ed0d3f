/*
 * Seek bar View whose value may run on both sides of zero, laid out horizontally or vertically.
 * One normalized position in [0, 1] is the only progress state. Touch coordinates map into it, the
 * value setters clamp into it through setNormalized, and the int value, the drawing and the saved
 * state are derived from it. Drawing uses either rectangles, with the span between the value-0
 * position and the thumb in the selected color, or a stretched track bitmap; step dots can be
 * drawn on top. A listener hears onValueChanged at drag start, onValueChanging on moves and on
 * programmatic sets, and onStopTracking on release.
 */
package com.zalratec.popcollage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalratec.popcollage.PopCollageStyleables;
import com.zalratec.popcollage.util.LogUtil;
import com.photoeditor.photogrid.collage.R;

import java.util.ArrayList;

/**
 * 两方向或单方向(竖或横)的滑动条控件. 支持多种样式的绘制(通过XML配置属性)
 *
 */
public class TwoWaysRangeSeekBar extends View {
    /**
     * Opaque light blue used as the default track color when none is configured, and as the
     * selected color of bars built in code.
     */
    public static final int DEFAULT_COLOR = Color.argb(0xFF, 0x33, 0xB5, 0xE5);

    /**
     * 初始化代码
     *
     * @param minValue 下限
     * @param maxValue 上限
     * @param context  上下文
     */
    public TwoWaysRangeSeekBar(int minValue, int maxValue, Context context) {
        // The normal thumb bitmap serves both thumb states. innerBarHeight and outerBarWidth are
        // still 0 at this point, so initRange raises both to 2.
        super(context);
        initRange(minValue, maxValue, DEFAULT_COLOR, R.drawable
                .icon_seekbar_thumb_normal, R.drawable.icon_seekbar_thumb_normal);
    }

    /**
     * @param minValue 下限
     * @param maxValue 上限
     * @param context  上下文
     * @param color    选中部分的颜色, 非负时使用默认颜色
     */
    public TwoWaysRangeSeekBar(int minValue, int maxValue, Context context, int
            color, int thumbNormal, int thumbPressed) {
        super(context);
        // ARGB ints with an alpha of 0x80 or more are negative, so an opaque color such as
        // 0xFFFF0000 is kept, while any non-negative int falls back to DEFAULT_COLOR.
        initRange(minValue, maxValue, color < 0 ? color : DEFAULT_COLOR,
                thumbNormal,
                thumbPressed);
    }


    /**
     * Constructor used when instantiating views from XML
     */
    public TwoWaysRangeSeekBar(Context context, AttributeSet attrs) {
        // Reads the range, thumb, colors, step count, orientation and track style from the
        // styleable array.
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, PopCollageStyleables
                .TwoWaysRangeSeekBar);
        // The horizontal pair is read first. The vertical attributes are read only when both are
        // 0, with a bottom default of 100, so a bar with no range attributes spans 0 to 100.
        int absMinValue = array.getInt(PopCollageStyleables.TwoWaysRangeSeekBar_leftWayMax, 0);
        int absMaxValue = array.getInt(PopCollageStyleables.TwoWaysRangeSeekBar_rightWayMax, 0);

        if (absMinValue == 0 && absMaxValue == 0) {
            absMinValue = array.getInt(PopCollageStyleables.TwoWaysRangeSeekBar_topWayMax, 0);
            absMaxValue = array.getInt(PopCollageStyleables.TwoWaysRangeSeekBar_bottomWayMax, 100);
        }

        int normal = array.getResourceId(PopCollageStyleables.TwoWaysRangeSeekBar_thumb, R.drawable.icon_seekbar_thumb_normal);
        // The thumb attribute supplies both the normal and the pressed bitmap.
        int pressed = normal;

        // The default is fully transparent, so without lineTypeColor the selected span is drawn
        // invisibly.
        int selectedColor = array.getColor(PopCollageStyleables.TwoWaysRangeSeekBar_lineTypeColor, Color.argb(0, 0, 0, 0));

        // One XML thickness serves as both the horizontal track height and the vertical track
        // width; initRange raises anything under 2 to 2.
        innerBarHeight = outerBarWidth = array.getDimension(PopCollageStyleables.TwoWaysRangeSeekBar_lineTypeWidth, 0);
        stepCount = array.getInteger(PopCollageStyleables.TwoWaysRangeSeekBar_steps, 0);
        int selectedVal = array.getInt(PopCollageStyleables.TwoWaysRangeSeekBar_defaultValue, 0);
        boolean horizontal = array.getInt(PopCollageStyleables.TwoWaysRangeSeekBar_orientation, 0) == 0;
        setHorizontal(horizontal);
        // 0 selects the rectangle style; any other value selects the bitmap track read below.
        int enableType = array.getInteger(PopCollageStyleables.TwoWaysRangeSeekBar_backgroundType, 0);

        initRange(absMinValue, absMaxValue, selectedColor, normal, pressed);

        // This has to run after initRange because normalizing needs minValue and maxValue. The
        // listener is still null here, so nothing is reported.
        setSelectedValue(selectedVal);

        trackColor = array.getInteger(PopCollageStyleables.TwoWaysRangeSeekBar_backgroundColor, DEFAULT_COLOR);
        useDefaultThumb = (enableType == 0);
        // -1 is the int of opaque white; it fills the inner disc of the indicator and of the step
        // dots.
        innerColor = array.getInteger(PopCollageStyleables.TwoWaysRangeSeekBar_thumbFillColor, -1);
        indicator = array.getBoolean(PopCollageStyleables.TwoWaysRangeSeekBar_startPoint, false);
        if (!useDefaultThumb) {
            int trackBitmapRes = array.getResourceId(PopCollageStyleables.TwoWaysRangeSeekBar_backgroundImage, 0);
            // Decoded once here. The draw methods place it with a cached matrix, and its half
            // sizes centre it across the bar.
            mTrackBitmap = BitmapFactory.decodeResource(getResources(), trackBitmapRes);
            mTrackBitmapHalfWidth = 0.5f * mTrackBitmap.getWidth();
            mTrackBitmapHalfHeight = 0.5f * mTrackBitmap.getHeight();
        }
        array.recycle();
    }

    /**
     * Draws the widget on the given canvas.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {

        if (useDefaultThumb) {
            if (Orientation.HORIZONTIAL.equals(orientation)) {
                LogUtil.info("Robin", "HORIZONTIAL");
                // The track runs from one padding to the other, so its ends line up with the thumb
                // centre at 0 and 1. It is innerBarHeight thick and vertically centred. Example:
                // width 240, padding 20, bar 2 and height 40 give a rectangle from (20, 19) to
                // (220, 21).
                trackRect.set(mThumbPadding, (getHeight() - innerBarHeight) * 0.5f, getWidth()
                        - mThumbPadding, (innerBarHeight + getHeight()) * 0.5f);
            } else {
                /** 竖排 */
                LogUtil.info("Robin", "VERTICAL");
                // Vertical mirror of the track: outerBarWidth wide, centred horizontally, and
                // running between the top and bottom paddings.
                trackRect.set((getWidth() - outerBarWidth) * 0.5f, mThumbPadding, (getWidth()
                        + outerBarWidth) * 0.5f, getHeight() - mThumbPadding);
            }

            paint.setColor(trackColor);
            canvas.drawRect(trackRect, paint);

            // Copying the track keeps its cross-axis edges; only the edges along the bar are moved
            // below.
            selectedRect = new RectF(trackRect);

            /** 选中部分由trackRect矩形称之. */
            if (Orientation.HORIZONTIAL.equals(orientation)) {
                /** 横排 */
                if (normalizedToX(normalizedFromValue(0)) < normalizedToX
                        (normalizedValue)) {
                    LogUtil.debug("View", "thumb: right");
                    // Example: range -50 to 50 on a 200-pixel track with padding 20. Value 0 is
                    // normalized 0.5, at x = 120; value 20 is normalized 0.7, at x = 160; so the
                    // span runs from 120 to 160.
                    selectedRect.left = normalizedToX(normalizedFromValue(0));
                    selectedRect.right = normalizedToX(normalizedValue);
                } else {
                    LogUtil.debug("View", "thumb: left");
                    // With the thumb below zero the edges swap, so that left stays smaller than
                    // right: value -30 gives a span from x = 60 to 120.
                    selectedRect.right = normalizedToX(normalizedFromValue(0));
                    selectedRect.left = normalizedToX(normalizedValue);
                }
            } else {
                /** 竖排 */
                if (normalizedToY(normalizedFromValue(0)) > normalizedToY
                        (normalizedValue)) {
                    // Y grows downward. When the thumb is above the value-0 position, zero's Y is
                    // the larger one and becomes the bottom edge; otherwise the two swap.
                    LogUtil.debug("View", "thumb: right");
                    /**
                     * 上下颠倒
                     * */
                    selectedRect.bottom = normalizedToY(normalizedFromValue(0));
                    selectedRect.top = normalizedToY(normalizedValue);
                } else {
                    LogUtil.debug("View", "thumb: left");
                    selectedRect.top = normalizedToY(normalizedFromValue(0));
                    selectedRect.bottom = normalizedToY(normalizedValue);
                }
            }
            paint.setColor(selectedColor);
            canvas.drawRect(selectedRect, paint);

            /**
             * 0值位置的指示点
             * */
            if (indicator) {
                // Both coordinates default to the view centre; only the one along the bar is then
                // moved to the value-0 position, which equals what normalizedToX or normalizedToY
                // gives for that value.
                float cx = 0.5f * getWidth();
                float cy = 0.5f * getHeight();
                if (Orientation.HORIZONTIAL.equals(orientation)) {
                    cx = (float) (valueToNormalized(0) * trackRect.width() + mThumbPadding);
                } else {
                    cy = (float) (valueToNormalized(0) * trackRect.height() + mThumbPadding);
                }
                // The indicator is a ring: an outer disc three bar thicknesses wide in the
                // selected color, and an inner disc one thickness smaller in innerColor. For
                // example, a bar of 2 gives radii 6 and 4.
                float radius = innerBarHeight * 3;
                paint.setColor(selectedColor);
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setColor(innerColor);
                canvas.drawCircle(cx, cy, radius - innerBarHeight, paint);
            }


        } else {
            if (Orientation.HORIZONTIAL.equals(orientation)) {
                drawHorizontalTrack(canvas);
            } else {
                drawVerticalTrack(canvas);
            }
        }

        /**
         * 绘制步进表意图
         * */
        if (stepCount > 0) {
            // Step points are computed on the first horizontal draw after a size change, and cached
            // in stepPoints. They start at the value-0 position and are spaced by width / (stepCount
            // - 1).
            if (stepPoints.isEmpty() && Orientation.HORIZONTIAL.equals(orientation)) {
                // trackRect is rebuilt here because in the bitmap style the rectangle branch above
                // never set it.
                trackRect.set(mThumbPadding, (getHeight() - innerBarHeight) * 0.5f, getWidth() -
                        mThumbPadding, (
                        innerBarHeight + getHeight()) * 0.5f);

                Point startPoint = new Point();
                startPoint.x = (int) (0.5f * getWidth());
                startPoint.y = (int) (0.5f * getHeight());
                if (Orientation.HORIZONTIAL.equals(orientation)) {
                    startPoint.x = (int) (valueToNormalized(0) * trackRect.width() + mThumbPadding);
                } else {
                    startPoint.y = (int) (valueToNormalized(0) * trackRect.height() + mThumbPadding);
                }
                // The spacing is truncated to an int. Example: a 200-pixel track with 5 steps
                // gives 50. With zero at the left end (range 0 to 100, padding 20) the points sit
                // at x = 20, 70, 120, 170 and 220. With stepCount 1 only i = 0 is added, which
                // gives a single point at zero.
                int stepValue = (int) ((1.0 / (stepCount - 1)) * trackRect.width());

                for (int i = 0; i < stepCount; i++) {
                    Point point = new Point(startPoint);
                    point.x += (stepValue * i);
                    stepPoints.add(point);
                }
            }
            float radius = innerBarHeight * 3;
            if (Orientation.HORIZONTIAL.equals(orientation)) {
                for (Point point : stepPoints) {
                    // Dots past the thumb take the track color and the rest the selected color, so
                    // the dots fill in as the thumb moves right.
                    if (point.x > normalizedToX(normalizedValue)) {
                        paint.setColor(trackColor);
                    } else {
                        paint.setColor(selectedColor);
                    }
                    canvas.drawCircle(point.x, point.y, radius, paint);
                    paint.setColor(innerColor);
                    canvas.drawCircle(point.x, point.y, radius - innerBarHeight, paint);
                    // Each following dot is drawn one bar thickness larger: radii 6, 8, 10 and so
                    // on with a bar of 2.
                    radius += innerBarHeight;
                }
            }
        }

        paint.setColor(Color.argb(0xFF, 0, 0, 0));

        if (Orientation.HORIZONTIAL.equals(orientation)) {
            // The thumb bitmap is centred on the position along the bar and on the view's
            // cross-axis centre. The pressed bitmap is passed in every state.
            drawThumbX(normalizedToX(normalizedValue), true, canvas);
        } else {
            drawThumbY(normalizedToY(normalizedValue), true, canvas);
        }

        LogUtil.debug("View", "thumb: " + normalizedToValue(normalizedValue));
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        // The size across the bar is the thumb bitmap's height, or its width for vertical bars,
        // cut down to the parent's limit when one is given. The length along the bar follows
        // View's default sizing.
        if (Orientation.HORIZONTIAL.equals(orientation)) {
            width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            height = thumbNormal.getHeight();
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        } else {
            height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            width = thumbNormal.getWidth();
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }

        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The step points and the track matrix are built from the size, so they are built again.
        stepPoints.clear();
        mTrackMatrix = null;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        if (parcel != null) {
            final Bundle bundle = (Bundle) parcel;
            // This unpacks the Bundle written by onSaveInstanceState. The saved normalized value
            // is put back as it is, with no clamping and no listener call.
            super.onRestoreInstanceState(bundle.getParcelable(SUPER));
            /**
             * 设置视图状态
             */
            normalizedValue = bundle.getDouble(VALUE);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // The parent's state is nested under SUPER so that both survive together. Only
        // normalizedValue is stored; the range, orientation and style come from construction
        // again.
        bundle.putParcelable(SUPER, super.onSaveInstanceState());
        bundle.putDouble(VALUE, normalizedValue);
        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false and so consumes none of the gesture.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            /** First pointer down. */
            case MotionEvent.ACTION_DOWN:
                /** Track the pointer that went down last; it is used to read the
                 * coordinates of the following events.
                 **/
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                int pointerIndex = event.findPointerIndex(activePointerId);

                touchX = event.getX(pointerIndex);
                touchY = event.getY(pointerIndex);

                /** Determine if a button is touched (first come).*/
                if (getTouchedOrientation(touchX, touchY) == null) {
                    // A touch that is away from the thumb on both axes goes to View's default
                    // handling and does not start a drag.
                    return super.onTouchEvent(event);
                }

                setPressed(true);
                invalidate();
                // notifyStart sets dragging and reports the value from before the jump. moveThumb
                // then moves the thumb to the finger without notifying.
                notifyStart();

                /**Move the selected button to event location.*/
                moveThumb(event);

                // Keeps parent views from intercepting the rest of this gesture.
                requestNoIntercept();
                break;
            case MotionEvent.ACTION_MOVE:
                if (null == orientation) {
                    /** Ignore move events without an orientation. */
                    break;
                }

                if (dragging) {
                    moveThumb(event);
                } else {
                    /** Start dragging once the pointer moved further than the touch slop.
                     **/
                    pointerIndex = event.findPointerIndex(activePointerId);
                    final float x = event.getX(pointerIndex);

                    // A drag starts only when the finger has moved further than the touch slop
                    // along X from where it went down. Smaller moves leave the thumb where the
                    // down event put it.
                    if (Math.abs(x - touchX) > touchSlop) {
                        /** Received from event move for the first time. */
                        setPressed(true);
                        invalidate();
                        notifyStart();

                        moveThumb(event);

                        requestNoIntercept();
                    }
                }

                // This is reported on every move event with isDragging true, including before the
                // slop is passed, unless setNotifyWhileDragging(false) was called.
                if (notifyWhileDragging && listener != null) {
                    listener.onValueChanging(this, getSelectedValue(), true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // dragging is false here when the down event missed the thumb. The thumb then
                // jumps to the release point, with a start report before the move and a stop
                // report after it.
                if (dragging) {
                    moveThumb(event);
                    notifyStop();
                    setPressed(false);
                } else {
                    notifyStart();
                    moveThumb(event);
                    notifyStop();
                }
                invalidate();
                break;
            /** Non-primary pointer down. */
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest pointer becomes the active one; only touchX is reset for it.
                final int index = event.getPointerCount() - 1;
                touchX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                invalidate();
                break;
            /** Gesture cancelled. */
            case MotionEvent.ACTION_CANCEL:
                // A cancel applies no position; it only ends a drag in progress.
                if (dragging) {
                    notifyStop();
                    setPressed(false);
                }
                invalidate();
                break;
            default:

        }
        return true;
    }

    /**
     * Shared by every shape drawn; its color is set before each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Keys in the Bundle built by onSaveInstanceState.
     */
    private static final String SUPER = "SUPER";
    private static final String VALUE = "VALUE";
    private Bitmap thumbNormal;
    private Bitmap thumbPressed;

    private float thumbWidth;
    /**
     * Half sizes of the normal thumb bitmap. They centre the bitmap on the thumb position and
     * serve as the hit radius in isNearX and isNearY.
     */
    private float thumbHalfWidth;
    private float thumbHalfHeight;

    /**
     * Current normalized progress of the seek bar, between 0 and 1.
     */
    private double normalizedValue = 0.5;
    /**
     * The range as doubles. minValue maps to normalized 0 and maxValue to 1, and the two may be in
     * descending order, as setMax sets them for vertical bars.
     */
    private double minValue;
    private double maxValue;
    private float touchX;
    private float touchY;

    /**
     * The int range as passed to initRange and returned by the getters.
     */
    private int absoluteMin;
    private int absoluteMax;
    /**
     * Height of the horizontal track bar.
     **/
    private float innerBarHeight;

    /**
     * Width of the vertical track bar. It is read from the same XML value as innerBarHeight and
     * raised to at least 2.
     */
    private float outerBarWidth;

    /**
     * Color of the unselected track and of the step dots past the thumb.
     */
    private int trackColor;

    private int innerColor;

    /**
     * Cached placement of the track bitmap; null makes the next draw build it again.
     */
    private Matrix mTrackMatrix;
    /**
     * True for the rectangle style, false for the bitmap track.
     */
    private boolean useDefaultThumb = true;

    private Bitmap mTrackBitmap;
    private float mTrackBitmapHalfHeight;
    private float mTrackBitmapHalfWidth;

    private RectF trackRect = new RectF();
    private RectF selectedRect = new RectF();
    private boolean notifyWhileDragging = true;

    private RangeSeekBarChangeListener listener;


    /** Indicating if the thumb is currently being dragged by the user.*/
    private boolean dragging;

    /** Pointer ids **/
    private int activePointerId = 0xFF;

    /**
     * How far the finger must move along X before a drag begins.
     */
    private int touchSlop;

    private Orientation orientation = Orientation.HORIZONTIAL;

    /**
     * Number of step dots; 0 draws none.
     */
    private int stepCount;
    /**在指定位置显示阶段表识**/
    private boolean indicator;
    /**
     * Filled lazily in onDraw and cleared on a resize, so the points follow the current size.
     */
    private ArrayList<Point> stepPoints = new ArrayList<Point>();
    /**选中部分的颜色***/
    private int selectedColor;

    private void drawHorizontalTrack(Canvas canvas) {
        canvas.save();
        // The matrix is built from the view size on the first draw after a size change, then
        // reused. It insets the bitmap by a quarter of the thumb half width and stretches it to
        // fill the rest of the width.
        if (mTrackMatrix == null) {
            // Example: width 400, thumb half width 20 and a 100-pixel-wide bitmap give translateX
            // 5 and scaleX 3.9, so the bitmap spans x = 5 to 395 and is centred vertically.
            float translateY = 0.5f * getHeight() - mTrackBitmapHalfHeight;
            float translateX = 0.25f * thumbHalfWidth;
            float scaleX = 0.5f * (getWidth() - 2 * translateX) / mTrackBitmapHalfWidth;
            mTrackMatrix = new Matrix();
            mTrackMatrix.setTranslate(translateX, translateY);
            // preScale applies the stretch before the translation, so the bitmap is widened from
            // its own origin and then moved; only X is stretched.
            mTrackMatrix.preScale(scaleX, 1.0f);
        }
        canvas.drawBitmap(mTrackBitmap, mTrackMatrix, paint);
        canvas.restore();
    }

    /**
     * Draws the bitmap with its centre at screenCoordinate on X and at the view's vertical centre.
     * The flag picks the pressed or the normal bitmap.
     */
    private void drawThumbX(float screenCoordinate, boolean thumbPressed, Canvas canvas) {
        canvas.save();
        canvas.drawBitmap(thumbPressed ? this.thumbPressed : thumbNormal, screenCoordinate -
                thumbHalfWidth, 0.5f * getHeight() -
                thumbHalfHeight, paint);
        canvas.restore();
    }

    private void drawThumbY(float screenCoordinate, boolean thumbPressed, Canvas canvas) {
        canvas.save();
        canvas.drawBitmap(thumbPressed ? this.thumbPressed : thumbNormal, 0.5f * getWidth() - thumbHalfWidth, screenCoordinate - thumbHalfHeight, paint);
        canvas.restore();
    }

    /**
     * This mirrors drawHorizontalTrack along Y: the matrix is cached until the size changes and the
     * bitmap is stretched vertically only.
     */
    private void drawVerticalTrack(Canvas canvas) {
        canvas.save();
        if (mTrackMatrix == null) {
            float translateX = 0.5f * getWidth() - mTrackBitmapHalfWidth;
            float translateY = 0.25f * thumbHalfHeight;
            float scaleY = 0.5f * (getHeight() - 2 * translateY) / mTrackBitmapHalfHeight;
            mTrackMatrix = new Matrix();
            mTrackMatrix.setTranslate(translateX, translateY);
            mTrackMatrix.preScale(1.0f, scaleY);
        }
        canvas.drawBitmap(mTrackBitmap, mTrackMatrix, paint);
        canvas.restore();
    }

    private final void handlePointerUp(MotionEvent ev) {
        // The index of the lifted pointer is packed into the action bits.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        // Only the lifting of the active pointer matters. The other of the first two pointers then
        // takes over, and its position becomes the new reference for the slop check.
        if (pointerId == activePointerId) {
            /** This was our active pointer going up. Choose a new active pointer and adjust
            * accordingly.
            */
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            touchX = ev.getX(newPointerIndex);
            touchY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private final void moveThumb(MotionEvent event) {
        // Reads the pointer that the down, pointer-down and pointer-up handlers marked as active.
        int index = event.findPointerIndex(activePointerId);
        double normalized;
        if (Orientation.HORIZONTIAL.equals(orientation)) {
            normalized = positionToNormalized(event.getX(index));
        } else { /** 解处理Y轴方向的scroll. */
            normalized = positionToNormalizedY(event.getY(index));
        }

        // Passing false keeps moves silent here; onTouchEvent does its own reporting.
        setNormalized(normalized, false);
    }

    /**
     * Inset at each end of the bar, equal to the thumb half width, so the thumb bitmap stays
     * inside the view at 0 and 1.
     */
    private float mThumbPadding;

    /**
     * Converts a normalized value to an int in the value space of absolute minimum and
     * maximum.
     */
    private int normalizedToValue(double normalized) {
        // Example: range -10 to 10 at 0.22 gives -5.6, which intValue truncates toward zero to -5;
        // range 0 to 10 at 0.55 gives 5.5, read as 5.
        double v = minValue + normalized * (maxValue - minValue);
        return Double.valueOf(v).intValue();
    }

    private float normalizedToX(double normalizedCoord) {
        // Inverse of positionToNormalized, without clamping: 0 maps to the padding and 1 to the
        // width minus the padding.
        return (float) (mThumbPadding + normalizedCoord * (getWidth() - 2 * mThumbPadding));
    }

    private float normalizedToY(double normalizedCoord) {
        return (float) (mThumbPadding + normalizedCoord * (getHeight() - 2 * mThumbPadding));
    }

    private boolean isNearX(float touchX, double thumbVal) {
        // A touch counts when it is within half a thumb width of the thumb centre along X.
        return Math.abs(touchX - normalizedToX(thumbVal)) <= thumbHalfWidth;
    }

    private boolean isNearY(float touchY, double thumbVal) {
        return Math.abs(touchY - normalizedToY(thumbVal)) <= thumbHalfHeight;
    }

    private double normalizedFromValue(double value) {
        // A zero-length range returns 0 instead of dividing by zero. Values outside the range give
        // results outside [0, 1], and these are not clamped here.
        if (0 == maxValue - minValue) {
            return 0.0;
        } else {
            return (value - minValue) / (maxValue - minValue);
        }
    }

    /**
     * trackBitmap is not used, as this style draws the track as rectangles.
     */
    public TwoWaysRangeSeekBar(int absMinValue, int absMaxValue, Context context, int barHeight,
                               int selectedColor, int thumbNormalRes, int thumbPressedRes, int trackBitmap) {
        super(context);
        // The range, selected color and thumb bitmaps come from the arguments; the bar thickness
        // starts at 0 and initRange raises it to 2.
        initRange(absMinValue, absMaxValue, selectedColor, thumbNormalRes, thumbPressedRes);
    }

    private final void initRange(int absMinValue, int absMaxValue, int selectedColor, int
            thumbNormalRes, int thumbPressedRes) {
        this.absoluteMin = absMinValue;
        this.absoluteMax = absMaxValue;
        // Kept as doubles so that normalizing and interpolating divide in floating point.
        minValue = 1.0 * this.absoluteMin;
        maxValue = 1.0 * this.absoluteMax;

        this.selectedColor = selectedColor;

        // Both bitmaps are decoded again on every call, setMax included; the thumb sizes are read
        // from the normal one.
        this.thumbNormal = BitmapFactory.decodeResource(getResources(), thumbNormalRes);
        thumbPressed = BitmapFactory.decodeResource(getResources(), thumbPressedRes);

        thumbWidth = this.thumbNormal.getWidth();

        thumbHalfWidth = 0.5f * this.thumbWidth;
        thumbHalfHeight = 0.5f * this.thumbNormal.getHeight();

        // A thickness under 2, including the 0 left by the code constructors, is raised to 2. This
        // also keeps the indicator ring at least 2 pixels wide.
        if (innerBarHeight < 2) {
            innerBarHeight = 2;
        }
        if (outerBarWidth < 2) {
            outerBarWidth = 2;
        }

        // Set again on each call, so a new thumb bitmap also changes the end insets.
        mThumbPadding = thumbHalfWidth;
        setFocusable(true);
        setFocusableInTouchMode(true);
        initTouchSlop();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    void notifyStart() {
        // Set before the callback, so a listener already sees the drag as started. In onTouchEvent
        // the thumb moves only after this call.
        dragging = true;
        if (listener != null) {
            listener.onValueChanged(this, getSelectedValue());
        }
    }

    private double positionToNormalized(float screenCoord) {
        int width = getWidth();
        // When the view is no wider than both paddings, every position maps to 0. Otherwise, with
        // width 240 and padding 20, x = 70 gives 50 / 200 = 0.25, and touches beyond either end
        // clamp to 0 or 1.
        if (width <= 2 * mThumbPadding) {
            return 0;
        } else {
            float progress = screenCoord - mThumbPadding;
            float range = width - 2 * mThumbPadding;
            double result = progress / range;
            return Math.min(1, Math.max(0, result));
        }
    }

    private final void initTouchSlop() {
        // Uses the platform's scaled slop, so the drag threshold follows screen density.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private Orientation getTouchedOrientation(final float x, final float y) {
        Orientation touched = null;
        boolean touchedXThumb = isNearX(x, normalizedValue);
        boolean touchedYThumb = isNearY(y, normalizedValue);

        // X is tested first, so a touch near the thumb on both axes reports HORIZONTIAL.
        // onTouchEvent only compares the result with null.
        if (touchedXThumb) {
            touched = Orientation.HORIZONTIAL;
        } else if (touchedYThumb) {
            touched = Orientation.VERTICAL;
        }

        return touched;
    }

    private double positionToNormalizedY(float screenCoord) {
        int height = getHeight();
        // Same as positionToNormalized, but along Y; the inset is still the thumb half width, as
        // in normalizedToY.
        if (height <= 2 * mThumbPadding) {
            return 0;
        } else {
            float progress = screenCoord - mThumbPadding;
            float range = height - 2 * mThumbPadding;
            double result = progress / range;

            return Math.min(1, Math.max(0, result));
        }
    }

    /**
     * Converts a value into its normalized position between 0 and 1.
     */
    private double valueToNormalized(int value) {
        if (0 == maxValue - minValue) {
            /** prevent division by zero, simply return 0.*/
            return 0d;
        }
        // Example: range -50 to 50 gives 0 for -50, 0.5 for 0 and 1 for 50.
        return ((1.0 * value) - minValue) / (maxValue - minValue);
    }

    private void setNormalized(double normalized, boolean notifyListener) {
        // Every path that sets the value clamps it to [0, 1] here. The listener is told only when
        // notifyListener is true.
        normalizedValue = Math.max(0, Math.min(1, normalized));
        /** Tell the view we want a complete redraw.*/
        invalidate();
        /** Tell the listener something changed.*/
        if (listener != null && notifyListener) {
            // isDragging is false here because this path serves the value setters, not touch
            // moves.
            listener.onValueChanging(this, getSelectedValue(), false);
        }
    }

    public int getAbsoluteMaxValue() {
        return this.absoluteMax;
    }

    public int getAbsoluteMinValue() {
        return this.absoluteMin;
    }

    private void setNormalizedValue(double value) {
        // Programmatic sets pass through here, so they notify the listener, unlike touch moves.
        setNormalized(value, true);
    }

    public int getProgress() {
        return getSelectedValue();
    }

    /**
     * Returns the currently selected value.
     *
     * @return The currently selected value.
     */
    public int getSelectedValue() {
        // Subject to the truncation toward zero in normalizedToValue.
        return normalizedToValue(normalizedValue);
    }

    void notifyStop() {
        // The drag flag is cleared before the final value is reported to onStopTracking.
        dragging = false;
        if (listener != null) {
            listener.onStopTracking(this, getSelectedValue());
        }
    }

    private void requestNoIntercept() {
        // A view that is not attached has no parent, and then nothing is requested.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Snaps the thumb to the nearest step point and returns the matching value.
     */
    private int getStepSelectedValue() {
        int value;
        if (stepCount == 0) {
            value = normalizedToValue(normalizedValue);
        } else {
            int nearestIndex = -1;
            int nearestDistance = Integer.MAX_VALUE;
            // Only horizontal bars are searched, matching onDraw, which builds step points only
            // for them; the distance is truncated to an int when it is stored.
            for (int i = 0; i < stepPoints.size(); i++) {
                if (Orientation.HORIZONTIAL.equals(orientation)
                        && nearestDistance > Math.abs(normalizedToX(normalizedValue) - stepPoints.get(i).x)) {
                    nearestDistance = (int) Math.abs(normalizedToX(normalizedValue) - stepPoints.get(i).x);
                    nearestIndex = i;
                }
            }
            // If no point was found, as for vertical bars or before the first draw filled
            // stepPoints, the thumb stays where it is.
            if (nearestIndex != -1 && nearestDistance != Integer.MAX_VALUE) {
                // Steps are counted from 0 across the length of the range, not from minValue.
                // Range 0 to 100 with 5 steps and nearest index 2 gives 50. The thumb is then
                // written straight into normalizedValue, without clamping and without a listener
                // call.
                value = (int) (nearestIndex * (1.0 / (stepCount - 1)) * Math.abs(maxValue - minValue));
                normalizedValue = valueToNormalized(value);
                invalidate();
            } else {
                value = normalizedToValue(normalizedValue);
            }
        }
        return value;
    }

    public void setHorizontal(boolean horizontal) {
        if (horizontal) {
            // Nothing is re-measured or redrawn here; the new orientation applies at the next
            // layout and draw.
            orientation = Orientation.HORIZONTIAL;
        } else {
            orientation = Orientation.VERTICAL;
        }
    }

    public void setMax(int max) {
        // Horizontal bars get the range 0 to max. Vertical bars get max as the minimum and 0 as
        // the maximum, so with max 100 the top (normalized 0) reads 100 and the bottom reads 0.
        // The thumb bitmaps go back to the default and normalizedValue is kept, so the selected
        // value rescales to the new range.
        if (Orientation.HORIZONTIAL.equals(orientation)) {
            absoluteMax = max;
            absoluteMin = 0;
        } else {
            absoluteMax = 0;
            absoluteMin = max;
        }
        initRange(absoluteMin, absoluteMax, selectedColor, R.drawable.icon_seekbar_thumb_normal,
                R
                        .drawable
                        .icon_seekbar_thumb_normal);
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(RangeSeekBarChangeListener
                                                        listener) {
        // Only one listener is held; a new call replaces the old one, and null stops
        // notifications.
        this.listener = listener;
    }

    public void setProgress(int progress) {
        setSelectedValue(progress);
    }

    /**
     * Takes a double in value units, so fractional positions are possible; the result is clamped
     * and reported like setSelectedValue.
     */
    public void setSeekValue(double value) {
        /** Convert the value to a normalized parameter and set it.*/
        double normalizedValue = normalizedFromValue(value);
        setNormalizedValue(normalizedValue);
    }

    /**
     * Sets the currently selected value.
     * Will set the normalized value to 0 if the minimum value is equals the
     * maximum value
     * (the fraction would be NaN (division by zero)).
     *
     * @param value The value to set.
     */
    public void setSelectedValue(int value) {
        /** in case absoluteMinValue == absoluteMaxValue, avoid division by
         * zero when normalizing.*/
        if (0 == maxValue - minValue) {
            setNormalizedValue(0);
        } else {
            // A value outside the range is clamped in setNormalized: 150 on a 0 to 100 bar lands
            // at 1 and reads back as 100.
            double normalizedValue = valueToNormalized(value);
            setNormalizedValue(normalizedValue);
        }
    }


}
