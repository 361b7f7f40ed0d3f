package com.zalratec.popcollage.template;

import b.j;
import b.l;

import java.util.List;

class TemplateLoadCallback implements j {
    final CollageTemplateSelectActivity activity;

    TemplateLoadCallback(final CollageTemplateSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object a(l task) {
        activity.showLoading(false);
        // A failed task adds nothing, and the grid stays empty.
        if (!task.c()) {
            List result = (List) task.d();
            activity.addTemplates(result, false);
        }
        return null;
    }
}
