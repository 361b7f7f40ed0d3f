/*
 * Callback that receives the newly picked colour as an ARGB int.
 */
package com.zalratec.popcollage.imageeditor.text;

public interface ColorChangeListener {
	void onColorChanged(int color);
}
