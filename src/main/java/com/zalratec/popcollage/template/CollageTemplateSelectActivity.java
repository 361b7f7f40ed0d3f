/*
 * Lists collage templates for the number of images the user picked. onCreate reads that count and
 * connects the grid to an adapter over templateList. loadData then shows a loading animation while
 * TemplateLoader runs loadTemplates on a background thread. On the UI thread, TemplateLoadCallback
 * hides the animation and appends the results to templateList. Tapping a cell opens the editor
 * through TemplateItemClickListener.
 */
package com.zalratec.popcollage.template;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import bolts.Task;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.BaseTimedActivity;
import com.zalratec.popcollage.core.model.CollageType;
import com.zalratec.popcollage.imagepicker.SelectedImages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CollageTemplateSelectActivity extends BaseTimedActivity {
    /**
     * The number of picked images, read in onCreate. TemplateLoader reads it from the background
     * thread, so it must be set before loadData.
     */
    int category;

    private GridView materialGrid;
    private MaterialGridAdapter adapter;
    private List templateList = new ArrayList();
    private View loadingFrame;

    /**
     * Lists every entry under the classic jigsaw asset folder, one per template id, and keeps those
     * that have a layout for the given category, parsed so their thumbs can be shown. An I/O
     * failure yields an empty or partial list instead of an exception.
     */
    public static List loadTemplates(final Context context, final int category) {
        final List templates = new ArrayList();
        final AssetManager assets = context.getAssets();
        try {
            final String[] files = assets.list("collage/" + CollageType.JIGSAW_CLASSIC.getDirName() + "_img");
            if (files != null && files.length > 0) {
                for (String file : files) {
                    if (!TextUtils.isEmpty(file)) {
                        final CollageTemplate template = new CollageTemplate(Integer.valueOf(file));
                        // With three images picked, category is 3. A template is kept only if its
                        // config has a "3" layout, and its variant becomes 3, so its cell shows
                        // the thumb for three images. A category of 0 keeps every template.
                        if (template.isAvailable(context, category)) {
                            template.setVariantIndex(category);
                            template.ensureParsed(context, category);
                            templates.add(template);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return templates;
    }

    /**
     * Showing uses VISIBLE and hiding uses GONE, while onCreate starts the frame as INVISIBLE. The
     * animation is started or stopped only when the image has a drawable.
     */
    final void showLoading(boolean show) {
        if (show) {
            loadingFrame.setVisibility(View.VISIBLE);
            final ImageView loadingImage = (ImageView) loadingFrame.findViewById(R.id.loading_image);
            final AnimationDrawable loadingAnim = (AnimationDrawable) loadingImage.getDrawable();
            if (loadingAnim != null) {
                loadingImage.setImageDrawable(loadingAnim);
                loadingAnim.start();
            }
        } else {
            final AnimationDrawable loadingAnim = (AnimationDrawable) ((ImageView) loadingFrame.findViewById(R.id.loading_image))
                    .getDrawable();
            if (loadingAnim != null) {
                loadingAnim.stop();
            }
            loadingFrame.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    protected void addTemplates(final List list, final boolean append) {
        // templateList is the same list object the adapter was built with, so adding here and
        // notifying is enough for the grid to show the new items.
        templateList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getPageName() {
        return "CollageTemplateSelect";
    }

    protected void loadData() {
        showLoading(true);
        // Asset listing and JSON parsing run off the UI thread. The continuation is posted to the
        // UI thread because it touches views and the adapter.
        Task.callInBackground(new TemplateLoader(CollageTemplateSelectActivity.this)).continueWith(new TemplateLoadCallback(CollageTemplateSelectActivity.this), Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base_grid);
        category = SelectedImages.getInstance().size();
        loadingFrame = findViewById(R.id.loading_frame);
        loadingFrame.setVisibility(View.INVISIBLE);
        materialGrid = (GridView) findViewById(R.id.material_element_grid);
        materialGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        materialGrid.setOnItemClickListener(new TemplateItemClickListener(CollageTemplateSelectActivity.this));

        // The adapter must exist before loadData, since the load callback notifies it.
        adapter = new MaterialGridAdapter(this, templateList, R.layout.material_grid_item_layout);
        materialGrid.setAdapter(adapter);

        loadData();
    }
}
