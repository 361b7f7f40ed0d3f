package com.zalratec.popcollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zalratec.popcollage.testutil.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test (its name keeps it out of the default run):
 * mvn -q test -Dtest=StartApp -Dphotos=DIR
 * Serves the photos of DIR through the MediaStore stand-in, starts the manifest's launcher
 * activity as Android would, follows the screens it opens, prints the one it reaches and writes
 * its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String photos = System.getProperty("photos");
        // Stop with the usage line rather than failing later on new File(null).
        if (photos == null) {
            throw new IllegalArgumentException("name the photo folder: -Dphotos=DIR");
        }
        // The photos are served before launch, so the first screen's scans already see them.
        TestPhotos.serve(new File(photos).getAbsoluteFile());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // Each screen may start another; the loop follows them until one starts nothing.
        // getNextStartedActivity consumes the intent, so the same screen is not started twice.
        while (intent != null) {
            activity = start(intent);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Reached: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        // After setup() the decor has its laid-out size, so the picture matches the configured
        // screen.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File png = new File("target", "start-screen.png").getAbsoluteFile();
        // Creates target on a clean checkout.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless and ignores the quality value.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }

    /**
     * Creates, starts and resumes the activity the intent names, then lets the main thread and the
     * app's background loaders run for a few seconds (the splash delay, photo scans, thumbnails).
     */
    private static Activity start(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Wall time, because the loaders run on real threads. Each pass sleeps at least 20 ms, so
        // there are at most 250 passes and the looper's clock moves at most 250 × 100 ms = 25 s.
        long end = System.currentTimeMillis() + 5000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return activity;
    }
}
