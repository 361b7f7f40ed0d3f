/*
 * A single shared instance loads collage templates from the app's assets, groups them by how many
 * photos they hold, and caches decoded photos for the collage canvas. loadAllTemplates creates the
 * template collections, so the getters return nothing until it has run. For bitmaps, setContext
 * and computeCanvasSize come first. preloadBitmaps then decodes each path at the canvas size times
 * scaleFactor into a strong cache backed by soft references. releaseBitmaps counts paths down and
 * leaves a bitmap reachable only softly once no count remains. activeTasks holds BubbleResource
 * tasks that cancelTasks cancels.
 */
package com.zalratec.popcollage.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.PopCollageApplication;
import com.zalratec.popcollage.core.model.CollageType;
import com.zalratec.popcollage.data.bubble.BubbleResource;
import com.zalratec.popcollage.imageloader.BitmapLoader;
import com.zalratec.popcollage.imageloader.ScreenSize;
import com.zalratec.popcollage.imageeditor.PathCollageLayout;
import com.zalratec.popcollage.template.CollageTemplate;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CollageTemplateManager {
    /**
     * Aspect ratios stored as width by height; presetSizes lists all four of them.
     */
    public static final Point SQUARE_SIZE = new Point(1, 1);
    public static final Point RATIO_4_3_SIZE = new Point(4, 3);
    public static final Point RATIO_2_1_SIZE = new Point(2, 1);
    public static final Point RATIO_2_3_SIZE = new Point(2, 3);
    public static final Point DEFAULT_SIZE = SQUARE_SIZE;
    private static CollageTemplateManager instance = null;
    private ArrayList activeTasks;
    /**
     * Strong references to decoded bitmaps, keyed by path; an entry stays until releaseBitmaps
     * removes the last count for its path or clearCache runs.
     */
    private HashMap bitmapCache;
    /**
     * Gets one entry for each path every time it is preloaded, duplicates included, so it works as
     * a reference count for bitmapCache.
     */
    private ArrayList cachedPaths;
    private int canvasHeight;
    private int canvasWidth;
    private SoftReference contextRef;
    /**
     * Soft references to bitmaps decoded earlier, so a path that is released and then preloaded
     * again can reuse its bitmap if the garbage collector has not reclaimed it.
     */
    private HashMap softBitmapCache;
    public List templates;
    public SparseArray templatesByImageCount;
    /**
     * Built by loadAllTemplates from the first entry of every image count, with the remaining
     * one-image entries inserted after the first element.
     */
    public List singleImageTemplates;
    /**
     * Multiplies the canvas size to get the decode target in preloadBitmaps; a 700 by 700 canvas
     * asks for a 910 by 910 decode.
     */
    public float scaleFactor;
    /**
     * Static, but filled in the constructor, so it stays null until getInstance has run once.
     */
    public static ArrayList presetSizes;

    private CollageTemplateManager() {
        this.scaleFactor = 1.3f;
        this.bitmapCache = new HashMap(9);
        this.softBitmapCache = new HashMap();
        this.cachedPaths = new ArrayList(9);
        presetSizes = new ArrayList(4);
        presetSizes.add(SQUARE_SIZE);
        presetSizes.add(RATIO_4_3_SIZE);
        presetSizes.add(RATIO_2_1_SIZE);
        presetSizes.add(RATIO_2_3_SIZE);
    }

    public static CollageTemplateManager getInstance() {
        if (instance == null) {
            synchronized (CollageTemplateManager.class) {
                if (instance == null) instance = new CollageTemplateManager();
            }
        }
        return instance;
    }

    private void loadTemplates(Context context, CollageType type) {
        try {
            // Each non-empty name is parsed as an integer template id. Integer.valueOf throws
            // NumberFormatException for any other name, and only IOException is caught here. An
            // unreadable folder leaves the lists as earlier types filled them.
            String[] names = context.getAssets().list("collage/" + type.getDirName() + "_img");
            if (names != null && names.length > 0) {
                int nameCount = names.length;

                for (int index = 0; index < nameCount; ++index) {
                    String name = names[index];
                    if (!TextUtils.isEmpty(name)) {
                        CollageTemplate template = new CollageTemplate(type,
                                Integer.valueOf(name).intValue(), true);

                        // One template can serve several image counts, so it goes into every
                        // matching list, with an entry of its own for each count.
                        Iterator numIterator = template.getImageNums().iterator();

                        while (numIterator.hasNext()) {
                            int num = ((Integer) numIterator.next()).intValue();
                            CollageTemplateEntry entry = new CollageTemplateEntry();
                            entry.setTemplate(template);
                            entry.imageCount = num;
                            this.templates.add(entry);
                            List list = (List) templatesByImageCount.get(num);
                            if (list == null) {
                                list = new ArrayList();
                                templatesByImageCount.put(num, list);
                            }

                            list.add(entry);
                        }
                    }
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Passes the cached bitmap through Bitmap.createBitmap. If that runs out of memory, the cached
     * bitmap itself is returned. Null means the path is not in the strong cache.
     */
    public Bitmap getBitmap(String path) {
        Bitmap bitmap = (Bitmap) this.bitmapCache.get(path);
        if (bitmap != null) {
            try {
                bitmap = Bitmap.createBitmap(bitmap);
            } catch (OutOfMemoryError e) {
            }
        }

        return bitmap;
    }

    /**
     * Fits a box with the given width-to-height ratio inside maxSize wide and maxHeight tall,
     * using integer division. A landscape or square ratio takes the full width without checking
     * the height: 4:3 with maxSize 800 gives 800 by 600. A portrait ratio takes the full height
     * and falls back to the full width if that would be too wide: 2:3 in 800 by 900 gives 600 by
     * 900, while 2:3 in 500 by 900 gives 500 by 750.
     */
    public Point fitSize(int maxSize, int maxHeight, Point ratio) {
        Point fitSize = new Point(0, 0);
        if (ratio.x >= ratio.y) {
            fitSize.x = maxSize;
            fitSize.y = ratio.y * maxSize / ratio.x;
        } else {
            fitSize.y = maxHeight;
            fitSize.x = ratio.x * maxHeight / ratio.y;
            if (fitSize.x > maxSize) {
                fitSize.x = maxSize;
                fitSize.y = ratio.y * maxSize / ratio.x;
            }
        }

        return fitSize;
    }

    /**
     * A count of 1 returns the single-image list, and a larger count returns the list stored for
     * that count. Zero, negative and unlisted counts give a new empty list instead of null.
     */
    public List getTemplates(int templateCount) {
        List tempList = null;
        if (templateCount > 0) {
            if (templateCount == 1) {
                tempList = this.singleImageTemplates;
            } else if (templateCount > 1) {
                tempList = (List) this.templatesByImageCount.get(templateCount);
            }
        }

        if (tempList == null) {
            tempList = new ArrayList();
        }

        return tempList;
    }

    /**
     * The context is held softly, so preloadBitmaps does nothing once it has been collected.
     */
    public void setContext(Context context) {
        this.contextRef = new SoftReference(context);
    }

    /**
     * Sets the canvas size that preloadBitmaps uses. The width available is the screen width minus
     * twice the margin resource and 72 pixels. The height available is the screen height minus
     * 52dp and 72 pixels. The layout fits the template into that space and writes the width and
     * height into a two-slot array.
     */
    public void computeCanvasSize(PathCollageLayout layout, CollageTemplate template) {
        int margin = PopCollageApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.renderTargetVerticalMargin);
        int maxWidth = ScreenSize.widthPixels - margin * 2 - 72;
        int maxHeight = ScreenSize.heightPixels - ScreenSize.dpToPx(52.0F) - 72;
        int[] canvasSize = new int[2];
        layout.computeFitSize(canvasSize, template.getImageLayers(1), maxWidth, maxHeight);
        this.canvasWidth = canvasSize[0];
        this.canvasHeight = canvasSize[1];
    }

    public void setActiveTasks(ArrayList tasks) {
        this.activeTasks = tasks;
    }

    /**
     * For each path, reuses a strong entry if there is one; otherwise it revives a soft one into
     * the strong cache, or decodes at the scaled canvas size and stores the result in both caches.
     * Every path is counted in cachedPaths whether or not its decode succeeds, so releaseBitmaps
     * needs the same list to undo the counts. A null list or a collected context does nothing.
     */
    public void preloadBitmaps(List imageUri) {
        if (imageUri != null && this.contextRef != null) {
            Context context = (Context) this.contextRef.get();
            if (context != null) {
                Iterator iter = imageUri.iterator();

                while (iter.hasNext()) {
                    String uri = (String) iter.next();
                    this.cachedPaths.add(uri);
                    Bitmap cached = (Bitmap) this.bitmapCache.get(uri);
                    if (cached == null) {
                        SoftReference soft = (SoftReference) this.softBitmapCache.get(uri);
                        if (soft != null && soft.get() != null) {
                            this.bitmapCache.put(uri, (Bitmap) soft.get());
                        } else {
                            cached = null;

                            try {
                                // Any failure here, OutOfMemoryError included, is swallowed and
                                // leaves the path uncached.
                                cached = BitmapLoader.decode(
                                        context,
                                        Uri.fromFile(new File(uri)),
                                        (int) ((float) this.canvasWidth * this.scaleFactor),
                                        (int) ((float) this.canvasHeight * this.scaleFactor));
                            } catch (Throwable e) {
                            }

                            if (cached != null) {
                                this.bitmapCache.put(uri, cached);
                                this.softBitmapCache.put(uri, new SoftReference(cached));
                            }
                        }
                    }
                }
            }
        }
    }

    public List getSingleImageTemplates() {
        return this.singleImageTemplates;
    }

    /**
     * Removes one count per listed path. Only when no count remains is the strong entry dropped,
     * and its bitmap then stays reachable through a soft reference. A path preloaded twice and
     * released once keeps its strong entry.
     */
    public void releaseBitmaps(List urls) {
        if (urls != null) {
            Iterator iter = urls.iterator();

            while (iter.hasNext()) {
                String uri = (String) iter.next();
                // Removing by index takes out a single occurrence, which is what lets duplicates
                // in cachedPaths act as a count.
                int index = this.cachedPaths.lastIndexOf(uri);
                if (index >= 0) {
                    this.cachedPaths.remove(index);
                }

                if (!this.cachedPaths.contains(uri)) {
                    Bitmap cached = (Bitmap) this.bitmapCache.remove(uri);
                    if (cached != null) {
                        SoftReference soft = (SoftReference) this.softBitmapCache.get(uri);
                        if (soft == null || soft.get() == null) {
                            this.softBitmapCache.put(uri, new SoftReference(cached));
                        }
                    }
                }
            }
        }
    }

    public SparseArray getTemplatesByImageCount() {
        return this.templatesByImageCount;
    }

    /**
     * Rebuilds all three collections from scratch, so a second call discards the earlier entries
     * rather than adding to them. Classic templates are loaded before the 1:1 simple ones, and
     * each list keeps that order.
     */
    public void loadAllTemplates() {
        this.templates = new ArrayList();
        this.templatesByImageCount = new SparseArray();
        this.singleImageTemplates = new ArrayList();
        Context context = PopCollageApplication.getInstance();
        loadTemplates(context, CollageType.JIGSAW_CLASSIC);
        loadTemplates(context, CollageType.JIGSAW_SIMPLE_1_1);
        int size = this.templatesByImageCount.size();

        // the first template of each image count represents that count
        for (int i = 0; i < size; ++i) {
            // SparseArray iterates its keys in ascending order, so this list runs from the
            // smallest image count upward.
            List list = (List) this.templatesByImageCount.valueAt(i);
            if (list != null && list.size() > 0) {
                CollageTemplateEntry entry = (CollageTemplateEntry) list.get(0);
                entry.imageCount = this.templatesByImageCount.keyAt(i);
                this.singleImageTemplates.add(entry);
            }
        }

        // The other one-image entries are inserted at index 1, each ahead of the one added before
        // it, so they end up reversed right after the first entry. One-image entries A, B, C and a
        // two-image entry D give A, C, B, D.
        List singleList = (List) this.templatesByImageCount.get(1);
        if (singleList != null && singleList.size() > 1) {
            for (int i = 1; i < singleList.size(); ++i) {
                CollageTemplateEntry entry = (CollageTemplateEntry) singleList.get(i);
                entry.imageCount = 1;
                this.singleImageTemplates.add(1, entry);
            }
        }

    }

    /**
     * Clears the bitmaps and their path counts, and drops the task list without cancelling it.
     * Call cancelTasks first if needed.
     */
    public void clearCache() {
        this.bitmapCache.clear();
        this.softBitmapCache.clear();
        this.cachedPaths.clear();
        this.activeTasks = null;
    }

    public ArrayList getActiveTasks() {
        return this.activeTasks;
    }

    /**
     * Cancels each task but keeps the list itself; every element must be a BubbleResource, and a
     * null list does nothing.
     */
    public void cancelTasks() {
        if (this.activeTasks != null) {
            Iterator iter = this.activeTasks.iterator();

            while (iter.hasNext()) {
                BubbleResource resource = (BubbleResource) iter.next();
                resource.cancel();
            }
        }

    }
}
