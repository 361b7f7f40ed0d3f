package com.zalratec.popcollage.imagepicker;

import android.view.View;

/**
 * Reports a view together with two int values.
 */
public interface OnCollageItemClickListener {
	void onViewPositioned(View view, int i, int i2);
}
