/*
 * Caches a font row's child views; FontListAdapter stores it as the row's tag.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.view.View;
import android.widget.ImageView;

class FontViewHolder {
    final TextFontView owner;
    View containerView;
    View frontMark;
    ImageView fontImage;

    FontViewHolder(TextFontView view) {
        owner = view;
    }
}
