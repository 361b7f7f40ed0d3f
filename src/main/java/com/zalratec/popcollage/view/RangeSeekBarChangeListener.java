/*
 * Receives a seek bar's value at drag start, during changes, and on release.
 */
package com.zalratec.popcollage.view;

public interface RangeSeekBarChangeListener {
    void onValueChanged(TwoWaysRangeSeekBar bar, int value);

    void onValueChanging(TwoWaysRangeSeekBar bar, int value, boolean isDragging);

    void onStopTracking(TwoWaysRangeSeekBar bar, int value);
}
