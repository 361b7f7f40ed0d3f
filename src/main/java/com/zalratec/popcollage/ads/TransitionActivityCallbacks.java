package com.zalratec.popcollage.ads;

import android.app.Activity;

import com.zalratec.popcollage.PopCollageApplication;

/**
 * Keeps the manager's activity count in step with resume and pause, and schedules an exit check on
 * every stop.
 */
class TransitionActivityCallbacks extends ActivityLifecycleAdapter
{
  final AdTransitionManager manager;

  TransitionActivityCallbacks(AdTransitionManager paramAdTransitionManager)
  {
    this.manager = paramAdTransitionManager;
  }

  @Override
  public void onActivityPaused(Activity paramActivity)
  {
    // Resume and pause come in pairs, so the count returns to zero once nothing is in the
    // foreground.
    this.manager.activityCount.decrementAndGet();
  }

  @Override
  public void onActivityResumed(Activity paramActivity)
  {
    this.manager.activityCount.incrementAndGet();
  }

  @Override
  public void onActivityStopped(Activity paramActivity)
  {
    // The 3 second delay lets a following activity resume first, so moving between screens does
    // not end the process.
    PopCollageApplication.postDelayedTask(new ProcessKillTask(this), 3000L);
  }
}
