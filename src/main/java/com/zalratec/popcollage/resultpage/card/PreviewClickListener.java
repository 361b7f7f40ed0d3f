package com.zalratec.popcollage.resultpage.card;

import android.view.View;

/**
 * Told when the card's thumbnail is tapped, with the thumbnail's position on screen.
 */
public interface PreviewClickListener {
    /**
     * location holds x then y in screen pixels, as filled by View.getLocationOnScreen.
     */
    void onPreviewRequested(View v, int[] location);
}
