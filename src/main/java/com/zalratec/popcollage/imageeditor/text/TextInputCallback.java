/*
 * Reports confirmed text together with whether it is new, and reports when editing starts or
 * stops.
 */
package com.zalratec.popcollage.imageeditor.text;

public interface TextInputCallback {
    public void onTextConfirmed(String s, boolean isNewText);

    public void onEditingChanged(boolean editing);
}
