/*
 * Checks that ThumbnailLoader decodes a JPEG on its pool into a reduced bitmap for an ImageView
 * and posts the result back to it. A second display of the same request must then be answered at
 * once with the very same Drawable, and without firing the listener again.
 */
package com.zalratec.popcollage.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zalratec.popcollage.imageloader.ThumbnailLoader;
import com.zalratec.popcollage.testutil.TestPhotos;
import com.zalratec.popcollage.testutil.TestScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void displayDecodesOnceThenServesFromCacheAndSignalsFirstImage() throws Exception {
        // A 400 x 400 solid green JPEG written into the temporary folder.
        String path = TestPhotos.writeJpeg(tmp.getRoot(), "t.jpg", 400, 400, Color.GREEN, 1).getPath();
        ThumbnailLoader loader = ThumbnailLoader.getInstance(RuntimeEnvironment.getApplication());
        AtomicInteger ready = new AtomicInteger();
        // The listener only counts its calls, so the test can tell the first image apart from a
        // cached one.
        loader.setListener(ready::incrementAndGet);

        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        loader.display(path, 0, 7L, first, 100, 100);
        // The decode runs on the loader's pool; its result comes back through the main looper.
        TestScreens.waitFor(() -> first.getDrawable().getClass() == BitmapDrawable.class);
        Drawable shown = first.getDrawable();
        assertEquals(BitmapDrawable.class, shown.getClass());
        // The 400 px source, asked for at 100 x 100, comes back at most 200 px wide, so the decode
        // is reduced rather than full size.
        assertTrue(((BitmapDrawable) shown).getBitmap().getWidth() <= 200);
        assertEquals(1, ready.get());

        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        // This repeats path, 0, 7L and the 100 x 100 size exactly, so both requests are for the
        // same thumbnail.
        loader.display(path, 0, 7L, second, 100, 100);
        // There is no wait here, so the drawable must already be set when display returns. The
        // pool path above cannot do that; the call has to be served from the cache.
        assertSame(shown, second.getDrawable());
        // Still one: a display served from the cache does not signal the listener.
        assertEquals(1, ready.get());
    }
}
