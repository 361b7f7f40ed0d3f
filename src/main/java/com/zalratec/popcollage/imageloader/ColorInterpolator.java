/*
 * Mixes two colours channel by channel with a fraction clamped to 0..1; Color.rgb makes the result
 * fully opaque, so any alpha is dropped.
 */
package com.zalratec.popcollage.imageloader;

import android.graphics.Color;

public class ColorInterpolator
{

    public ColorInterpolator()
    {
    }

    public static int blend(int i, int j, float f)
    {
        return Color.rgb(lerpChannel(Color.red(i), Color.red(j), f), lerpChannel(Color.green(i), Color.green(j), f), lerpChannel(Color.blue(i), Color.blue(j), f));
    }

    public static int lerpChannel(int i, int j, float f)
    {
        if(f < 0.0F)
            f = 0.0F;
        else
        if(f > 1.0F)
            f = 1.0F;
        // For example, 100 to 200 at f = 0.25 gives 125.
        return (int)((float)i + (float)(j - i) * f);
    }
}
