/*
 * Holds the geometry of a collage's photo slots in parallel arrays indexed 0 to count-1: bounds,
 * size, centre, pan offset, scale with its limits, and rotation. The constructor binds the
 * template and has it parsed for count. layoutItems then scales the template's image slots to a
 * view size and fills every array, and findItemAt returns -1 until it has run. Subclasses supply
 * loadItems, typeOf and setItemBitmap, and release drops the arrays and releases each layer.
 */
package com.zalratec.popcollage.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;

import com.zalratec.popcollage.template.CollageTemplate;
import com.zalratec.popcollage.template.element.ImageSlot;
import com.zalratec.popcollage.view.ItemView;

import java.util.ArrayList;

public abstract class CollageLayout {

	public Vector2[] topLeft;
	public Vector2[] bottomRight;
	public int[] widths;
	public int[] heights;
	public int[] offsetX;
	public int[] offsetY;
	public float[] scales;
	public float[] rotations;
	public int count;
	public int layoutHeight;
	public int layoutWidth;
	protected float[] maxScales;
	protected float[] minScales;
	public float[] fillScales;
	public int[] centerX;
	public int[] centerY;
	protected boolean editable;
	protected boolean frozen;
	protected boolean locked = false;
	protected Layer[] layers = null;
	public String tag = null;
	protected CollageTemplate template;

	/**
	 * With a null template nothing is set, so template stays null and count stays 0; ensureParsed
	 * runs only when the template reports it is not yet loaded.
	 */
	public CollageLayout(Context context, CollageTemplate cTemplate, int cCount) {
		if (cTemplate != null && (cTemplate instanceof CollageTemplate)) {
			this.template = cTemplate;
			if (!this.template.loaded) {
				this.template.ensureParsed(context, cCount);
			}
			this.count = cCount;
		}
	}

	/**
	 * Bounds are open, so a point exactly on an edge misses, and when slots overlap the lowest
	 * index wins.
	 */
	public int findItemAt(int x, int y) {
		if (topLeft == null || bottomRight == null) {
			return -1;
		}
		for (int i = 0; i < count; i++) {
			if ((topLeft[i].x < x) && (bottomRight[i].x > x)
					&& (topLeft[i].y < y) && (bottomRight[i].y > y)) {
				return i;
			}
		}
		return -1;
	}

	public int hitItem(int[] indices, float x, float y) {
		return findItemAt((int) x, (int) y);
	}

	protected Bitmap decorate(Context context, Bitmap bitmap,
			int index) {
		return bitmap;
	}

	public ItemView createView(Context context, int index) {
		return new ItemView(context, (Path) null);
	}

	/**
	 * Indices outside 0..count-1 are ignored; rotation and the scale limits keep their values.
	 */
	public void resetItem(int index) {
		if (index < 0 || (index >= this.count)) {
			return;
		}
		offsetX[index] = 0;
		offsetY[index] = 0;
		scales[index] = 1.0F;
	}

	protected void applyAngle(int index, double angle) {
	}

	/**
	 * Clamps into [minScales, maxScales] for the index, which layoutItems sets to 0.3 and 2.0, so
	 * 2.5 is stored as 2.0 and 0.1 as 0.3.
	 */
	public void setScale(int index, float scale) {
		scales[index] = scale;
		if (scale > maxScales[index]) {
			scales[index] = maxScales[index];
		}
		if (scale < minScales[index]) {
			scales[index] = minScales[index];
		}
	}

	/**
	 * Asks the template for count image slots and passes them to loadItems before any per-item
	 * array is reallocated, then replaces every array with a new one of length count.
	 */
	public void layoutItems(Context context, int width, int height, boolean fitWith) {
		ArrayList slots = this.template
				.getImageLayers(this.count);
		loadItems(slots, this.count);
		this.topLeft = new Vector2[this.count];
		this.bottomRight = new Vector2[this.count];
		this.offsetX = new int[this.count];
		this.widths = new int[this.count];
		this.heights = new int[this.count];
		this.offsetY = new int[this.count];
		this.scales = new float[this.count];
		this.rotations = new float[this.count];
		this.maxScales = new float[this.count];
		this.minScales = new float[this.count];
		this.fillScales = new float[this.count];
		this.centerX = new int[this.count];
		this.centerY = new int[this.count];
		// Width and height are divided by the layout's own width and height, then the smaller
		// ratio wins. For example, a 1000x800 view on a 400x500 layout gives min(2.5, 1.6)
		// = 1.6.
		float f = (float) width / this.layoutWidth;
		float f2 = (float) height / this.layoutHeight;
		if (f2 < f)
			f = f2;
		// The layout size is overwritten by its scaled size, so calling this a second time
		// scales it again.
		this.layoutWidth = (int) (this.layoutWidth * f);
		this.layoutHeight = (int) (this.layoutHeight * f);
		for (int i = 0; i < this.count; i++) {
			typeOf(i);
			ImageSlot slot = (ImageSlot) slots.get(i);

			this.topLeft[i] = new Vector2();
			this.bottomRight[i] = new Vector2();
			// Each slot is scaled by f and placed by its centre. A 200x100 slot centred at
			// (150,120) with f = 1.6 becomes 320x160 with topLeft (80,112), centre (240,192) and
			// bottomRight (400,272); halves use integer division, so an odd width loses half a
			// pixel.
			this.widths[i] = (int) (slot.getWidth() * f);
			this.heights[i] = (int) (slot.getHeight() * f);
			this.topLeft[i].x = (slot.getCenterX() * f - this.widths[i] / 2);
			this.topLeft[i].y = (slot.getCenterY() * f - this.heights[i] / 2);
			this.centerX[i] = (int) (this.topLeft[i].x + this.widths[i]
					/ 2);
			this.centerY[i] = (int) (this.topLeft[i].y + this.heights[i]
					/ 2);
			this.bottomRight[i].x = (this.topLeft[i].x + this.widths[i]);
			this.bottomRight[i].y = (this.topLeft[i].y + this.heights[i]);
			this.rotations[i] = slot.getRotation();

			this.offsetX[i] = 0;
			this.offsetY[i] = 0;
			this.scales[i] = 1.0F;
			this.maxScales[i] = 2.0F;
			this.minScales[i] = 0.3F;
		}
	}

