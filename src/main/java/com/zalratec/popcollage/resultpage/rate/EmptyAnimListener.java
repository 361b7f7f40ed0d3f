/*
 * Listener attached to the overlay's bottom-card fade-in; it holds the window but takes no action
 * when the fade ends.
 */
package com.zalratec.popcollage.resultpage.rate;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class EmptyAnimListener extends AnimatorListenerAdapter {
	final RateRecommendWindow window;

	EmptyAnimListener(RateRecommendWindow target) {
		window = target;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}
}
