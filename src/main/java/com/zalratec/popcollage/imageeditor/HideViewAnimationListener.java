/*
 * Makes the editor's tab view INVISIBLE when an animation ends, so it keeps its space in the
 * layout; start and repeat events are ignored.
 */
package com.zalratec.popcollage.imageeditor;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener implements Animation.AnimationListener {

    final CollageEditorActivity activity;

    HideViewAnimationListener(CollageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // do nothing
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.tabView.setVisibility(View.INVISIBLE);
    }
}
