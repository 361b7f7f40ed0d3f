package com.zalratec.popcollage.view;

/**
 * Told which of the editor tabs was clicked.
 */
public interface OnTabSelectedListener {
    void onTemplateTabSelected();

    void onBackgroundTabSelected();

    void onGapTabSelected();

    void onTextTabSelected();
}
