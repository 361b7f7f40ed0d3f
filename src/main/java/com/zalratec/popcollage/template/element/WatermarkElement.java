/*
 * Watermark picture that, unlike its parent, always loads the fixed watermark/3.png asset and
 * falls back to a fixed placement when no rect is set.
 */
package com.zalratec.popcollage.template.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public class WatermarkElement extends PictureElement {

    @Override
    public Bitmap loadBitmap(Context context, float scaleFactor) {
        if (null != bitmap) {
            return bitmap;
        }
        // Scales and caches like the parent; if the asset cannot be opened it returns null, and a
        // later call retries.
        InputStream is = null;
        try {
            is = context.getAssets().open("watermark/3.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != is) {
            Bitmap bit = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap = Bitmap.createScaledBitmap(bit,
                    (int) (bit.getWidth() * scaleFactor),
                    (int) (bit.getHeight() * scaleFactor), true);
            if (bit != bitmap) {
                bit.recycle();
            }
            return bitmap;
        }
        return null;
    }

    @Override
    public Rect getRect() {
        if (rect == null) {
            // Default placement from left 840, top 1356 to right 1040, bottom 1446, a 200x90 box,
            // kept for later calls.
            rect = new Rect(840, 1356, 1040, 1446);
        }
        return rect;
    }
}
