/*
 * Shows a horizontally scrolling strip of collage templates, each filled with the current bitmaps,
 * and in editor mode highlights one as selected. addImage, removeImagePath and removeImages keep
 * imagePaths and bitmaps aligned by index, then queue a refresh (message 2) on the UI handler and
 * send a message to a background worker. refreshItems picks the multi-image or single-image
 * templates by photo count and fills reused item layouts with views built per template, which are
 * looked up in itemStates by template entry. updateSize re-lays those templates in place for a new
 * aspect ratio. startWorker or setupEditor must run before images are added, since those calls
 * create both handlers.
 */
package com.zalratec.popcollage.imagepicker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.core.model.CollageType;
import com.zalratec.popcollage.util.EventLogger;
import com.zalratec.popcollage.imageeditor.PathCollageLayout;
import com.zalratec.popcollage.imageeditor.Vector2;
import com.zalratec.popcollage.template.element.PictureElement;
import com.zalratec.popcollage.template.element.TextElement;
import com.zalratec.popcollage.view.ItemView;
import com.zalratec.popcollage.view.TemplateTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollagePreviewView extends FrameLayout implements View.OnClickListener {
    private int previewWidth;
    private int previewHeight;

    /**
     * Reveal cutoff for the staggered show-in: items at positions (or image counts) up to this
     * value start invisible and are revealed by a delayed message; 9 in editor mode, 3 otherwise.
     */
    private int visibleThreshold;

    /**
     * Milliseconds per step of that stagger, multiplied by the distance below visibleThreshold; 0
     * in editor mode, 100 otherwise.
     */
    private int itemDelay;
    private int itemWidth;
    private int itemHeight;
    private int itemPadding; //px
    private int itemMargin; //px
    private int clipPadding; //px
    private int containerPadding; //px
    private boolean editorMode; //true if it's used in editor.
    /**
     * Position of the highlighted item in editor mode; the item at this position gets its fronter
     * (child 1) shown when the strip is filled.
     */
    private int selectedIndex;

    private LinearLayout container;
    /**
     * Bitmaps in the same order as imagePaths; the populate methods read it by cell index, so it
     * must hold at least as many entries as a template has cells.
     */
    private List bitmaps;
    List previewItems;
    /**
     * Maps each template entry in previewItems to the entry built for it, which holds
     * per-image-count layouts, cell layout params, decoration views and text overlays.
     */
    HashMap itemStates;
    int itemAnimRes;
    /**
     * Cache of item layouts by strip position; refreshItems reuses them and hides any left over
     * past the current template count.
     */
    private ArrayList itemLayouts;
    private ViewGroup selectedLayout;
    private int backgroundColor;
    /**
     * Paths parallel to bitmaps; a path may appear more than once, and each occurrence has its own
     * slot.
     */
    private LinkedList imagePaths;
    Context context;
    /**
     * Photo count set by setupEditor; refreshItems uses it instead of bitmaps.size() in editor
     * mode.
     */
    private int itemCount;
    private HandlerThread workerThread;
    private CollagePreviewWorkerHandler workerHandler;
    CollagePreviewHandler uiHandler;
    private View emptyView;
    private Point viewSize;
    /**
     * Ratio last applied by updateSize; compared by reference to skip repeats and passed to
     * buildPathsForRatio for the clip shapes.
     */
    private Point currentRatio;
    private OnCollageItemClickListener itemClickListener;
    private HorizontalScrollView scrollView;

    public CollagePreviewView(Context context) {
        super(context);

        setup(context);
    }

    public CollagePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor reads the XML attributes; the others keep zero sizes and
        // editorMode false, so initViews falls back to the default item size.
        final TypedArray a = context.obtainStyledAttributes(attrs,
                com.zalratec.popcollage.PopCollageStyleables.CollagePreviewView);

        // Attributes are read by position in the styleable array, so its order must match these
        // indices; editorMode and backgroundColor sit at 5 and 6, before containerPadding at 7.
        itemWidth = (int) a.getDimension(0, 0);
        itemHeight = (int) a.getDimension(1, 0);
        itemPadding = (int) a.getDimension(2, 0);
        itemMargin = (int) a.getDimension(3, 0);
        clipPadding = (int) a.getDimension(4, 0);
        containerPadding = (int) a.getDimension(7, 0);
        editorMode = a.getBoolean(5, false);
        backgroundColor = a.getColor(6, 0xffffffff);

        a.recycle();

        setup(context);
    }

    public CollagePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setup(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CollagePreviewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setup(context);
    }

    /**
     * Returns the cached item at pos or builds one, so the strip keeps one layout per position
     * across refreshes. Child 0 is the content layout sized to the template; child 1 exists only
     * in editor mode and is the selection fronter, and other methods read both by these indices.
     * Callers walk pos upward from 0, so a new item lands at the end of itemLayouts.
     */
    private RelativeLayout createItemLayout(int pos, CollageTemplateEntry state, PathCollageLayout c, int imageCount) {
        RelativeLayout item = null;

        if (pos < itemLayouts.size()) {
            item = (RelativeLayout) itemLayouts.get(pos);
        }

        if (item == null) {
            item = new RelativeLayout(context);
            item.setBackgroundResource(R.drawable.editor_template_item_normal_bg);
            item.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);

            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLp.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
            item.setLayoutParams(itemLp);
            item.setOnClickListener(this);

            item.addView(new RelativeLayout(context), new RelativeLayout.LayoutParams(
                    c.layoutWidth, c.layoutHeight));

            if (editorMode) {
                View fronter = LayoutInflater.from(context).inflate(R.layout.collage_preview_item_fronter, null);
                RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(c.layoutWidth, c.layoutHeight);
                fronter.setVisibility(GONE);
                item.addView(fronter, flp);
            }

            itemLayouts.add(pos, item);
        } else {
            // A reused item has its content emptied and resized to the new layout and its fronter
            // hidden, so the highlight reappears only where a populate pass sets it.
            ViewGroup content = (ViewGroup) item.getChildAt(0);
            content.removeAllViews();

            RelativeLayout.LayoutParams cLp = (RelativeLayout.LayoutParams) content.getLayoutParams();
            cLp.width = c.layoutWidth;
            cLp.height = c.layoutHeight;
            content.setLayoutParams(cLp);

            if (editorMode) {
                View fronter = item.getChildAt(1);
                RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) fronter.getLayoutParams();
                flp.width = c.layoutWidth;
                flp.height = c.layoutHeight;
                fronter.setLayoutParams(flp);
                fronter.setVisibility(GONE);
            }
        }

        return item;
    }

    /**
     * Builds a fresh entry for a template with one set of views per image count it supports. For
     * each count a PathCollageLayout is laid out at viewSize and scaled to the preview size; its
     * cells become layout params, its decoration pictures become ItemViews and its text layers
     * become TemplateTextViews, each with params. The populate methods reuse these same views and
     * params on every refresh.
     */
    CollageTemplateEntry buildItemState(CollageTemplateEntry itemState) {
        CollageTemplateEntry state = new CollageTemplateEntry();
        int totalItems = itemState.template.getImageNums().size();
        state.initSparseArrays(totalItems);

        boolean isJigsawClassic = itemState.template.type == CollageType.JIGSAW_CLASSIC;

        for (Integer imageCount : itemState.template.getImageNums()) {
            PathCollageLayout pathCollageLayout = new PathCollageLayout(context, itemState.template,
                    imageCount);
            pathCollageLayout.setEditable(editorMode);
            // Only jigsaw-classic templates can pass the keep-ratio flag, and then only for counts
            // the template marks as keeping ratio.
            pathCollageLayout.layoutItems(context, viewSize.x, viewSize.y, isJigsawClassic && itemState.template.keepsRatio(imageCount));
            pathCollageLayout.updateScales(previewWidth, previewHeight);

            state.addEditor(imageCount, pathCollageLayout);

            for (int i = 0; i < imageCount; i++) {
                // Cell params use explicit margins on all four sides: left and top from the cell's
                // top-left corner, right and bottom from the gap between its bottom-right corner
                // and the layout edge. Example: layout width 200 with corner x values 10 and 95
                // gives left margin 10 and right margin 105.
                float dw = pathCollageLayout.topLeft[i].x,dh = pathCollageLayout.topLeft[i].y;

                RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(
                        pathCollageLayout.widths[i], pathCollageLayout.heights[i]);

                clp.leftMargin = (int)dw;
                clp.topMargin = (int)dh;

                dw = pathCollageLayout.layoutWidth - pathCollageLayout.bottomRight[i].x;
                dh = pathCollageLayout.layoutHeight - pathCollageLayout.bottomRight[i].y;

                clp.rightMargin = (int)dw;
                clp.bottomMargin = (int)dh;

                state.addLayoutParams(imageCount, clp);
            }

            // Scale that maps template coordinates into the laid-out view; decoration and text
            // rects are multiplied by it.
            float scale = pathCollageLayout.fitScale(viewSize.x, viewSize.y);

            List<PictureElement> pictures = itemState.template.getDecorationLayers(imageCount);

            if (pictures != null && pictures.size() > 0) {
                for (PictureElement picture : pictures) {
                    Bitmap bitmap = picture.loadBitmap(context, 1.0f); // full-scale bitmap

                    Rect bounds = picture.getRect();
                    // All four edges are scaled, so width and height scale too. Example: scale 0.5
                    // and rect (100, 40, 300, 140) give (50, 20, 150, 70), a 100 by 50 view at
                    // margins 50 and 20.
                    float pX = scale * bounds.left,
                            pY = scale * bounds.top,
                            pW = scale * bounds.right,
                            pH = scale * bounds.bottom;
                    Rect iBounds = new Rect((int) pX, (int) pY, (int) pW, (int) pH);

                    ItemView iv = new ItemView(context, null);
                    iv.setImageBitmap(bitmap);
                    iv.width = iBounds.width();
                    iv.height = iBounds.height();

                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setColorFilterEnabled(picture.isColorFilterEnabled());
                    state.addPanelView(imageCount, iv);

                    Vector2 pos = new Vector2(iBounds.left, iBounds.top);
                    RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(iBounds.width(), iBounds.height());
                    flp.leftMargin = (int) pos.x;
                    flp.topMargin = (int) pos.y;

                    // Decoration params go to the bottom list and text params to the extra list,
                    // matched to their views by position in each list.
                    state.addBottomLayoutParams(imageCount, flp);
                }
            }

            List<TextElement> texts = itemState.template.getTextLayers(imageCount);

            if (texts != null && texts.size() > 0) {
                for (TextElement text : texts) {
                    Rect tBounds = text.getRect();
                    float tX = scale * tBounds.left,
                            tY = scale * tBounds.top,
                            tW = scale * tBounds.right,
                            tH = scale * tBounds.bottom;
                    Rect iBounds = new Rect((int) tX, (int) tY, (int) tW, (int) tH);

                    TemplateTextView itemView = new TemplateTextView(context, text, scale);
                    itemView.setColorFilterEnabled(text.isColorFilterEnabled());
                    state.addOverlay(imageCount, itemView);

                    Vector2 pos = new Vector2(iBounds.left, iBounds.top);
                    RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(iBounds.width(), iBounds.height());

                    flp.leftMargin = (int) pos.x;
                    flp.topMargin = (int) pos.y;

                    state.addExtraLayoutParams(imageCount, flp);
                }
            }
        }

        return state;
    }

    private void setup(Context context) {
        this.context = context;

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        initViews(context);

        // uiHandler is still null here, so the ready check in updateSize passes and viewSize is
        // set before any template is built.
        updateSize(CollageTemplateManager.DEFAULT_SIZE);
    }

    /**
     * Fits a bitmap into cell index of c: the scale is fillScales times scales, the position
     * centres the scaled bitmap in the cell plus the stored offset, and clampOffset then keeps it
     * covering the cell. Example: cell 100x100, bitmap 200x100, scale 1 gives pos (-50, 0), which
     * clampOffset leaves as is.
     */
    private void applyImageMatrix(PathCollageLayout c, ItemView view, int index,
                                  int width, int height) {
        Matrix matrix = new Matrix();
        float scale = c.fillScales[index] * c.scales[index];
        view.setScaleRate(scale);

        Point pos = new Point();
        // offsetX and offsetY are used here as extra x and y offsets, added to the centring offset.
        pos.x = (int) ((c.widths[index] - width * scale) / 2) + c.offsetX[index];
        pos.y = (int) ((c.heights[index] - height * scale) / 2) + c.offsetY[index];

        Rect bound = new Rect();
        bound.set(0, 0, (int) (width * scale), (int) (height * scale));
        // clampOffset may rewrite c.offsetX and c.offsetY, so drawing a preview can change the
        // stored offsets.
        pos = clampOffset(pos, c, index, bound);

        // Rotation is about the bitmap centre in bitmap pixels, before scaling, and the result is
        // then moved to pos; the clamp above measured the unrotated scaled size.
        matrix.postTranslate(-width / 2, -height / 2);
        matrix.postRotate(c.rotations[index]);
        matrix.postTranslate(width / 2, height / 2);
        matrix.postScale(scale, scale);
        matrix.postTranslate(pos.x, pos.y);

        view.setImageMatrix(matrix);
    }

    /**
     * Fills one strip item per template that uses imageCount photos and returns how many were
     * filled. Outside editor mode the templates come from the manager for that count; in editor
     * mode previewItems from setupEditor is used as is. Cell j of every template shows
     * bitmaps.get(j), so bitmaps needs at least imageCount entries.
     */
    private int populateMultiImageItems(int imageCount) {
        int itemCount;

        if (!editorMode) {
            previewItems = (List) CollageTemplateManager.getInstance()
                    .getTemplatesByImageCount().get(imageCount);
        }

        // Returning 0 makes refreshItems hide every cached item.
        if (previewItems == null || previewItems.isEmpty()) {
            return 0;
        }

        itemCount = previewItems.size();

        for (int i = 0; i < itemCount; i++) {
            RelativeLayout item;

            CollageTemplateEntry itemState = (CollageTemplateEntry) previewItems.get(i);
            CollageTemplateEntry state = (CollageTemplateEntry) itemStates.get(itemState);
            // Each template entry must already have a built entry in itemStates with a layout for
            // this count; a missing entry throws here.
            PathCollageLayout c = (PathCollageLayout) state.editorsByIndex.get(imageCount);

            item = createItemLayout(i,
                    itemState, c, imageCount);

            // Reused items are still attached, so only new ones are added to the container, in
            // position order.
            if (item.getParent() == null) {
                container.addView(item);
            }

            if (editorMode) {
                if (selectedIndex == i) {
                    View fronter = item.getChildAt(1);
                    fronter.setVisibility(VISIBLE);

                    selectedLayout = item;
                }
            }

            RelativeLayout content = (RelativeLayout) item.getChildAt(0);

            List paramsList = (List) state.layoutParamsByIndex.get(imageCount);
            // Clip shapes are rebuilt on each refresh from clipPadding and currentRatio, one path
            // per cell in cell order.
            Path[] clipPaths = c.buildPathsForRatio(-1, clipPadding, -1, currentRatio, true);

            // Add order sets drawing order: photos first, then decoration pictures, then text
            // overlays on top.
            for (int j = 0; j < imageCount; j++) {
                Bitmap bitmap = (Bitmap) bitmaps.get(j);
                ItemView iv = c.createView(context, j);

                iv.setClipPath(clipPaths[j]);
                applyImageMatrix(c, iv, j, bitmap.getWidth(),
                        bitmap.getHeight());
                iv.setImageBitmap(bitmap);

                content.addView(iv, (ViewGroup.LayoutParams) paramsList.get(j));
            }

            // These views belong to the cached state and are reattached on every refresh; this
            // works only because refreshItems empties all contents first, since a view that
            // already has a parent cannot be added again.
            List panViews = (List) state.panelViewsByIndex.get(imageCount);

            if (panViews != null) {
                List panLps = (List) state.bottomLayoutParamsByIndex.get(imageCount);

                int size = panViews.size();

                for (int k = 0; k < size; k++) {
                    content.addView((View) panViews.get(k),
                            (ViewGroup.LayoutParams) panLps.get(k));
                }
            }

            List<View> overlays = (List<View>) state.overlayByIndex.get(imageCount);

            if (overlays != null) {
                List extraLps = (List) state.extraLayoutParamsByIndex.get(imageCount);

                int size = overlays.size();

                for (int k = 0; k < size; k++) {
                    content.addView(overlays.get(k),
                            (ViewGroup.LayoutParams) extraLps.get(k));
                }
            }

            // Example, picker mode (threshold 3, delay 100): positions 0, 1, 2 and 3 are revealed
            // after 300, 200, 100 and 0 ms, and positions 4 and up show at once. In editor mode
            // positions 0 to 9 are all sent with zero delay.
            if (i > visibleThreshold) {
                item.setVisibility(VISIBLE);
            } else {
                item.setVisibility(INVISIBLE);

                // reveal the item later through the ui handler
                Message m = uiHandler.obtainMessage(3, item);
                uiHandler.sendMessageDelayed(m, (visibleThreshold - i) * itemDelay);
            }
        }

        return itemCount;
    }

    /**
     * Resolves item size defaults and inflates the strip; it must run before any populate pass,
     * since it creates itemLayouts, bitmaps and imagePaths.
     */
    private void initViews(Context context) {
        Resources resources = context.getResources();

        if (itemWidth == 0) {
            itemWidth = resources
                    .getDimensionPixelOffset(R.dimen.collage_preview_item_size);
        }

        if (itemHeight == 0) {
            // A missing height makes items square.
            itemHeight = itemWidth;
        }

        // Preview size starts equal to the item size; setPreviewSize can change it for later
        // builds.
        previewWidth = itemWidth;
        previewHeight = itemHeight;

        View root = LayoutInflater.from(context).inflate(
                R.layout.collage_preview_layout, this);
        scrollView = (HorizontalScrollView) root.findViewById(R.id.h_scroll_view);

        // White is treated as unset, so the scroll view keeps its inflated background.
        if (backgroundColor != 0xffffffff) {
            scrollView.setBackgroundColor(backgroundColor);
        }

        container = (LinearLayout) root.findViewById(R.id.collage_container);
        container.setPadding(containerPadding, 0, containerPadding, 0);

        // Inflated without a parent; refreshItems attaches it only when there are no photos.
        emptyView = LayoutInflater.from(context).inflate(R.layout.collage_preview_empty_layout, null);
        emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        itemLayouts = new ArrayList();
        bitmaps = new LinkedList();
        imagePaths = new LinkedList();

        // Editor mode reveals up to ten items at once with no stagger; picker mode staggers the
        // first four in 100 ms steps.
        if (editorMode) {
            visibleThreshold = 9;
            itemDelay = 0;
            itemAnimRes = R.anim.fade_in;
        } else {
            visibleThreshold = 3;
            itemDelay = 100;

            itemAnimRes = R.anim.collage_previewer_item_show;
        }
    }

    /**
     * Fills the strip with the single-image templates when exactly one photo is present and
     * returns how many were filled. A template may still have several cells (its own imageCount):
     * outside editor mode every cell shows the one photo, while in editor mode cell j shows
     * bitmaps.get(j), so bitmaps then needs as many entries as the template has cells.
     */
    private int populateSingleImageItems() {
        int itemCount;

        if (!editorMode) {
            previewItems = CollageTemplateManager.getInstance().getSingleImageTemplates();
        }

        if (previewItems == null || previewItems.isEmpty()) {
            return 0;
        }

        Bitmap firstImage = (Bitmap) bitmaps.get(0);

        itemCount = previewItems.size();

        // The loop runs from 1 to itemCount and reads everything at i - 1, so strip positions
        // still start at 0.
        for (int i = 1; i <= itemCount; i++) {
            RelativeLayout item;

            CollageTemplateEntry itemState = (CollageTemplateEntry) previewItems.get(i - 1);
            CollageTemplateEntry state = (CollageTemplateEntry) itemStates.get(itemState);

            int imageCount = itemState.imageCount;
            PathCollageLayout c = (PathCollageLayout) state.editorsByIndex.get(imageCount);

            item = createItemLayout(i - 1,
                    itemState, c, itemState.imageCount);

            if (item.getParent() == null) {
                container.addView(item);
            }

            if (editorMode) {
                if (selectedIndex == i - 1) {
                    View fronter = item.getChildAt(1);
                    fronter.setVisibility(VISIBLE);

                    selectedLayout = item;
                }
            }

            RelativeLayout content = (RelativeLayout) item.getChildAt(0);

            List paramsList = (List) state.layoutParamsByIndex.get(imageCount);
            // The cell count comes from the stored params list for this template's own count,
            // which holds one entry per cell.
            int size = paramsList.size();
            Path[] clipPaths = c.buildPathsForRatio(-1, clipPadding, -1, currentRatio, true);

            for (int j = 0; j < size; j++) {
                Bitmap bitmap = editorMode ? (Bitmap) bitmaps.get(j) : firstImage;
                ItemView iv = c.createView(context, j);

                iv.setClipPath(clipPaths[j]);
                applyImageMatrix(c, iv, j, bitmap.getWidth(),
                        bitmap.getHeight());
                iv.setImageBitmap(bitmap);

                content.addView(iv, (ViewGroup.LayoutParams) paramsList.get(j));
            }

            List panViews = (List) state.panelViewsByIndex.get(imageCount);

            if (panViews != null) {
                List panLps = (List) state.bottomLayoutParamsByIndex.get(imageCount);

                int panSize = panViews.size();

                for (int k = 0; k < panSize; k++) {
                    content.addView((View) panViews.get(k),
                            (ViewGroup.LayoutParams) panLps.get(k));
                }
            }

            List<View> overlays = (List<View>) state.overlayByIndex.get(imageCount);

            if (overlays != null) {
                List extraLps = (List) state.extraLayoutParamsByIndex.get(imageCount);

                int extraSize = overlays.size();

                for (int k = 0; k < extraSize; k++) {
                    content.addView(overlays.get(k),
                            (ViewGroup.LayoutParams) extraLps.get(k));
                }
            }

            // Unlike populateMultiImageItems, the delay here depends on the template's imageCount,
            // not its position. All templates with the same count are revealed together.
            if (imageCount > visibleThreshold) {
                // Example with threshold 3 and delay 100: four or more cells show at once, one
                // cell waits 200 ms, and three cells wait 0 ms.
                item.setVisibility(VISIBLE);
            } else {
                item.setVisibility(INVISIBLE);

                // reveal the item later through the ui handler
                Message m = uiHandler.obtainMessage(3, item);
                uiHandler.sendMessageDelayed(m, (visibleThreshold - imageCount) * itemDelay);
            }
        }

        return itemCount;
    }

    /**
     * Keeps the scaled image covering its cell, so no gap shows inside the clip. The stored offset
     * in offsetX/offsetY is rewritten to match the clamped position. When the image is smaller than
     * the cell on an axis, both checks on that axis fire and the second one wins. Example: cell
     * 100, bound 80, pos 20 becomes 0, then 20 again, with offset 10.
     */
    public Point clampOffset(Point pos, PathCollageLayout c, int index,
                             Rect bound) {
        if (pos.x > 0) {
            pos.x = 0;
            // Setting the offset to minus the centring term makes the centring formula in
            // applyImageMatrix give 0 next time. Example: cell 100, bound 150: centring is -25, so
            // the offset becomes 25.
            c.offsetX[index] = -(c.widths[index] - bound.width()) / 2;
        }

        // The right edge falls inside the cell, so it is pinned to the cell's right edge; the
        // offset doubles the centring term to reach that position. Example: cell 100, bound 150
        // gives pos -50 and offset -25.
        if (pos.x + bound.width() < c.widths[index]) {
            pos.x = c.widths[index] - bound.width();
            c.offsetX[index] = (c.widths[index] - bound.width()) / 2;
        }

        // The same two checks run vertically, with heights and offsetY.
        if (pos.y > 0) {
            pos.y = 0;
            c.offsetY[index] = -(c.heights[index] - bound.height()) / 2;
        }

        if (pos.y + bound.height() < c.heights[index]) {
            pos.y = c.heights[index] - bound.height();
            c.offsetY[index] = (c.heights[index] - bound.height()) / 2;
        }

        return pos;
    }

    /**
     * Starts picker mode: makes a new UI handler, replaces any running worker thread with a new
     * one and sends it message 1. addImage, removeImagePath and removeImages use both handlers, so
     * this must run first.
     */
    public void startWorker() {
        uiHandler = new CollagePreviewHandler(this);
        // Quitting stops the old thread's looper, so messages still queued for the old worker
        // handler are not processed.
        if (workerThread != null) {
            workerThread.quit();
        }
        workerThread = new HandlerThread("PreviewWorker");
        workerThread.start();

        workerHandler = new CollagePreviewWorkerHandler(this, workerThread.getLooper());
        workerHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * The view is done with its worker once it leaves the window, as when its screen is destroyed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (workerThread != null) {
            workerThread.quit();
        }
    }

    /**
     * Moves the highlight in editor mode by hiding the old item's fronter and showing the one at
     * index; repeating the current index does nothing. selectedLayout must already be set by a
     * populate pass, and index must lie within itemLayouts. Outside editor mode the call is
     * ignored, including selectedIndex.
     */
    public void selectItem(int index) {
        if (editorMode) {
            if (index == selectedIndex) {
                return;
            }

            selectedIndex = index;

            View oldFronter = selectedLayout.getChildAt(1);
            oldFronter.setVisibility(GONE);

            selectedLayout = (ViewGroup) itemLayouts.get(index);
            View fronter = selectedLayout.getChildAt(1);
            fronter.setVisibility(VISIBLE);
        }
    }

    /**
     * Only stores the size; it takes effect in the next buildItemState or updateSize, where each
     * layout's scales are updated to it, and no refresh is queued.
     */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }
    
    /**
     * Re-lays every built template for a new aspect ratio and queues one refresh. It updates the
     * existing cell LayoutParams objects in place, and these are the ones the populate methods
     * pass to addView, so the next refresh uses the new geometry without rebuilding any views.
     */
    public synchronized void updateSize(Point ratio) {
        // This is a reference comparison: only the same Point object counts as unchanged, and an
        // equal but new Point runs the full rebuild.
        if (currentRatio == ratio) {
            return;
        }

        // Returns before currentRatio is stored, so a later call with the same ratio is not skipped
        // as a duplicate.
        if (uiHandler != null && !uiHandler.ready) {
            return;
        }

        currentRatio = ratio;
        // viewSize is the item box fitted to the ratio and is the size every template is laid out
        // at.
        viewSize = CollageTemplateManager.getInstance().fitSize(itemWidth, itemHeight, ratio);

        // During setup itemStates is still null, so only currentRatio and viewSize are recorded.
        // The later build step then uses that viewSize.
        if (itemStates == null) {
            return;
        }

        for (Map.Entry<CollageTemplateEntry, CollageTemplateEntry> entry : (Set<Map.Entry<CollageTemplateEntry, CollageTemplateEntry>>) itemStates.entrySet()) {
            CollageTemplateEntry itemState = entry.getKey();
            CollageTemplateEntry state = entry.getValue();
            boolean isJigsawClassic = itemState.template.type == CollageType.JIGSAW_CLASSIC;

            for (Integer imageCount : itemState.template.getImageNums()) {
                PathCollageLayout c = new PathCollageLayout(context, itemState.template,
                        imageCount);
                c.setEditable(editorMode);
                c.layoutItems(context, viewSize.x, viewSize.y, isJigsawClassic && itemState.template.keepsRatio(imageCount));
                c.updateScales(previewWidth, previewHeight);

                // The old layout object for this count, with any offsets clampOffset wrote into
                // it, is replaced by the new one.
                state.addEditor(imageCount, c);

                List paramsList = (List) state.layoutParamsByIndex.get(imageCount);

                // Each count's params list holds one entry per cell in cell order, as
                // buildItemState added them, so index i matches cell i.
                for (int i = 0; i < imageCount; i++) {
                    RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) paramsList.get(i);

                    clp.width = c.widths[i];
                    clp.height = c.heights[i];

                    float dw = c.topLeft[i].x,dh = c.topLeft[i].y;
                    clp.leftMargin = (int)dw;
                    clp.topMargin = (int)dh;

                    dw = c.layoutWidth - c.bottomRight[i].x;
                    dh = c.layoutHeight - c.bottomRight[i].y;

                    clp.rightMargin = (int)dw;
                    clp.bottomMargin = (int)dh;
                }
            }
        }

        // drop pending reveals and refreshes, then refresh once
        uiHandler.removeMessages(3);
        uiHandler.removeMessages(2);
        uiHandler.obtainMessage(2).sendToTarget();
    }

    /**
     * Removes the newest occurrence of path and the bitmap at the same index, keeping both lists
     * aligned, then queues one refresh and sends the worker message 3 with a one-path list.
     * Example: paths [a, b, a] lose index 2. An unknown path does nothing.
     */
    public void removeImagePath(String path) {
        int index = imagePaths.lastIndexOf(path);

        if (index >= 0) {
            imagePaths.remove(index);
            bitmaps.remove(index);

            uiHandler.removeMessages(3);
            uiHandler.removeMessages(2);
            uiHandler.obtainMessage(2).sendToTarget();

            List paths = new ArrayList(1);
            paths.add(path);
            workerHandler.obtainMessage(3, paths).sendToTarget();
        }
    }

    /**
     * Appends path and a bitmap for it, clears pending reveals and refreshes, queues one refresh
     * and sends the worker message 2 with the path. A null bitmap is ignored.
     */
    public void addImage(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        // The lookup runs before the add: done afterwards, a new path would find its own
        // just-added entry and read a bitmap slot that does not exist yet.
        int index = imagePaths.indexOf(path);
        imagePaths.add(path);

        if (index >= 0) {
            // A repeated path shares the first occurrence's Bitmap object, so both slots show the
            // same image.
            bitmaps.add(bitmaps.get(index));
        } else {
            Bitmap copy = Bitmap.createBitmap(bitmap);
            bitmaps.add(copy);
        }

        uiHandler.removeMessages(3);
        uiHandler.removeMessages(2);
        uiHandler.obtainMessage(2).sendToTarget();

        List paths = new ArrayList(1);
        paths.add(path);
        workerHandler.obtainMessage(2, paths).sendToTarget();
    }

    /**
     * For each listed path, removes its newest occurrence and the matching bitmap; a path listed
     * twice removes two occurrences, and unknown paths are skipped. Only one refresh is queued for
     * the whole batch.
     */
    public void removeImages(List paths) {
        Iterator it = paths.iterator();

        while (it.hasNext()) {
            String path = (String) it.next();

            int index = imagePaths.lastIndexOf(path);

            if (index >= 0) {
                imagePaths.remove(index);
                bitmaps.remove(index);
            }
        }

        uiHandler.removeMessages(3);
        uiHandler.removeMessages(2);
        uiHandler.obtainMessage(2).sendToTarget();

        List pathList = new ArrayList(1);
        pathList.addAll(paths);
        // The worker gets a copy of the whole list, including paths that were not found.
        workerHandler.obtainMessage(3, pathList).sendToTarget();
    }

    /**
     * Copies element index of the given list into this view's bitmaps at the same index, so both
     * lists need that index; imagePaths is left unchanged. Pending reveals and refreshes are not
     * cleared before the new refresh is queued.
     */
    public void replaceImage(List bitmaps, int index) {
        Object pic = bitmaps.get(index);

        this.bitmaps.set(index, pic);

        uiHandler.obtainMessage(2).sendToTarget();
    }

    /**
     * Starts editor mode with a fixed template list and the caller's own bitmaps list, which this
     * view keeps rather than copies, so replaceImage writes into it. imageCount becomes the photo
     * count refreshItems uses. Like startWorker it makes a new UI handler and worker thread, but
     * sends message 4.
     */
    public void setupEditor(List items, List bitmaps, int imageCount) {
        previewItems = items;
        this.bitmaps = bitmaps;
        this.itemCount = imageCount;

        uiHandler = new CollagePreviewHandler(this);
        if (workerThread != null) {
            workerThread.quit();
        }
        workerThread = new HandlerThread("EditorPreviewWorker");
        workerThread.start();

        workerHandler = new CollagePreviewWorkerHandler(this, workerThread.getLooper());
        workerHandler.obtainMessage(4).sendToTarget();
    }

    /**
     * Rebuilds the whole strip from the current photo count: more than one photo uses the
     * templates for that count, exactly one uses the single-image templates, and none shows the
     * empty view. Cached items past the filled count are emptied and hidden.
     */
    public void refreshItems() {
        int totalSize;
        int addCount;

        if (editorMode) {
            totalSize = itemCount;
        } else {
            totalSize = bitmaps.size();
        }

        // A template's picture and text views are built once, and its place in the strip changes
        // with the number of photos, so every cached item is emptied before any is filled again.
        for (int i = 0; i < itemLayouts.size(); i++) {
            ((ViewGroup) ((RelativeLayout) itemLayouts.get(i)).getChildAt(0)).removeAllViews();
        }

        if (totalSize > 1) {
            addCount = populateMultiImageItems(totalSize);
        } else if (totalSize == 1) {
            addCount = populateSingleImageItems();
        } else {
            addCount = 0;
        }

        // Example: with 12 cached items and 5 templates filled, items 5 to 11 are emptied and set
        // GONE; a later pass that fills them sets their visibility again.
        int lastIndex = itemLayouts.size();

        if (addCount < lastIndex) {
            for (int i = addCount; i < lastIndex; i++) {
                RelativeLayout item = (RelativeLayout) itemLayouts.get(i);
                ViewGroup content = (ViewGroup) item.getChildAt(0);
                content.removeAllViews();

                item.setVisibility(GONE);
            }
        }

        if (!editorMode) {
            // The picker strip returns to its start on each refresh; editor mode keeps its scroll
            // position.
            scrollView.scrollTo(0, 0);
        }

        if (totalSize == 0) {
            // The parent check keeps repeated empty refreshes from adding the empty view twice.
            if (emptyView.getParent() == null) {
                addView(emptyView);
            }

            EventLogger.logEvent("imk", "impe", 1);
        } else {
            removeView(emptyView);
        }
    }

    /**
     * Handles a tap on a strip item; nothing happens without a listener. In editor mode the
     * highlight moves to the tapped item, and a tap on the item already selected is dropped. The
     * listener gets the position and the template's imageCount only when the position lies within
     * previewItems, since hidden cached items can sit past it.
     */
    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            if (editorMode) {
                if (selectedLayout == view) {
                    return;
                }

                if (selectedLayout != null) {
                    View fronter = selectedLayout.getChildAt(1);
                    fronter.setVisibility(GONE);
                }

                selectedLayout = (ViewGroup) view;

                View fronter = selectedLayout.getChildAt(1);
                fronter.setVisibility(VISIBLE);
            }

            int index = itemLayouts.indexOf(view);

            if (index >= 0 && index < previewItems.size()) {
                selectedIndex = index;

                CollageTemplateEntry state = (CollageTemplateEntry) previewItems.get(index);

                itemClickListener.onCollageItemClick(view, index, state.imageCount);
            }
        }
    }

    public void setOnCollageItemClickListener(OnCollageItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Stores the index without touching any fronter; the highlight moves at the next populate
     * pass, which shows the fronter of the item at this position.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
