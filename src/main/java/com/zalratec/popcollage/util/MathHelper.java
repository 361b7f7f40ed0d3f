package com.zalratec.popcollage.util;

public class MathHelper
{

    /**
     * 1 for a positive value, -1 for a negative one, 0 for zero.
     */
    public static int sign(double d)
    {
        // NaN fails both comparisons and gives 0, as does -0.0.
        return d > 0.0D ? 1 : (d < 0.0D ? -1 : 0);
    }
}
