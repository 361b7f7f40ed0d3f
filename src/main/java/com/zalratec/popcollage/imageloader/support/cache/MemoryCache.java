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

    private MemoryCache(int maxBytes, DiskCache diskcache)
    {
        diskCache = diskcache;
        // LruCache measures entries through sizeOf, so maxBytes is a byte budget rather than an
        // entry count.
        memory = new LruCache(maxBytes) {
            @Override
            protected int sizeOf(Object key, Object value)
            {
                Bitmap bitmap = ((BitmapDrawable)value).getBitmap();
                // A drawable without a bitmap counts as 1 byte rather than 0, so it still takes a
                // little room.
                return bitmap == null ? 1 : bitmap.getByteCount();
            }
        };
    }

    /**
     * The first argument (an owner to retain the cache across restarts) is unused.
     */
    public static MemoryCache create(Object owner, DiskCache diskcache)
    {
        // For example, a maxMemory of 256 MB gives a 32 MB budget.
        return new MemoryCache((int)(Runtime.getRuntime().maxMemory() / 8L), diskcache);
    }

    /**
     * Opens the disk cache; called once off the main thread.
     */
    public void openDiskCache()
    {
        if(diskCache != null)
            diskCache.open();
    }

    public BitmapDrawable getDrawable(String key)
    {
        return (BitmapDrawable)memory.get(key);
    }

    /**
     * Memory only; unlike putDrawable, this never writes to disk.
     */
    public void put(String key, BitmapDrawable bitmapdrawable)
    {
        memory.put(key, bitmapdrawable);
    }

    /**
     * Memory first, then disk; runs on worker threads.
     */
    public Bitmap getBitmap(String key)
    {
        BitmapDrawable bitmapdrawable = getDrawable(key);
        if(bitmapdrawable != null)
            return bitmapdrawable.getBitmap();
        // A disk hit is returned as it is and is not put back into memory.
        if(diskCache != null)
            return diskCache.get(key);
        return null;
    }

    public void putDrawable(String key, BitmapDrawable bitmapdrawable)
    {
        memory.put(key, bitmapdrawable);
        // A drawable without a bitmap is held in memory only.
        if(diskCache != null && bitmapdrawable.getBitmap() != null)
            diskCache.put(key, bitmapdrawable.getBitmap());
    }

    public void trimToSize()
    {
        // Evicts least recently used entries until the total fits maxSize; if the budget is
        // already met, nothing is dropped.
        memory.trimToSize(memory.maxSize());
    }

    public void clear()
    {
        memory.evictAll();
        if(diskCache != null)
            diskCache.clear();
    }
}
