/*
 * Handles a collage item click by first hiding the click hint, then opening the editor with the
 * item's index, its view and the image count.
 */
package com.zalratec.popcollage.imagepicker;

import android.view.View;

class ItemClickHandler implements OnCollageItemClickListener {
    final ImagePickerActivity activity;

    ItemClickHandler(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCollageItemClick(View v, int index, int imageCount) {
        this.activity.hideClickHint();
        ImagePickerActivity.openEditor(this.activity, index, v, imageCount);
    }
}
