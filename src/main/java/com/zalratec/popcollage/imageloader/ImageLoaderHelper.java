package com.zalratec.popcollage.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Universal-Image-Loader behind one call: loads an image at a target size and hands the bitmap to
 * the listener.
 */
public class ImageLoaderHelper
{

    private static ImageLoaderHelper instance;
    private final ImageLoader imageLoader;

    private ImageLoaderHelper(Context context)
    {
        // PopCollageApplication.onCreate has already initialised the loader.
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * synchronized, so concurrent first calls still create a single helper.
     */
    public static synchronized ImageLoaderHelper getInstance(Context context)
    {
        if(instance == null)
            instance = new ImageLoaderHelper(context);
        return instance;
    }

    /**
     * Only loads: the bitmap goes to the listener, which decides where it is shown.
     */
    public void displayImage(String s, ImageSize imagesize, DisplayImageOptions displayimageoptions, ImageLoadingListener imageloadinglistener)
    {
        imageLoader.loadImage(s, imagesize, displayimageoptions, imageloadinglistener);
    }
}
