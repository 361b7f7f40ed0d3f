/*
 * Background job that loads templates for the activity's picked-image count. An exception thrown
 * here faults the task, and TemplateLoadCallback then adds nothing.
 */
package com.zalratec.popcollage.template;

import java.util.List;
import java.util.concurrent.Callable;

class TemplateLoader implements Callable  {
    final CollageTemplateSelectActivity activity;

    TemplateLoader(final CollageTemplateSelectActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public List loadTemplates() {
        return CollageTemplateSelectActivity.loadTemplates(activity, activity.category);
    }

    @Override
    public Object call() {
        return loadTemplates();
    }
}
