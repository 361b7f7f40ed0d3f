/*
 * Click handler attached to a BorderEditText. Unless ActionThrottle reports throttling, it re-arms
 * the widget's focus handling, passes the clicked view to the widget's listener, and then shows
 * the border.
 */
package com.zalratec.popcollage.view;

import android.view.View;

import com.zalratec.popcollage.imageloader.ActionThrottle;
import com.zalratec.popcollage.util.LogUtil;

class BorderClickListener implements View.OnClickListener {
    BorderClickListener(final BorderEditText editText) {
        super();
        borderEditText = editText;
    }

    @Override
    public void onClick(final View view) {
        LogUtil.info("test", "onClick");
        if (ActionThrottle.isThrottled()) {
            return;
        }
        // Clearing the flag lets BorderFocusListener act on the next focus change instead of
        // dropping it.
        borderEditText.skipFocusEvent = false;
        if (null != borderEditText.borderClickListener) {
            borderEditText.borderClickListener.onBorderEditTextClick((BorderEditText) view);
        }
        borderEditText.showBorder();
    }

    final BorderEditText borderEditText;
}
