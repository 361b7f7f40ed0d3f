/*
 * Per-frame update that uses one animated value t to darken the top bar, shift the hint, title and
 * image container down by offset times t, and fade in the redo container.
 */
package com.zalratec.popcollage.imagepicker;

import android.animation.ValueAnimator;
import android.graphics.Color;

class BackgroundFadeListener implements ValueAnimator.AnimatorUpdateListener {
    final ImagePickerActivity activity;
    final int offset;
    int level = 0;

    BackgroundFadeListener(ImagePickerActivity activity, int offset) {
        this.activity = activity;
        this.offset = offset;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        float t = ((Float) animation.getAnimatedValue()).floatValue();
        // The gray level drops by 13 over a unit change in t. At t=1 it is 242, and at t=0.5 it is
        // 255-6=249 because the cast truncates 6.5.
        this.level = 255 - (int) (13.0f * t);
        this.activity.topBar.setBackgroundColor(Color.rgb(this.level, this.level, this.level));
        // With offset 200 and t=0.5, each view sits 100 pixels below its resting place.
        this.activity.selectHint.setTranslationY(this.offset * t);
        this.activity.pickListTitle.setTranslationY(this.offset * t);
        this.activity.albumsImageContainer.setTranslationY(this.offset * t);
        this.activity.redoContainer.setAlpha(t);
    }
}
