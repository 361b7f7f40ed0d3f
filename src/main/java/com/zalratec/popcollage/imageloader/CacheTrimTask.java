package com.zalratec.popcollage.imageloader;

/**
 * Runs the memory cache's first flush on the pool, off the main thread.
 */
class CacheTrimTask
    implements Runnable
{

    final ThumbnailLoader imageLoader;

    CacheTrimTask(ThumbnailLoader imageloader)
    {
        imageLoader = imageloader;
    }

    @Override
    public void run()
    {
        imageLoader.memoryCache.flush();
    }
}
