/*
 * Contract for one slot's layer: it can transform a base bitmap, build its view, and set itself up
 * from a template slot with position, scale, angle and pan. It also answers hit tests given the
 * layout and index, reports text, and frees its resources.
 */
package com.zalratec.popcollage.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalratec.popcollage.template.element.ImageSlot;
import com.zalratec.popcollage.view.ItemView;

public abstract interface Layer {

	public abstract Bitmap process(Context context, Bitmap base);

	public abstract ItemView createView(Context context);

	public abstract void initLayer(Context context, ImageSlot slot,
			Vector2 topLeft, float scaleX,
			float scaleY, int angle, int offsetX, int offsetY);

	public abstract boolean isInteractive();

	public abstract boolean hitTest(CollageLayout layout, int index, int x,
			int y);

	public abstract boolean hasText();

	public abstract void release();

}
