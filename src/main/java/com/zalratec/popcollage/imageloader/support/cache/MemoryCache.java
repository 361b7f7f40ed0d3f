package com.zalratec.popcollage.imageloader.support.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Decoded thumbnails in memory (an LRU map sized by bytes, an eighth of the heap), backed by an
 * optional DiskCache.
 */
public class MemoryCache
{

    private final LruCache memory;
    private final DiskCache diskCache;

    private MemoryCache(int i, DiskCache diskcache)
    {
        diskCache = diskcache;
        memory = new LruCache(i) {
            @Override
            protected int sizeOf(Object obj, Object obj1)
            {
                Bitmap bitmap = ((BitmapDrawable)obj1).getBitmap();
                return bitmap == null ? 1 : bitmap.getByteCount();
            }
        };
    }

    /**
     * The first argument (an owner to retain the cache across restarts) is unused.
     */
    public static MemoryCache create(Object obj, DiskCache diskcache)
    {
        return new MemoryCache((int)(Runtime.getRuntime().maxMemory() / 8L), diskcache);
    }

    /**
     * Opens the disk cache; called once off the main thread.
     */
    public void flush()
    {
        if(diskCache != null)
            diskCache.open();
    }

    public BitmapDrawable getDrawable(String s)
    {
        return (BitmapDrawable)memory.get(s);
    }

    public void put(String s, BitmapDrawable bitmapdrawable)
    {
        memory.put(s, bitmapdrawable);
    }

    /**
     * Memory first, then disk; runs on worker threads.
     */
    public Bitmap getBitmap(String s)
    {
        BitmapDrawable bitmapdrawable = getDrawable(s);
        if(bitmapdrawable != null)
            return bitmapdrawable.getBitmap();
        if(diskCache != null)
            return diskCache.get(s);
        return null;
    }

    public void putDrawable(String s, BitmapDrawable bitmapdrawable)
    {
        memory.put(s, bitmapdrawable);
        if(diskCache != null && bitmapdrawable.getBitmap() != null)
            diskCache.put(s, bitmapdrawable.getBitmap());
    }

    public void trimToSize()
    {
        memory.trimToSize(memory.maxSize());
    }

    public void clear()
    {
        memory.evictAll();
        if(diskCache != null)
            diskCache.clear();
    }
}
