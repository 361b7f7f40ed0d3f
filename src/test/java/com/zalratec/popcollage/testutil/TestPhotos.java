package com.zalratec.popcollage.testutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mediastore.MediaStoreProvider;

/**
 * Test photos: small JPEGs written at run time, served to the app through the MediaStore
 * stand-in.
 */
public final class TestPhotos {

    private TestPhotos() {
    }

    /**
     * Writes a w x h JPEG of one colour with a darker left half (so orientation shows), and sets
     * its modification time to the given seconds (the MediaStore order is newest first).
     */
    public static File writeJpeg(File dir, String name, int w, int h, int color, long modifiedSeconds)
            throws IOException {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        // Clipped to the left half, so the half-transparent black below darkens only that side. A
        // flipped or rotated decode then shows.
        canvas.clipRect(0, 0, w / 2, h);
        canvas.drawColor(Color.argb(128, 0, 0, 0));
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Seconds to the ms File uses: 1001 gives 1001000. MediaStoreProvider orders its rows by
        // this time.
        file.setLastModified(modifiedSeconds * 1000L);
        return file;
    }

    /**
     * Registers the MediaStore stand-in for the "media" authority, serving the images under dir
     * (subfolders are albums). Call inside a Robolectric test, before the screen starts.
     */
    public static void serve(File dir) {
        // A static field, so every provider instance serves this folder until it is set again.
        MediaStoreProvider.setFolder(dir);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
    }
}
