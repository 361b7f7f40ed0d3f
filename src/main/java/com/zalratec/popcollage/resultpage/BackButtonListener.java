/*
 * Closes the result page when the back control is clicked, logging one event before finishing the
 * activity it holds.
 */
package com.zalratec.popcollage.resultpage;

import android.view.View;

import com.zalratec.popcollage.util.EventLogger;

class BackButtonListener implements View.OnClickListener {

    final ResultPageActivity activity;

    BackButtonListener(ResultPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventLogger.logEvent("rp_k", "rp_uck", 1);
        activity.finish();
    }
}
