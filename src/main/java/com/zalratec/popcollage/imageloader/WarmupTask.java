package com.zalratec.popcollage.imageloader;

import android.os.AsyncTask;

/**
 * Counterpart of CacheTrimTask below API 11: flushes the memory cache on an AsyncTask thread. The
 * result is unused.
 */
class WarmupTask extends AsyncTask
{

    final ThumbnailLoader loader;

    WarmupTask(ThumbnailLoader imageloader)
    {
        loader = imageloader;
    }

    protected String warmUp(String as[])
    {
        loader.memoryCache.flush();
        return "";
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return warmUp((String[])aobj);
    }
}
