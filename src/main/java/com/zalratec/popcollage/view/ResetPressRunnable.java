/*
 * Runnable that clears the pressed state of the RippleLayout's child view.
 */
package com.zalratec.popcollage.view;

class ResetPressRunnable implements Runnable {
    final RippleLayout layout;

    ResetPressRunnable(RippleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.childView.setPressed(false);
    }
}
