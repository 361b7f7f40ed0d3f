/*
 * Text-layer events from PhotoTextEditor: editing starts with current text, layer closed, layer
 * removed.
 */
package com.zalratec.popcollage.imageeditor.text;

public interface TextEditListener {
    void onTextEdited(String str);

    void onTextDeselected();

    void onTextRemoved();
}
