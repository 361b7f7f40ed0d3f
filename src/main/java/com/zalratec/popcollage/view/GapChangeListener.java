package com.zalratec.popcollage.view;

/**
 * Told of the gap panel's padding and corner values, and of its closing.
 */
public interface GapChangeListener {
    public void onPaddingChanged(int padding);

    public void onScrollEnd(int page);

    public void onRefresh();
}
