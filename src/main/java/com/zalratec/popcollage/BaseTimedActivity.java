package com.zalratec.popcollage;

import android.app.Activity;
import android.os.SystemClock;

import com.zalratec.popcollage.util.EventLogger;

/**
 * Base of the app's main screens: logs how long each visit to the page lasts, under its page name.
 */
public abstract class BaseTimedActivity extends Activity
{

    /**
     * Taken from elapsedRealtime at the last onResume. That clock is monotonic, so wall-clock
     * changes do not skew the logged time.
     */
    private long resumeTime;

    /**
     * The name the page's time is logged under; read in onResume and onPause.
     */
    protected abstract String getPageName();

    /**
     * The fragment manager a page adapter takes to manage its pages.
     */
    protected a.b.a.a.x getPagerFragmentManager()
    {
        // Builds a new instance on every call from the activity's fragment manager.
        return new a.b.a.a.x(getFragmentManager());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
    }

    /**
     * Truncated to whole seconds: a 2,999 ms visit logs 2.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // Seconds on the page since the last onResume.
        EventLogger.logEvent("page_time", getPageName(), (int)((SystemClock.elapsedRealtime() - resumeTime) / 1000L));
    }
}
