/*
 * Scroll phases a list can be in: idle, touch scroll, fling.
 */
package com.zalratec.popcollage.view;

public enum ScrollState {
    SCROLL_STATE_IDLE,
    SCROLL_STATE_TOUCH_SCROLL,
    SCROLL_STATE_FLING
}
