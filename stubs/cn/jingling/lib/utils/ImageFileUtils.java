package cn.jingling.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the native (libjpeg-turbo) JPEG decoder of cn.jingling.lib.utils.ImageFileUtils:
 * the same sampled decode done with BitmapFactory.
 */
public class ImageFileUtils {

    /**
     * Decodes the file at the largest power-of-two reduction that keeps both sides at least
     * reqW x reqH; null when the file is not an image.
     */
    public static Bitmap loadBitmapSampleUsingJpegTurbo(int reqW, int reqH, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqW && options.outHeight / (sample * 2) >= reqH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
