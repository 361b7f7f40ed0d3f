/*
 * Delayed check that ends the app's own process when no activity counts as resumed and the
 * terminator flag is set. It clears the flag first, so the stored value is false again afterwards.
 */
package com.zalratec.popcollage.ads;

import android.os.Process;

class ProcessKillTask
  implements Runnable
{
  final TransitionActivityCallbacks callbacks;

  ProcessKillTask(TransitionActivityCallbacks callbacks)
  {
    this.callbacks = callbacks;
  }

  @Override
  public void run()
  {
    if ((this.callbacks.manager.activityCount.get() <= 0) && (AdTransitionManager.getInstance().isTerminator()))
    {
      AdTransitionManager.getInstance().setTerminator(false);
      Process.killProcess(Process.myPid());
    }
  }
}
