/*
 * Robolectric tests on the ad transition manager's count of resumed screens and its terminator
 * flag. They check that the process is killed only when the flag is set and no screen is left, and
 * only after the delay.
 */
package com.zalratec.popcollage.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;

import com.zalratec.popcollage.ads.AdTransitionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdTransitionTest {

    private final AdTransitionManager manager = AdTransitionManager.getInstance();

    @Before
    public void setUp() {
        // Forgets kills recorded by earlier tests so that wasKilled reflects this test alone.
        ShadowProcess.clearKilledProcesses();
        // The manager caches the preferences of the first Application it saw; use this test's.
        ReflectionHelpers.setStaticField(AdTransitionManager.class, "prefs", null);
    }

    private int resumedCount() {
        // Reads the manager's private resumed-screen counter.
        return ReflectionHelpers.<AtomicInteger>getField(manager, "activityCount").get();
    }

    @Test
    public void terminatorKillsProcessThreeSecondsAfterLastScreenStops() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // A built and resumed screen makes the count 1.
        assertEquals(1, resumedCount());
        manager.setTerminator(true);

        screen.pause().stop();
        assertEquals(0, resumedCount());
        // At 2.9 seconds the process is still alive; another 0.2 seconds, 3.1 in all, passes the
        // 3-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The flag is cleared once the kill has run.
        assertFalse(manager.isTerminator());
    }

    @Test
    public void processLivesWhenFlagUnsetOrAnotherScreenResumes() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Without the flag, stopping the last screen kills nothing, even after 4 seconds.
        first.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        manager.setTerminator(true);
        ActivityController<Activity> leaving = Robolectric.buildActivity(Activity.class).setup();
        // A second resumed screen keeps the count at 1 after the first one stops, so no kill
        // happens and the flag stays set.
        Robolectric.buildActivity(Activity.class).setup();
        leaving.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(manager.isTerminator());
    }
}
