/*
 * Runnable posted by BackgroundEditorWidget after the color tab is tapped; running it logs one
 * fixed event through EventLogger.
 */
package com.zalratec.popcollage.imageeditor.bg;

import com.zalratec.popcollage.util.EventLogger;

/**
 * Logs tab_color click events.
 */
class TabColorClickTask implements Runnable {

    final BackgroundEditorWidget widget;

    TabColorClickTask(BackgroundEditorWidget widget) {
        this.widget = widget;
    }

    public void run() {
        EventLogger.logEvent("cek", "cebc");
    }

}
