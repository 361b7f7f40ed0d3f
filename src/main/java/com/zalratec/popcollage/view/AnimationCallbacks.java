package com.zalratec.popcollage.view;

import android.view.animation.Animation;

/**
 * Animation listener whose callbacks do nothing; subclasses override only the ones they need.
 */
public abstract class AnimationCallbacks implements Animation.AnimationListener {
    /**
     * Every callback is empty, so a subclass reacts only to the events it overrides.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
