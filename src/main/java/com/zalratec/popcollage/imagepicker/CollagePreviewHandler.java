/*
 * Drives a CollagePreviewView by message code. Code 1 marks it ready and refreshes its items if a
 * refresh was asked for earlier. Code 2 refreshes at once when ready, or else records the request
 * as pending. Code 3 shows the View carried in msg.obj and starts the preview's item animation on
 * it.
 */
package com.zalratec.popcollage.imagepicker;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

class CollagePreviewHandler extends Handler {
	final CollagePreviewView preview;
	boolean ready = false;
	boolean pending = false;

	CollagePreviewHandler(CollagePreviewView preview) {
		this.preview = preview;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				this.ready = true;
				if (this.pending) {
					this.pending = true;
					try {
						this.preview.refreshItems();
						return;
					} catch (Exception e) {
						return;
					}
				}
				return;
			case 2:
				if (this.ready) {
					this.preview.refreshItems();
					return;
				} else {
					this.pending = true;
					return;
				}
			case 3:
				View v = (View)msg.obj;
				v.setVisibility(View.VISIBLE);
				v.startAnimation(AnimationUtils.loadAnimation(this.preview.getContext(), this.preview.itemAnimRes));
				return;
			default:
				return;
		}
	}
}
