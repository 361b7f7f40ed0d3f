/*
 * Holds a template picture's asset path, rotation, placement rect and colour-filter flag, and
 * loads its bitmap once, scaled, then caches it.
 */
package com.zalratec.popcollage.template.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.zalratec.popcollage.imageloader.BitmapLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureElement {
    protected Bitmap bitmap;
    private String path;
    private float rotation;
    protected Rect rect;
    private boolean colorFilterEnabled=true;

    /**
     * Leaves path and rect null, for subclasses such as WatermarkElement that supply their own
     * bitmap and rect.
     */
    public PictureElement() {
    }

    /**
     * A JSONException is logged and ends parsing early, leaving later fields at defaults, e.g. a
     * missing rotate key leaves rect null and the colour filter on.
     */
    public PictureElement(JSONObject json, String prefix) {
        try {
            path = prefix + "/" + json.getString("pic");
            rotation = (float) json.getDouble("rotate");
            this.colorFilterEnabled =json.optBoolean("color_filter_enabled",true);
            JSONArray arr = json.getJSONArray("rect");
            rect = new Rect(arr.getInt(0), arr.getInt(1), arr.getInt(2), arr.getInt(3));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first successful load is cached, so later calls ignore scaleFactor; a missing asset
     * returns null without caching, so the next call retries.
     */
    public Bitmap loadBitmap(Context context, float scaleFactor) {
        if (null != bitmap) {
            return bitmap;
        }
        Bitmap bit = BitmapLoader.loadAsset(context, path);
        if (null == bit) {
            return null;
        }
        bitmap = Bitmap.createScaledBitmap(bit, (int) (bit.getWidth() * scaleFactor), (int) (bit.getHeight() * scaleFactor), true);
        if (bit != bitmap) {
            bit.recycle();
        }
        return bitmap;
    }

    public Rect getRect() {
        return rect;
    }

    public boolean isColorFilterEnabled() {
        return colorFilterEnabled;
    }
}
