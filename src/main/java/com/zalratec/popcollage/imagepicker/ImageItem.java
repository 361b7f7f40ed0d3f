package com.zalratec.popcollage.imagepicker;

/**
 * One gallery image. count is how many times it is currently picked.
 */
public class ImageItem {
    /**
     * The owning album's index, which need not be that album's position in the list.
     */
    public int bucketId;
    public String path;
    public int imageId;
    public long dateModified;
    public int count = 0;

    public ImageItem(int bucketId, String path, int imageId, long dateModified) {
        this.bucketId = bucketId;
        this.path = path;
        this.imageId = imageId;
        this.dateModified = dateModified;
    }

    public void increaseCount() {
        count++;
    }

    public void decreaseCount() {
        // Nothing stops count going below zero, so each call should pair with an earlier
        // increaseCount.
        count--;
    }
}
