package com.zalratec.popcollage.imageeditor;

import com.zalratec.popcollage.view.GestureListener;

/**
 * Gesture callbacks are mapped one-to-one to the four editor tabs: template, background, gap and
 * text.
 */
class EditorToolbarListener implements GestureListener {

    final CollageEditorActivity activity;

    EditorToolbarListener(CollageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart() {
        activity.showTemplateEditor();
    }

    @Override
    public void onAnimationEnd() {
        activity.showBackgroundEditor();
    }

    @Override
    public void onAnimationCancel() {
        activity.showGapEditor();
    }

    @Override
    public void onAnimationRepeat() {
        // The text tab also resets the editor and starts editing on the text layout, with no
        // layer selected.
        activity.showTextEditor();
        activity.textEditorWidget.resetEditor();
        activity.textLayoutController.getTextEditor().resetSelection();
        activity.textLayoutController.getTextEditor().setMultiTouchEnabled(true);
    }
}
