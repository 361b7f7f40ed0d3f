/*
 * On click, writes the owner's stored text back into its edit field and reports the text as
 * changed.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final TextInputerView owner;

    ConfirmClickListener(TextInputerView view) {
        owner = view;
    }

    @Override
    public void onClick(View view) {
        owner.editText.setText(owner.text);
        owner.notifyTextChanged(true);
    }
}
