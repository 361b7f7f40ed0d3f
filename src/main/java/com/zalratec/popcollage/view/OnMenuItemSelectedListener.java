/*
 * Callback receiving the integer tag of a selected menu item.
 */
package com.zalratec.popcollage.view;

public interface OnMenuItemSelectedListener {
    void onMenuItemSelected(int item);
}
