/*
 * Two platform helpers: the time left in a fixed delay window counted from a stored start time,
 * and whether the app may draw over other apps.
 */
package com.zalratec.popcollage.imageloader;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.zalratec.popcollage.PopCollageApplication;

public class OsUtil
{

    public OsUtil()
    {
    }

    // Time left of a 67 second window counted from the stored start time, clamped to [0, 67000]
    public static long getRemainingDelay()
    {
        long l = 67000L;
        // For example, a start 10 s ago leaves 57000; a start time in the future would exceed
        // 67000 and is capped.
        long l1 = 67000L - (System.currentTimeMillis() - PrefsHelper.getStartTime());
        if(l1 >= 0L)
        {
            if(l1 <= 67000L)
                l = l1;
        } else
        {
            l = 0L;
        }
        return l;
    }

    public static boolean canDrawOverlays()
    {
        if(Build.VERSION.SDK_INT >= 23)
        {
            PopCollageApplication application = PopCollageApplication.getInstance();
            try
            {
                // Called by reflection; any failure, and every level below 23, returns true.
                return ((Boolean)Settings.class.getDeclaredMethod("canDrawOverlays", new Class[] {
                    Context.class
                }).invoke(Settings.class, new Object[] {
                    application
                })).booleanValue();
            }
            catch(Exception exception) { }
        }
        return true;
    }
}
