package com.zalratec.popcollage.imageloader;

/**
 * The rotate and flip steps BitmapLoader.rotateOrFlip applies to a bitmap.
 */
public enum Orientation
{
    ROTATE_90,
    ROTATE_MINUS_90,
    FLIP_HORIZONTAL,
    FLIP_VERTICAL,
    /**
     * Mirroring both axes gives the same picture as a half turn.
     */
    FLIP_BOTH
}
