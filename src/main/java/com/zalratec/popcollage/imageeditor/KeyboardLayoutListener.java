/*
 * Checks on every global layout whether the soft keyboard is open while the text editor's input is
 * shown, and keeps the activity's textInitialized flag in step with it.
 */
package com.zalratec.popcollage.imageeditor;

import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CollageEditorActivity activity;

    KeyboardLayoutListener(CollageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.textEditorWidget != null && activity.textEditorWidget.isInputShown()) {
            if (activity.isKeyboardVisible(activity.contentView)) {
                if (!activity.textInitialized) {
                    activity.textInitialized = true;
                }
            } else {
                // The keyboard was seen open and is now closed: switch to the font view and cancel
                // any pending delayed check.
                if (activity.textInitialized) {
                    activity.textInitialized = false;
                    if (activity.textEditorWidget != null) {
                        activity.textEditorWidget.showFontView();
                        activity.getHandler().removeCallbacks(activity.postedRunnable);
                    }
                } else if (activity.keyboardHeight == 0) {
                    activity.getHandler().postDelayed(activity.postedRunnable, 500);
                }
            }
        } else {
            // A layout with no input shown resets the flag.
            activity.textInitialized = false;
        }
    }
}
