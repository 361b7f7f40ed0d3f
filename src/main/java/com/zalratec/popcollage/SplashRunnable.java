/*
 * Runnable that calls goToHome on the SplashActivity it was built with when it runs.
 */
package com.zalratec.popcollage;

class SplashRunnable
  implements Runnable
{
  final SplashActivity activity;

  SplashRunnable(SplashActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.goToHome();
  }
}
