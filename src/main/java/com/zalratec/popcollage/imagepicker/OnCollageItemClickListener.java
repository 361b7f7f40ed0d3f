package com.zalratec.popcollage.imagepicker;

import android.view.View;

/**
 * Called when a template item in the collage preview strip is tapped, with its position in the
 * strip and the number of photos the template holds.
 */
public interface OnCollageItemClickListener {
	void onCollageItemClick(View item, int index, int imageCount);
}
