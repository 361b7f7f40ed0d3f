/*
 * One-method listener whose onAction carries no data and returns nothing.
 */
package com.zalratec.popcollage.view;

public interface ActionListener {
    public void onAction();
}
