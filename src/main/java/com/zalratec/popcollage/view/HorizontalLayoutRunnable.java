/*
 * Runnable whose run only asks the given HorizontalListView for a fresh layout pass.
 */
package com.zalratec.popcollage.view;

class HorizontalLayoutRunnable implements Runnable {
    final HorizontalListView listView;

    HorizontalLayoutRunnable(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.requestLayout();
    }
}
