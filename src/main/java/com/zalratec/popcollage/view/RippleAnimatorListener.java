/*
 * At the end of a ripple animation, resets radius and alpha unless the ripple persists, and runs
 * the stored click action when clicks are delayed.
 */
package com.zalratec.popcollage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RippleAnimatorListener extends AnimatorListenerAdapter {
    final Runnable endAction;
    final RippleLayout layout;

    RippleAnimatorListener(RippleLayout layout, Runnable endRunner) {
        this.layout = layout;
        this.endAction = endRunner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!layout.ripplePersistent) {
            layout.setRadius(0.0f);
            layout.setRippleAlpha(layout.rippleAlpha);
        }
        if (endAction != null && layout.rippleDelayClick) {
            endAction.run();
        }
        // The child is unpressed even when the ripple persists.
        layout.childView.setPressed(false);
    }
}
