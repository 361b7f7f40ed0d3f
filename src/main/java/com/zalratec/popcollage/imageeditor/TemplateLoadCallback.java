package com.zalratec.popcollage.imageeditor;

import com.zalratec.popcollage.imagepicker.CollageTemplateEntry;

import java.util.List;

/**
 * Runs when template loading finishes; a future for which c() is true is skipped, leaving the
 * views uninitialized.
 */
class TemplateLoadCallback implements b.j {

    final CollageEditorLayer editor;

    TemplateLoadCallback(CollageEditorLayer editor) {
        this.editor = editor;
    }

    @Override
    public Object a(b.l future) {
        if (!future.c()) {
            editor.textList = (List) future.d();
            // variant must be a valid index into the loaded list.
            editor.selectedGroup = (CollageTemplateEntry) editor.textList.get(editor.variant);
            editor.layoutHelper = new CollageLayoutHelper(editor.activity);
            // template type 1 takes its image count from the selected entry
            editor.layoutHelper.initEditOrder(editor.activity, editor.templateType == 1 ? editor.selectedGroup.imageCount : editor.templateType);
            editor.initViews();
        }
        return null;
    }
}
