/*
 * Runnable posted to the main looper by ActivityReadyNotifier. It reaches the activity through
 * that notifier and removes the dim overlay.
 */
package com.zalratec.popcollage.imagepicker;

class ActivityRefreshTask implements Runnable {
    final ActivityReadyNotifier owner;

    ActivityRefreshTask(ActivityReadyNotifier owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.activity.removeDimOverlay();
    }
}
