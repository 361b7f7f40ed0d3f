/*
 * Focus handler of a BorderEditText. When the widget gains focus with no border showing, it
 * reports the widget to the listener and shows the border, just as a click would. ActionThrottle
 * and a one-shot skip flag can suppress it.
 */
package com.zalratec.popcollage.view;

import android.view.View;

import com.zalratec.popcollage.imageloader.ActionThrottle;
import com.zalratec.popcollage.util.LogUtil;

class BorderFocusListener implements View.OnFocusChangeListener {

    BorderFocusListener(final BorderEditText editText) {
        super();
        borderEditText = editText;
    }

    @Override
    public void onFocusChange(final View view, boolean hasFocus) {
        LogUtil.info("test", "onFocusChange");
        if (ActionThrottle.isThrottled()) {
            return;
        }
        // The flag is consumed here: only the first focus change after it is set is dropped.
        if (borderEditText.skipFocusEvent) {
            borderEditText.skipFocusEvent = false;
            return;
        }
        if (hasFocus && !borderEditText.isBorderShown()) {
            if (null != borderEditText.borderClickListener) {
                borderEditText.borderClickListener.onBorderEditTextClick((BorderEditText) view);
            }
            borderEditText.showBorder();
        }
    }

    final BorderEditText borderEditText;
}
