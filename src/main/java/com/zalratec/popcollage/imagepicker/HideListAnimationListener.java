/*
 * Sets the selected-image list container to 8 (View.GONE) only once its animation ends, so the
 * exit animation plays on a visible view.
 */
package com.zalratec.popcollage.imagepicker;

import android.view.animation.Animation;

import com.zalratec.popcollage.view.AnimationCallbacks;

class HideListAnimationListener extends AnimationCallbacks {
    final ImagePickerActivity activity;

    HideListAnimationListener(ImagePickerActivity imagePickerActivity) {
        this.activity = imagePickerActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.selectedListContainer.setVisibility(8);
    }
}
