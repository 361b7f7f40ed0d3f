/*
 * Action callback that closes the screen by finishing the image picker activity.
 */
package com.zalratec.popcollage.imagepicker;

import com.zalratec.popcollage.view.ActionCallback;

class FinishOnCloseCallback implements ActionCallback {
    final ImagePickerActivity activity;

    FinishOnCloseCallback(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        this.activity.finish();
    }
}
