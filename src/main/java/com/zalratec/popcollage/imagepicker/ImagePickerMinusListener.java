/*
 * Sends a tap on a selected cell's minus button to the adapter's selection listener as a deselect
 * of that cell's holder; nothing happens when no listener is set.
 */
package com.zalratec.popcollage.imagepicker;

import android.view.View;

class ImagePickerMinusListener implements android.view.View.OnClickListener {
	final ImagePickerGridAdapter adapter;
	final ImagePickerViewHolder holder;

	ImagePickerMinusListener(ImagePickerGridAdapter adapter,ImagePickerViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	public void onClick(View v) {
		if (this.adapter.selectionListener != null) {
			this.adapter.selectionListener.onDeselect(this.holder);
		}
	}
}
