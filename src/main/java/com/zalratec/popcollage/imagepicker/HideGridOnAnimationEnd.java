/*
 * Hides the active grid view with 8 (View.GONE) only when the animation ends, so the view stays
 * visible while it animates.
 */
package com.zalratec.popcollage.imagepicker;

import android.view.animation.Animation;

import com.zalratec.popcollage.view.AnimationCallbacks;

class HideGridOnAnimationEnd extends AnimationCallbacks {
    final ImagePickerActivity activity;

    HideGridOnAnimationEnd(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.activeGridView.setVisibility(8);
    }
}
