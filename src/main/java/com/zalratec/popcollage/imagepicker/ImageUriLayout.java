/*
 * A LinearLayout that carries a Uri, set from within the package and read through getUri.
 */
package com.zalratec.popcollage.imagepicker;

import android.net.Uri;
import android.widget.LinearLayout;

public class ImageUriLayout extends LinearLayout {
    Uri uri;

    protected ImageUriLayout() {
        super(null);
    }

    public Uri getUri() {
        return this.uri;
    }
}
