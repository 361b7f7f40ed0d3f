package com.zalratec.popcollage.util;

import android.graphics.Bitmap;

/**
 * Pixel filters on bitmaps.
 */
public class BitmapProcessor
{

    /**
     * A new bitmap: a box blur over kernel x kernel pixels (two separable passes), its alpha scaled
     * by alpha / 255. The source is left as it is.
     */
    public static Bitmap blur(Bitmap bitmap, int alpha, int kernel)
    {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two int arrays of w*h; for example, 1000x1000 needs 4 MB each, plus the result bitmap.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // An even kernel rounds down: kernel 4 and kernel 5 both give r = 2, a 5-pixel window.
        int r = kernel / 2;
        // The first pass runs along rows (step 1, a new run every w) into tmp. The second runs
        // along columns (step w, a new run every 1) back into pixels.
        boxPass(pixels, tmp, w, h, r, 1, w);
        boxPass(tmp, pixels, h, w, r, w, 1);
        for(int i = 0; i < pixels.length; i++)
        {
            // For example, alpha 128 on an opaque pixel gives 255 * 128 / 255 = 128. The colour
            // channels are left as they are.
            int a = (pixels[i] >>> 24) * alpha / 255;
            pixels[i] = (a << 24) | (pixels[i] & 0xFFFFFF);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each run of len pixels (step apart; runs start stride apart) over a window of
     * 2r+1, clamping at the edges.
     */
    private static void boxPass(int[] in, int[] out, int len, int runs, int r, int step, int stride)
    {
        // Integer division truncates each channel's average.
        int div = 2 * r + 1;
        for(int run = 0; run < runs; run++)
        {
            int base = run * stride;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // Edges repeat the end pixel; for example, r = 2 at index 0 sums pixels 0, 0, 0, 1, 2.
            for(int k = -r; k <= r; k++)
            {
                int p = in[base + clamp(k, len) * step];
                sa += p >>> 24; sr += (p >> 16) & 0xFF; sg += (p >> 8) & 0xFF; sb += p & 0xFF;
            }
            for(int i = 0; i < len; i++)
            {
                // Written before the window slides, so out[i] averages in[i-r .. i+r].
                out[base + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                // Slides the window by one: pixel i+r+1 comes in and pixel i-r drops out.
                int pin = in[base + clamp(i + r + 1, len) * step];
                int pout = in[base + clamp(i - r, len) * step];
                sa += (pin >>> 24) - (pout >>> 24);
                sr += ((pin >> 16) & 0xFF) - ((pout >> 16) & 0xFF);
                sg += ((pin >> 8) & 0xFF) - ((pout >> 8) & 0xFF);
                sb += (pin & 0xFF) - (pout & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len)
    {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
