package com.zalratec.popcollage.imageeditor.bg;

import android.graphics.Bitmap;

/**
 * Callbacks for changes made in the background editor.
 */
public interface BgEditorCallback {

    /**
     * Called when done button is clicked.
     */
    public void onDone();

    /**
     * Called when background pattern gets changed.
     *
     * @param newBm new background pattern loaded as bitmap.
     * @param index pattern index.
     * @param tiled whether the pattern is tiled.
     */
    public void onImageSelected(Bitmap newBm, int index, boolean tiled);

    /**
     * Called when color selection changes.
     *
     * @param index selected color index.
     */
    public void onColorSelected(int index);
}
