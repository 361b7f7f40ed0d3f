package com.zalratec.popcollage.util;

/**
 * A collage that could not be written as an image file.
 */
public class ImageSaveException extends Exception
{

    public ImageSaveException(String message)
    {
        // Only a message is kept; no cause is attached.
        super(message);
    }
}
