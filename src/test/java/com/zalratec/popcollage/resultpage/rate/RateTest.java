/*
 * Robolectric tests for the rate prompt: RateHelper's gate that decides whether to prompt,
 * RateDialog's buttons, and RateRecommendWindow, an overlay that follows a successful hand-off to
 * the store. Tests open the dialog through TestActivity's first button, read toasts and started
 * intents from the shadows, and advance the main looper with idle to drive the overlay's timers.
 * The dialog and the overlay keep static instances, so setUp clears both before every test. A
 * store is simulated by installing a package with the store's name, and a browser by registering a
 * resolver for an https view intent.
 */
package com.zalratec.popcollage.resultpage.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.TestActivity;
import com.zalratec.popcollage.imageloader.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The overlay and the dialog are process singletons; each test starts with a new process.
        ReflectionHelpers.setStaticField(RateRecommendWindow.class, "instance", null);
        ReflectionHelpers.setStaticField(RateDialog.class, "instance", null);
    }

    /**
     * Moves the main looper's clock forward by d and runs the tasks that fall due, which is how
     * the overlay's delays are stepped through.
     */
    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Opens the rate dialog from the Test screen's always-rate button. */
    private RateDialog openDialog() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        // Read straight after the click without idling, so the dialog must appear during the click
        // itself.
        return (RateDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean overlayShown() {
        View view = RateRecommendWindow.getInstance().windowView;
        // windowView becomes null once the overlay is removed, but a non-null view can still be
        // detached, so both conditions are checked.
        return view != null && view.isAttachedToWindow();
    }

    @Test
    public void gateAllowsThreePromptsADayApartWhileOnlineAndNotRated() {
        // A new test starts with the gate open: online, not rated and no shows yet.
        assertTrue(RateHelper.shouldShowRate());
        openDialog();
        assertEquals(1, RateHelper.getShowCount());
        // Right after a show the gate stays shut until a day has passed.
        assertFalse(RateHelper.shouldShowRate());
        // The last show moved back to just under, then just over, a day ago.
        long day = Duration.ofDays(1).toMillis();
        // A last show about a minute short of a day ago keeps the gate shut; a second past a day
        // opens it again.
        RateHelper.saveLastShowTime(System.currentTimeMillis() - day + 60000);
        assertFalse(RateHelper.shouldShowRate());
        RateHelper.saveLastShowTime(System.currentTimeMillis() - day - 1000);
        assertTrue(RateHelper.shouldShowRate());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the gate stays shut even after the day has passed.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(RateHelper.shouldShowRate());
    }

    @Test
    public void gateShutWhenRatedThreeTimesShownOrSwitchedOff() {
        // Three shows is the cap. Each condition is reset before the next is set, so only one of
        // them shuts the gate at a time.
        RateHelper.saveShowCount(3);
        assertFalse(RateHelper.shouldShowRate());
        RateHelper.saveShowCount(0);
        RateHelper.saveRated(true);
        assertFalse(RateHelper.shouldShowRate());
        RateHelper.saveRated(false);
        // rate_show_switch is a raw preference key read by the gate; setting it to false turns
        // prompting off.
        PrefsHelper.getPrefs().edit().putBoolean("rate_show_switch", false).apply();
        assertFalse(RateHelper.shouldShowRate());
    }

    @Test
    public void rateOpensStoreThenOverlayGoneAfterFourSeconds() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing a package with this name is what makes the dialog aim the store intent at the
        // store app.
        shadowOf(app.getPackageManager()).installPackage(store);
        RateDialog dialog = openDialog();

        dialog.findViewById(R.id.star_top).performClick();

        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store link carries the app's own package name as its id.
        assertEquals(Uri.parse("http://market.android.com/details?id=" + app.getPackageName()), market.getData());
        assertEquals("com.android.vending", market.getPackage());
        // Tapping rate records the user as rated, which also shuts the gate for good.
        assertTrue(RateHelper.hasRated());
        assertFalse(dialog.isShowing());
        // The overlay is delayed: absent at first, attached by 400 ms, star_5 visible by 1400 ms,
        // and windowView null by 4400 ms.
        assertFalse(overlayShown());
        idle(Duration.ofMillis(400));
        assertTrue(overlayShown());
        idle(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, RateRecommendWindow.getInstance().windowView.findViewById(R.id.star_5).getVisibility());
        idle(Duration.ofMillis(3000));
        assertNull(RateRecommendWindow.getInstance().windowView);
    }

    @Test
    public void rateTappedAgainWhileOverlayShowsStillRemovesIt() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        // Uses real touch events through the dialog's window instead of performClick.
        tap(openDialog().findViewById(R.id.star_top));
        // A second rate tap starts another overlay run; the overlay attached at 400 ms must still
        // be detached 4 s later.
        tap(openDialog().findViewById(R.id.star_top));

        idle(Duration.ofMillis(400));
        assertTrue(overlayShown());
        View overlay = RateRecommendWindow.getInstance().windowView;
        idle(Duration.ofMillis(4000));
        assertFalse(overlay.isAttachedToWindow());
    }

    /** A finger tap in the middle of view, sent through its window once the window is laid out. */
    private static void tap(View view) {
        // Lets the window lay out first; before that, the view's size and position read as zero.
        idle(Duration.ofMillis(100));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates; for example, a view at (40, 600) that is 200 by
        // 80 is tapped at (140, 640).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same point and 50 ms later, so the pair reads as a tap rather than a drag or a long
        // press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(Duration.ofMillis(10));
    }

    @Test
    public void rateWithoutStoreUsesBrowserOrToasts() {
        // With neither a store nor a browser, the dialog only shows a toast and starts nothing.
        openDialog().findViewById(R.id.star_top).performClick();
        assertEquals(app.getString(R.string.mark_dialog_market_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for an https view intent; with it, the store intent is started with
        // no package set.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com")), browser);
        openDialog().findViewById(R.id.star_top).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertNull(market.getPackage());
        idle(Duration.ofMillis(500));
        // The browser fallback brings up no overlay.
        assertFalse(overlayShown());
    }

    @Test
    public void homeKeyClosesEveryOverlay() {
        RateRecommendWindow window = RateRecommendWindow.getInstance();
        // Runs twice to show that the overlay can be shown and closed again after a first close.
        for (int i = 0; i < 2; i++) {
            window.showDelayed();
            idle(Duration.ofMillis(400));
            assertTrue(overlayShown());
            // Only the homekey reason closes the overlay; recentapps leaves it attached.
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
            idle(Duration.ofMillis(10));
            assertTrue(overlayShown());
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            idle(Duration.ofMillis(10));
            assertNull(window.windowView);
        }
    }

    @Test
    public void otherOpensFeedbackMail() {
        RateDialog dialog = openDialog();

        dialog.findViewById(R.id.star_other).performClick();

        // The mail intent comes wrapped in a chooser, so it is taken from EXTRA_INTENT.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The subject is the app name followed by " feedback".
        assertEquals(app.getString(R.string.app_name) + " feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(dialog.isShowing());
    }
}
