package com.zalratec.popcollage.imageeditor;

import bolts.Continuation;
import bolts.Task;

import com.zalratec.popcollage.imagepicker.CollageTemplateEntry;

import java.util.List;

/**
 * Runs when template loading finishes; a faulted future is skipped, leaving the
 * views uninitialized.
 */
class TemplateLoadCallback implements Continuation {

    final CollageEditorLayer editor;

    TemplateLoadCallback(CollageEditorLayer editor) {
        this.editor = editor;
    }

    @Override
    public Object then(Task future) {
        if (!future.isFaulted()) {
            editor.templateList = (List) future.getResult();
            // templateIndex must be a valid index into the loaded list.
            editor.selectedGroup = (CollageTemplateEntry) editor.templateList.get(editor.templateIndex);
            editor.layoutHelper = new CollageLayoutHelper(editor.activity);
            // with one photo, the image count comes from the selected entry
            editor.layoutHelper.initEditOrder(editor.activity, editor.imageCount == 1 ? editor.selectedGroup.imageCount : editor.imageCount);
            editor.initViews();
        }
        return null;
    }
}
