package com.zalratec.popcollage.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.zalratec.popcollage.util.ImageLoadException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes user photos for the collage: sampled to the requested size and turned upright by their
 * EXIF orientation, plus the size check a photo must pass before it joins a collage.
 */
public class BitmapLoader2
{

    // A side shorter than this is too small to fill a collage cell.
    private static final int MIN_SIDE = 50;
    // A side longer than this is too large to decode for the editor.
    private static final int MAX_SIDE = 16384;
    // Long side over short side; a longer strip cannot be cropped into a cell.
    private static final int MAX_SCALE = 8;

    public BitmapLoader2()
    {
    }

    /**
     * Null from the decoder (not an image, unreadable) throws ImageLoadException; a missing file
     * throws FileNotFoundException.
     */
    public static Bitmap decode(Context context, Uri uri, int i, int j)
        throws FileNotFoundException, ImageLoadException
    {
        Bitmap bitmap = BitmapLoader.decodeSampledUri(context, uri, i, j);
        if(bitmap == null)
            throw new ImageLoadException("cannot decode " + uri);
        int k = getRotation(context, uri);
        if(k != 0)
        {
            Matrix matrix = new Matrix();
            matrix.setRotate(k);
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if(bitmap1 != bitmap)
                bitmap.recycle();
            bitmap = bitmap1;
        }
        return bitmap;
    }

    /**
     * Reads only the bounds. False when the photo cannot be read, is under MIN_SIDE or over
     * MAX_SIDE on a side, or is more than MAX_SCALE times longer than wide.
     */
    public static boolean isSizeInRange(Context context, Uri uri)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream inputstream = null;
        try
        {
            inputstream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputstream, null, options);
        }
        catch(Exception exception)
        {
            return false;
        }
        finally
        {
            if(inputstream != null)
                try
                {
                    inputstream.close();
                }
                catch(IOException ioexception) { }
        }
        int k = Math.min(options.outWidth, options.outHeight);
        int l = Math.max(options.outWidth, options.outHeight);
        return k >= MIN_SIDE && l <= MAX_SIDE && l <= k * MAX_SCALE;
    }

    /**
     * Degrees clockwise from the EXIF orientation of the file behind uri; 0 when there is none.
     */
    public static int getRotation(Context context, Uri uri)
    {
        String s = BitmapLoader.getFilePath(context, uri);
        if(s == null)
            return 0;
        try
        {
            switch(new ExifInterface(s).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
            {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            }
        }
        catch(IOException ioexception) { }
        return 0;
    }
}
