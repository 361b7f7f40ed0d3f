/*
 * Posted 400 ms after the overlay is added, it starts the window's first hand-tip animation.
 */
package com.zalratec.popcollage.resultpage.rate;

class HandTipTask implements Runnable {
	final RateWindowHandler handler;

	HandTipTask(RateWindowHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.window.animateHandTip(handler.window.handImage);
	}
}
