/*
 * Passes the given manager to its superclass constructor and keeps the picker activity. It adds no
 * methods of its own.
 */
package com.zalratec.popcollage.imagepicker;

public class PickerAdapter extends a.b.a.a.ag {
    final ImagePickerActivity activity;

    public PickerAdapter(ImagePickerActivity activity, a.b.a.a.x fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }
}
