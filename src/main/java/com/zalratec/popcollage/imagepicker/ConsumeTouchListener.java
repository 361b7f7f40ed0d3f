/*
 * Returns true for every touch event, so the view it is attached to consumes all touches and its
 * parents do not handle them.
 */
package com.zalratec.popcollage.imagepicker;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final ImagePickerActivity activity;

    ConsumeTouchListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
