/*
 * Sends a tap on a cell's minus button to the adapter's selection listener as a deselect of that
 * holder, when a listener is set.
 */
package com.zalratec.popcollage.imagepicker;

import android.view.View;

class SelectedItemClickListener implements View.OnClickListener {
	final ImagePickerViewHolder holder;

	SelectedItemClickListener(ImagePickerViewHolder holder) {
		this.holder = holder;
	}

	public void onClick(View v) {
		if (this.holder.adapter.selectionListener != null) {
			this.holder.adapter.selectionListener.onDeselect(this.holder);
		}
	}
}
