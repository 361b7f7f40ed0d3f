/*
 * Process-wide singleton that holds the ordered list of picked image URIs, which add caps at nine.
 * The Context parameters are accepted but never read. Only getInstance is synchronized, and the
 * list itself has no guard.
 */
package com.zalratec.popcollage.imagepicker;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SelectedImages {
    private static SelectedImages instance = null;
    private int count = 0;
    private List uris = new ArrayList();

    private SelectedImages() {
    }

    public static synchronized SelectedImages getInstance() {
        SelectedImages selectedImages;
        synchronized (SelectedImages.class) {
            if (instance == null) {
                instance = new SelectedImages();
            }
            selectedImages = instance;
        }
        return selectedImages;
    }

    public Uri getUri(Context context, int index) {
        // An out-of-range index returns null instead of throwing.
        return (index < 0 || index >= this.uris.size()) ? null : (Uri) this.uris.get(index);
    }

    public void reset(Context context) {
        clearSelection(context);
    }

    public boolean add(Context context, Uri uri) {
        // When 9 URIs are already held, add returns false and leaves the list unchanged.
        // Duplicates are not checked, so the same URI can be added twice.
        if (getCount(context) >= 9) {
            return false;
        }
        this.uris.add(uri);
        return true;
    }

    public int size() {
        return this.uris.size();
    }

    public int getCount(Context context) {
        return this.uris.size();
    }

    public void remove(Context context, Uri uri) {
        // Removes only the first equal URI, and nothing else happens whether or not it was found.
        if (this.uris.remove(uri)) {
        }
    }

    public void clearSelection(Context context) {
        this.uris.clear();
    }
}
