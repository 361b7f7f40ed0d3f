/*
 * Listens to the editor's show or hide animator. Showing makes the root layout visible at the
 * start and, when it ends, posts a switch to software rendering. Hiding clears the text editor
 * first, then hides the edit model layout and finishes the activity.
 */
package com.zalratec.popcollage.imageeditor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ViewAnimatorListener extends AnimatorListenerAdapter {
    final CollageEditorActivity activity;
    final boolean show;

    ViewAnimatorListener(CollageEditorActivity activity, final boolean show) {
        this.activity = activity;
        this.show = show;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (show) {
            activity.totalLayout.setVisibility(View.VISIBLE);
        } else {
            activity.clearTextEditor();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The activity drops its reference to the finished animator.
        activity.animator = null;
        if (show) {
            activity.handler.post(new LayerTypeRunnable(this));
        } else {
            try {
                // An IllegalStateException here is swallowed, so finish still runs.
                activity.hideEditModelLayout();
            } catch (IllegalStateException e) {
            }
            // The exit animation ends the screen.
            activity.finish();
        }
    }
}
