/*
 * Loads one thumbnail for an ImageView on a background thread and hands it to the view on the main
 * thread. doInBackground looks the key up in the loader's memory cache; on a miss it decodes the
 * file with sampling, turns it by its EXIF rotation and stores it in the cache. onPostExecute then
 * sets the drawable only if the view's TaskDrawable still points at this task, so a view reused
 * for another image keeps its newer request. cancelLoad sets a flag that the worker checks between
 * steps, and asks a running decode to stop.
 */
package com.zalratec.popcollage.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

class BitmapLoadTask extends AsyncTask
{

    /**
     * Set from the first argument when the background work starts; ThumbnailLoader.isTaskFor
     * compares it, so it stays null while the task waits in a queue.
     */
    String path;
    private String cacheKey;
    private int reqHeight;
    private int reqWidth;
    private int orientation;
    /**
     * Written by cancelLoad on the calling thread and read by the worker between decode steps,
     * hence volatile.
     */
    private volatile boolean cancelled;
    /**
     * A weak reference, so a pending load does not keep a discarded view alive; get may return
     * null by delivery time.
     */
    private final WeakReference imageViewRef;

    final ThumbnailLoader loader;
    /**
     * Held while decoding so cancelLoad can call requestCancelDecode on it; set to null once the
     * full decode returns.
     */
    private android.graphics.BitmapFactory.Options options;

    public BitmapLoadTask(ThumbnailLoader imageloader, ImageView imageview, int width, int height)
    {
        orientation = -1;
        cancelled = false;
        loader = imageloader;
        imageViewRef = new WeakReference(imageview);
        reqWidth = width;
        reqHeight = height;
    }

    /**
     * Returns null when cancelled before turning, and the unturned bitmap if the file has no
     * rotation or rotating runs out of memory.
     */
    private Bitmap rotateIfNeeded(Bitmap bitmap, Uri uri)
    {
        if(bitmap != null && uri != null)
        {
            int degrees = BitmapLoader.getRotation(loader.context, uri);
            if(degrees != 0)
            {
                Matrix matrix = new Matrix();
                matrix.setRotate(degrees);
                if(cancelled)
                {
                    bitmap = null;
                } else
                {
                    try
                    {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    catch(OutOfMemoryError outofmemoryerror)
                    {
                        outofmemoryerror.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Two passes: bounds only, then a decode with inSampleSize set to the smaller of the two
     * ratios of image size to requested size. For example, 4000x3000 into 400x400 gives ratios
     * 10 and 7, so the sample size is 7.
     */
    private Bitmap decodeSampled(String path, int width, int height)
    {
        Bitmap bitmap = null;
        options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap1;
        try
        {
            if(cancelled)
                return bitmap;
            bitmap1 = BitmapFactory.decodeFile(path, options);
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            outofmemoryerror.printStackTrace();
            return bitmap;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return bitmap;
        }
        try
        {
            options.inJustDecodeBounds = false;
            int outHeight = options.outHeight;
            // Integer division, so width and height must be positive; a target larger than the
            // image gives 0, which becomes 1.
            int ratio = options.outWidth / width;
            int heightRatio = outHeight / height;
            // use the smaller of the two ratios, at least 1
            if(ratio >= heightRatio)
                ratio = heightRatio;
            options.inSampleSize = ratio > 0 ? ratio : 1;
            if(!cancelled)
            {
                // A cancel request during this call can make the decoder stop early and return
                // null.
                bitmap1 = BitmapFactory.decodeFile(path, options);
                options = null;
                if(!cancelled)
                    return rotateIfNeeded(bitmap1, Uri.fromFile(new File(path)));
            }
            return bitmap;
        }
        catch(OutOfMemoryError outofmemoryerror1)
        {
            outofmemoryerror1.printStackTrace();
            return bitmap1;
        }
        catch(Exception exception1)
        {
            exception1.printStackTrace();
            return bitmap1;
        }
    }

    /**
     * Arguments are path, orientation and image id; the cache key is path plus image id, as built
     * in display.
     */
    protected BitmapDrawable loadBitmap(String as[])
    {
        BitmapDrawable bitmapdrawable;
        try
        {
            path = as[0];
            // A non-numeric second argument throws here, and the catch below turns it into a null
            // result.
            orientation = Integer.parseInt(as[1]);
            String imageId = as[2];
            String key = path + imageId;
            cacheKey = key;
            // A cache hit skips decoding; its bitmap is wrapped in a new drawable for this view's
            // resources.
            Bitmap bitmap = loader.memoryCache.getBitmap(key);
            if(bitmap != null)
            {
                bitmapdrawable = new BitmapDrawable(loader.context.getResources(), bitmap);
            } else
            {
                Bitmap decoded = decodeSampled(path, reqWidth, reqHeight);
                if(decoded != null)
                {
                    bitmapdrawable = new BitmapDrawable(loader.context.getResources(), decoded);
                    loader.memoryCache.putDrawable(key, bitmapdrawable);
                    loader.memoryCache.trimToSize();
                } else
                {
                    bitmapdrawable = null;
                }
            }
        }
        catch(Exception exception)
        {
            bitmapdrawable = null;
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            bitmapdrawable = null;
        }
        return bitmapdrawable;
    }

    public void cancelLoad()
    {
        cancelled = true;
        // Read once, since the worker may clear the field between the check and the call.
        android.graphics.BitmapFactory.Options options1 = options;
        if(options1 != null)
            options1.requestCancelDecode();
        // cancel(true) may interrupt the worker thread, and AsyncTask then calls onCancelled
        // instead of onPostExecute.
        cancel(true);
    }

    protected void deliverResult(BitmapDrawable bitmapdrawable)
    {
        if(cancelled)
        {
            // Releases the view's placeholder from this task only if it still owns it, so getTask
            // returns null and the next display starts a fresh load.
            ImageView imageview = (ImageView)imageViewRef.get();
            if(imageview != null)
            {
                Drawable drawable = imageview.getDrawable();
                if(drawable instanceof TaskDrawable)
                {
                    TaskDrawable taskdrawable = (TaskDrawable)drawable;
                    if(this == taskdrawable.getTask())
                        taskdrawable.clearTask();
                }
            }
        } else
        if(imageViewRef != null && bitmapdrawable != null)
        {
            ImageView imageview1 = (ImageView)imageViewRef.get();
            // getTask returns null for a null view, so the identity test also rejects a collected
            // view before it is used.
            if(this == ThumbnailLoader.getTask(imageview1) && imageview1 != null)
            {
                imageview1.setImageDrawable(bitmapdrawable);
                // putCached adds the drawable only when the key has no entry yet.
                loader.putCached(cacheKey, bitmapdrawable);
                // callbackFired lets onLoaded fire for the first delivered image only, until
                // setListener or clearCache resets it.
                if(!loader.callbackFired && loader.listener != null)
                {
                    loader.callbackFired = true;
                    loader.listener.onLoaded();
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        // Runs on the worker; the varargs array is the String[] built in ThumbnailLoader.display.
        return loadBitmap((String[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        // Runs on the main thread, where touching the view is allowed.
        deliverResult((BitmapDrawable)obj);
    }
}
