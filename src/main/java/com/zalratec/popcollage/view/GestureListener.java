package com.zalratec.popcollage.view;

/**
 * Animation lifecycle callbacks for gestures.
 */
public interface GestureListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onAnimationCancel();

    void onAnimationRepeat();
}
