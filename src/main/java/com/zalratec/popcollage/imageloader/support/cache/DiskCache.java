/*
 * Stores and reads thumbnails as files in a folder under the cache directory. open must create the
 * folder before put can write. get returns null on a miss, and clear empties the folder but keeps
 * it.
 */
package com.zalratec.popcollage.imageloader.support.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalratec.popcollage.imageloader.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Thumbnail files under the app's cache folder, one PNG per key, named by the key's hash.
 */
public class DiskCache
{

    private final File dir;

    public DiskCache(Context context, String suffix)
    {
        // Each suffix gets its own folder, so caches built with different suffixes never share
        // files.
        dir = new File(context.getCacheDir(), "thumbs" + suffix);
    }

    private File fileFor(String key)
    {
        // Hashing gives any key a valid file name, and equal keys always map to the same file.
        return new File(dir, HashUtils.md5(key.getBytes()));
    }

    public Bitmap get(String key)
    {
        File file = fileFor(key);
        // A missing file is a cache miss; decodeFile also returns null for an unreadable one.
        if(!file.isFile())
            return null;
        return BitmapFactory.decodeFile(file.getPath());
    }

    public void open()
    {
        // Without this, put's FileOutputStream throws FileNotFoundException, which is caught
        // below.
        dir.mkdirs();
    }

    public void put(String key, Bitmap bitmap)
    {
        OutputStream outputstream = null;
        try
        {
            outputstream = new FileOutputStream(fileFor(key));
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputstream);
        }
        catch(IOException ioexception)
        {
            // A failed write is only logged; put still returns normally.
            ioexception.printStackTrace();
        }
        finally
        {
            if(outputstream != null)
                try
                {
                    outputstream.close();
                }
                catch(IOException ioexception1) { }
        }
    }

    public void clear()
    {
        // Null when the folder does not exist. Only top-level files are deleted.
        File files[] = dir.listFiles();
        if(files != null)
            for(File file : files)
                file.delete();
    }
}
