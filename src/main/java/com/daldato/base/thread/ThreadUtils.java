package com.daldato.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public class ThreadUtils
{

    /**
     * Returns false when the runnable was not queued, for example because the main looper is
     * exiting.
     */
    public static boolean post(Runnable runnable)
    {
        return new Handler(Looper.getMainLooper()).post(runnable);
    }
}
