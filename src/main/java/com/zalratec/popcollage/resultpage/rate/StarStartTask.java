/*
 * Posted 300 ms after the overlay is added; it starts the fade-in of the given rating star view.
 */
package com.zalratec.popcollage.resultpage.rate;

class StarStartTask implements Runnable {
    final RateWindowHandler handler;
    final GplayRatingStar star;

    StarStartTask(RateWindowHandler handler, GplayRatingStar ratingStar) {
        this.handler = handler;
        star = ratingStar;
    }

    @Override
    public void run() {
        star.startAnimation();
    }
}
