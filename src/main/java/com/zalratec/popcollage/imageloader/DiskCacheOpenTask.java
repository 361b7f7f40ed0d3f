package com.zalratec.popcollage.imageloader;

/**
 * Opens the memory cache's disk cache on the pool, off the main thread.
 */
class DiskCacheOpenTask
    implements Runnable
{

    final ThumbnailLoader imageLoader;

    DiskCacheOpenTask(ThumbnailLoader imageloader)
    {
        imageLoader = imageloader;
    }

    @Override
    public void run()
    {
        // memoryCache is assigned before this task is queued, so it is set when this runs.
        imageLoader.memoryCache.openDiskCache();
    }
}
