/*
 * Restores the grid-selection layout of the picker when a transition animation stops, whether it
 * ends or is cancelled. Both paths show the shadow, the selected hint and the photo selection
 * container. They pad the images container and set the choose-grid title.
 */
package com.zalratec.popcollage.imagepicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.photoeditor.photogrid.collage.R;

class GridTransitionListener extends AnimatorListenerAdapter {
    final ImagePickerActivity activity;
    final int paddingBottom;

    GridTransitionListener(ImagePickerActivity activity, int paddingBottom) {
        this.activity = activity;
        this.paddingBottom = paddingBottom;
    }

    /**
     * Cancel does the same work as end, so an interrupted transition still leaves a usable screen.
     * Animator also calls onAnimationEnd after onAnimationCancel, so after a cancel this state is
     * applied twice.
     */
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // 0 is View.VISIBLE.
        this.activity.shadowUp.setVisibility(0);
        this.activity.packageSelectedHint.setVisibility(0);
        this.activity.photoSelectContainer.setVisibility(0);
        // Left, top and right padding are copied from photoGrid, not from the container itself,
        // while the bottom comes from the constructor.
        this.activity.albumsImageContainer.setPadding(this.activity.photoGrid.getPaddingLeft(), this.activity.photoGrid.getPaddingTop(), this.activity.photoGrid.getPaddingRight(), this.paddingBottom);
        this.activity.topBar.setTitle(R.string.image_pick_top_bar_choose_grid_text);
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.activity.shadowUp.setVisibility(0);
        this.activity.packageSelectedHint.setVisibility(0);
        this.activity.photoSelectContainer.setVisibility(0);
        this.activity.albumsImageContainer.setPadding(this.activity.photoGrid.getPaddingLeft(), this.activity.photoGrid.getPaddingTop(), this.activity.photoGrid.getPaddingRight(), this.paddingBottom);
        this.activity.topBar.setTitle(R.string.image_pick_top_bar_choose_grid_text);
    }
}
