/*
 * Reacts to the text input widget: confirming text closes the input view and applies the text, and
 * editing changes switch the editor's bars and screen layout.
 */
package com.zalratec.popcollage.imageeditor;

import android.view.View;

import com.zalratec.popcollage.imageeditor.text.TextInputCallback;

class TextEditorListener implements TextInputCallback{
    final CollageEditorActivity activity;
    
    TextEditorListener(CollageEditorActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onTextConfirmed(String text, boolean fromHighlight) {
        activity.textEditorWidget.hideInputView(fromHighlight);
        // With no layer selected, the default bubble is applied first: the text goes on a new layer.
        if (activity.textLayoutController.getTextEditor().activeIndex < 0) {
            activity.textEditorWidget.resetFontSelection();
        }
        activity.textLayoutController.getTextEditor().updateSelectedText(text);
    }
    @Override
    public void onEditingChanged(boolean editing) {
        // Once the text editor has been hidden, the bars and screen layout are shown again,
        // whether or not editing is on.
        if (activity.textEditorHidden) {
            activity.tabView.setVisibility(View.VISIBLE);
            activity.topBar.setVisibility(View.VISIBLE);
            activity.screenLayout.setVisibility(View.VISIBLE);
        } else {
            // While editing, the tab view leaves the layout and the screen layout is hidden;
            // otherwise the tabs keep their space but stay invisible.
            activity.tabView.setVisibility(editing ? View.GONE : View.INVISIBLE);
            activity.screenLayout.setVisibility(editing ? View.INVISIBLE : View.VISIBLE);
        }
        
    }
}
