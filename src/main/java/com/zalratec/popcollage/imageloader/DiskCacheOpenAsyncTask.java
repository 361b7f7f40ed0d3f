package com.zalratec.popcollage.imageloader;

import android.os.AsyncTask;

/**
 * Counterpart of DiskCacheOpenTask below API 11: opens the disk cache on an AsyncTask thread.
 * The result is unused.
 */
class DiskCacheOpenAsyncTask extends AsyncTask
{

    final ThumbnailLoader loader;

    DiskCacheOpenAsyncTask(ThumbnailLoader imageloader)
    {
        loader = imageloader;
    }

    protected String openDiskCache(String as[])
    {
        loader.memoryCache.openDiskCache();
        return "";
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        // The cast holds because execute is given a String[]. Any other array type would throw
        // ClassCastException.
        return openDiskCache((String[])aobj);
    }
}
