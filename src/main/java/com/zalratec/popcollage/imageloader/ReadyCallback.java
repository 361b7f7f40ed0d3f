/*
 * Notified by BitmapLoadTask when the first thumbnail after setListener is shown.
 */
package com.zalratec.popcollage.imageloader;

public interface ReadyCallback
{

    public abstract void onLoaded();
}
