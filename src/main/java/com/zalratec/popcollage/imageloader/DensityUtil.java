package com.zalratec.popcollage.imageloader;

import android.content.Context;

/**
 * dp to pixel conversion with the density of the given context.
 */
public class DensityUtil
{

    public DensityUtil()
    {
    }

    // Rounded to the nearest pixel: 100 dp at density 2.0 gives 200.
    public static int dipToPx(Context context, int dp)
    {
        return (int)(dipToPxFloat(context, dp) + 0.5F);
    }

    /**
     * Not rounded: 3 dp at density 1.5 gives 4.5, which dipToPx turns into 5.
     */
    public static float dipToPxFloat(Context context, int dp)
    {
        return (float)dp * context.getResources().getDisplayMetrics().density;
    }
}
