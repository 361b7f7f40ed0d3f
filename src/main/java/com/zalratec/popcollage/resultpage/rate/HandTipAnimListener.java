/*
 * Ends the hand's slide-out: on Honeycomb and later it clears both views' animations and, once per
 * overlay showing, restores the hand's alpha and replays the hand tip.
 */
package com.zalratec.popcollage.resultpage.rate;

import android.annotation.SuppressLint;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.zalratec.popcollage.imageloader.ApiLevelUtil;

class HandTipAnimListener extends AnimatorListenerAdapter {
	final RateRecommendWindow window;
	final View firstView;
	final View secondView;

	HandTipAnimListener(RateRecommendWindow target, View hand, View triangle) {
		window = target;
		firstView = hand;
		secondView = triangle;
	}

	@Override
	@SuppressLint("NewApi")
	public void onAnimationEnd(Animator animation) {
		if (ApiLevelUtil.isHoneycombOrLater()) {
			firstView.clearAnimation();
			secondView.clearAnimation();
			// handShown is reset when the overlay is added, so the hand tip plays twice per
			// showing; the second run ends here with handShown already true.
			if (!window.handShown) {
        		firstView.setAlpha(1.0F);
				window.animateHandTip(window.handImage);
				window.handShown = true;
			}
		}
	}
}
