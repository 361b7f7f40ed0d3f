package com.zalratec.popcollage.resultpage.rate;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * Starts every star's fade at the same moment; there is no stagger, each set lasting 800 ms.
 */
class StarAnimRunnable implements Runnable {
    final GplayRatingStar ratingStar;

    StarAnimRunnable(GplayRatingStar ratingStar) {
        this.ratingStar = ratingStar;
    }

    @Override
    public void run() {

        AnimatorSet rotate = null;
        for (int i = 0; i < 5; i++) {
            // Make the star visible before its alpha animation starts, or the fade plays on a
            // hidden view.
            ratingStar.stars[i].setVisibility(View.VISIBLE);

            rotate = new AnimatorSet();
            rotate.playTogether( new Animator[]{ratingStar.starAnimators[i]});
            rotate.setDuration(800);
            rotate.start();
        }
    }
}
