package com.zalratec.popcollage.view;

/**
 * Callbacks for page scrolling and refresh.
 */
public interface PageListener {
    public void onScrollTo(int page);

    public void onScrollEnd(int page);

    public void onRefresh();
}
