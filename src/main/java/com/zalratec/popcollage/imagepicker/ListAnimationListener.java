/*
 * Makes the active grid visible (0 is View.VISIBLE) when its animation starts so the entry is
 * seen. It then refreshes the photo adapter when the animation ends, so the grid redraws with
 * current data.
 */
package com.zalratec.popcollage.imagepicker;

import android.view.animation.Animation;

import com.zalratec.popcollage.view.AnimationCallbacks;

class ListAnimationListener extends AnimationCallbacks {
    final ImagePickerActivity activity;

    ListAnimationListener(ImagePickerActivity imagePickerActivity) {
        this.activity = imagePickerActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.activeGridView.setVisibility(0);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.photoAdapter.notifyDataSetChanged();
    }
}
