/*
 * Treats any keyboard editor action as confirming the text; returning true marks the action as
 * handled, so the default IME behaviour does not run.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final TextInputerView owner;

    EditorActionListener(TextInputerView view) {
        owner = view;
    }

    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
        owner.notifyTextChanged(true);
        return true;
    }
}
