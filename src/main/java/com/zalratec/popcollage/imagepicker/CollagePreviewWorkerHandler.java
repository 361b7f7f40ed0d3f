/*
 * Runs on a worker looper and serves a CollagePreviewView. It builds a state for each template,
 * preloads or releases bitmaps for URI lists, and rebuilds states for the current preview items.
 * After each rebuild it posts code 1 to the view's uiHandler so the UI side picks up the new
 * itemStates map. On every rebuild the map is replaced with a new HashMap rather than cleared.
 */
package com.zalratec.popcollage.imagepicker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalratec.popcollage.imageeditor.PathCollageLayout;

import java.util.HashMap;
import java.util.List;

/**
 * Executes layout-preview prepare tasks
 */
class CollagePreviewWorkerHandler extends Handler {
    final CollagePreviewView previewView;

    public CollagePreviewWorkerHandler(CollagePreviewView view, Looper looper) {
        super(looper);
        this.previewView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Unknown codes are ignored. Codes 2 and 3 require msg.obj to be a List of image URIs.
        switch (msg.what) {
            case 1:
                prepareAlbumPreviews();
                break;
            case 2:
                addImages((List) msg.obj);
                break;
            case 3:
                removeImages((List) msg.obj);
                break;
            case 4:
                refreshPreviews();
                break;
        }
    }

    /**
     * Loads every template and stores a built state for each entry, keyed by that entry. It then
     * sizes the canvas from the first template's first layout. At least one template must exist,
     * because get(0) throws on an empty list.
     */
    private void prepareAlbumPreviews() {
        CollageTemplateManager manager = CollageTemplateManager.getInstance();
        manager.setContext(previewView.context);
        manager.loadAllTemplates();

        int count = manager.templates.size();
        previewView.itemStates = new HashMap(count);
        for (int i = 0; i < count; ++i) {
            CollageTemplateEntry entry = (CollageTemplateEntry) manager.templates.get(i);
            previewView.itemStates.put(entry, previewView.buildItemState(entry));
        }

        // The stored state is looked up by the first entry, and the first value of its
        // editorsByIndex sparse array serves as the layout for sizing.
        CollageTemplateEntry first = (CollageTemplateEntry) manager.templates.get(0);
        CollageTemplateEntry state = (CollageTemplateEntry) previewView.itemStates.get(first);
        PathCollageLayout layout = (PathCollageLayout) state.editorsByIndex.valueAt(0);
        manager.computeCanvasSize(layout, first.template);

        // Posted only after the map and the canvas size are both ready.
        previewView.uiHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * Runs the manager's bitmap preload on this worker thread rather than the UI thread.
     */
    private void addImages(List uris) {
        CollageTemplateManager manager = CollageTemplateManager.getInstance();
        manager.preloadBitmaps(uris);
    }

    /**
     * Rebuilds states only for entries already in previewItems, keyed the same way as in
     * prepareAlbumPreviews.
     */
    private void refreshPreviews() {
        int count = previewView.previewItems.size();
        previewView.itemStates = new HashMap(count);
        for (int i = 0; i < count; ++i) {
            CollageTemplateEntry entry = (CollageTemplateEntry) previewView.previewItems.get(i);
            previewView.itemStates.put(entry, previewView.buildItemState(entry));
        }
        // The flag is set before posting, so it is already true when the UI handler processes
        // message 1.
        previewView.uiHandler.pending = true;

        previewView.uiHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * Runs the manager's bitmap release for the given URIs on this worker thread.
     */
    private void removeImages(List uris) {
        CollageTemplateManager manager = CollageTemplateManager.getInstance();
        manager.releaseBitmaps(uris);
    }
}
