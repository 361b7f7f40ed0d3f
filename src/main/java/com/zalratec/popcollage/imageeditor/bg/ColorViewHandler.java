/*
 * Refreshes BgColorView's swatches after a selection change. When defaultView and selectedView
 * differ, it unselects and redraws the old view, redraws the new one and points defaultView at the
 * current selection. BgColorView sends it empty message 0 after each change, and the message
 * content is never read.
 */
package com.zalratec.popcollage.imageeditor.bg;

import android.os.Handler;
import android.os.Message;

class ColorViewHandler extends Handler {
    final BgColorView colorView;
    
    ColorViewHandler(BgColorView colorView) {
        this.colorView = colorView;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // If both are the same view or both null, nothing happens.
        if (colorView.defaultView != colorView.selectedView) {
            if (colorView.defaultView != null) {
                colorView.defaultView.setSelected(false);
                colorView.defaultView.invalidate();
            }
            if (colorView.selectedView != null) {
                colorView.selectedView.invalidate();
            }
            colorView.defaultView = colorView.selectedView;
        }
    }
}
