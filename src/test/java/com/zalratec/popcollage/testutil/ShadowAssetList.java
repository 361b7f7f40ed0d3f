package com.zalratec.popcollage.testutil;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Makes AssetManager.list(dir) return only the direct children of dir, as Android does;
 * Robolectric's own listing returns every file below dir with its sub-path ("7/config").
 * Registered for all tests (and the start) in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetList extends ShadowArscAssetManager14 {

    @Implementation(minSdk = 29)
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
        // A path with no listing passes on as null.
        if (all == null) {
            return null;
        }
        // LinkedHashSet drops repeated folders and keeps first-seen order: "7/config" and
        // "7/a.png" give a single "7".
        Set<String> children = new LinkedHashSet<>();
        for (String name : all) {
            int slash = name.indexOf('/');
            children.add(slash < 0 ? name : name.substring(0, slash));
        }
        return children.toArray(new String[0]);
    }
}
