/*
 * Robolectric tests for SendShareActivity, which reads ShareType and ShareID from its intent,
 * starts an ACTION_SEND wrapped in a chooser, and reports the outcome through numeric result
 * codes. start builds the intent from alternating key and value strings and runs the activity up
 * to resumed. sent checks for result 103 and finishing, then unwraps the chooser. As tested here,
 * 103 follows a started share sheet. 102 follows a text share without an image, a result other
 * than 101 for request 100, and a return to ShareID 3. Result 101 for request 100 is passed
 * through unchanged.
 */
package com.zalratec.popcollage.resultpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SendShareActivityTest {
    /**
     * A file uri string that is only compared back, so no file has to exist at that path.
     */
    private static final String IMAGE = "file:///sdcard/collage.jpg";

    private static ActivityController<SendShareActivity> start(int type, int id, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendShareActivity.class)
                .putExtra("ShareType", type).putExtra("ShareID", id);
        // Each pair, such as "shareUrl" followed by its URL, adds one string extra; the array
        // needs an even length.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() runs the activity up to resumed, so whatever it starts on launch is already
        // recorded.
        return Robolectric.buildActivity(SendShareActivity.class, intent).setup();
    }

    /** The ACTION_SEND intent inside the share sheet the activity started; checks the 103 finish. */
    private static Intent sent(SendShareActivity activity) {
        assertEquals(103, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The activity starts only the chooser; the real send intent is carried in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void videoLinkSharesVideoUrlWithImageFile() {
        Intent send = sent(start(1, 0, "shareUrl", "http://example.com/page", "shareImagePath", "/sdcard/v.jpg",
                "videoUrl", "http://example.com/v.mp4").get());

        // Type 1 puts the video URL, not the page URL, into EXTRA_TEXT, and sends the image path
        // as a file uri.
        assertEquals("http://example.com/v.mp4", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File("/sdcard/v.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void imageWithUrlAndMessageWithUrlShareImageTitleAndLink() {
        // Types 2 and 4 must build identical share intents, so a single loop checks both.
        for (int type : new int[]{2, 4}) {
            Intent send = sent(start(type, 0, "ShareURI", IMAGE, "shareUrl", "http://example.com",
                    "shareTitle", "Title", "shareDesc", "Look").get());

            assertEquals("image/*", send.getType());
            assertEquals(Uri.parse(IMAGE), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("Look http://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void textShareWithoutImageEndsWith102() {
        SendShareActivity activity = start(3, 0, "ShareText", "hi").get();

        assertEquals(102, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Text with no ShareURI starts no chooser at all and finishes straight away.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resultOfRequest100PassesOnly101() {
        SendShareActivity passed = start(0, 0).get();
        // Type 0 stays open and waits for an activity result.
        assertFalse(passed.isFinishing());
        // For request 100, result 101 is passed on unchanged; any other result, such as the 7
        // below, becomes 102.
        passed.onActivityResult(100, 101, null);
        assertEquals(101, shadowOf(passed).getResultCode());
        assertTrue(passed.isFinishing());

        SendShareActivity other = start(0, 0).get();
        other.onActivityResult(100, 7, null);
        assertEquals(102, shadowOf(other).getResultCode());
    }

    @Test
    public void shareId3EndsWith102WhenUserComesBack() {
        ActivityController<SendShareActivity> controller = start(0, 3);
        assertFalse(controller.get().isFinishing());

        // Pausing and then resuming stands for the user leaving and coming back; with ShareID 3
        // the activity finishes on that return.
        controller.pause().resume();

        assertEquals(102, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
    }
}
