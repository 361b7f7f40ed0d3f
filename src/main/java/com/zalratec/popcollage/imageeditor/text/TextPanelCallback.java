package com.zalratec.popcollage.imageeditor.text;

/**
 * Notifications from the text panel: editing is finished, or a layer asks to be edited again.
 */
public interface TextPanelCallback {
    public void onEditingFinished();

    public void onEditRequested();
}
