/*
 * Computes device and platform flags once, when the class first loads, from Build fields and a
 * system resource, and exposes them as static constants. Other code reads the booleans directly,
 * and isHoneycombOrLater compares the cached SDK level.
 */
package com.zalratec.popcollage.imageloader;

import android.content.res.Resources;
import android.os.Build;

import com.zalratec.popcollage.PopCollageApplication;

public class ApiLevelUtil
{

    private static final int sdkInt = android.os.Build.VERSION.SDK_INT;
    private static final String model;
    private static Boolean overlayCache = null;
    public static final boolean hasAutoBrightness;
    public static final boolean isA107;
    public static final boolean isGingerbread;
    public static final boolean isGtN7000;
    public static final boolean isM9;
    public static final boolean isMeizu;
    public static final boolean isMi2;
    public static final boolean isMiui;
    public static final boolean isMx;
    public static final boolean isUmtsJordan;
    public static final boolean useTransitions;

    public ApiLevelUtil()
    {
    }

    public static boolean isHoneycombOrLater()
    {
        return sdkInt >= Build.VERSION_CODES.HONEYCOMB;
    }

    static 
    {
        model = Build.MODEL;
        isMiui = Build.ID.equalsIgnoreCase("MIUI") || Build.PRODUCT.contains("mione_plus");
        isMi2 = Build.MODEL.equalsIgnoreCase("MI 2") || Build.MODEL.contains("MI 2");
        isUmtsJordan = Build.DEVICE.equals("umts_jordan");
        isM9 = Build.DEVICE.equals("m9");
        isMx = "mx".equals(Build.DEVICE);
        isA107 = Build.DEVICE.equals("A1_07");
        isGingerbread = Build.ID.equals("GINGERBREAD");
        isGtN7000 = Build.DEVICE.equals("GT-N7000");
        // Upper-casing first makes the brand match regardless of letter case.
        isMeizu = Build.BRAND.toUpperCase().equals("MEIZU");
        // getIdentifier returns 0 when the platform lacks that resource, and that case counts as
        // having auto brightness.
        int resId = Resources.getSystem().getIdentifier("config_automatic_brightness_available", "bool", "android");
        hasAutoBrightness = resId == 0 || PopCollageApplication.getInstance().getResources().getBoolean(resId);
        // Transitions need API 15 or later and are off whenever isMeizu is set.
        useTransitions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && !isMeizu;
    }
}
