/*
 * Captures the editor's views as bitmaps on a worker thread, hands them to the presenter to save,
 * and posts the resulting Uri to the activity's handler as message 3. When resultPending is set,
 * the screen layout is captured first as the text image. The inner main layout is then captured as
 * the collage. Each capture turns the drawing cache on, copies the cached bitmap and turns the
 * cache off. A null presenter skips both captures and posts a null Uri.
 */
package com.zalratec.popcollage.imageeditor;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;

class BitmapCaptureThread extends Thread {

    final CollageEditorActivity activity;

    BitmapCaptureThread(CollageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Uri uri = null;
        if (activity.presenter != null) {
            Bitmap textPhotos = null;
            Bitmap bitmap = null;
            if (activity.resultPending) {
                activity.screenLayout.setDrawingCacheEnabled(true);
                try {
                    bitmap = activity.screenLayout.getDrawingCache();
                } catch (Exception e) {
                    // do nothing
                }
                // The bitmap is copied before the cache is turned off, because the cached bitmap
                // belongs to the view; a failed capture leaves textPhotos null.
                textPhotos = bitmap != null ? Bitmap.createBitmap(bitmap) : null;
                activity.screenLayout.setDrawingCacheEnabled(false);
            }
            // A failed inner capture must not fall back on the screen capture above.
            bitmap = null;
            activity.mainLayoutInner.setDrawingCacheEnabled(true);
            try {
                bitmap = activity.mainLayoutInner.getDrawingCache();
            } catch (Exception e) {
                // do nothing
            }
            Bitmap collage = null;
            if (bitmap != null) {
                collage = Bitmap.createBitmap(bitmap);
            }
            activity.mainLayoutInner.setDrawingCacheEnabled(false);
            uri = activity.presenter.saveCollage(textPhotos, collage);
        }
        // Sent even when the presenter is null, so case 3 of the handler runs with a null Uri.
        Message msg = new Message();
        msg.what = 3;
        msg.obj = uri;
        activity.handler.sendMessage(msg);
    }
}
