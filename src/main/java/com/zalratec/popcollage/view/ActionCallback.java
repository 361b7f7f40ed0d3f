/*
 * Single callback hook: onAction takes no arguments and returns nothing.
 */
package com.zalratec.popcollage.view;

public interface ActionCallback {
    void onAction();
}
