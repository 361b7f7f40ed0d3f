/*
 * Scans the device's external image store on a background thread and rebuilds the picker's album
 * list and flat image list. Each row whose file exists and whose display name has a recognised
 * format joins an album keyed by its parent folder, and an album is created the first time its
 * folder appears. Camera and DCIM-subfolder albums go to the front, and their indices are added to
 * checkedBucketIds. Message 1 is sent to messageHandler even when the query returns null or no
 * rows.
 */
package com.zalratec.popcollage.imagepicker;

import android.graphics.BitmapFactory;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;

class MediaScanThread extends Thread {
    final ImagePickerActivity activity;

    MediaScanThread(ImagePickerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        String[] imageColumns = new String[]{"_data", "_id", "title", "date_modified", "_display_name"};
        // Sorted newest first, so the row that creates an album is that album's newest image.
        this.activity.imageCursor = MediaStore.Images.Media.query(this.activity.appContext.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, null, null, "date_modified desc");
        // Takes the last path segment, so /storage/emulated/0/DCIM gives DCIM. It is used to spot
        // albums that sit directly inside that folder.
        String dcimname = ImagePickerActivity.dcimPath.substring(ImagePickerActivity.dcimPath.lastIndexOf("/") + 1);
        boolean hasCameraPhoto = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The lists are cleared only when rows exist, so a null or empty result keeps the previous
        // albums and images.
        if (this.activity.imageCursor != null && this.activity.imageCursor.getCount() > 0) {
            this.activity.albums.clear();
            this.activity.allImages.clear();
            this.activity.imageCursor.moveToFirst();
            int frontAlbumCount = 0;
            try {
                do {
                    // A failure on one row is printed, and the loop moves on to the next row.
                    try {
                        String path = this.activity.imageCursor.getString(this.activity.imageCursor.getColumnIndexOrThrow("_data"));
                        File file = new File(path);
                        if (!path.equals("") && file.exists()) {
                            int imageID = this.activity.imageCursor.getInt(this.activity.imageCursor.getColumnIndexOrThrow("_id"));
                            long dateModified = this.activity.imageCursor.getLong(this.activity.imageCursor.getColumnIndexOrThrow("date_modified"));
                            String title = this.activity.imageCursor.getString(this.activity.imageCursor.getColumnIndexOrThrow("_display_name"));
                            // A negative format means the name is not a supported image type. In a
                            // do-while loop, continue still runs the moveToNext condition.
                            if (ImagePickerActivity.getImageFormat(this.activity, title) < 0) {
                                continue;
                            } else {
                                int albumID;
                                // The album key is the parent folder, so /sdcard/DCIM/Camera/a.jpg
                                // gives /sdcard/DCIM/Camera.
                                String albumPath = path.substring(0, path.lastIndexOf("/"));
                                Album album = ImagePickerActivity.findAlbumByPathStatic(this.activity, albumPath);
                                if (album == null) {
                                    // The index is the list size before insertion. Indices stay
                                    // unique, but once albums are inserted at the front they no
                                    // longer match list positions.
                                    albumID = this.activity.albums.size();
                                    String albumName;
                                    Album newAlbum;
                                    // For /sdcard/DCIM/Camera, albumName is Camera and parentName
                                    // is DCIM. A folder path with no slash makes substring throw,
                                    // and the inner catch skips that row.
                                    int pos = albumPath.lastIndexOf("/");
                                    albumName = albumPath.substring(pos + 1);
                                    String parent = albumPath.substring(0, pos);
                                    String parentName = parent.substring(parent.lastIndexOf("/") + 1);
                                    // Any folder named Camera, in any letter case, is inserted at
                                    // position 0.
                                    if ("Camera".equalsIgnoreCase(albumName)) {
                                        hasCameraPhoto = true;
                                        newAlbum = new Album(albumID, albumName, albumPath, path, imageID, dateModified);
                                        this.activity.albums.add(0, newAlbum);
                                        frontAlbumCount++;
                                    } else if (dcimname.equalsIgnoreCase(parentName)) {
                                        newAlbum = new Album(albumID, albumName, albumPath, path, imageID, dateModified);
                                        // Other DCIM subfolders go after the Camera album if one
                                        // was already seen, otherwise to the front. A Camera album
                                        // found later is still inserted ahead of them.
                                        if (hasCameraPhoto) {
                                            this.activity.albums.add(1, newAlbum);
                                        } else {
                                            this.activity.albums.add(0, newAlbum);
                                        }
                                        frontAlbumCount++;
                                    } else {
                                        this.activity.albums.add(new Album(albumID, albumName, albumPath, path, imageID, dateModified));
                                    }
                                } else {
                                    // For a known album, its index is reused and its image count
                                    // goes up by one.
                                    albumID = album.index;
                                    album.count++;
                                }
                                // Every accepted row is added newest first and tagged with its
                                // album's index.
                                this.activity.allImages.add(new ImageItem(albumID, path, imageID, dateModified));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (this.activity.imageCursor.moveToNext());
            } catch (Exception e) {
                // a failing cursor ends the scan; albums found so far are kept
            }
            // Only Camera and DCIM albums are inserted at position 0 or 1, so the first
            // frontAlbumCount positions hold exactly those albums.
            for (int i = 0; i < frontAlbumCount; i++) {
                this.activity.checkedBucketIds.add(Integer.valueOf(((Album) this.activity.albums.get(i)).index));
            }
        }
        // Closed whenever the query returned a cursor, including when it had no rows.
        if (this.activity.imageCursor != null) {
            this.activity.imageCursor.close();
        }
        // Code 1 is the scan-finished message, and it is sent in every outcome.
        Message message = new Message();
        message.what = 1;
        this.activity.messageHandler.sendMessage(message);
    }
}
