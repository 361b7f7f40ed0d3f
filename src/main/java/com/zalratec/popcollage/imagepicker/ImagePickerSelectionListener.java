/*
 * Receives a deselect request for the picker cell behind the given holder.
 */
package com.zalratec.popcollage.imagepicker;

public interface ImagePickerSelectionListener {
	void onDeselect(ImagePickerViewHolder viewHolder);
}
