package com.zalratec.popcollage.resultpage.share;

/**
 * Marks the screen a share is started from and reported to.
 */
public interface ShareCallback {
}
