package com.zalratec.popcollage.view;

import android.view.View;

import com.zalratec.popcollage.imagepicker.OnCollageItemClickListener;

/**
 * Keeps the preview in step with the image picker when a template item on a different page is tapped.
 */
class PreviewWidgetListener implements OnCollageItemClickListener {

    PreviewWidgetListener(final TemplateEditorPreviewWidget previewWidget) {
        super();
        widget = previewWidget;
    }

    /**
     * Switches the preview to the new page and notifies the listener.
     */
    @Override
    public void onCollageItemClick(View v, int pageIndex, int imageCount) {
        // The page listener fires only on an actual page change, not for moves within the current
        // page.
        if (widget.currentPage != pageIndex) {
            widget.showPage(pageIndex);
            if (null != widget.changeListener)
                widget.changeListener.onPageChanged(widget.currentTemplate, widget.templateItems);
        }
    }

    final TemplateEditorPreviewWidget widget;

}
