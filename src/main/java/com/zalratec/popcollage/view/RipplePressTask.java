package com.zalratec.popcollage.view;

import android.view.MotionEvent;

/**
 * Delayed press action: it forwards the stored down event to the child and marks it pressed.
 */
final class RipplePressTask implements Runnable {
    @Override
    public void run() {
        // Cleared first, so the layout knows the prepress delay is over.
        rippleLayout.prepressed = false;

        // transfer the down event
        rippleLayout.childView.onTouchEvent(downEvent);
        rippleLayout.childView.setPressed(true);

        // ripple on press
        if (rippleLayout.rippleOnPress) {
            rippleLayout.startPressRipple();
        }
    }

    private final MotionEvent downEvent;

    /**
     * Creates a new instance of the RipplePressTask and provides the
     * {@link MotionEvent} that needs to be transferred to the host view.
     *
     * @param event
     *            {@link MotionEvent}
     */
    public RipplePressTask(final RippleLayout layout, final MotionEvent event) {
        super();
        rippleLayout = layout;
        downEvent = event;
    }

    final RippleLayout rippleLayout;
}
