package com.zalratec.popcollage.util.graphics;

import android.graphics.Paint;

/**
 * Paint for drawing scaled bitmaps: bilinear filtering and anti-aliasing on.
 */
public class CollagePaint extends Paint
{

    public CollagePaint()
    {
        // Bitmap filtering smooths scaled images; anti-aliasing smooths edges.
        super(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
