package com.zalratec.popcollage.data.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imageeditor.text.TextStyle;

/**
 * One entry of R.array.text_bubble: entries 0-12 are its TextStyle, entry 13 its bubble picture.
 * The picture is decoded at half the editor width, and the font list preview is fitted into the
 * list item size. The no-argument instance is the blank head of the list, of type -10.
 */
public class BubbleResource {
	private int type;
	private TextStyle textStyle;
	private int pictureId;
	private Context context;
	private int index;
	private int width;
	private Bitmap bitmap;
	private Bitmap preview;

	public BubbleResource() {
		// Entries built from the array keep the default type 0, so -10 marks only this blank head.
		type = -10;
	}

	public BubbleResource(TypedArray a) {
		textStyle = new TextStyle(a);
		// 0 when entry 13 holds no resource id.
		pictureId = a.getResourceId(13, 0);
	}

	/**
	 * The list outlives the editor (it is cached), so it keeps the application context.
	 */
	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Decodes the pictures first; an entry is kept only when its picture decodes and its text box
	 * has a positive size.
	 */
	public boolean isValid() {
		// setContext and setWidth must come first. A width of 0 or less decodes nothing, so the
		// entry is rejected.
		prepare();
		return bitmap != null && textStyle.maxX > textStyle.minX && textStyle.maxY > textStyle.minY;
	}

	/**
	 * Decodes the pictures again when cancel dropped them or a text layer recycled the bitmap.
	 */
	public void prepare() {
		// A live bitmap is kept, so repeated calls decode only once.
		if (bitmap != null && !bitmap.isRecycled()) {
			return;
		}
		Bitmap picture = BitmapFactory.decodeResource(context.getResources(), pictureId);
		// Leaves the pictures as they were.
		if (picture == null || width <= 0) {
			return;
		}
		// Keeps the aspect ratio: a 400x300 picture at width 1000 becomes 500x375, with at least 1
		// px of height.
		int w = width / 2;
		bitmap = Bitmap.createScaledBitmap(picture, w, Math.max(1, picture.getHeight() * w / picture.getWidth()), true);
		int size = context.getResources().getDimensionPixelSize(R.dimen.editor_text_font_item_size);
		// Fits the preview in a size-by-size square. With size 120 a 400x300 picture gets scale
		// min(0.3, 0.4) = 0.3, giving 120x90.
		float scale = Math.min((float) size / picture.getWidth(), (float) size / picture.getHeight());
		preview = Bitmap.createScaledBitmap(picture, Math.max(1, (int) (picture.getWidth() * scale)),
				Math.max(1, (int) (picture.getHeight() * scale)), true);
	}

	/**
	 * Drops the pictures; prepare decodes them again for the next editor.
	 */
	public void cancel() {
		bitmap = null;
		preview = null;
	}

	public TextStyle getTextStyle() {
		return textStyle;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Bitmap getPreview() {
		return preview;
	}

	public int getType() {
		return type;
	}
}
