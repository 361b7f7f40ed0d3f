/*
 * Loads the template list for the editor's image count with the application context; call only
 * forwards to loadTemplates, so a task can run it.
 */
package com.zalratec.popcollage.imageeditor;

import java.util.List;
import java.util.concurrent.Callable;

class TemplateLoadCallable implements Callable {

    final CollageEditorLayer editor;

    TemplateLoadCallable(CollageEditorLayer editor) {
        this.editor = editor;
    }

    public List loadTemplates() {
        return CollageEditorLayer.loadTemplates(editor.activity.getApplicationContext(), editor.imageCount);
    }

    @Override
    public Object call() {
        return loadTemplates();
    }
}
