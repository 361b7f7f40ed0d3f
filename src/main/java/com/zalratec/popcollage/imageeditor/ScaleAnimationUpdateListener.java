/*
 * Drives an enter animation as the value runs from 0 to 1. The render view scales from its start
 * scale to 1, slides from its start translation to 0 and fades in. The top bar, tab view and
 * editors slide in from slideDistance, and the root background goes from transparent to opaque.
 */
package com.zalratec.popcollage.imageeditor;

import android.animation.ValueAnimator;

class ScaleAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CollageEditorActivity activity;
    final float startScaleX;
    final float startScaleY;
    final int startTranslateX;
    final int startTranslateY;
    final int slideDistance;

    ScaleAnimationUpdateListener(CollageEditorActivity activity, final float startScaleX, final float startScaleY, final int startTranslateX, final int startTranslateY, final int slideDistance) {
        this.activity = activity;
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;
        this.startTranslateX = startTranslateX;
        this.startTranslateY = startTranslateY;
        this.slideDistance = slideDistance;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        activity.renderScrollView.setScaleX(startScaleX+(1-startScaleX)*value);
        activity.renderScrollView.setScaleY(startScaleY+(1-startScaleY)*value);
        activity.renderScrollView.setTranslationX(startTranslateX*(1-value));
        activity.renderScrollView.setTranslationY(startTranslateY*(1-value));
        // Alpha is full from the halfway point on: value 0.25 gives 0.5, and any value of 0.5 or
        // more gives 1.
        if (value < 0.5f) {
            activity.renderScrollView.setAlpha(2*value);
        } else {
            activity.renderScrollView.setAlpha(1);
        }
        // Example: slideDistance 400 at value 0.25 gives 300, truncated to an int.
        int translateX = (int) (slideDistance*(1-value));
        activity.topBar.setTranslationX(translateX);
        activity.tabView.setTranslationX(translateX);
        activity.editorsContainer.setTranslationX(translateX);
        // Sets the background drawable's alpha directly, so the root layout needs a background.
        activity.totalLayout.getBackground().setAlpha((int) (255*value));
    }
}
