/*
 * Copies the loaded bubbles into a new list, puts a default-constructed BubbleResource at index 0,
 * and hands the list to the font adapter. A null result is passed on as null, which leaves the
 * adapter with zero items.
 */
package com.zalratec.popcollage.imageeditor.text;

import com.zalratec.popcollage.data.bubble.BubbleResource;
import com.zalratec.popcollage.texteditor.BubbleListCallback;

import java.util.ArrayList;
import java.util.List;

class FontListListener implements BubbleListCallback {
    final TextFontView owner;

    FontListListener(TextFontView view) {
        owner = view;
    }

    @Override
    public void onBubblesLoaded(List bubbles) {
        if (bubbles != null) {
            List newBubbles = new ArrayList(bubbles);
            BubbleResource bubble = new BubbleResource();
            newBubbles.add(0, bubble);
            bubbles = newBubbles;
        }
        owner.adapter.setFonts(bubbles);
    }
}
