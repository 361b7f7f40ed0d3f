package com.zalratec.popcollage.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zalratec.popcollage.template.CollageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a finished collage as a JPEG into the app's folder and tells the media scanner.
 */
public class ImageSaver
{

    /**
     * JPEG quality on the 0 to 100 scale.
     */
    private static final int JPEG_QUALITY = 95;

    /**
     * Returns the file Uri of the new JPEG. A null or recycled bitmap throws ImageLoadException, a
     * failed encode ImageSaveException, a failed write IOException.
     */
    public static Uri save(Context context, Bitmap bitmap)
        throws IOException, ImageLoadException, ImageSaveException
    {
        if(bitmap == null || bitmap.isRecycled())
            throw new ImageLoadException("no collage bitmap");
        File dir = new File(CollageConfig.getCollageDir());
        // If the folder cannot be made, the FileOutputStream below throws FileNotFoundException,
        // an IOException.
        dir.mkdirs();
        File file = new File(dir, "collage_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        boolean written;
        try
        {
            // compress returns false when encoding fails, which is handled below.
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        }
        finally
        {
            // The stream is closed even if compress throws; a failing close surfaces as
            // IOException.
            out.close();
        }
        if(!written)
        {
            // Removes the partly written file, so a failed encode leaves nothing behind.
            file.delete();
            throw new ImageSaveException("cannot encode " + file);
        }
        Uri uri = Uri.fromFile(file);
        // The scanner broadcast lets the gallery list the new file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return uri;
    }
}
