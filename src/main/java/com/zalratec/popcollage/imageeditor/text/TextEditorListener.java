package com.zalratec.popcollage.imageeditor.text;

import android.view.View;

class TextEditorListener implements TextEditListener {
    final TextEditorWidget editor;

    TextEditorListener(TextEditorWidget widget) {
        editor = widget;
    }

    @Override
    public void onTextRemoved() {
        editor.inputView.setText("");
    }

    /**
     * Applies new text, then reopens input if the editor is visible or otherwise asks for the editor to be shown.
     */
    @Override
    public void onTextEdited(String text) {
        editor.inputView.setText(text);
        if (editor.getVisibility() == View.VISIBLE) {
            editor.showInputView();
        } else {
            if (editor.editorListener != null) {
                editor.editorListener.onEditRequested();
            }
        }
    }

    @Override
    public void onTextDeselected() {
        editor.fontView.refreshAdapter();
    }
}
