/*
 * Static helpers that turn photo files and URIs into bitmaps and reshape existing bitmaps. decode
 * is the main entry: decodeSampledUri resolves the URI to a path with getFilePath and takes a JPEG
 * fast path through ImageFileUtils when isJpeg passes. Otherwise it decodes twice with
 * BitmapFactory, bounds first and then sampled. getRotation then reads the EXIF tag and decode
 * turns the result upright, while isSizeInRange screens a photo by its bounds alone. Several
 * methods recycle their input bitmap, so a bitmap passed with recycle set must not be used again.
 */
package com.zalratec.popcollage.imageloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;

import cn.jingling.lib.utils.ImageFileUtils;

import com.zalratec.popcollage.util.ImageLoadException;
import com.zalratec.popcollage.util.graphics.CollagePaint;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader
{

    public static final String IMAGE_MIME_TYPES[] = {
        "image/jpeg", "image/png", "image/gif"
    };
    public static final String PROJECTION[] = {
        "_id", "datetaken", "date_added", "orientation", "_data"
    };

    // A side shorter than this is too small to fill a collage cell.
    private static final int MIN_SIDE = 50;
    // A side longer than this is too large to decode for the editor.
    private static final int MAX_SIDE = 16384;
    // Long side over short side; a longer strip cannot be cropped into a cell.
    private static final int MAX_SCALE = 8;

    public BitmapLoader()
    {
    }

    /**
     * Fills an i x j bitmap with copies of bitmap repeated in both directions, each tile scaled by
     * i / k. For example, i = 1000 and k = 500 give f = 2, so each tile is drawn at twice its
     * pixel size.
     */
    public static Bitmap createTiled(int i, int j, Bitmap bitmap, int k)
    {
        float f = ((float)i * 1.0F) / (float)k;
        Bitmap bitmap1 = Bitmap.createBitmap(i, j, android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        BitmapShader bitmapshader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Paint paint = new Paint();
        paint.setShader(bitmapshader);
        canvas.scale(f, f);
        // The canvas is scaled by f, so dividing the rectangle by f makes it cover exactly the i x
        // j output.
        canvas.drawRect(0.0F, 0.0F, (float)i / f, (float)j / f, paint);
        return bitmap1;
    }

    /**
     * tile selects tiling. Otherwise the source is cropped to the target aspect ratio and
     * stretched into i x j.
     */
    public static Bitmap createScaled(int i, int j, Bitmap bitmap, int k, boolean tile)
    {
        Bitmap bitmap1;
        if(tile)
        {
            bitmap1 = createTiled(i, j, bitmap, k);
        } else
        {
            // The target is ARGB_8888 whatever the source config is.
            bitmap1 = Bitmap.createBitmap(i, j, android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap1);
            int l = bitmap.getWidth();
            int i1 = bitmap.getHeight();
            // crop the source to the target aspect ratio from the top-left corner
            if(i > j)
                i1 = (int)(((float)l * 1.0F * (float)j) / (float)i);
            else
                l = (int)(((float)i1 * 1.0F * (float)i) / (float)j);
            // For example, an 800x800 source into a 400x200 target keeps i1 = 800 * 200 / 400 =
            // 400, so the top 800x400 strip fills the output.
            canvas.drawBitmap(bitmap, new Rect(0, 0, l, i1), new Rect(0, 0, i, j), null);
        }
        return bitmap1;
    }

    /**
     * i bounds the long side and j the short side. A null uri returns null, and a URI the resolver
     * cannot open throws FileNotFoundException from openInputStream.
     */
    public static Bitmap decodeSampledUri(Context context, Uri uri, int i, int j)
        throws FileNotFoundException
    {
        Bitmap bitmap = null;
        if(uri != null)
        {
            String path = getFilePath(context, uri);
            if(path != null)
            {
                try
                {
                    // Only a path whose extension is jpg, or that has no dot at all, and whose
                    // first bytes pass isJpeg takes the fast path; any exception there falls
                    // through to the BitmapFactory decode below.
                    if(isJpeg(path).booleanValue())
                        return ImageFileUtils.loadBitmapSampleUsingJpegTurbo(i, j, path);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            // inPurgeable lets the system reclaim pixel memory on platforms that honour it.
            options.inPurgeable = true;
            InputStream inputstream = context.getContentResolver().openInputStream(uri);
            // Bounds only: this pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputstream, null, options);
            int longSide;
            int shortSide;
            if(options.outHeight > options.outWidth)
            {
                longSide = options.outHeight;
                shortSide = options.outWidth;
            } else
            {
                longSide = options.outWidth;
                shortSide = options.outHeight;
            }
            // Finds the first sampleSize where both sides are within (sampleSize+1) times their
            // bounds. For example, 4000x3000 with i=j=1000 ends at sampleSize=3.
            int sampleSize = 1;
            while(shortSide > (sampleSize + 1) * j || longSide > (sampleSize + 1) * i)
                sampleSize++;
            try
            {
                inputstream.close();
            }
            catch(IOException ioexception) { }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
            // A second stream is opened because the bounds pass has already read from the first.
            InputStream inputstream1 = context.getContentResolver().openInputStream(uri);
            options.inJustDecodeBounds = false;
            // BitmapFactory rounds inSampleSize down to a power of two, so a computed 3 decodes
            // 4000x3000 at 2, giving 2000x1500.
            options.inSampleSize = sampleSize;
            options.inDither = true;
            // RGB_565 uses two bytes per pixel and has no alpha, half of ARGB_8888; inDither
            // softens the banding this causes.
            options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(inputstream1, null, options);
            try
            {
                inputstream1.close();
                return bitmap;
            }
            catch(IOException ioexception1)
            {
                return bitmap;
            }
            catch(Exception exception2)
            {
                exception2.printStackTrace();
                return bitmap;
            }
        }
        return bitmap;
    }

    /**
     * Returns null when the asset is missing or decoding runs out of memory; the stream is closed
     * even when decoding throws.
     */
    public static Bitmap loadAsset(Context context, String s)
    {
        try
        {
            AssetManager assetmanager = context.getAssets();
            BufferedInputStream bufferedinputstream = new BufferedInputStream(assetmanager.open(s));
            try
            {
                return BitmapFactory.decodeStream(bufferedinputstream);
            }
            finally
            {
                bufferedinputstream.close();
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            outofmemoryerror.printStackTrace();
        }
        return null;
    }

    public static Bitmap scaleDown(Bitmap bitmap, float f)
    {
        // The source bitmap is left intact.
        return scaleDownRecycle(bitmap, f, false);
    }

    /**
     * Output size is the source divided by f, truncated: 1000x750 with f=2.5 gives 400x300. A null
     * config falls back to ARGB_8888, and recycle recycles the source after drawing.
     */
    public static Bitmap scaleDownRecycle(Bitmap bitmap, float f, boolean recycle)
    {
        int i = bitmap.getWidth();
        int j = bitmap.getHeight();
        // A source side shorter than f pixels truncates to 0 here, and Bitmap.createBitmap throws
        // IllegalArgumentException for a zero size.
        int k = (int)((float)i / f);
        int l = (int)((float)j / f);
        android.graphics.Bitmap.Config config = bitmap.getConfig();
        Bitmap bitmap1;
        if(config == null)
            bitmap1 = Bitmap.createBitmap(k, l, android.graphics.Bitmap.Config.ARGB_8888);
        else
            bitmap1 = Bitmap.createBitmap(k, l, config);
        if(bitmap1 != null)
        {
            Canvas canvas = new Canvas(bitmap1);
            CollagePaint paint = new CollagePaint();
            canvas.drawBitmap(bitmap, new Rect(0, 0, i, j), new Rect(0, 0, k, l), paint);
        }
        if(recycle)
            bitmap.recycle();
        return bitmap1;
    }

    /**
     * Takes the centred square of side min(width, height) and scales it to i x i. For example,
     * 400x300 with i = 150 gives l = 300, f = 0.5 and a crop starting at x = 50, y = 0.
     */
    public static Bitmap cropSquare(Bitmap bitmap, int i)
    {
        int j = bitmap.getHeight();
        int k = bitmap.getWidth();
        int l;
        if(k > j)
            l = j;
        else
            l = k;
        float f = (float)i / (float)l;
        Matrix matrix = new Matrix();
        matrix.postScale(f, f);
        return Bitmap.createBitmap(bitmap, (k - l) / 2, (j - l) / 2, l, l, matrix, false);
    }

    /**
     * Uses the larger of the width and height ratios so both sides end within i x j. For example,
     * 2000x1000 into 500x500 gives ratios 4 and 2, so it scales down by 4 to 500x250.
     */
    public static Bitmap scaleToBounds(Bitmap bitmap, int i, int j)
    {
        int k = bitmap.getWidth();
        int l = bitmap.getHeight();
        // Ratios are source over bound, so a value under 1 means that side already fits.
        float f = (float)k / (float)i;
        float f3 = (float)l / (float)j;
        float f1 = f;
        if(!(f > f3))
            f1 = f3;
        // An image that already fits is not enlarged: it becomes a mutable copy and the original
        // is recycled. The scaled branch leaves the source untouched.
        if(f1 < 1.0F)
        {
            android.graphics.Bitmap.Config config = bitmap.getConfig();
            if(config == null)
                config = android.graphics.Bitmap.Config.ARGB_8888;
            Bitmap bitmap1 = bitmap.copy(config, true);
            bitmap.recycle();
            return bitmap1;
        } else
        {
            return scaleDown(bitmap, f1);
        }
    }

    /**
     * Orientations not listed keep the identity matrix. Returns null on out of memory or a null
     * bitmap; the input is recycled only on success when recycle is set.
     */
    public static Bitmap rotateOrFlip(Orientation orientation, Bitmap bitmap, boolean recycle)
    {
        Matrix matrix = orientationMatrix(orientation);
        Bitmap bitmap1 = null;
        try
        {
            // createBitmap with a matrix sizes the output to the mapped bounds, so a 90-degree
            // turn swaps width and height.
            bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if(recycle)
                bitmap.recycle();
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            outofmemoryerror.printStackTrace();
        }
        catch(NullPointerException nullpointerexception)
        {
            nullpointerexception.printStackTrace();
        }
        return bitmap1;
    }

    /**
     * Builds the turn or mirror about the origin only, with no translation, so mapped coordinates
     * can be negative.
     */
    private static Matrix orientationMatrix(Orientation orientation)
    {
        Matrix matrix = new Matrix();
        if(orientation == Orientation.ROTATE_90)
            matrix.setRotate(90F);
        else
        if(orientation == Orientation.ROTATE_MINUS_90)
            matrix.setRotate(-90F);
        else
        if(orientation == Orientation.FLIP_HORIZONTAL)
            matrix.setValues(new float[] {
                -1F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F
            });
        else
        if(orientation == Orientation.FLIP_VERTICAL)
            matrix.setValues(new float[] {
                1.0F, 0.0F, 0.0F, 0.0F, -1F, 0.0F, 0.0F, 0.0F, 1.0F
            });
        else
        if(orientation == Orientation.FLIP_BOTH)
            matrix.setScale(-1F, -1F);
        return matrix;
    }

    /**
     * The matrix rotateOrFlip applies, moved so the turned or mirrored bitmap covers its own
     * bounds again (a horizontal flip maps x to width - x).
     */
    public static Matrix getOrientationMatrix(Orientation orientation, Bitmap bitmap)
    {
        Matrix matrix = orientationMatrix(orientation);
        RectF rectf = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rectf);
        // For example, a 100x50 bitmap turned by 90 degrees maps to x from -50 to 0 and y from 0
        // to 100, so the translation is (50, 0).
        matrix.postTranslate(-rectf.left, -rectf.top);
        return matrix;
    }

    public static Bitmap decodeFile(String s)
    {
        // Full-size decode with default options; returns null for a file that cannot be decoded.
        return BitmapFactory.decodeFile(s);
    }

    /**
     * A URI with no scheme or the file scheme gives its own path, and a content URI gives the
     * _data column of the first row. Any other scheme, an empty result or a missing column gives
     * null.
     */
    public static String getFilePath(Context context, Uri uri)
    {
        String path = null;
        if(uri != null)
        {
            String scheme = uri.getScheme();
            if(scheme == null)
                path = uri.getPath();
            else
            if("file".equals(scheme))
                path = uri.getPath();
            else
            if("content".equals(scheme))
            {
                Cursor cursor = context.getContentResolver().query(uri, new String[] {
                    "_data"
                }, null, null, null);
                if(cursor != null)
                {
                    if(cursor.moveToFirst())
                    {
                        int column = cursor.getColumnIndex("_data");
                        if(column > -1)
                            path = cursor.getString(column);
                    }
                    // Closed on every path that got a cursor, including when it has no rows.
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * A different extension returns false without opening the file; a missing file or one shorter
     * than four bytes throws IOException, which decodeSampledUri catches.
     */
    private static Boolean isJpeg(String s)
        throws IOException
    {
        Boolean boolean1;
        if(s != null && s.length() != 0)
        {
            int i = s.lastIndexOf('.');
            // The extension is lower-cased, so .JPG also passes, while .jpeg does not.
            if(i != -1 && !s.substring(i + 1).toLowerCase().equals("jpg"))
            {
                return Boolean.valueOf(false);
            }
            DataInputStream datainputstream = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(s))));
            try
            {
                // JPEG start-of-image marker followed by a JFIF APP0 marker (0xFFD8FFE0)
                if(datainputstream.readInt() != -2555936)
                    return Boolean.valueOf(false);
                boolean1 = Boolean.valueOf(true);
            }
            finally
            {
                datainputstream.close();
            }
        } else
        {
            boolean1 = Boolean.valueOf(false);
        }
        return boolean1;
    }

    /**
     * Decodes a user photo for the collage, sampled to about width x height and turned upright by
     * its EXIF orientation. Null from the decoder (not an image, unreadable) throws
     * ImageLoadException; a missing file throws FileNotFoundException.
     */
    public static Bitmap decode(Context context, Uri uri, int width, int height)
        throws FileNotFoundException, ImageLoadException
    {
        Bitmap bitmap = decodeSampledUri(context, uri, width, height);
        if(bitmap == null)
            throw new ImageLoadException("cannot decode " + uri);
        int degrees = getRotation(context, uri);
        if(degrees != 0)
        {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return its source unchanged, so the decoded bitmap is recycled only
            // when a new one came back.
            if(rotated != bitmap)
                bitmap.recycle();
            bitmap = rotated;
        }
        return bitmap;
    }

    /**
     * The size check a photo must pass before it joins a collage. Reads only the bounds. False
     * when the photo cannot be read, is under MIN_SIDE or over MAX_SIDE on a side, or is more than
     * MAX_SCALE times longer than wide.
     */
    public static boolean isSizeInRange(Context context, Uri uri)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Declared outside the try so the finally block can close it.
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
        // When the bounds pass fails, outWidth and outHeight stay -1, so shortSide is below
        // MIN_SIDE and the result is false.
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // For example, 400x3500 passes the side limits, but 3500 exceeds 400 * 8 = 3200, so it is
        // rejected.
        return shortSide >= MIN_SIDE && longSide <= MAX_SIDE && longSide <= shortSide * MAX_SCALE;
    }

    /**
     * Degrees clockwise from the EXIF orientation of the file behind uri; 0 when there is none.
     */
    public static int getRotation(Context context, Uri uri)
    {
        String path = getFilePath(context, uri);
        if(path == null)
            return 0;
        try
        {
            // ExifInterface reads the tag from the file at path; flips, transposes and the normal
            // value all fall through to 0, as does an IOException.
            switch(new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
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
