package com.zalratec.popcollage.imageeditor.text;

/**
 * Open and close notifications for the text panel.
 */
public interface TextPanelCallback {
    public void onOpen();

    public void onClose();
}
