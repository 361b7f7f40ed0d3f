package com.zalratec.popcollage.resultpage.share;

import android.app.Activity;

/**
 * Gives the handler for a share target; every target is reached through Android's share sheet.
 */
public class ShareHandlerFactory {

    public static ShareHandler createHandler(int shareId, Activity activity) {
        // Every shareId gets a fresh ShareHandler.
        return new ShareHandler();
    }
}
