/*
 * Acts only while autoHideEnabled is set. It inflates the click hint stub, clears the flag, marks
 * the hint shown and saves the preference, so the hint is not shown again.
 */
package com.zalratec.popcollage.imagepicker;

import com.zalratec.popcollage.imageloader.PrefsHelper;

class DeferredInflateTask implements Runnable {
    final ImagePickerActivity activity;

    DeferredInflateTask(ImagePickerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.autoHideEnabled) {
            this.activity.clickHintStub.inflate();
            // Clearing the flag keeps a second run from inflating the stub again, which a ViewStub
            // does not allow.
            this.activity.autoHideEnabled = false;
            this.activity.clickHintShown = true;
            PrefsHelper.setShowClickHint(false);
        }
    }
}
