/*
 * Robolectric tests on a 360 by 640 dp xhdpi screen. They check the state the application sets up
 * at start and that the splash screen hands over to the home screen.
 */
package com.zalratec.popcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalratec.popcollage.imageloader.PrefsHelper;
import com.zalratec.popcollage.imageloader.ScreenSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PopCollageApplicationTest {

    @Test
    public void startUpSetsScreenSizeAndReadsFeatureFlag() {
        PopCollageApplication app = (PopCollageApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, PopCollageApplication.getInstance());
        // 360 dp and 640 dp at the xhdpi density of 2 give 720 and 1280 pixels.
        assertEquals(720, ScreenSize.widthPixels);
        assertEquals(1280, ScreenSize.heightPixels);
        assertEquals(2f, ScreenSize.density, 0f);
        assertTrue(PopCollageApplication.featureEnabled);

        // ItemView saves the flag off after a clipPath failure; the next start reads it back.
        PrefsHelper.saveFeatureEnabled(false);
        // Running onCreate again reads the saved flag back.
        app.onCreate();
        assertFalse(PopCollageApplication.featureEnabled);
    }

    @Test
    public void splashOpensHomeAfterItsDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started before the main looper clock moves.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Moving the main looper clock one second ahead runs the splash screen's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
