/*
 * Receives the image loader's ready callback and posts an ActivityRefreshTask to the main looper,
 * so the dim overlay is removed on the UI thread whichever thread the callback arrives on.
 */
package com.zalratec.popcollage.imagepicker;

import android.os.Handler;
import android.os.Looper;

import com.zalratec.popcollage.imageloader.ReadyCallback;

class ActivityReadyNotifier implements ReadyCallback {
    final ImagePickerActivity activity;

    ActivityReadyNotifier(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ActivityRefreshTask(this));
    }
}
