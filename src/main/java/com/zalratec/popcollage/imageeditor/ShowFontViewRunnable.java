/*
 * Delayed check that switches the text editor to the font view when input is shown but the
 * keyboard height is still zero, the case KeyboardLayoutListener reads as the keyboard not having
 * opened.
 */
package com.zalratec.popcollage.imageeditor;

import android.view.View;

class ShowFontViewRunnable implements Runnable {

    final CollageEditorActivity activity;

    ShowFontViewRunnable(CollageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.textEditorWidget != null && activity.textEditorWidget.getVisibility() == View.VISIBLE && activity.textEditorWidget.isInputShown() && activity.keyboardHeight == 0) {
            activity.textEditorWidget.showFontView();
        }
    }
}
