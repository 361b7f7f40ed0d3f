/*
 * Robolectric tests that open the result page with the extras the editor sends, then check what
 * the page shows and which intents it starts. Each test writes a solid red JPEG into its own
 * temporary folder with savedJpeg. It opens the page with open, which runs the activity up to
 * resumed before returning. It then clicks views and reads back visibility, toasts, dialogs and
 * started intents through Robolectric shadows. Whether a rate dialog appears depends on
 * RateHelper's first-visit flag: the later-visit test clears that flag before opening the page,
 * and the other tests use the state a new test starts with. The share test feeds the started
 * intent into SendShareActivity to check the final send intent.
 */
package com.zalratec.popcollage.resultpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zalratec.popcollage.testutil.TestScreens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.HomeActivity;
import com.zalratec.popcollage.imageloader.ScreenSize;
import com.zalratec.popcollage.resultpage.rate.RateDialog;
import com.zalratec.popcollage.resultpage.rate.RateHelper;
import com.zalratec.popcollage.testutil.TestPhotos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultPageActivityTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so each test's collage
     * file lives apart from the others.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A saved collage, as ImageSaver leaves it: a JPEG file. */
    private Uri savedJpeg() throws Exception {
        // A solid red 400 by 400 image, so any pixel sampled from the decoded thumbnail should
        // read strongly red.
        return Uri.fromFile(TestPhotos.writeJpeg(tmp.getRoot(), "collage.jpg", 400, 400, Color.RED, 1));
    }

    /** The intent CollageEditorActivity.openResultPage sends. */
    private static ResultPageActivity open(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultPageActivity.class);
        Bundle b = new Bundle();
        // Passing a null uri leaves share_uri out entirely, which is how the missing-uri test
        // reaches the page's error path.
        if (uri != null) {
            b.putString("share_uri", uri.toString());
        }
        b.putInt("activity_enter", 2);
        b.putParcelable("ratio", new Point(1, 1));
        intent.putExtras(b);
        intent.setType("image/jpg");
        // setup() runs create, start, resume and visible before get() returns, so any dialog or
        // toast raised while the page starts already exists when the test looks.
        return Robolectric.buildActivity(ResultPageActivity.class, intent).setup().get();
    }

    @Test
    public void cardShowsSavedCollageThumbnailOnFirstVisit() throws Exception {
        ResultPageActivity activity = open(savedJpeg());

        ImageView thumb = activity.findViewById(R.id.result_card_image);
        Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        // Samples three quarters across and halfway down, away from the edges; on a 400 by 400
        // bitmap that is pixel (300, 200). Requiring red above 200 and green below 50 tolerates
        // JPEG drift but rejects a blank or grey image.
        int pixel = shown.getPixel(shown.getWidth() * 3 / 4, shown.getHeight() / 2);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
        // The first visit only clears the first-visit flag.
        assertFalse(RateHelper.isFirstEnterResultPage());
        // No rate dialog may appear on the first visit.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingUriToastsAndFinishes() {
        ResultPageActivity activity = open(null);

        assertEquals(activity.getString(R.string.share_err_uri), ShadowToast.getTextOfLatestToast());
        // Without an image the page finishes itself instead of staying open.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thumbnailOpensPreviewAndTapOrBackClosesIt() throws Exception {
        ResultPageActivity activity = open(savedJpeg());
        View preview = activity.findViewById(R.id.collage_preview_layout);
        ImageView previewImage = activity.findViewById(R.id.collage_preview_image);

        activity.findViewById(R.id.result_card_image).performClick();
        // Gives the click time to take effect before the preview's visibility is read.
        idle(300);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(previewImage.getDrawable() instanceof BitmapDrawable);
        // The enlarged preview is as wide as the screen width recorded in ScreenSize.
        assertEquals(ScreenSize.widthPixels, previewImage.getLayoutParams().width);

        // A tap on the preview layout itself closes it.
        preview.performClick();
        idle(300);
        assertEquals(View.GONE, preview.getVisibility());

        activity.findViewById(R.id.result_card_image).performClick();
        idle(300);
        // With the preview open, back only hides the preview; the activity must not finish.
        activity.onBackPressed();
        idle(300);
        assertEquals(View.GONE, preview.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backArrowClosesPage() throws Exception {
        ResultPageActivity activity = open(savedJpeg());

        activity.findViewById(R.id.back).performClick();

        assertTrue(activity.isFinishing());
        // The back arrow finishes the page with RESULT_CANCELED, not RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void homeButtonOpensHomeClearingTop() throws Exception {
        Uri uri = savedJpeg();
        ResultPageActivity activity = open(uri);

        activity.findViewById(R.id.home).performClick();

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Comparing the whole flags value requires CLEAR_TOP to be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(home.getBooleanExtra("from_save_and_share", false));
        // Home receives activity_enter 1, not the 2 that the page itself was opened with.
        assertEquals(1, home.getIntExtra("activity_enter", 0));
        assertEquals("result", home.getStringExtra("is_from"));
        // Compare with the later-visit test: show_rate is sent after a first visit and left out
        // once the page has shown the rate dialog itself.
        assertTrue(home.getBooleanExtra("show_rate", false));
        assertEquals(uri, home.getData());
    }

    @Test
    public void laterVisitShowsRateDialogAndHomeSkipsShowRate() throws Exception {
        // Marks the first visit as already past, so opening the page now takes the rate path.
        RateHelper.saveFirstEnterResultPage(false);

        ResultPageActivity activity = open(savedJpeg());

        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Showing the dialog adds one to RateHelper's show count.
        assertEquals(1, RateHelper.getShowCount());
        activity.findViewById(R.id.home).performClick();
        // hasExtra, not getBooleanExtra, so the key must be absent rather than merely false.
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("show_rate"));
    }

    @Test
    public void shareButtonHandsCollageToActionSend() throws Exception {
        Uri uri = savedJpeg();
        ResultPageActivity activity = open(uri);

        activity.findViewById(R.id.result_card_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(3, share.getIntExtra("ShareType", 0));
        assertEquals(uri.toString(), share.getStringExtra("ShareURI"));

        // Builds SendShareActivity from the exact intent the page started, so the two screens are
        // exercised together.
        SendShareActivity sender = Robolectric.buildActivity(SendShareActivity.class, share).setup().get();
        Intent chooser = shadowOf(sender).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // 103 is the result code SendShareActivityTest also expects once a share sheet has been
        // started.
        assertEquals(103, shadowOf(sender).getResultCode());
        assertTrue(sender.isFinishing());
    }
}
