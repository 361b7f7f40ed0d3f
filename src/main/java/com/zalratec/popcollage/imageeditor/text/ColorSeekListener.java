/*
 * Passes every progress change of a seek bar to the owning TextColorView, which maps the progress
 * to a colour and applies it; touch start and touch stop do nothing.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.widget.SeekBar;

class ColorSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TextColorView colorView;

    ColorSeekListener(TextColorView view) {
        colorView = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic progress changes too, because fromUser is not checked.
        int color = colorView.colorForProgress(progress);
        colorView.applyColor(color);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
