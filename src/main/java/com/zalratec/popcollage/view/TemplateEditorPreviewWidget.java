package com.zalratec.popcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imagepicker.CollagePreviewView;
import com.zalratec.popcollage.imagepicker.CollageTemplateEntry;
import com.zalratec.popcollage.imagepicker.CollageTemplateManager;

import java.util.List;

/**
 * The editor's template panel: the templates for the photo count, drawn with the user's photos
 * by a CollagePreviewView in editor mode, above a row of the manager's preset ratios. Tapping
 * another template or ratio hands it to the PreviewCallback at once; Done keeps the template and
 * closes the panel, Back (reset) returns to the template the panel was opened with.
 */
public class TemplateEditorPreviewWidget extends LinearLayout implements View.OnClickListener {

    /**
     * Told when another template page is shown.
     */
    interface PageChangeListener {
        void onPageChanged(CollageTemplateEntry template, List templateItems);
    }

    private CollagePreviewView previewView;
    private PreviewCallback callback;
    PageChangeListener changeListener;
    List templateItems;
    CollageTemplateEntry currentTemplate;
    int currentPage;
    /**
     * The page kept by Done; reset returns to it.
     */
    private int savedPage;
    /**
     * Starts at the manager's default size until a ratio button is tapped.
     */
    private Point ratio = CollageTemplateManager.DEFAULT_SIZE;

    public TemplateEditorPreviewWidget(Context context) {
        this(context, null);
    }

    public TemplateEditorPreviewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.template_editor_preview_widget, this);
        previewView = (CollagePreviewView) findViewById(R.id.template_editor_preview);
        previewView.setOnCollageItemClickListener(new PreviewWidgetListener(this));
        findViewById(R.id.template_editor_done).setOnClickListener(this);
        ViewGroup ratios = (ViewGroup) findViewById(R.id.template_editor_ratios);
        // presetSizes is filled by the manager's constructor.
        for (Object size : CollageTemplateManager.getInstance().presetSizes) {
            TextView button = new TextView(context);
            button.setText(((Point) size).x + ":" + ((Point) size).y);
            // Padding in pixels.
            button.setPadding(24, 8, 24, 8);
            button.setTextColor(getResources().getColor(R.color.editor_tab_text_unselect));
            // The Point tag marks ratio buttons in onClick; Done has no such tag.
            button.setTag(size);
            button.setOnClickListener(this);
            ratios.addView(button);
        }
    }

    /**
     * Must be set before any click, since onClick and the page listener call the callback.
     */
    public void setTemplateEditorCallBack(PreviewCallback previewCallback) {
        this.callback = previewCallback;
        // Each page change reports the template together with the current ratio.
        this.changeListener = new PageChangeListener() {
            @Override
            public void onPageChanged(CollageTemplateEntry template, List templateItems) {
                callback.onTemplateSelected(template, ratio);
            }
        };
    }

    public void init(int templateIndex, int imageCount) {
        // The opening template is also the one reset returns to until Done keeps another.
        currentPage = savedPage = templateIndex;
        previewView.setSelectedIndex(templateIndex);
    }

    /**
     * Fills the panel once the editor has loaded its templates and photo thumbnails.
     */
    public void updateTemplates(List templates, List<Bitmap> thumbnails, int imageCount) {
        templateItems = templates;
        // currentPage must be a valid index in templates, so init must come first.
        currentTemplate = (CollageTemplateEntry) templates.get(currentPage);
        previewView.setupEditor(templates, thumbnails, imageCount);
    }

    /**
     * Redraws the previews after photo index changed in the given thumbnail list.
     */
    public void setTemplateImages(List<Bitmap> thumbnails, int index) {
        previewView.replaceImage(thumbnails, index);
    }

    void showPage(int page) {
        currentPage = page;
        currentTemplate = (CollageTemplateEntry) templateItems.get(page);
        previewView.selectItem(page);
    }

    public int getSelectTemplateId() {
        return currentTemplate.template.getId();
    }

    public void reset() {
        // The callback is told only when the page actually changed.
        if (currentPage != savedPage) {
            showPage(savedPage);
            if (changeListener != null) {
                changeListener.onPageChanged(currentTemplate, templateItems);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Point) {
            ratio = (Point) v.getTag();
            callback.onRatioSelected(ratio);
            return;
        }
        // Done makes the current page the one reset returns to.
        savedPage = currentPage;
        callback.onTemplateEditorDone();
    }
}
