/*
 * Runnable posted by BackgroundEditorWidget after the pattern tab is tapped; running it logs one
 * fixed event through EventLogger.
 */
package com.zalratec.popcollage.imageeditor.bg;

import com.zalratec.popcollage.util.EventLogger;

/**
 * Logs tab_img click events.
 */
class TabImgClickTask implements Runnable {

    final BackgroundEditorWidget widget;

    TabImgClickTask(BackgroundEditorWidget widget) {
        this.widget = widget;
    }

    public void run() {
        EventLogger.logEvent("cek", "cebi");
    }

}
