/*
 * Shows the selected-image list container (0 is View.VISIBLE) as its animation starts so the entry
 * is seen. It then refreshes the selected adapter when the animation ends, so the list matches the
 * current selection.
 */
package com.zalratec.popcollage.imagepicker;

import android.view.animation.Animation;

import com.zalratec.popcollage.view.AnimationCallbacks;

class ShowListAnimationListener extends AnimationCallbacks {
    final ImagePickerActivity activity;

    ShowListAnimationListener(ImagePickerActivity imagePickerActivity) {
        this.activity = imagePickerActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.selectedListContainer.setVisibility(0);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.selectedAdapter.notifyDataSetChanged();
    }
}
