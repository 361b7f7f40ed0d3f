/*
 * Describes one photo slot of a collage template, parsed from entry index of the template's
 * ImageArray, and lazily produces its mask and edit bitmaps. The constructor fills shape data by
 * type, then reads size and centre. Every bitmap request goes through loadScaledBitmap. That
 * method picks SVG or raster asset loading by the path suffix, scales by the given factors and
 * records the unscaled size in sourceWidth and sourceHeight. Those two getters therefore mean
 * something only after a load or a cached-mask fallback.
 */
package com.zalratec.popcollage.template.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;

import com.svg.core.SvgDocument;
import com.svg.core.SvgParser;
import com.zalratec.popcollage.template.PathUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ImageSlot {
    private int type;// 1: rotated, 2: polygon from vertices, 3: mask picture
    private int width, height, centerX, centerY;
    private float rotation;
    /**
     * Raw integers from the vertex array in JSON order; filled only for type 2 and null for the
     * other types.
     */
    private ArrayList vertices;
    private String maskPath, editPath, svgElementId;
    /**
     * Cache slots for getCachedMaskBitmap and getCachedEditBitmap; once set, they are returned
     * regardless of later scale factors.
     */
    private Bitmap maskBitmap, editBitmap;
    /**
     * Pre-scaling size of the most recently loaded mask or edit bitmap, so whichever loads last
     * wins; 0 until a load succeeds.
     */
    private int sourceWidth, sourceHeight;

    /**
     * Any JSONException is logged and stops parsing, so fields after the failing key keep their
     * defaults; a missing type key leaves every field at its default.
     */
    public ImageSlot(JSONObject json, int index, String tpl) {
        try {
            JSONObject obj = json.getJSONArray("ImageArray").getJSONObject(index);

            type = obj.getInt("type");
            boolean isSvgMask = false;
            if (type == 3) {
                String maskPic = obj.getString("MaskPic");
                // The null fallback keeps editPath null when EditPic is absent, which later makes
                // edit loads return null.
                String editPic = obj.optString("EditPic", null);

                maskPath = tpl + "/" + maskPic;
                if (editPic != null) {
                    editPath = tpl + "/" + editPic;
                }
                // Any path ending in svg counts. The SVG element used is named after the 1-based
                // slot number, e.g. index 0 gives n1.
                isSvgMask = maskPath.endsWith("svg");
                if (isSvgMask) {
                    svgElementId = "n" + (index + 1);
                }
            } else if (type == 2) {
                vertices = new ArrayList();
                JSONArray arr = obj.getJSONArray("vertex");
                for (int i = 0; i < arr.length(); i++) {
                    vertices.add(arr.getInt(i));
                }
            } else if (type == 1) {
                rotation = (float) obj.getDouble("rotate");
            }

            // Size and centre are read whatever the type; for the fallback mask, the size becomes
            // the bitmap dimensions.
            JSONArray arr = obj.getJSONArray("size");
            width = arr.getInt(0);
            height = arr.getInt(1);

            arr = obj.getJSONArray("centre");
            centerX = arr.getInt(0);
            centerY = arr.getInt(1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes an asset at full size; an empty path, a missing file, an IO error or running out of
     * memory all yield null.
     */
    private Bitmap loadAssetBitmap(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap mask = null;
        try (InputStream is = context.getAssets().open(path)) {
            if (null != is) {
                mask = BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return mask;
    }

    /**
     * Side effect: records the size of the loaded bitmap before scaling in sourceWidth and
     * sourceHeight.
     */
    private Bitmap loadScaledBitmap(Context context, String path, float factorX, float factorY) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bm;
        if (path.endsWith("svg")) {
            bm = loadSvgBitmap(context, path, svgElementId);
        } else {
            bm = loadAssetBitmap(context, path);
        }
        if (null == bm) {
            return null;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        // Each dimension is truncated after scaling, e.g. a 333x500 bitmap with factors 0.5 and
        // 0.4 becomes 166x200.
        Bitmap scaled = Bitmap.createScaledBitmap(bm, (int) (w * factorX), (int) (h * factorY), true);
        // createScaledBitmap can hand back the source itself when the size is unchanged, so the
        // original is recycled only when a new bitmap was made.
        if (bm != scaled) {
            bm.recycle();
        }
        this.sourceWidth = w;
        this.sourceHeight = h;
        return scaled;
    }

    /**
     * Parses the whole SVG file as XML and takes the single element whose tag name equals
     * elementId. It re-parses just that element's markup and renders it to a bitmap. Zero or
     * several matches, or any parse or IO failure, give null.
     */
    private Bitmap loadSvgBitmap(Context context, String path, String elementId) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(elementId)) {
            return null;
        }
        try (InputStream input = context.getAssets().open(path)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(input);
            Element root = document.getDocumentElement();
            NodeList nodes = root.getElementsByTagName(elementId);
            SvgDocument sd = null;
            if (nodes != null && nodes.getLength() == 1) {
                String markup = PathUtils.nodeToString(nodes.item(0));
                sd = SvgParser.parse(markup);
            }
            if (null != sd) {
                PictureDrawable picDraw = sd.createPictureDrawable();
                if (null != picDraw) {
                    return PathUtils.drawableToBitmap(picDraw);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return null;
    }


    public int getType() {
        return type;
    }

    /**
     * Loads afresh on every call. If loading fails it returns an unscaled black RGB_565 bitmap of
     * the slot's width and height, without touching sourceWidth or sourceHeight.
     */
    public Bitmap getMaskBitmap(Context context, float factorX, float factorY) {
        Bitmap bm = loadScaledBitmap(context, maskPath, factorX, factorY);
        if (null == bm) {
            bm = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            bm.eraseColor(Color.parseColor("#FF000000"));
        }
        return bm;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Caches the mask; the black fallback sets sourceWidth/Height only when no load recorded them.
     */
    public Bitmap getCachedMaskBitmap(Context context, float factorX, float factorY) {
        if (null == maskBitmap) {
            maskBitmap = loadScaledBitmap(context, maskPath, factorX, factorY);
        }
        if (null == maskBitmap) {
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            maskBitmap.eraseColor(Color.parseColor("#FF000000"));
            // Keeps a size recorded by an earlier successful load; otherwise the fallback's own
            // dimensions, which are the slot size, become the source size.
            if (sourceHeight == 0 || sourceWidth == 0) {
                sourceWidth = maskBitmap.getWidth();
                sourceHeight = maskBitmap.getHeight();
            }
        }
        return this.maskBitmap;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Uncached load of the optional edit picture; returns null when the slot has no EditPic.
     */
    public Bitmap loadEditBitmap(Context context, float factorX, float factorY) {
        return loadScaledBitmap(context, editPath, factorX, factorY);
    }

    public int getCenterX() {
        return centerX;
    }

    /**
     * A failed load leaves editBitmap null, so the next call tries again.
     */
    public Bitmap getCachedEditBitmap(Context context, float factorX, float factorY) {
        if (null == editBitmap) {
            editBitmap = loadScaledBitmap(context, editPath, factorX, factorY);
        }
        return editBitmap;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }


    public ArrayList getVertices() {
        return vertices;
    }

    public float getRotation() {
        return rotation;
    }


}
