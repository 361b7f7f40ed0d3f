/*
 * All the work happens in layout. onLayout takes nextScrollX from a running fling or from touch
 * input and clamps it to the range 0 to maxX. It then drops children that the shift would push off
 * screen, adds adapter views on either side until the width is filled, and places the children
 * left to right from displayOffset. firstAdapterIndex, lastAdapterIndex and displayOffset together
 * describe the window of child views, so they must change together. While the Scroller runs, each
 * layout schedules the next one for the next animation frame. handleDown, handleFling and
 * handleScrollDelta are the package-level hooks for gesture input.
 */
package com.zalratec.popcollage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EdgeEffect;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.zalratec.popcollage.PopCollageStyleables;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * List that lays its adapter's views out in a row and scrolls them horizontally, with flings, an
 * edge glow at both ends and optional dividers. Only the visible items have views; views leaving
 * the screen are kept per view type and handed back to the adapter. Taps and long presses reach
 * the item listeners through HorizontalGestureListener with adapter positions.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    ListAdapter adapter;
    /**
     * Read and cleared by onLayout, which then rebuilds every child at the old scroll position.
     */
    boolean dataChanged = false;
    /**
     * Cleared whenever a new non-null adapter is set.
     */
    boolean runningOutOfDataNotified = false;
    /**
     * Set when a touch stops a running fling: that touch then clicks nothing.
     */
    boolean touchActionBlocked = false;
    /**
     * Adapter position of child 0; lastAdapterIndex is that of the last child.
     */
    int firstAdapterIndex;
    /**
     * -1 while there are no children, so fillList starts adding at position 0.
     */
    private int lastAdapterIndex;
    /**
     * Scroll position the next layout moves to; currentX is the one laid out.
     */
    int nextScrollX;
    private int currentX;
    /**
     * Integer.MAX_VALUE until determineMaxX sees the last item, so scrolling right is unbounded
     * before then.
     */
    private int maxX;
    /**
     * Left edge of child 0 relative to the left padding.
     */
    private int displayOffset;
    int touchSlop;
    View.OnClickListener clickListener;
    GestureDetector gestureDetector;

    private final Scroller flingTracker;
    private final EdgeEffect edgeGlowLeft, edgeGlowRight;
    private final HorizontalDataObserver dataObserver = new HorizontalDataObserver(this);
    /**
     * One queue per adapter view type, indexed by getItemViewType and rebuilt in setAdapter from
     * getViewTypeCount.
     */
    private final List<LinkedList<View>> recycledViews = new ArrayList<LinkedList<View>>();
    private final Rect rect = new Rect();
    private Drawable divider;
    /**
     * The gap between neighbouring children; it is also counted in every edge and offset sum.
     */
    private int dividerWidth;
    /**
     * Kept from onMeasure so that children added during layout can be measured against the
     * parent's height.
     */
    private int heightMeasureSpec;
    private View pressedView;
    /**
     * An adapter position, not a child index.
     */
    private int selectedIndex = INVALID_POSITION;
    private ScrollState currentScrollState = ScrollState.SCROLL_STATE_IDLE;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flingTracker = new Scroller(context);
        edgeGlowLeft = new EdgeEffect(context);
        edgeGlowRight = new EdgeEffect(context);
        gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
        setOnTouchListener(new HorizontalTouchListener(this));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, PopCollageStyleables.HorizontalListView);
        divider = a.getDrawable(PopCollageStyleables.HorizontalListView_android_divider);
        if (divider != null) {
            // A drawable with no intrinsic size reports -1, which counts as 0 here.
            dividerWidth = Math.max(0, divider.getIntrinsicWidth());
        }
        int width = a.getDimensionPixelSize(PopCollageStyleables.HorizontalListView_dividerWidth, 0);
        // A nonzero dividerWidth attribute overrides the drawable's own width.
        if (width != 0) {
            dividerWidth = width;
        }
        a.recycle();
        initView();
    }

    /**
     * Returns to the start of the data with no children counted. The callers, reset and onLayout,
     * remove the views themselves.
     */
    private void initView() {
        firstAdapterIndex = 0;
        lastAdapterIndex = -1;
        displayOffset = 0;
        currentX = 0;
        nextScrollX = 0;
        maxX = Integer.MAX_VALUE;
        setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unhooks the old adapter so its data changes no longer reach this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        // Cached views belong to the old adapter's view types, so they are dropped.
        recycledViews.clear();
        if (adapter != null) {
            runningOutOfDataNotified = false;
            adapter.registerDataSetObserver(dataObserver);
            for (int i = 0; i < adapter.getViewTypeCount(); i++) {
                recycledViews.add(new LinkedList<View>());
            }
        }
        reset();
    }

    void reset() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Turns the adapter position into a child index. For example, position 7 with
        // firstAdapterIndex 5 is child 2. The result is null when that item has no view on screen.
        int childIndex = selectedIndex - firstAdapterIndex;
        return childIndex >= 0 && childIndex < getChildCount() ? getChildAt(childIndex) : null;
    }

    @Override
    public void setSelection(int position) {
        selectedIndex = position;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // A tap outside the items goes to this listener (HorizontalGestureListener).
        clickListener = listener;
    }

    void setCurrentScrollState(ScrollState state) {
        currentScrollState = state;
    }

    static void requestParentDisallowIntercept(HorizontalListView view, boolean disallow) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.heightMeasureSpec = heightMeasureSpec;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // Redraws the dividers and edge glows for the new positions.
        invalidate();

        if (dataChanged) {
            // Rebuild every view for the new data and return to the same scroll position.
            int oldX = currentX;
            initView();
            removeAllViewsInLayout();
            nextScrollX = oldX;
            dataChanged = false;
        }

        // While a fling runs, its current position replaces any scroll set by touch.
        if (flingTracker.computeScrollOffset()) {
            nextScrollX = flingTracker.getCurrX();
        }

        // Hitting either end ends the fling and passes its speed to that edge's glow.
        if (nextScrollX < 0) {
            nextScrollX = 0;
            stopFlingAtEdge(edgeGlowLeft);
        } else if (nextScrollX > maxX) {
            nextScrollX = maxX;
            stopFlingAtEdge(edgeGlowRight);
        }

        // dx is how far the children move. Scrolling from currentX 100 to nextScrollX 130 gives dx
        // -30, which shifts every child 30 pixels left.
        int dx = currentX - nextScrollX;
        // Removal comes first so freed views reach the recycler before fillList asks for new ones.
        // Both steps test edges as they will be after the shift, and positionChildren applies the
        // shift last.
        removeNonVisibleChildren(dx);
        fillList(dx);
        positionChildren(dx);
        currentX = nextScrollX;

        if (determineMaxX()) {
            // The end of the data came into view past its real end: lay out again at the end.
            onLayout(changed, left, top, right, bottom);
            return;
        }

        // A finished Scroller ends the fling state. Otherwise another layout is posted for the
        // next frame to move the fling on.
        if (flingTracker.isFinished()) {
            if (currentScrollState == ScrollState.SCROLL_STATE_FLING) {
                setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
            }
        } else {
            postOnAnimation(new HorizontalLayoutRunnable(this));
        }
    }

    private void stopFlingAtEdge(EdgeEffect edgeGlow) {
        // The glow absorbs only a live fling and only while it is idle, so a glow that is already
        // showing is not restarted.
        if (!flingTracker.isFinished() && edgeGlow.isFinished()) {
            edgeGlow.onAbsorb((int) flingTracker.getCurrVelocity());
        }
        flingTracker.forceFinished(true);
        setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
    }

    /**
     * Once the last item has a view, the largest scroll position is known.
     */
    private boolean determineMaxX() {
        // maxX is the scroll position at which the last child's right edge meets the right
        // padding. For example, currentX 200, last right 900, width 800 and padding 0 give maxX
        // 300. Content narrower than the view gives 0. Returning true means currentX overshot that
        // limit.
        if (lastAdapterIndex == adapter.getCount() - 1 && getChildCount() > 0) {
            View last = getChildAt(getChildCount() - 1);
            maxX = Math.max(0, currentX + last.getRight() - (getWidth() - getPaddingRight()));
            return currentX > maxX;
        }
        return false;
    }

    private void removeNonVisibleChildren(int dx) {
        View child = getChildAt(0);
        // A child whose right edge would be at or left of 0 is recycled. displayOffset grows by
        // its width plus the divider, so the next child keeps its place.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth() + dividerWidth;
            recycleView(firstAdapterIndex, child);
            removeViewInLayout(child);
            firstAdapterIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Dropping a child on the right leaves displayOffset alone, because offsets are anchored
        // at the left.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycleView(lastAdapterIndex, child);
            removeViewInLayout(child);
            lastAdapterIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void fillList(int dx) {
        int rightEdge = getPaddingLeft() + displayOffset;
        if (getChildCount() > 0) {
            rightEdge = getChildAt(getChildCount() - 1).getRight() + dividerWidth;
        }
        // Appends views until the shifted right edge reaches the view width or the data runs out.
        while (rightEdge + dx < getWidth() && lastAdapterIndex + 1 < adapter.getCount()) {
            lastAdapterIndex++;
            View child = obtainView(lastAdapterIndex, -1);
            rightEdge += child.getMeasuredWidth() + dividerWidth;
        }

        int leftEdge = getPaddingLeft() + displayOffset;
        // Prepends at child index 0 while a gap would show on the left. displayOffset moves left
        // by each new width, so positionChildren places the new view before the old first child.
        while (leftEdge + dx > 0 && firstAdapterIndex > 0) {
            firstAdapterIndex--;
            View child = obtainView(firstAdapterIndex, 0);
            leftEdge -= child.getMeasuredWidth() + dividerWidth;
            displayOffset -= child.getMeasuredWidth() + dividerWidth;
        }
    }

    private View obtainView(int position, int childIndex) {
        // Gives the adapter a cached view of the same type to reuse. poll returns null on an empty
        // queue, so the adapter must then create a view.
        LinkedList<View> cache = recycledViews.get(adapter.getItemViewType(position));
        View child = adapter.getView(position, cache.poll(), this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout does not request another layout, which matters because this runs inside
        // onLayout.
        addViewInLayout(child, childIndex, params, true);
        // A fixed positive width is measured exactly. WRAP_CONTENT or MATCH_PARENT is measured
        // unbounded, so the child takes its natural width.
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), params.height);
        child.measure(widthSpec, heightSpec);
        return child;
    }

    private void recycleView(int position, View view) {
        recycledViews.get(adapter.getItemViewType(position)).offer(view);
    }

    private void positionChildren(int dx) {
        // The scroll shift is applied only here, after removal and filling have used the edges
        // from before the shift.
        displayOffset += dx;
        int left = getPaddingLeft() + displayOffset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, top, left + width, top + child.getMeasuredHeight());
            left += width + dividerWidth;
        }
    }

    /**
     * Returns a child index, not an adapter position, or -1 when no child contains the point.
     */
    int getChildIndex(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(rect);
            if (rect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    boolean handleDown(MotionEvent e) {
        // A touch during a fling stops it and does not count as a tap.
        touchActionBlocked = !flingTracker.isFinished();
        flingTracker.forceFinished(true);
        setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
        clearPressedState();
        if (!touchActionBlocked) {
            int index = getChildIndex((int) e.getX(), (int) e.getY());
            if (index >= 0) {
                pressedView = getChildAt(index);
                pressedView.setPressed(true);
                refreshDrawableState();
            }
        }
        return true;
    }

    boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Starts from nextScrollX so a pending drag is kept. The velocity is negated because a
        // leftward swipe has negative velocityX but moves toward larger scroll positions. The
        // Scroller is bounded to the range 0 to maxX.
        flingTracker.fling(nextScrollX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        setCurrentScrollState(ScrollState.SCROLL_STATE_FLING);
        // Layout is what moves the fling on, so it is requested here.
        requestLayout();
        return true;
    }

    /**
     * Pulls the edge glow when a drag goes past either end.
     */
    void handleScrollDelta(int delta) {
        // During a fling, onLayout handles the edges through stopFlingAtEdge.
        if (!flingTracker.isFinished()) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (nextScrollX < 0) {
            // The pull is the drag distance as a fraction of the padded width. Pulling one glow
            // releases the other, so only the dragged end glows.
            edgeGlowLeft.onPull((float) Math.abs(delta) / width);
            if (!edgeGlowRight.isFinished()) {
                edgeGlowRight.onRelease();
            }
        } else if (nextScrollX > maxX) {
            edgeGlowRight.onPull((float) Math.abs(delta) / width);
            if (!edgeGlowLeft.isFinished()) {
                edgeGlowLeft.onRelease();
            }
        }
    }

    void clearPressedState() {
        if (pressedView != null) {
            pressedView.setPressed(false);
            refreshDrawableState();
            pressedView = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached for the end of a gesture that the gesture detector did not take as a fling.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (flingTracker.isFinished()) {
                setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
            }
            clearPressedState();
            // Releasing both glows lets them fade out once the finger lifts.
            edgeGlowLeft.onRelease();
            edgeGlowRight.onRelease();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A divider fills the gap to the right of every child except the last.
        if (divider != null && dividerWidth > 0) {
            for (int i = 0; i < getChildCount() - 1; i++) {
                View child = getChildAt(i);
                divider.setBounds(child.getRight(), getPaddingTop(), child.getRight() + dividerWidth,
                        getHeight() - getPaddingBottom());
                divider.draw(canvas);
            }
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (!edgeGlowLeft.isFinished()) {
            int restore = canvas.save();
            // The glow draws along the top of its canvas. Rotating by 270 and translating by the
            // padded height turns that top edge into the left side of the view.
            canvas.rotate(270);
            canvas.translate(-height - getPaddingTop(), 0);
            edgeGlowLeft.setSize(height, getWidth());
            if (edgeGlowLeft.draw(canvas)) {
                // draw returns true while the glow is still animating, so another frame is
                // requested.
                postInvalidateOnAnimation();
            }
            canvas.restoreToCount(restore);
        }
        if (!edgeGlowRight.isFinished()) {
            int restore = canvas.save();
            canvas.rotate(90);
            // The 90-degree rotation turns the top edge into the right side, and the translation
            // moves it past the view's width.
            canvas.translate(getPaddingTop(), -getWidth());
            edgeGlowRight.setSize(height, getWidth());
            if (edgeGlowRight.draw(canvas)) {
                postInvalidateOnAnimation();
            }
            canvas.restoreToCount(restore);
        }
    }
}
