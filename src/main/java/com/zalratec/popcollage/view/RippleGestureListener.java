/*
 * Gesture listener whose only action forwards a detected long press to the RippleLayout's child as
 * a long click.
 */
package com.zalratec.popcollage.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class RippleGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RippleLayout layout;

    RippleGestureListener(RippleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        layout.childView.performLongClick();
    }
}
