package com.zalratec.popcollage.resultpage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the preview visible at animation start so the growth can be seen.
 */
class ShowAnimatorListener extends AnimatorListenerAdapter {
    final ResultPageActivity activity;

    ShowAnimatorListener(ResultPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.collagePreviewLayout.setVisibility(View.VISIBLE);
    }
}
