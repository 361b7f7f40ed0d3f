/*
 * Per-row cache for PatternAdapter: thumbnail and overlay views found once at inflation, plus a
 * row position rewritten on each bind and read by ImageItemClickListener.
 */
package com.zalratec.popcollage.imageeditor.bg;

import android.view.View;
import android.widget.ImageView;

/**
 * Holder class for pattern view.
 */
class PatternHolder {

    final BgImgView owner;
    int position;
    ImageView thumbnail;
    View frontOverlay;

    PatternHolder(BgImgView owner) {
        this.owner = owner;
    }
}
