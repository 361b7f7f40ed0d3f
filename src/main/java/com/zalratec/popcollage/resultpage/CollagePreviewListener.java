/*
 * Opens the full-size collage preview when the result card reports a preview click. It decodes the
 * activity's share URI, bounded by screen size, into the preview image, then has the activity run
 * its expand animation from the clicked location.
 */
package com.zalratec.popcollage.resultpage;

import android.graphics.Bitmap;
import android.view.View;

import com.zalratec.popcollage.PopCollageApplication;
import com.zalratec.popcollage.imageloader.BitmapLoader;
import com.zalratec.popcollage.imageloader.ScreenSize;
import com.zalratec.popcollage.util.EventLogger;
import com.zalratec.popcollage.resultpage.card.PreviewClickListener;

class CollagePreviewListener implements PreviewClickListener {
    final ResultPageActivity activity;

    CollagePreviewListener(ResultPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewRequested(View v, int[] location) {
        EventLogger.logEvent("rp_k", "rp_icl", 1);
        try {

            // A drawable that is already set means an earlier click decoded it, so later clicks
            // skip decoding.
            if (activity.collagePreviewImage.getDrawable() == null) {
                Bitmap bitmap = BitmapLoader.decode(PopCollageApplication.getInstance(), activity.shareUri, ScreenSize.widthPixels, ScreenSize.heightPixels);
                activity.collagePreviewImage.setImageBitmap(bitmap);
            }
            activity.expandPreview(location);
            EventLogger.logEvent("rp_k", "rp_ifs", 1);
        } catch (Exception ignore) {
        }
    }
}
