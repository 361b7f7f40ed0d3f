package com.zalratec.popcollage.view;

/**
 * Told of the gap panel's padding and corner values, and of its closing.
 */
public interface GapChangeListener {
    /**
     * Called with each new padding value chosen in the gap panel.
     */
    public void onPaddingChanged(int padding);

    public void onRoundCornerChanged(int roundCorner);

    /**
     * Called when the gap panel closes.
     */
    public void onRefresh();
}
