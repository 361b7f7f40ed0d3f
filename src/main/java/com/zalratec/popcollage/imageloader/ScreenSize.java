/*
 * Caches display metrics in static fields for pixel conversion; until init runs, density is 1 and
 * the sizes are 0.
 */
package com.zalratec.popcollage.imageloader;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenSize
{

    public static double aspectRatio;
    public static float density = 1.0F;
    public static int heightPixels;
    public static int widthPixels;

    public ScreenSize()
    {
    }

    public static int dpToPx(float dp)
    {
        // With density 2.0, 12.5 dp gives 25 px.
        return Math.round(density * dp);
    }

    public static void init(Context context)
    {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        density = displaymetrics.density;
        widthPixels = displaymetrics.widthPixels;
        heightPixels = displaymetrics.heightPixels;
        // Height over width, so a 1080x1920 portrait screen gives about 1.78.
        aspectRatio = (1.0D * (double)displaymetrics.heightPixels) / (double)displaymetrics.widthPixels;
    }

}
