/*
 * Forwards adapter dataset events to the owning HorizontalListView. A change flags the data as
 * changed for the next layout, while invalidation resets the view instead. Both clear the pressed
 * state and the out-of-data notice, then redraw and relayout.
 */
package com.zalratec.popcollage.view;

import android.database.DataSetObserver;

class HorizontalDataObserver extends DataSetObserver {
    final HorizontalListView listView;

    HorizontalDataObserver(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        listView.dataChanged = true;
        listView.runningOutOfDataNotified = false;
        listView.clearPressedState();
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        listView.runningOutOfDataNotified = false;
        listView.clearPressedState();
        listView.reset();
        listView.invalidate();
        listView.requestLayout();
    }
}
