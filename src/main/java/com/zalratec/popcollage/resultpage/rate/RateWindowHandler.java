/*
 * Handler on the application's main looper that carries out the overlay's two messages on the
 * window's shared fields. An update registers the receiver, inflates the overlay unless it is
 * already showing, and rebinds the child views. On first show it also adds and animates the
 * overlay, and it schedules removal. A removal detaches the view, unregisters the receiver and
 * stops the hand and triangle animations.
 */
package com.zalratec.popcollage.resultpage.rate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.PopCollageApplication;

class RateWindowHandler extends Handler {
	final RateRecommendWindow window;

	RateWindowHandler(RateRecommendWindow target, Looper looper) {
		super(looper);
		window = target;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case RateRecommendWindow.HANDLER_UPDATE_VIEW:
			// Registered so a home press can close the overlay; removal unregisters it and nulls
			// the field, so a later overlay needs a new one.
			if (window.homeKeyReceiver == null) {
				window.homeKeyReceiver = new HomeKeyReceiver(window);
			}
			window.context.registerReceiver(window.homeKeyReceiver, window.closeDialogFilter);
			// A repeated update keeps the overlay already added, so removal finds the attached view.
			if (!window.showing) {
				window.windowView = window.inflater.inflate(R.layout.rate_recommend_window_layout, null);
			}
			window.tipText = (TextView) window.windowView.findViewById(R.id.rating_dialog_2_go_gp_tip);
			window.handImage = (ImageView) window.windowView.findViewById(R.id.gp_ratehand);
			window.triangleImage = (ImageView) window.windowView.findViewById(R.id.gp_ratetritip);
			window.bottomCard = (LinearLayout) window.windowView.findViewById(R.id.rate_bottom_card);

			GplayRatingStar ratingStar = (GplayRatingStar) window.windowView.findViewById(R.id.star);

			// showing keeps a repeated update from adding the same overlay twice.
			if (!window.showing) {
				window.showing = true;
				window.windowManager.addView(window.windowView, window.layoutParams);
				// The stars start 300 ms after adding and the hand tip at 400 ms, while the bottom
				// card fades in straight away.
				ratingStar.postDelayed( new StarStartTask(this, ratingStar),
						300);
				window.fadeInView(window.bottomCard);
				// Reset so that HandTipAnimListener replays the hand tip once for this showing.
				window.handShown = false;
				window.handImage.postDelayed( new HandTipTask(this), 400);
			} 
			window.setHidden(false);
			// Only one removal is pending at a time, so a repeated update does not extend the 4 s
			// lifetime set by the first one.
			if (!window.handler.hasMessages(RateRecommendWindow.HANDLER_REMOVE_VIEW)) {
				window.handler.sendEmptyMessageDelayed(RateRecommendWindow.HANDLER_REMOVE_VIEW, 4000);
			}
			break;
			
		case RateRecommendWindow.HANDLER_REMOVE_VIEW:
			if (null != window.windowView) {
				if (window.showing) {
					window.showing = false;
					if (null != window.windowView.getParent()) {
						try {
							// Exceptions from removal are swallowed; the view reference is dropped
							// either way, so the next update inflates a fresh one.
							window.windowManager.removeView(window.windowView);
						} catch (Exception e) {
						}
					}
					window.windowView = null;
				}
			}
			// A removal with no receiver left, such as one following an earlier removal, skips
			// unregistering.
			if (null != window.homeKeyReceiver) {
                PopCollageApplication.getInstance().unregisterReceiver(window.homeKeyReceiver);
				window.homeKeyReceiver = null;
			}

			if (null != window.handImage) {
				window.handImage.clearAnimation();
			}
			if (null != window.triangleImage) {
				window.triangleImage.clearAnimation();
			}

			break;
		}
	}
}
