/*
 * Represents one collage template stored as assets under "collage/<type dir>_img/<id>", whose
 * "config" JSON describes a layout for each supported image count. Parsing reads the text once
 * through readConfig and fills tables keyed by image count: size, thumb name, ratio flag, and
 * lists of background, image slot, decoration and text elements. A template is parsed either in
 * the constructor or later through ensureParsed. Getters then read these tables by count, and the
 * variant index picks which count's thumb getCurrentPath returns.
 */
package com.zalratec.popcollage.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.zalratec.popcollage.PopCollageApplication;
import com.zalratec.popcollage.core.model.CollageType;
import com.zalratec.popcollage.util.ToastUtil;
import com.zalratec.popcollage.template.element.BackgroundElement;
import com.zalratec.popcollage.template.element.ImageSlot;
import com.zalratec.popcollage.template.element.PictureElement;
import com.zalratec.popcollage.template.element.TextElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollageTemplate implements Serializable {
    private int id;
    public CollageType type;
    private List imageNums;
    private String cachedPath;
    private String basePath;
    private String configJson;
    /**
     * The image count whose thumb getCurrentPath returns; 0 means the template folder itself.
     */
    private int variant = 0;
    /**
     * Set when parsing starts, not when it succeeds, so a config that fails to parse is not parsed
     * again.
     */
    public boolean loaded;
    private SparseIntArray widths = new SparseIntArray();
    private SparseIntArray heights = new SparseIntArray();
    private SparseArray fillLayers = new SparseArray();
    private SparseArray imageLayers = new SparseArray();
    private SparseArray decorationLayers = new SparseArray();
    private SparseArray textLayers = new SparseArray();
    private SparseArray thumbs = new SparseArray();
    private SparseBooleanArray ratios = new SparseBooleanArray();
    private int activeIndex = -1;

    public CollageTemplate(int id) {
        this(CollageType.JIGSAW_CLASSIC, id, false);
    }

    public CollageTemplate(CollageType type, int id, boolean loadNow) {
        this.type = type;
        this.id = id;
        this.basePath = "collage/" + type.getDirName() + "_img/" + this.id;
        if (loadNow) {
            parseConfig();
        }
    }

    /**
     * Expects a top-level "ImageNums" int array. For each listed count it expects an object keyed
     * by the count as a string, with width, height, thumb, an optional ratio that defaults to
     * true, and an "operation" array. A count without that object stays in imageNums but gets no
     * table entries. Any JSONException stops parsing with a toast and leaves the tables filled up
     * to that point.
     */
    private void parseConfig() {
        loaded = true;
        try {
            final String path = basePath;
            String configText = readConfig(PopCollageApplication.getInstance());
            if (configText == null) {
                // Sends a missing config down the same toast path as malformed JSON.
                throw new JSONException("No config at " + path);
            }
            final JSONObject config = new JSONObject(configText);
            final JSONArray imageNums = config.getJSONArray("ImageNums");
            this.imageNums = new ArrayList();
            int count = imageNums.length();
            for (int i = 0; i < count; i++) {
                this.imageNums.add(imageNums.getInt(i));
            }
            for (Object imageNum : this.imageNums) {
                final int num = (Integer) imageNum;
                final JSONObject layout = config.optJSONObject(String.valueOf(num));
                if (layout != null) {
                    widths.put(num, layout.getInt("width"));
                    heights.put(num, layout.getInt("height"));
                    thumbs.put(num, layout.getString("thumb"));
                    ratios.put(num, layout.optBoolean("ratio", true));
                    final JSONArray operation = layout.getJSONArray("operation");
                    final ArrayList imageList = new ArrayList();
                    imageLayers.put(num, imageList);
                    final ArrayList decArray = new ArrayList();
                    decorationLayers.put(num, decArray);
                    final ArrayList textList = new ArrayList();
                    textLayers.put(num, textList);
                    for (int k = 0; k < operation.length(); k++) {
                        final JSONObject obj = operation.getJSONObject(k);
                        final String operType = obj.getString("type");
                        // Only one background is kept per count, because a later FillLayer
                        // replaces an earlier one. Operation types other than these four are
                        // skipped.
                        if (operType.equals("FillLayer")) {
                            this.fillLayers.put(num, new BackgroundElement(obj, path));
                        } else if (operType.equals("ImageLayer")) {

                            // Each ImageArray entry becomes its own slot, built from the same
                            // layer object plus its index, so an array of three entries adds three
                            // slots.
                            final JSONArray imageIndex = obj.getJSONArray("ImageArray");
                            for (int k2 = 0; k2 < imageIndex.length(); k2++) {
                                imageList.add(new ImageSlot(obj, k2, path));
                            }
                        } else if (operType.equals("DecorationLayer")) {
                            decArray.add(new PictureElement(obj, path));
                        } else if (operType.equals("TextLayer")) {
                            textList.add(new TextElement(obj, path));
                        }
                    }
                }
            }
        } catch (final JSONException e) {
            ToastUtil.showToast("Oh no, template config parse error");
        }
    }

    public int getId() {
        return id;
    }

    /**
     * Parses the config of a template built without it; the arguments are not used.
     */
    public CollageTemplate ensureParsed(final Context context, final int variant) {
        if (!loaded) {
            parseConfig();
        }
        return this;
    }

    /**
     * Reads "<basePath>/config" from assets and caches the text. Because the check uses
     * TextUtils.isEmpty, an empty file is read again on every call. Returns null when the asset
     * cannot be opened.
     */
    public String readConfig(final Context context) {
        String json = null;
        try {
            if (TextUtils.isEmpty(configJson)) {
                final InputStream in = context.getAssets().open(basePath + "/config");
                json = PathUtils.readStreamToString(in);
                if (in != null) {
                    in.close();
                }
                configJson = json;
            }
        } catch (final IOException e) {
            e.printStackTrace();
            // If reading succeeded but close failed, the text already read is still cached.
            configJson = json;
        }
        return configJson;
    }

    public void setVariantIndex(int variantIndex) {
        variant = variantIndex;
    }

    public String getThumbPath(int index) {
        return basePath + "/" + thumbs.get(index);
    }

    public List<Integer> getImageNums() {
        // If parsing never assigned the list, an empty list is returned instead of null.
        if (imageNums == null) {
            imageNums = new ArrayList(0);
        }
        return imageNums;
    }

    /**
     * A count of 0 is treated as available without reading the config. Any other count must appear
     * as a top-level key of the config; membership in ImageNums is not checked. For example, a
     * count of 4 passes only when the config has a "4" object.
     */
    public boolean isAvailable(Context context, int imageNum) {
        boolean result = true;
        if (imageNum != 0) {
            try {
                String readResult = readConfig(context);
                if (readResult == null) {
                    result = false;
                } else {
                    JSONObject config = new JSONObject(readResult);
                    if (!config.has(String.valueOf(imageNum))) {
                        result = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToast("Oh no, template config parse error");
                result = false;
            }
        }
        return result;
    }

    /**
     * With variant 3 and thumb "t3.png" for count 3, this returns "<basePath>/t3.png" and caches
     * it on the first call.
     */
    public String getCurrentPath() {
        if (variant == 0) {
            return basePath;
        } else {
            if (cachedPath == null) {
                cachedPath = getThumbPath(variant);
            }
            return cachedPath;
        }
    }

    /**
     * A count with no layout reads false, while a parsed layout without a ratio key reads true.
     */
    public boolean keepsRatio(int imageNum) {
        return ratios.get(imageNum);
    }

    /**
     * These getters return null for a count that has no layout object, and getWidth and getHeight
     * return 0 for it.
     */
    public ArrayList getImageLayers(int num) {
        return (ArrayList) imageLayers.get(num);
    }

    public ArrayList getDecorationLayers(int num) {
        return (ArrayList) decorationLayers.get(num);
    }

    public ArrayList getTextLayers(int num) {
        return (ArrayList) textLayers.get(num);
    }

    public int getWidth(int num) {
        return widths.get(num);
    }

    public int getHeight(int num) {
        return heights.get(num);
    }
}
