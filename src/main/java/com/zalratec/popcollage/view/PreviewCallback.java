package com.zalratec.popcollage.view;

import android.graphics.Point;

import com.zalratec.popcollage.imagepicker.CollageTemplateEntry;

/**
 * Callbacks of the template panel: a ratio or a template picked, and Done.
 */
public interface PreviewCallback {
    void onRatioSelected(Point ratio);

    void onTemplateSelected(CollageTemplateEntry entry, Point ratio);

    void onTemplateEditorDone();
}