	protected abstract void loadItems(ArrayList items, int itemCount);

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Only indices below both count and the array length are set, so with count 4 and two bitmaps
	 * just 0 and 1 change; a null array sets none and extra bitmaps are ignored.
	 */
	public void setBitmaps(Bitmap[] bitmaps) {
		int i = bitmaps == null ? 0 : bitmaps.length;
		for (int j = 0; j < this.count; j++) {

			if (j < i) {
				setItemBitmap(bitmaps, j);
			}
		}
	}

	public abstract void setItemBitmap(Bitmap[] bitmaps,
			int index);

	protected boolean isReady() {
		return true;
	}

	protected abstract int typeOf(int index);

	protected ArrayList getTemplateItems() {
		if (this.template == null) {
			return null;
		}
		return template.getDecorationLayers(this.count);
	}

	/**
	 * Only scale travels with a swap; offsetX and offsetY of both items are reset.
	 */
	public void swapItems(int left, int right) {
		if ((left < 0) || (left >= this.count) || (right < 0)
				|| (right >= this.count)) {
			return;
		}
		this.offsetX[left] = 0;
		this.offsetY[left] = 0;
		this.offsetX[right] = 0;
		this.offsetY[right] = 0;
		float f = this.scales[left];
		this.scales[left] = this.scales[right];
		this.scales[right] = f;
	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	/**
	 * Unlike layoutItems, this reads the template size for count, treats heights above 1920 as
	 * 1920, and returns the smaller ratio. A 720x960 view on a 1080x2400 template gives width
	 * 0.667 and height 960/1920 = 0.5, so 0.5.
	 */
	public float fitScale(int width, int height) {
		int templateWidth = template.getWidth(count);
		int templateHeight = template.getHeight(count);
		float widthScale = (float) width / templateWidth;
		int cappedHeight = templateHeight;
		if (templateHeight > 1920) {
			cappedHeight = 1920;
		}
		float heightScale = (float) height / cappedHeight;
		if (heightScale < widthScale) {
			return heightScale;
		}

		return widthScale;

	}

	/**
	 * Types 1 and 3 give EmptyLayer and MaskLayer; 2 and any other value give CollagePiece.
	 */
	protected Layer createLayer(int type) {
		Layer layer;
		switch (type) {
		case 1:
			layer = new EmptyLayer();
			break;
		case 2:
			layer = new CollagePiece();
			break;
		case 3:
			layer = new MaskLayer();
			break;
		default:
			layer = new CollagePiece();
		}
		return layer;
	}

	protected ArrayList getTemplateShapes() {
		if (this.template == null) {
			return null;
		}
		return this.template.getTextLayers(this.count);
	}

	/**
	 * Each Vector2 entry is cleared before its array is dropped; then every non-null layer is
	 * released, and layers ends as null, including when it was empty or absent.
	 */
	public void release() {
		int i = 0;
		if (this.topLeft != null) {
			for (int j = 0; j < this.topLeft.length; j++) {
				this.topLeft[j] = null;
			}

			this.topLeft = null;
		}
		if (this.bottomRight != null) {
			for (int j = 0; j < this.bottomRight.length; j++) {
				this.bottomRight[j] = null;
			}

			this.bottomRight = null;
		}
		this.widths = null;
		this.heights = null;
		this.offsetX = null;
		this.offsetY = null;
		this.scales = null;
		this.rotations = null;
		this.maxScales = null;
		this.minScales = null;
		this.fillScales = null;
		this.centerX = null;
		this.centerY = null;
		this.tag = null;
		if ((this.layers == null) || (this.layers.length <= 0)) {
			this.layers = null;
			return;
		}
		Layer[] layerArray = this.layers;
		int k = layerArray.length;
		while (i < k) {
			Layer layer = layerArray[i];
			if (layer != null) {
				layer.release();
			}
			i++;
		}
		this.layers = null;
	}

}
