package com.zalratec.popcollage;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalratec.popcollage.ads.AdTransitionManager;
import com.zalratec.popcollage.imageloader.PrefsHelper;
import com.zalratec.popcollage.imageloader.ScreenSize;

/**
 * The app process: a static handle used as the app Context, a main-thread Handler for delayed
 * work, and the start-up every screen relies on.
 */
public class PopCollageApplication extends Application
{

    private static PopCollageApplication instance;
    private static Handler handler;
    /**
     * Whether views may draw with hardware clipping; saved off by ItemView when clipPath fails.
     */
    public static boolean featureEnabled = true;

    public static PopCollageApplication getInstance()
    {
        return instance;
    }

    /**
     * Runs on the main thread. handler is null until onCreate, so an earlier call throws
     * NullPointerException.
     */
    public static void postDelayedTask(Runnable runnable, long delay)
    {
        handler.postDelayed(runnable, delay);
    }

    @Override
    public void onCreate()
    {
        // Set first: ApiLevelUtil, PrefsHelper and others read it as soon as they load.
        instance = this;
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        // Loads the flag ItemView may have turned off in an earlier run. It comes after instance
        // is set, because PrefsHelper reads it.
        featureEnabled = PrefsHelper.isFeatureEnabled();
        ScreenSize.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AdTransitionManager.getInstance().registerLifecycle();
    }
}
