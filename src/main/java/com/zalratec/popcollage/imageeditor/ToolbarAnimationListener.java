/*
 * Shows the bottom shadow when a toolbar animation ends; the end callback is the only one
 * overridden here.
 */
package com.zalratec.popcollage.imageeditor;

import android.view.View;
import android.view.animation.Animation;

import com.zalratec.popcollage.view.AnimationCallbacks;

class ToolbarAnimationListener extends AnimationCallbacks {

    final CollageEditorActivity activity;

    ToolbarAnimationListener(CollageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bottomShadow.setVisibility(View.VISIBLE);
    }
}
