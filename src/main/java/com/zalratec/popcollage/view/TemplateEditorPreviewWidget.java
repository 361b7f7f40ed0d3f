package com.zalratec.popcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imagepicker.CollagePreviewView;
import com.zalratec.popcollage.imagepicker.CollageTemplateEntry;
import com.zalratec.popcollage.imagepicker.CollageTemplateManager;

import java.util.List;

/**
 * The editor's template panel: the templates for the photo count, drawn with the user's photos
 * by a CollagePreviewView in editor mode. Tapping another template hands it to the
 * PreviewCallback at once; Done keeps it and closes the panel, Back (reset) returns to the
 * template the panel was opened with.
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
    }

    public void setTemplateEditorCallBack(PreviewCallback previewCallback) {
        this.callback = previewCallback;
        this.changeListener = new PageChangeListener() {
            @Override
            public void onPageChanged(CollageTemplateEntry template, List templateItems) {
                // The previews are laid out at the default ratio, so the editor takes that one.
                callback.onItemDropped(template, CollageTemplateManager.DEFAULT_SIZE);
            }
        };
    }

    public void init(int templateIndex, int imageCount) {
        currentPage = savedPage = templateIndex;
        previewView.setSelectedIndex(templateIndex);
    }

    /**
     * Fills the panel once the editor has loaded its templates and photo thumbnails.
     */
    public void updateTemplates(List templates, List<Bitmap> thumbnails, int imageCount) {
        templateItems = templates;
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
        if (currentPage != savedPage) {
            showPage(savedPage);
            if (changeListener != null) {
                changeListener.onPageChanged(currentTemplate, templateItems);
            }
        }
    }

    @Override
    public void onClick(View v) {
        savedPage = currentPage;
        if (callback != null) {
            callback.onReset();
        }
    }
}
