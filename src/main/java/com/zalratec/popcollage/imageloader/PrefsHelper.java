package com.zalratec.popcollage.imageloader;

import android.content.SharedPreferences;

import com.zalratec.popcollage.PopCollageApplication;

/**
 * The app's own settings in one SharedPreferences file.
 */
public class PrefsHelper
{

    private static final String PREFS_NAME = "popcollage_prefs";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_FEATURE_ENABLED = "feature_enabled";
    private static final String KEY_IMAGE_CLICK_HINT = "show_image_click_hint";
    // Shared by the preview hint and the click hint: one hint, two names at the call sites.
    private static final String KEY_CLICK_HINT = "show_click_hint";

    public PrefsHelper()
    {
    }

    public static SharedPreferences getPrefs()
    {
        // Needs the application instance, so it cannot be called before
        // PopCollageApplication.onCreate sets it.
        return PopCollageApplication.getInstance().getSharedPreferences(PREFS_NAME, 0);
    }

    /**
     * The time of the first call, stored then and returned ever after.
     */
    public static long getStartTime()
    {
        // 0 doubles as "not stored yet".
        long l = getPrefs().getLong(KEY_START_TIME, 0L);
        if(l == 0L)
        {
            l = System.currentTimeMillis();
            // apply updates memory at once, so later calls read this value even before the disk
            // write finishes.
            getPrefs().edit().putLong(KEY_START_TIME, l).apply();
        }
        return l;
    }

    public static void saveFeatureEnabled(boolean flag)
    {
        getPrefs().edit().putBoolean(KEY_FEATURE_ENABLED, flag).apply();
    }

    public static boolean isFeatureEnabled()
    {
        // Defaults to true: hardware clipping stays on until a failure turns it off.
        return getPrefs().getBoolean(KEY_FEATURE_ENABLED, true);
    }

    public static boolean shouldShowImageClickHint()
    {
        // Hints default to shown until they are turned off.
        return getPrefs().getBoolean(KEY_IMAGE_CLICK_HINT, true);
    }

    public static void setShowImageClickHint(boolean flag)
    {
        getPrefs().edit().putBoolean(KEY_IMAGE_CLICK_HINT, flag).apply();
    }

    public static boolean shouldShowPreviewClickHint()
    {
        return getPrefs().getBoolean(KEY_CLICK_HINT, true);
    }

    public static void setShowClickHint(boolean flag)
    {
        getPrefs().edit().putBoolean(KEY_CLICK_HINT, flag).apply();
    }
}
