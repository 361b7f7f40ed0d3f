package com.zalratec.popcollage.testutil;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imageeditor.CollageEditorActivity;
import com.zalratec.popcollage.imagepicker.CollageTemplateManager;
import com.zalratec.popcollage.imagepicker.SelectedImages;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Driving screens on the main looper (idling, waiting on other threads, clicks), and opening the
 * collage editor as the picker opens it.
 */
public final class TestScreens {

    private TestScreens() {
    }

    /** Runs the main looper, moving its clock on by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** waitFor with a 10 s time-out. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(10000, done);
    }

    /** Runs the main looper in 50 ms steps until done (the work of other threads is in). */
    public static void waitFor(long timeoutMs, BooleanSupplier done) throws InterruptedException {
        // Wall-clock deadline, not looper time: idle moves only the main looper's clock, while
        // other threads need real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here.
                fail("timed out");
            }
            idle(50);
            // The real sleep gives other threads time to post their results before the next idle.
            Thread.sleep(20);
        }
    }

    /** A tap on a control; the wait lets the click throttle and the panel animations run out. */
    public static void click(View v) {
        assertTrue(v.performClick());
        idle(600);
    }

    /** Puts the photos in SelectedImages as file Uris, in place of any earlier ones. */
    public static void select(File... photos) {
        Context app = RuntimeEnvironment.getApplication();
        SelectedImages.getInstance().reset(app);
        for (File photo : photos) {
            SelectedImages.getInstance().add(app, Uri.fromFile(photo));
        }
    }

    /**
     * Starts the editor with the picker's intent (template_index, and startViewInfo for the
     * preview it grows from); the canvas shows once the photos are in.
     */
    public static CollageEditorActivity startEditor(int templateIndex, int[] position, int[] size) {
        // What the picker's preview strip has done before it launches the editor.
        CollageTemplateManager.getInstance().loadAllTemplates();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageEditorActivity.class);
        intent.putExtra("template_index", templateIndex);
        Bundle info = new Bundle();
        info.putIntArray("position", position);
        info.putIntArray("size", size);
        intent.putExtra("startViewInfo", info);
        // setup() takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(CollageEditorActivity.class, intent).setup().get();
    }

    /**
     * Serves a 400x300 photo per colour from photoDir (p0.jpg, p1.jpg, ...), selects them and opens
     * the editor on that template, from a 160 px preview; returns once the canvas shows.
     */
    public static CollageEditorActivity openEditor(File photoDir, int templateIndex, int... colors)
            throws Exception {
        TestPhotos.serve(photoDir);
        File[] photos = new File[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // Modification times are 1000 s, 1001 s, ..., so the last colour is the newest and
            // listed first.
            photos[i] = TestPhotos.writeJpeg(photoDir, "p" + i + ".jpg", 400, 300, colors[i], 1000 + i);
        }
        select(photos);
        // The preview sits at (40, 300) and is 160 x 160 px: the view the editor grows from.
        CollageEditorActivity activity = startEditor(templateIndex, new int[] {40, 300}, new int[] {160, 160});
        View canvas = activity.findViewById(R.id.collage_editor_total_layout);
        // The canvas shows only after the photos are in, which is work on other threads, so idling
        // alone is not enough.
        waitFor(() -> canvas.getVisibility() == View.VISIBLE);
        // Another 600 ms of looper time for what is posted once the canvas shows.
        idle(600);
        return activity;
    }
}
