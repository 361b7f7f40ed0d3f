/*
 * Callback told when a scrolling view enters another ScrollState.
 */
package com.zalratec.popcollage.view;

public interface OnScrollStateChangedListener {

    void onScrollStateChanged(ScrollState scrollState);
}
