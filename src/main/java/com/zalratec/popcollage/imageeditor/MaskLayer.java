/*
 * A layer hit-tested against a mask bitmap. initLayer loads the mask and an overlay scaled from a
 * template slot and records the slot's source size. createView hands mask, alpha, overlay and
 * background to an ItemView, and release recycles the bitmaps; process passes the base bitmap
 * through.
 */
package com.zalratec.popcollage.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zalratec.popcollage.template.element.ImageSlot;
import com.zalratec.popcollage.view.ItemView;

public class MaskLayer implements Layer {

	private Bitmap mask = null;
	private float maskAlpha = 0;
	int keyColor = Color.parseColor("#FF000000");
	private Bitmap overlay = null;
	private Bitmap background = null;
	int width = 0;
	int height = 0;
	private String text = null;

	@Override
	public Bitmap process(Context context, Bitmap base) {
		return base;
	}

	@Override
	public ItemView createView(Context context) {
		return new ItemView(context, mask, maskAlpha, overlay, background);
	}

	/**
	 * This six-argument overload is not the Layer method; it loads uncached bitmaps, while the
	 * eight-argument one below reads cached ones and ignores both offsets.
	 */
	public void initLayer(Context context, ImageSlot slot, Vector2 topLeft,
			float scaleX, float scaleY, int angle) {
		mask = slot.getMaskBitmap(context, scaleX, scaleY);
		
		
		overlay = slot.loadEditBitmap(context, scaleX, scaleY);
		width = slot.getSourceWidth();
		height = slot.getSourceHeight();
	}

	@Override
	public void initLayer(Context context, ImageSlot slot, Vector2 topLeft,
			float scaleX, float scaleY, int angle, int offsetX,
			int offsetY) {
		
		mask = slot.getCachedMaskBitmap(context, scaleX, scaleY);
		overlay = slot.getCachedEditBitmap(context, scaleX, scaleY);
		width = slot.getSourceWidth();
		height = slot.getSourceHeight();
	}

	@Override
	public boolean isInteractive() {
		return true;
	}

	@Override
	public boolean hitTest(CollageLayout layout, int index, int x, int y) {
		// Converts to slot-local coordinates by subtracting the slot's topLeft, so (130,90) with
		// topLeft (100,50) reads mask pixel (30,40); points outside the mask miss.
		int localX = (int) (x - layout.topLeft[index].x);
		int localY = (int) (y - layout.topLeft[index].y);
		if ((localX < 0) || (localY < 0) || (localX >= mask.getWidth())
				|| (localY >= mask.getHeight()))
			return false;
		int pixel = mask.getPixel(localX, localY);
		// keyColor is fully opaque, so any fully opaque mask pixel counts as a hit whatever its
		// colour.
		if ((pixel == keyColor)
				|| (Color.alpha(pixel) == Color.alpha(keyColor)))
			return true;
		return false;
		
	}

	@Override
	public boolean hasText() {
		return (text != null) && (text.length() > 0);
	}

	@Override
	public void release() {
		if ((mask != null) && (!mask.isRecycled())) {
			mask.recycle();
			mask = null;
		}
		if ((overlay != null) && (!overlay.isRecycled())) {
			overlay.recycle();
			overlay = null;
		}

		if ((background != null) && (!background.isRecycled())) {
			background.recycle();
			background = null;
		}
		text = null;
	}

}
