/*
 * Process-wide singleton that holds three things: a map from AppConfig ad slots to placement key
 * strings, a counter of resumed activities, and a persisted boolean flag named terminator.
 * registerLifecycle must be called before the counter is used. It creates the counter and installs
 * TransitionActivityCallbacks, which adjust the counter and schedule ProcessKillTask. That task
 * reads both the counter and the flag to decide whether to end the process.
 */
package com.zalratec.popcollage.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalratec.popcollage.AppConfig;
import com.zalratec.popcollage.PopCollageApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AdTransitionManager
{
  /**
   * Filled once in the static block below, keyed by slot constant and read by no method shown
   * here.
   */
  private static final Map<Integer, String> adIdMap = new HashMap<>();
  private static AdTransitionManager instance;
  private static SharedPreferences prefs;
  /**
   * Null until registerLifecycle runs, yet the callbacks and ProcessKillTask dereference it.
   * Calling registerLifecycle again replaces the counter and installs a second set of callbacks.
   */
  AtomicInteger activityCount;
  final String transitionEndTag = "adtranse";
  final String transitionStartTag = "adtranss";
  final int firstStage = 1;
  final int secondStage = 2;
  final int thirdStage = 3;

  static
  {
    adIdMap.put(AppConfig.AD_SLOT_1, "FB_PLACEMENT_ID_1");
    adIdMap.put(AppConfig.AD_SLOT_3, "FB_PLACEMENT_ID_2");
    adIdMap.put(AppConfig.AD_SLOT_2, "FB_PLACEMENT_ID_3");
    adIdMap.put(AppConfig.AD_SLOT_5, "FB_PLACEMENT_ID_4");
    adIdMap.put(AppConfig.AD_SLOT_6, "FB_PLACEMENT_ID_5");
    adIdMap.put(AppConfig.AD_SLOT_7, "FB_PLACEMENT_ID_6");
    adIdMap.put(AppConfig.AD_SLOT_8, "FB_PLACEMENT_ID_7");
    adIdMap.put(AppConfig.AD_SLOT_4, "FB_PLACEMENT_ID_8");
    adIdMap.put(AppConfig.AD_SLOT_9, "FB_PLACEMENT_ID_9");
    adIdMap.put(AppConfig.AD_SLOT_10, "FB_PLACEMENT_ID_10");
  }

  private AdTransitionManager()
  {
  }

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized AdTransitionManager getInstance()
  {
    if (instance == null)
      instance = new AdTransitionManager();
    return instance;
  }

  /**
   * Lazily opens the private preference file.
   */
  private SharedPreferences getPrefs()
  {
    if (prefs == null)
      prefs = PopCollageApplication.getInstance().getSharedPreferences("ad_trans_sp", Context.MODE_PRIVATE);
    return prefs;
  }

  public void registerLifecycle()
  {
    this.activityCount = new AtomicInteger(0);
    PopCollageApplication.getInstance().registerActivityLifecycleCallbacks(new TransitionActivityCallbacks(this));
  }

  /**
   * commit writes synchronously, so the flag is stored before any later ProcessKillTask reads it.
   */
  public void setTerminator(boolean terminator)
  {
    getPrefs().edit().putBoolean("terminator", terminator).commit();
  }

  public boolean isTerminator()
  {
    return getPrefs().getBoolean("terminator", false);
  }
}
