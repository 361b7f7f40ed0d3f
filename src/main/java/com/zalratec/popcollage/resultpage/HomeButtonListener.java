/*
 * Sends the user home, or back to the calling screen, when the home control is clicked, passing
 * entry mode 1.
 */
package com.zalratec.popcollage.resultpage;

import android.view.View;

import com.zalratec.popcollage.util.EventLogger;

class HomeButtonListener implements View.OnClickListener {

    final ResultPageActivity activity;

    HomeButtonListener(ResultPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventLogger.logEvent("rp_k", "rp_hck", 1);
        activity.goHome(1);
    }
}
