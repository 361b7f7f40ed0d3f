/*
 * Continuation that runs on the UI thread after background loading. It always hides the loading
 * view, then appends the loaded list to the activity unless the task faulted.
 */
package com.zalratec.popcollage.template;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

class TemplateLoadCallback implements Continuation {
    final CollageTemplateSelectActivity activity;

    TemplateLoadCallback(final CollageTemplateSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object then(Task task) {
        activity.showLoading(false);
        if (!task.isFaulted()) {
            List result = (List) task.getResult();
            activity.addTemplates(result, false);
        }
        return null;
    }
}
