/*
 * Pairs one collage template with an image count and keeps collections for each slot, keyed by an
 * integer index, of the editor layout, layout params, panel views and text overlays built for it.
 * setTemplate must run before any add method, because it creates the SparseArrays those methods
 * fill. Most add methods keep a list per index, create it on the first add and let repeated adds
 * accumulate. addEditor instead keeps a single layout per index.
 */
package com.zalratec.popcollage.imagepicker;

import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.zalratec.popcollage.imageeditor.PathCollageLayout;
import com.zalratec.popcollage.template.CollageTemplate;
import com.zalratec.popcollage.view.ItemView;
import com.zalratec.popcollage.view.TemplateTextView;

import java.util.ArrayList;
import java.util.List;

public class CollageTemplateEntry {
    public CollageTemplate template;
    public SparseArray editorsByIndex;
    public SparseArray layoutParamsByIndex;
    public SparseArray panelViewsByIndex;
    public SparseArray bottomLayoutParamsByIndex;
    public SparseArray overlayByIndex;
    public SparseArray extraLayoutParamsByIndex;
    public SparseArray auxByIndex;
    /**
     * Set by the manager. A template that serves several counts gets one entry per count, so this
     * field says which count this entry stands for.
     */
    public int imageCount;

    /**
     * Only the first three arrays get the size as an initial capacity; the other four start at the
     * default and grow as entries are added.
     */
    public void initSparseArrays(int size) {
        this.editorsByIndex = new SparseArray(size);
        this.auxByIndex = new SparseArray(size);
        this.layoutParamsByIndex = new SparseArray(size);
        this.panelViewsByIndex = new SparseArray();
        this.bottomLayoutParamsByIndex = new SparseArray();
        this.overlayByIndex = new SparseArray();
        this.extraLayoutParamsByIndex = new SparseArray();
    }

    void addLayoutParams(int index, RelativeLayout.LayoutParams lp) {
        List list = (List) this.layoutParamsByIndex.get(index);
        if (list == null) {
            list = new ArrayList(index);
            this.layoutParamsByIndex.put(index, list);
        }

        list.add(lp);
    }

    void addEditor(int index, PathCollageLayout editorLayout) {
        // A second call for the same index replaces the layout stored earlier.
        this.editorsByIndex.put(index, editorLayout);
    }

    void addPanelView(int index, ItemView panel) {
        List list = (List) this.panelViewsByIndex.get(index);
        if (list == null) {
            list = new ArrayList();
            this.panelViewsByIndex.put(index, list);
        }

        list.add(panel);
    }

    void addOverlay(int index, TemplateTextView overlay) {
        List list = (List) this.overlayByIndex.get(index);
        if (list == null) {
            list = new ArrayList();
            this.overlayByIndex.put(index, list);
        }

        list.add(overlay);
    }

    void setTemplate(CollageTemplate template) {
        this.template = template;
        // The number of image counts the template supports becomes the initial capacity of the
        // arrays.
        this.initSparseArrays(template.getImageNums().size());
    }

    void addBottomLayoutParams(int index, RelativeLayout.LayoutParams lp) {
        List list = (List) this.bottomLayoutParamsByIndex.get(index);
        if (list == null) {
            list = new ArrayList(index);
            this.bottomLayoutParamsByIndex.put(index, list);
        }

        list.add(lp);
    }

    void addExtraLayoutParams(int index, RelativeLayout.LayoutParams lp) {
        List list = (List) this.extraLayoutParamsByIndex.get(index);
        if (list == null) {
            list = new ArrayList();
            this.extraLayoutParamsByIndex.put(index, list);
        }

        list.add(lp);
    }
}
