package com.zalratec.popcollage.imagepicker;

/**
 * One gallery folder found by the scan. index is the bucket id its images carry; count starts at
 * 1 for the image that created the album.
 */
public class Album {
    public int index;
    public String name;
    /**
     * The folder path without a trailing slash, as cut from the first image's path.
     */
    public String path;
    public String coverImagePath;
    public int coverImageId;
    public int coverOrientation;
    public long dateModified;
    /**
     * The scan adds one for each later image in the same folder.
     */
    public int count = 1;

    public Album(int index, String name, String path, String coverImagePath, int coverImageId, long dateModified) {
        this.index = index;
        this.name = name;
        this.path = path;
        this.coverImagePath = coverImagePath;
        this.coverImageId = coverImageId;
        this.dateModified = dateModified;
    }
}
