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

/**
 * Process-wide loader that shows bitmaps in ImageViews. It checks the memory cache first;
 * otherwise it starts a BitmapLoadTask and puts a placeholder in the view that marks it as
 * pending.
 */
public class ThumbnailLoader {

    private static ThumbnailLoader sInstance;
    private final Object poolLock;
    private final Object cacheLock;
    private Executor executor;
    private BlockingQueue queue;
    private static final boolean useExecutor;
    Context context;
    private DiskCache diskCache;
    ReadyCallback listener;
    MemoryCache memoryCache;
    boolean callbackPending;

    static
    {
        boolean flag;
        // API level 11 and up run loads on the shared pool via executeOnExecutor; lower levels
        // fall back to AsyncTask.execute.
        if(android.os.Build.VERSION.SDK_INT >= 11)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        useExecutor = flag;
        // instanceLock is declared below with no initialiser, so this assignment stands; an
        // initialiser there would run after this block and replace it.
        instanceLock = new Object();
    }
    private static Object instanceLock;


    private ThumbnailLoader(Context context1)
    {
        poolLock = new Object();
        cacheLock = new Object();
        context = context1;
        if(useExecutor && executor == null)
            synchronized(poolLock)
            {
                if(executor == null)
                {
                    // Leaves one core for the UI thread: 8 cores give 7 threads, while 1 or 2
                    // cores give 1.
                    int i = Runtime.getRuntime().availableProcessors();
                    if(i > 1)
                        i--;
                    else
                        i = 1;
                    queue = new LinkedBlockingQueue();
                    // Core and max size are equal and the queue is unbounded, so the pool never
                    // exceeds i threads. cancelTask removes waiting loads from this same queue.
                    executor = new ThreadPoolExecutor(i, i, 1L, TimeUnit.SECONDS, queue);
                }
            }
        if(memoryCache == null)
            synchronized(cacheLock)
            {
                if(memoryCache == null)
                {
                    // The first flush of the memory cache runs off the main thread, on the pool or
                    // through WarmupTask.
                    diskCache = new DiskCache(context1, "");
                    memoryCache = MemoryCache.create(null, diskCache);
                    if(useExecutor)
                        executor.execute(new CacheTrimTask(this));
                    else
                        (new WarmupTask(this)).execute(new String[] {
                            ""
                        });
                }
            }
    }

    private BitmapDrawable getCached(String s)
    {
        return memoryCache.getDrawable(s);
    }

    public static ThumbnailLoader getInstance(Context context)
    {
        synchronized(instanceLock)
        {
            if(sInstance == null)
                sInstance = new ThumbnailLoader(context.getApplicationContext());
            return sInstance;
        }
    }

    void putCached(String s, BitmapDrawable bitmapdrawable)
    {
        // The first drawable stored under a key wins; later ones for the same key are dropped.
        if(getCached(s) == null)
            memoryCache.put(s, bitmapdrawable);
    }

    private void cancelTask(BitmapLoadTask bitmaploadtask)
    {
        if(bitmaploadtask != null)
        {
            // A task still waiting in the pool queue is removed so it never starts; a running one
            // is flagged and interrupted through cancelLoad.
            if(useExecutor && queue.contains(bitmaploadtask))
                queue.remove(bitmaploadtask);
            bitmaploadtask.cancelLoad();
        }
    }

    private static boolean isTaskFor(String s, BitmapLoadTask bitmaploadtask)
    {
        boolean flag = false;
        if(bitmaploadtask != null)
        {
            String s1 = bitmaploadtask.path;
            if(s1 != null && s1.equals(s))
                flag = true;
        }
        return flag;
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
     * Also drops the listener, so setListener must be called again to be notified.
     */
    public void clearCache()
    {
        memoryCache.clear();
        callbackPending = false;
        listener = null;
    }

    public void setListener(ReadyCallback readycallback)
    {
        // Re-arms the one-shot callback: onLoaded fires at most once per setListener call.
        callbackPending = false;
        listener = readycallback;
    }

    /**
     * Shows the image at path s in imageview. l is appended to s to form the cache key, i is
     * passed as the task's second argument, and j, k are the decode width and height.
     */
    public void display(String s, int i, long l, ImageView imageview, int j, int k)
    {
        String s1 = s + String.valueOf(l);
        BitmapDrawable bitmapdrawable = getCached(s1);
        if(bitmapdrawable == null)
        {
            BitmapLoadTask bitmaploadtask1 = getTask(imageview);
            // A view already loading this path keeps its task; otherwise a new task and
            // placeholder replace the old ones.
            if(!isTaskFor(s, bitmaploadtask1))
            {
                BitmapLoadTask bitmaploadtask = new BitmapLoadTask(this, imageview, j, k);
                imageview.setImageDrawable(new TaskDrawable(context.getResources(), bitmaploadtask));
                String s2 = String.valueOf(i);
                String s3 = String.valueOf(l);
                if(useExecutor)
                    try
                    {
                        bitmaploadtask.executeOnExecutor(executor, new String[] {
                            s, s2, s3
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
                            s, s2, s3
                        });
                    }
                    catch(RejectedExecutionException rejectedexecutionexception) { }
                // The old task is cancelled after the new placeholder is set, so its result no
                // longer matches the view's task and is discarded.
                cancelTask(bitmaploadtask1);
            }
        } else
        {
            imageview.setImageDrawable(bitmapdrawable);
        }
    }
}
