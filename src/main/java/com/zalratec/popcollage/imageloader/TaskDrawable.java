/*
 * Empty placeholder put on an ImageView while its load runs. ThumbnailLoader.getTask reads the
 * task back, and deliverResult clears it when a cancelled task still owns the view.
 */
package com.zalratec.popcollage.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class TaskDrawable extends BitmapDrawable
{

    private BitmapLoadTask task;

    public TaskDrawable(Resources resources, BitmapLoadTask bitmaploadtask)
    {
        super(resources, (Bitmap)null);
        task = bitmaploadtask;
    }

    public void clearTask()
    {
        task = null;
    }

    public BitmapLoadTask getTask()
    {
        return task;
    }
}
