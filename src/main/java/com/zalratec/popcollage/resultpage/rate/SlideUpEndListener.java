/*
 * Runs when the hand's tilt ends: it shows the triangle, clears the hand's animation and starts
 * the slide-out of hand and triangle together.
 */
package com.zalratec.popcollage.resultpage.rate;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class SlideUpEndListener extends AnimatorListenerAdapter {
	final RateRecommendWindow window;
	final View view;

	SlideUpEndListener(RateRecommendWindow target, View hand) {
		window = target;
		view = hand;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		window.triangleImage.setVisibility(View.VISIBLE);
		view.clearAnimation();
		window.slideOutViews(window.handImage, window.triangleImage);
	}
}
