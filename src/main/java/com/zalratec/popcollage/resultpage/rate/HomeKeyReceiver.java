package com.zalratec.popcollage.resultpage.rate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the rate overlay when the system dialogs close because the Home key was pressed.
 */
class HomeKeyReceiver extends BroadcastReceiver {
	final RateRecommendWindow window;

	HomeKeyReceiver(RateRecommendWindow target) {
		window = target;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on homeKeyValue means a missing reason extra (null) does not match, so
		// nothing is dismissed.
		if (window.homeKeyValue.equals(intent.getStringExtra(window.reasonKey))) {
			window.dismiss();
		}
	}
}
