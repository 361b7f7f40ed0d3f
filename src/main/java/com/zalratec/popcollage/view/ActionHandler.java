/*
 * Callback interface with one onAction method that takes no arguments and returns nothing.
 */
package com.zalratec.popcollage.view;

public interface ActionHandler {
    public void onAction();
}
