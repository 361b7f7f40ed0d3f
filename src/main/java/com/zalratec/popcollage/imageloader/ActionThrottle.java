package com.zalratec.popcollage.imageloader;

import android.os.Handler;

public class ActionThrottle
{

    private static ActionThrottle instance;
    boolean busy;
    private Handler handler;

    /**
     * The Handler binds to the calling thread, so the first isThrottled must run on a thread with a
     * Looper.
     */
    public ActionThrottle()
    {
        busy = false;
        handler = new Handler();
    }

    public static synchronized boolean isThrottled()
    {
        if(instance == null)
            instance = new ActionThrottle();
        return instance.markBusy();
    }

    // Returns whether an action already ran within the last 500 ms
    public boolean markBusy()
    {
        boolean wasBusy = busy;
        if(!busy)
        {
            busy = true;
            // busy clears 500 ms after the first call; calls in between do not extend the window.
            handler.postDelayed(new ThrottleReset(this), 500L);
        }
        return wasBusy;
    }
}
