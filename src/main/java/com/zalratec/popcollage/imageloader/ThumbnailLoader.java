/*
 * Process-wide loader that shows file thumbnails in ImageViews, backed by a memory cache with a
 * disk cache behind it. display checks the cache; on a miss it puts a TaskDrawable placeholder on
 * the view and starts a BitmapLoadTask, on a fixed thread pool or, below API 11, through
 * AsyncTask.execute. The placeholder ties the view to its newest task, so a view reused for
 * another path cancels the older load and only the newest result is shown. setListener arms a
 * one-shot ReadyCallback that the first delivered thumbnail fires.
 */
package com.zalratec.popcollage.imageloader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.zalratec.popcollage.imageloader.support.cache.DiskCache;
import com.zalratec.popcollage.imageloader.support.cache.MemoryCache;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThumbnailLoader {

    private static ThumbnailLoader sInstance;
    private final Object poolLock;
    private final Object cacheLock;
    private Executor executor;
    private BlockingQueue queue;
    /**
     * True from API 11; below that neither executor nor queue is created, and tasks use
     * AsyncTask.execute.
     */
    private static final boolean useExecutor;
    Context context;
    private DiskCache diskCache;
    ReadyCallback listener;
    MemoryCache memoryCache;
    /**
     * Shared with BitmapLoadTask, which sets it on the main thread when it fires listener.
     */
    boolean callbackFired;

    static
    {
        useExecutor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        instanceLock = new Object();
    }
    /**
     * Assigned in the static block above, which is legal because that block only writes it.
     */
    private static Object instanceLock;


    private ThumbnailLoader(Context context)
    {
        poolLock = new Object();
        cacheLock = new Object();
        this.context = context;
        if(useExecutor && executor == null)
            synchronized(poolLock)
            {
                if(executor == null)
                {
                    // One thread fewer than the cores, at least 1: four cores give 3 threads, and
                    // one core gives 1.
                    int threads = Runtime.getRuntime().availableProcessors();
                    if(threads > 1)
                        threads--;
                    else
                        threads = 1;
                    queue = new LinkedBlockingQueue();
                    // Core and max size are equal and the queue is unbounded, so the pool never
                    // exceeds that many threads. cancelTask removes waiting loads from this queue.
                    executor = new ThreadPoolExecutor(threads, threads, 1L, TimeUnit.SECONDS, queue);
                }
            }
        if(memoryCache == null)
            synchronized(cacheLock)
            {
                if(memoryCache == null)
                {
                    // The disk cache is opened off the main thread, on the pool or through
                    // DiskCacheOpenAsyncTask.
                    diskCache = new DiskCache(context, "");
                    memoryCache = MemoryCache.create(null, diskCache);
                    if(useExecutor)
                        executor.execute(new DiskCacheOpenTask(this));
                    else
                        (new DiskCacheOpenAsyncTask(this)).execute(new String[] {
                            ""
                        });
                }
            }
    }

    private BitmapDrawable getCached(String key)
    {
        return memoryCache.getDrawable(key);
    }

    /**
     * The first caller's context decides; its application context is stored, so the singleton
     * keeps no activity alive.
     */
    public static ThumbnailLoader getInstance(Context context)
    {
        synchronized(instanceLock)
        {
            if(sInstance == null)
                sInstance = new ThumbnailLoader(context.getApplicationContext());
            return sInstance;
        }
    }

    /**
     * An existing entry under key wins, and the new drawable is dropped.
     */
    void putCached(String key, BitmapDrawable bitmapdrawable)
    {
        if(getCached(key) == null)
            memoryCache.put(key, bitmapdrawable);
    }

    /**
     * Removes the task from the pool's waiting queue when it is found there, then flags it
     * cancelled and stops any running decode.
     */
    private void cancelTask(BitmapLoadTask bitmaploadtask)
    {
        if(bitmaploadtask != null)
        {
            if(useExecutor && queue.contains(bitmaploadtask))
                queue.remove(bitmaploadtask);
            bitmaploadtask.cancelLoad();
        }
    }

    /**
     * path is set only once the task starts running, so a task still waiting in the queue never
     * matches and gets replaced.
     */
    private static boolean isTaskFor(String path, BitmapLoadTask bitmaploadtask)
    {
        boolean matches = false;
        if(bitmaploadtask != null)
        {
            String taskPath = bitmaploadtask.path;
            if(taskPath != null && taskPath.equals(path))
                matches = true;
        }
        return matches;
    }

    static BitmapLoadTask getTask(ImageView imageview)
    {
        if(imageview != null)
        {
            Drawable drawable = imageview.getDrawable();
            if(drawable instanceof TaskDrawable)
                return ((TaskDrawable)drawable).getTask();
        }
        return null;
    }

    /**
     * Also drops the listener, so no callback fires until setListener is called again.
     */
    public void clearCache()
    {
        memoryCache.clear();
        callbackFired = false;
        listener = null;
    }

    public void setListener(ReadyCallback readycallback)
    {
        callbackFired = false;
        listener = readycallback;
    }

    /**
     * Shows the image at path in imageview. imageId is appended to path to form the cache key,
     * orientation is passed as the task's second argument, and width, height are the decode size.
     */
    public void display(String path, int orientation, long imageId, ImageView imageview, int width, int height)
    {
        // Must match the key built in BitmapLoadTask.loadBitmap, path followed by the id's decimal
        // digits, or cached entries are never found.
        String key = path + String.valueOf(imageId);
        BitmapDrawable bitmapdrawable = getCached(key);
        if(bitmapdrawable == null)
        {
            BitmapLoadTask oldTask = getTask(imageview);
            // A running task for the same path is left alone and nothing new starts, even when
            // imageId differs.
            if(!isTaskFor(path, oldTask))
            {
                BitmapLoadTask bitmaploadtask = new BitmapLoadTask(this, imageview, width, height);
                // The placeholder goes in before the new task starts, so when the old task
                // finishes getTask no longer returns it and its result is not shown.
                imageview.setImageDrawable(new TaskDrawable(context.getResources(), bitmaploadtask));
                String orientationArg = String.valueOf(orientation);
                String imageIdArg = String.valueOf(imageId);
                if(useExecutor)
                    try
                    {
                        bitmaploadtask.executeOnExecutor(executor, new String[] {
                            path, orientationArg, imageIdArg
                        });
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                else
                    try
                    {
                        bitmaploadtask.execute(new String[] {
                            path, orientationArg, imageIdArg
                        });
                    }
                    catch(RejectedExecutionException rejectedexecutionexception) { }
                // The old task is cancelled only after the new one is started, and a null old task
                // is ignored.
                cancelTask(oldTask);
            }
        } else
        {
            // A cache hit is shown at once on the calling thread. Any task still linked to the
            // view keeps running, but its result is not shown because the placeholder is gone.
            imageview.setImageDrawable(bitmapdrawable);
        }
    }
}
