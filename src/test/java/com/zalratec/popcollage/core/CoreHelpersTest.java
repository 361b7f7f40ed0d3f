/*
 * Robolectric tests on the image and preference helpers. They cover photo decoding and rotation
 * through the served MediaStore photos, typed load failures, the size check, blur, saving to the
 * collage folder, the hint flags and the fast-click throttle.
 */
package com.zalratec.popcollage.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import com.zalratec.popcollage.imageloader.ActionThrottle;
import com.zalratec.popcollage.imageloader.BitmapLoader;
import com.zalratec.popcollage.imageloader.PrefsHelper;
import com.zalratec.popcollage.template.CollageConfig;
import com.zalratec.popcollage.testutil.TestPhotos;
import com.zalratec.popcollage.util.BitmapProcessor;
import com.zalratec.popcollage.util.ImageLoadException;
import com.zalratec.popcollage.util.ImageSaver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void decodeSamplesAndTurnsPhotoUprightThroughMediaStore() throws Exception {
        File dir = tmp.newFolder("photos");
        File photo = TestPhotos.writeJpeg(dir, "a.jpg", 800, 600, Color.RED, 1000);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Marks the photo as needing a 90-degree turn.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        TestPhotos.serve(dir);

        // The first photo served from the folder.
        Uri uri = Uri.parse("content://media/external/images/media/1");
        assertEquals(90, BitmapLoader.getRotation(context, uri));
        Bitmap bitmap = BitmapLoader.decode(context, uri, 200, 200);
        // The 800 by 600 photo turned upright is taller than it is wide.
        assertTrue(bitmap.getHeight() > bitmap.getWidth());
        // The range leaves room for coarse sampling; for example, halving gives 400 by 300, which
        // is 300 by 400 upright, at the upper bound.
        assertTrue(bitmap.getHeight() <= 400 && bitmap.getHeight() >= 200);
    }

    @Test
    public void decodeFailuresAreTyped() throws Exception {
        // A text file with an image name.
        File junk = tmp.newFile("junk.jpg");
        try (FileWriter w = new FileWriter(junk)) {
            w.write("not an image");
        }
        try {
            // Content that does not decode gives ImageLoadException.
            BitmapLoader.decode(context, Uri.fromFile(junk), 100, 100);
            fail();
        } catch (ImageLoadException expected) {
        }
        try {
            // A missing file gives FileNotFoundException instead.
            BitmapLoader.decode(context, Uri.fromFile(new File(tmp.getRoot(), "gone.jpg")), 100, 100);
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void sizeCheckRejectsTinyStripAndUnreadablePhotos() throws Exception {
        File dir = tmp.getRoot();
        // 400 by 300 passes; 40 pixels wide, a 900 by 100 strip and a missing file all give false,
        // and none of them throws.
        assertTrue(BitmapLoader.isSizeInRange(context, Uri.fromFile(TestPhotos.writeJpeg(dir, "ok.jpg", 400, 300, Color.GRAY, 1))));
        assertFalse(BitmapLoader.isSizeInRange(context, Uri.fromFile(TestPhotos.writeJpeg(dir, "tiny.jpg", 40, 300, Color.GRAY, 1))));
        assertFalse(BitmapLoader.isSizeInRange(context, Uri.fromFile(TestPhotos.writeJpeg(dir, "strip.jpg", 900, 100, Color.GRAY, 1))));
        assertFalse(BitmapLoader.isSizeInRange(context, Uri.fromFile(new File(dir, "gone.jpg"))));
    }

    @Test
    public void blurSpreadsAnEdgeAndScalesAlpha() {
        // 40 by 10 pixels, black on the left half and white from x = 20.
        Bitmap src = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                src.setPixel(x, y, Color.WHITE);
            }
        }
        Bitmap out = BitmapProcessor.blur(src, 128, 13);
        // The pixel at the edge mixes both sides, so its red falls between pure black and pure
        // white.
        int edge = Color.red(out.getPixel(20, 5));
        assertTrue(edge > 60 && edge < 200);
        // Pixels far from the edge keep their color: black near x = 2 and white near x = 37.
        assertEquals(0, Color.red(out.getPixel(2, 5)));
        assertEquals(255, Color.red(out.getPixel(37, 5)));
        // The alpha argument 128 becomes the alpha of every output pixel.
        assertEquals(128, Color.alpha(out.getPixel(37, 5)));
        // The source bitmap is left unchanged.
        assertEquals(Color.WHITE, src.getPixel(20, 5));
    }

    @Test
    public void saveWritesReadableJpegInCollageFolder() throws Exception {
        Bitmap collage = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        collage.eraseColor(Color.BLUE);
        Uri uri = ImageSaver.save(context, collage);
        File file = new File(uri.getPath());
        // Canonical paths make the folder comparison independent of how each path was written.
        assertEquals(new File(CollageConfig.getCollageDir()).getCanonicalPath(), file.getParentFile().getCanonicalPath());
        Bitmap back = BitmapFactory.decodeFile(file.getPath());
        assertEquals(300, back.getWidth());
        assertEquals(200, back.getHeight());
        // A threshold rather than 255 allows for JPEG loss.
        assertTrue(Color.blue(back.getPixel(150, 100)) > 240);
        try {
            // A null bitmap gives ImageLoadException.
            ImageSaver.save(context, null);
            fail();
        } catch (ImageLoadException expected) {
        }
    }

    @Test
    public void previewAndClickHintShareOneKeyImageHintIsSeparate() {
        assertTrue(PrefsHelper.shouldShowPreviewClickHint());
        assertTrue(PrefsHelper.shouldShowImageClickHint());
        // Turning off the click hint also turns off the preview hint, while the image hint keeps
        // its own setting.
        PrefsHelper.setShowClickHint(false);
        assertFalse(PrefsHelper.shouldShowPreviewClickHint());
        assertTrue(PrefsHelper.shouldShowImageClickHint());
        PrefsHelper.setShowImageClickHint(false);
        assertFalse(PrefsHelper.shouldShowImageClickHint());
    }

    @Test
    public void fastClickWindowIsHalfASecond() {
        // Resets the singleton so that the throttle window starts with this test.
        ReflectionHelpers.setStaticField(ActionThrottle.class, "instance", null);
        // The first call is let through and opens the window; at 400 ms a call is still throttled,
        // and at 500 ms it is free again.
        assertFalse(ActionThrottle.isThrottled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(ActionThrottle.isThrottled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(ActionThrottle.isThrottled());
    }
}
