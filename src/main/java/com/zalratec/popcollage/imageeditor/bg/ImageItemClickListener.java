/*
 * Handles a tap in the pattern gallery while BgImgView is selectable. It reports the tapped
 * pattern to the callback, then highlights it through PatternAdapter.selectPattern.
 */
package com.zalratec.popcollage.imageeditor.bg;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

/**
 * Listens to thumbnail click events.
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {

    final BgImgView owner;

    ImageItemClickListener(BgImgView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        if (owner.selectable) {
            // The index comes from the holder stored as the row's tag. getView rewrites it on
            // every bind, so it stays correct for recycled rows.
            PatternHolder holder = (PatternHolder) v.getTag();
            int index = holder.position;
            // Row 0 is the placeholder entry; it is reported as color index 0 with no bitmap
            // loaded.
            if (index == 0) {
                owner.callback.onColorSelected(0);
            } else {
                Bitmap bm = owner.patternAdapter.loadPatternBitmap(index);
                owner.callback.onImageSelected(bm, position,
                        owner.patternAdapter.isBlurred(index));
            }
            owner.patternAdapter.selectPattern(index);
        }
    }
}
