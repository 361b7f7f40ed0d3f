/*
 * Lifecycle callbacks that keep the manager's counter equal to resumes minus pauses. On every
 * activity stop they schedule a ProcessKillTask to run 3000 ms later.
 */
package com.zalratec.popcollage.ads;

import android.app.Activity;

import com.zalratec.popcollage.PopCollageApplication;

class TransitionActivityCallbacks extends ActivityLifecycleAdapter
{
  final AdTransitionManager manager;

  TransitionActivityCallbacks(AdTransitionManager manager)
  {
    this.manager = manager;
  }

  @Override
  public void onActivityPaused(Activity activity)
  {
    this.manager.activityCount.decrementAndGet();
  }

  @Override
  public void onActivityResumed(Activity activity)
  {
    this.manager.activityCount.incrementAndGet();
  }

  @Override
  public void onActivityStopped(Activity activity)
  {
    // The delay gives a following activity time to resume and raise the counter above zero before
    // the check runs.
    PopCollageApplication.postDelayedTask(new ProcessKillTask(this), 3000L);
  }
}
