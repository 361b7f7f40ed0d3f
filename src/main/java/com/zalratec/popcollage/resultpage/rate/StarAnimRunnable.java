/*
 * Makes all five stars visible and starts their alpha animators, built by
 * GplayRatingStar.startAnimation, at the same moment, each in its own 800 ms set.
 */
package com.zalratec.popcollage.resultpage.rate;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

class StarAnimRunnable implements Runnable {
    final GplayRatingStar ratingStar;

    StarAnimRunnable(GplayRatingStar ratingStar) {
        this.ratingStar = ratingStar;
    }

    @Override
    public void run() {

        AnimatorSet fade = null;
        for (int i = 0; i < 5; i++) {
            ratingStar.stars[i].setVisibility(View.VISIBLE);

            fade = new AnimatorSet();
            fade.playTogether(ratingStar.starAnimators[i]);
            fade.setDuration(800);
            fade.start();
        }
    }
}
