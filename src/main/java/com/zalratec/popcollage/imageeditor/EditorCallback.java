package com.zalratec.popcollage.imageeditor;

import com.zalratec.popcollage.view.ActionCallback;

/**
 * The top bar's back button acts as Back; it also disables saving until the next load result
 * re-enables it.
 */
class EditorCallback implements ActionCallback {

    final CollageEditorActivity activity;

    EditorCallback(CollageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        activity.setSaveEnabled(false);
        activity.onBackPressed();
    }
}
