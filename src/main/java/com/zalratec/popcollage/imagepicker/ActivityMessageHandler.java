/*
 * Handles messages for the image picker screen, and acts only while the activity in the weak
 * reference is still alive. Code 1 follows the media scan, code 2 replaces the selection limit
 * checker, and code 3 shows an open-error toast. Any other code is ignored.
 */
package com.zalratec.popcollage.imagepicker;

import android.os.Handler;
import android.os.Message;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.util.ToastUtil;
import com.zalratec.popcollage.template.CollageConfig;

import java.lang.ref.WeakReference;

class ActivityMessageHandler extends Handler {
    final ImagePickerActivity owner;
    /**
     * Held weakly so that queued messages do not keep a finished activity reachable, while shared
     * lists and flags are read through owner.
     */
    WeakReference activityRef;

    ActivityMessageHandler(ImagePickerActivity owner, ImagePickerActivity activity) {
        this.owner = owner;
        this.activityRef = new WeakReference(activity);
    }

    public void handleMessage(Message msg) {
        ImagePickerActivity activity = (ImagePickerActivity) this.activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                // Sent by the scan thread after the scan. It filters images, resets to home, and
                // can open the collage save folder.
                case 1:
                    activity.filterVisibleImages();
                    activity.resetToHome();
                    // Opens the first album whose path equals the collage root directory. If none
                    // matches, the view set by resetToHome stays on screen.
                    if (this.owner.showSavedPath) {
                        for (int i = 0; i < this.owner.albums.size(); i++) {
                            Album album = (Album) this.owner.albums.get(i);
                            if (CollageConfig.getCollageRootDir().equals(album.path)) {
                                activity.showAlbumImages(album);
                                return;
                            }
                        }
                        break;
                    }
                    return;
                case 2:
                    // Builds a new checker with its default mode and limit, replacing any earlier
                    // one.
                    this.owner.selectionLimiter = new SelectionLimitChecker(this.owner);
                    return;
                case 3:
                    ToastUtil.showToast(R.string.open_error);
                    return;
                default:
                    return;
            }
        }
    }
}
