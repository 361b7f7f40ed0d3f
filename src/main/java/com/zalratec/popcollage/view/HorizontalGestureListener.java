/*
 * Turns gestures on a HorizontalListView into list actions, reading and writing the view's
 * package-visible fields directly. Down and fling go straight to the view's own handlers. Scroll
 * adds the horizontal distance to the pending scroll position and requests a layout. A long press
 * or confirmed single tap maps the touch point to a child, then to an adapter position, and
 * reports it to the item listeners unless touch actions are blocked.
 */
package com.zalratec.popcollage.view;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView listView;

    HorizontalGestureListener(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return listView.handleDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return listView.handleFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        listView.clearPressedState();
        // A negative index is treated as no child hit, so no item listener is called.
        int childPosition = listView.getChildIndex((int) e.getX(), (int) e.getY());
        if (childPosition >= 0 && !listView.touchActionBlocked) {
            View child = listView.getChildAt(childPosition);
            AdapterView.OnItemLongClickListener longClickListener = listView.getOnItemLongClickListener();
            if (longClickListener != null) {
                // Child indexes count from the first visible item, so adding firstAdapterIndex
                // gives the adapter position; e.g. child 2 with firstAdapterIndex 10 is item 12.
                int itemPosition = listView.firstAdapterIndex + childPosition;
                // Haptic feedback is given only when the listener reports it consumed the long
                // press.
                if (longClickListener.onItemLongClick(listView, child, itemPosition, listView.adapter.getItemId(itemPosition))) {
                    listView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        listView.setCurrentScrollState(ScrollState.SCROLL_STATE_TOUCH_SCROLL);
        listView.clearPressedState();
        // GestureDetector gives distanceX as previous minus current X, so a 12 px drag to the left
        // adds 12 to nextScrollX.
        listView.nextScrollX += (int) distanceX;
        listView.handleScrollDelta(Math.round(distanceX));
        listView.requestLayout();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        listView.clearPressedState();
        AdapterView.OnItemClickListener clickListener = listView.getOnItemClickListener();
        int childPosition = listView.getChildIndex((int) e.getX(), (int) e.getY());
        if (childPosition >= 0 && !listView.touchActionBlocked) {
            View itemView = listView.getChildAt(childPosition);
            int itemPosition = listView.firstAdapterIndex + childPosition;
            if (clickListener != null) {
                clickListener.onItemClick(listView, itemView, itemPosition, listView.adapter.getItemId(itemPosition));
                return true;
            }
        }
        // Reached when no item listener took the tap, including taps on an item while no item
        // listener is set; the view-level click listener then gets it and false is returned.
        if (listView.clickListener != null && !listView.touchActionBlocked) {
            listView.clickListener.onClick(listView);
        }
        return false;
    }
}
