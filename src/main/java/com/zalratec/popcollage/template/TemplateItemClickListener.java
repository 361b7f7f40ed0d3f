/*
 * Opens the editor for a tapped grid cell by reading the MaterialItemWidget that
 * MaterialGridAdapter.getView stored under the material_item_widget tag. Rows without that tag are
 * ignored.
 */
package com.zalratec.popcollage.template;

import android.view.View;
import android.widget.AdapterView;

import com.photoeditor.photogrid.collage.R;

class TemplateItemClickListener implements AdapterView.OnItemClickListener {
    final CollageTemplateSelectActivity activity;

    TemplateItemClickListener(final CollageTemplateSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Object tag = view.getTag(R.id.material_item_widget);
        if (tag instanceof MaterialItemWidget) {
            MaterialItemWidget widget = (MaterialItemWidget) tag;
            widget.openEditor();
        }
    }
}
