/*
 * Hides the bottom shadow while an animation runs and shows it again when the animation ends;
 * repeats change nothing.
 */
package com.zalratec.popcollage.imageeditor;

import android.view.View;
import android.view.animation.Animation;

class ToggleViewAnimationListener implements Animation.AnimationListener {

    final CollageEditorActivity activity;

    ToggleViewAnimationListener(CollageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bottomShadow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //do nothing
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // GONE also drops the shadow's space from the layout while the animation runs.
        activity.bottomShadow.setVisibility(View.GONE);
    }
}
