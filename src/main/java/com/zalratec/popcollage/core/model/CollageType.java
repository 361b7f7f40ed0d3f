package com.zalratec.popcollage.core.model;

/**
 * The template families; each one's templates live under the asset folder collage/<dir>_img.
 */
public enum CollageType
{
    /**
     * The string is the folder stem under collage/, and renaming it changes the asset path.
     */
    JIGSAW_CLASSIC("jigsaw_classic"),
    JIGSAW_SIMPLE_1_1("jigsaw_simple_1_1");

    private final String dirName;

    CollageType(String dirName)
    {
        this.dirName = dirName;
    }

    public String getDirName()
    {
        return dirName;
    }
}
