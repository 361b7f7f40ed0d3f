package com.zalratec.popcollage.resultpage;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

/**
 * Grows the preview from imageWidth to full screen width and fades it in as the value goes from 0
 * to 1.
 */
class ShowAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ResultPageActivity activity;

    ShowAnimatorUpdateListener(ResultPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float fraction = (float) valueAnimator.getAnimatedValue();

        // Example: fraction 0.5, slide 780 and width 300 give a side of 690 px; width and height stay
        // equal.
        int side = (int) (activity.slideDistance * fraction) + activity.imageWidth;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.collagePreviewImage.getLayoutParams();
        lp.height = side;
        lp.width = side;
        activity.collagePreviewImage.setLayoutParams(lp);
        activity.collagePreviewLayout.setAlpha(fraction);
    }
}
