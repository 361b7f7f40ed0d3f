/*
 * Hides the preview overlay once the collapse animation ends, so it no longer takes space or
 * clicks after fading to zero alpha.
 */
package com.zalratec.popcollage.resultpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {
    final ResultPageActivity activity;

    HideAnimatorListener(ResultPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.collagePreviewLayout.setVisibility(View.GONE);
    }
}
