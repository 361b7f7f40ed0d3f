/*
 * A Layer that changes nothing and takes part in nothing: process hands back the bitmap it gets,
 * and createView makes an ItemView with no clip path. initLayer ignores all its arguments, and
 * isInteractive, hitTest and hasText all answer false, so a hit test never lands on it.
 */
package com.zalratec.popcollage.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;

import com.zalratec.popcollage.template.element.ImageSlot;
import com.zalratec.popcollage.view.ItemView;

/**
 * Empty layer - leaves the bitmap unchanged and does nothing.
 */
public class EmptyLayer implements Layer {

	@Override
	public Bitmap process(Context context, Bitmap base) {
		return base;
	}

	@Override
	public ItemView createView(Context context) {
		return new ItemView(context, (Path) null);
	}

	@Override
	public void initLayer(Context context, ImageSlot slot, Vector2 topLeft,
			float scaleX, float scaleY, int angle, int offsetX,
			int offsetY) {

	}

	@Override
	public boolean isInteractive() {
		return false;
	}

	@Override
	public boolean hitTest(CollageLayout layout, int index, int x, int y) {
		return false;
	}

	@Override
	public boolean hasText() {
		return false;
	}

	@Override
	public void release() {
	}

}
