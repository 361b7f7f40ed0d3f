package com.zalratec.popcollage.view;

import android.graphics.Point;

import com.zalratec.popcollage.imagepicker.CollageTemplateEntry;

/**
 * Callbacks for dragging and dropping template entries onto a preview.
 */
public interface PreviewCallback {
    void onPointChanged(Point pt);

    void onItemDropped(CollageTemplateEntry item, Point point);

    void onReset();
}
