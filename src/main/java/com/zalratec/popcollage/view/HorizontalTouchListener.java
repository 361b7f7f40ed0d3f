/*
 * Decides whether the parent may intercept touches meant for a HorizontalListView, then passes
 * every event to the view's gesture detector. On down it records the touch point and blocks parent
 * interception; up or cancel lifts the block again.
 */
package com.zalratec.popcollage.view;

import android.view.MotionEvent;
import android.view.View;

class HorizontalTouchListener implements View.OnTouchListener {
    /**
     * Touch point of the last ACTION_DOWN, the origin for measuring drag direction on later moves.
     */
    float downX;
    float downY;
    final HorizontalListView listView;

    HorizontalTouchListener(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                HorizontalListView.requestParentDisallowIntercept(listView, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                HorizontalListView.requestParentDisallowIntercept(listView, false);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float xOffset = moveX - downX;
                float yOffset = moveY - downY;
                // a mostly vertical drag beyond the slop is handed back to the parent
                if (Math.abs(xOffset) < Math.abs(yOffset) && Math.abs(yOffset) > listView.touchSlop) {
                    HorizontalListView.requestParentDisallowIntercept(listView, false);
                }
                break;
        }
        // Returning the detector's result marks the event consumed when a gesture step used it.
        return listView.gestureDetector.onTouchEvent(event);
    }
}
