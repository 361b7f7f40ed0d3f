/*
 * Caches the row's MaterialItemWidget so recycled grid rows skip the view lookup.
 */
package com.zalratec.popcollage.template;

import android.view.View;

import com.photoeditor.photogrid.collage.R;

class ViewHolder {
    MaterialItemWidget widget;

    public ViewHolder(View view) {
        widget = (MaterialItemWidget) view.findViewById(R.id.widget_material_item);
    }
}
