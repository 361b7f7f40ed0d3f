package com.zalratec.popcollage.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Full-window overlay shown while the picker loads: the window behind it is dimmed by its layout
 * params, and a spinner turns in the middle.
 */
public class DimOverlayView extends FrameLayout {

    public DimOverlayView(Context context) {
        super(context);
        // The spinner keeps its own measured size and sits centred in the overlay.
        addView(new LoadingView(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
