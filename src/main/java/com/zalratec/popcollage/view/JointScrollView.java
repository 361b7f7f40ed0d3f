package com.zalratec.popcollage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Vertical scroll view whose scrolling can be locked. While locked, touches pass through to the
 * content and the view does not move.
 */
public class JointScrollView extends ScrollView {
    private boolean scrollEnabled = true;

    public JointScrollView(Context context) {
        super(context);
    }

    public JointScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JointScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enableScroll() {
        scrollEnabled = true;
    }

    public void disableScroll() {
        scrollEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
