/*
 * Callback run by PhotoTextEditor after showAllHandles makes layer views visible.
 */
package com.zalratec.popcollage.imageeditor.text;

public interface RefreshListener {
    void onRefresh();
}
