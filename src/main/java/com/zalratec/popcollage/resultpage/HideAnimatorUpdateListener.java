/*
 * Drives each frame of the collapse animation by shrinking the square preview image and fading the
 * overlay with it.
 */
package com.zalratec.popcollage.resultpage;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

class HideAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ResultPageActivity activity;

    HideAnimatorUpdateListener(ResultPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator runs from 1 to 0, so the side falls from imageWidth plus slideDistance down
        // to imageWidth, and alpha follows the same value.
        float fraction = (float) valueAnimator.getAnimatedValue();
        int side = (int) (activity.slideDistance * fraction) + activity.imageWidth;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.collagePreviewImage.getLayoutParams();
        lp.height = side;
        lp.width = side;
        activity.collagePreviewImage.setLayoutParams(lp);
        activity.collagePreviewLayout.setAlpha(fraction);
    }
}
