package com.zalratec.popcollage.imageeditor;

import com.zalratec.popcollage.view.OnTabSelectedListener;

/**
 * Opens the editor panel of the tab that was clicked: template, background, gap or text.
 */
class EditorToolbarListener implements OnTabSelectedListener {

    final CollageEditorActivity activity;

    EditorToolbarListener(CollageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTemplateTabSelected() {
        activity.showTemplateEditor();
    }

    @Override
    public void onBackgroundTabSelected() {
        activity.showBackgroundEditor();
    }

    @Override
    public void onGapTabSelected() {
        activity.showGapEditor();
    }

    @Override
    public void onTextTabSelected() {
        // The text tab also resets the editor and starts editing on the text layout, with no
        // layer selected.
        activity.showTextEditor();
        activity.textEditorWidget.resetEditor();
        activity.textLayoutController.getTextEditor().resetSelection();
        activity.textLayoutController.getTextEditor().setMultiTouchEnabled(true);
    }
}
