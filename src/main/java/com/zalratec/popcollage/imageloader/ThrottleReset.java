/*
 * Posted by ActionThrottle; clears busy on the handler's thread so later actions pass.
 */
package com.zalratec.popcollage.imageloader;

class ThrottleReset
    implements Runnable
{

    final ActionThrottle throttle;

    ThrottleReset(ActionThrottle actionthrottle)
    {
        throttle = actionthrottle;
    }

    @Override
    public void run()
    {
        throttle.busy = false;
    }
}
