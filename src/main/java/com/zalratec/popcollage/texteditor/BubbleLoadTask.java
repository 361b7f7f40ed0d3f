/*
 * Background loader for TextBubbleEditor. On a worker thread it reuses the list cached in
 * CollageTemplateManager, or builds one with loadBubbles and caches it. Back on the main thread it
 * hands the list to the editor's listener.
 */
package com.zalratec.popcollage.texteditor;

import android.os.AsyncTask;

import com.zalratec.popcollage.data.bubble.BubbleResource;
import com.zalratec.popcollage.imagepicker.CollageTemplateManager;

import java.util.ArrayList;

class BubbleLoadTask extends AsyncTask {
    final TextBubbleEditor editor;

    BubbleLoadTask(TextBubbleEditor editor) {
        this.editor = editor;
    }

    protected ArrayList loadInBackground(Object[] array) {
        ArrayList tasks = CollageTemplateManager.getInstance().getActiveTasks();
        // The first load builds and caches the list. Later loads call prepare on each cached
        // resource instead of rebuilding.
        if (tasks == null) {
            tasks = editor.loadBubbles();
            CollageTemplateManager.getInstance().setActiveTasks(tasks);
        } else {
            for (BubbleResource res : (ArrayList<BubbleResource>) tasks) {
                res.prepare();
            }
        }
        return tasks;
    }

    protected void deliver(ArrayList result) {
        super.onPostExecute(result);
        // The listener is read at delivery time, so a listener set after loading finishes never
        // receives this list.
        if (editor.listener != null)
            editor.listener.onBubblesLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] array) {
        return loadInBackground(array);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliver((ArrayList) result);
    }
}
