/*
 * Reissues the thumbnail request for the listener's holder, using whatever uri the holder has when
 * it runs.
 */
package com.zalratec.popcollage.imagepicker;

class ThumbnailRetryRunnable implements Runnable {
	final ThumbnailLoadListener listener;

	ThumbnailRetryRunnable(ThumbnailLoadListener listener) {
		this.listener = listener;
	}

	public void run() {
		this.listener.adapter.loadThumbnail(this.listener.holder);
	}
}
