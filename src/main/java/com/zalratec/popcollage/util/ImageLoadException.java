package com.zalratec.popcollage.util;

/**
 * A photo that could not be decoded into a bitmap.
 */
public class ImageLoadException extends Exception
{

    public ImageLoadException(String message)
    {
        // Only a message is kept; no cause is attached.
        super(message);
    }
}
