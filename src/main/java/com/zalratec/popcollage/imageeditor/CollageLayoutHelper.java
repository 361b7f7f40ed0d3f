package com.zalratec.popcollage.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalratec.popcollage.template.CollageTemplate;
import com.zalratec.popcollage.view.ItemView;

/**
 * Hit testing, edit order and image matrices for the photo slots of one collage; the context must
 * be a CollageEditorActivity.
 */
public class CollageLayoutHelper {

	/**
	 * Slot indices from front to back for hit testing; index 0 is checked first.
	 */
	protected int[] editOrder;
	CollageEditorActivity activity;

	public CollageLayoutHelper(Context context){
		activity = (CollageEditorActivity)context;
	}

	/**
	 * Returns the slot under pt, or -1. In free mode, pt is mapped into each bitmap's space in
	 * edit order and a hit moves that slot to the front; e.g. order [2,1,0] with slot 0 hit
	 * becomes [0,2,1]. Otherwise the layout decides.
	 */
	public int pickNextImageIndex(ItemView[] imageViews, Vector2 pt, Bitmap bitmaps [],CollageLayout layout){
		int editId = -1;

		if (activity.isFreeMode()) {

			if (imageViews == null || imageViews.length == 0) {
				return editId;
			}

			final int len = bitmaps.length;
			for (int i = 0; i < len; ++i) {
				int index = editOrder[i];
				// Order entries beyond the available views are skipped.
				if (index >= imageViews.length) {
					continue;
				}

				Vector2 mapped = pt.mapInverse(imageViews[index].getImageMatrix());

				// Bounds are (0, size]: a point exactly on the left or top edge does not count.
				if (mapped.x > 0 && mapped.x <= bitmaps[index].getWidth()
						&& mapped.y > 0 && mapped.y <= bitmaps[index].getHeight()) {
					// move the hit image to the front of the edit order
					for (int j = i; j >= 1; --j) {
						editOrder[j] = editOrder[j - 1];
					}
					editOrder[0] = index;
					editId = index;
					break;
				}

			}
		} else {
			editId = layout.hitItem(editOrder, pt.x, pt.y);
		}
		return editId;
	}

	/**
	 * Rotates the source about its own center, scales it, then centers it in the slot; the offsetX
	 * and offsetY values are added as extra pixel offsets.
	 */
	public Matrix buildImageMatrix(int srcWidth, int srcHeight , CollageLayout layout , int index, ItemView[] views){
		Matrix mat = new Matrix();
		float scaleRate = layout.fillScales[index] * layout.scales[index];
		ItemView itemView = views[index];
		itemView.setScaleRate(scaleRate);
		Point targetCenter = new Point();
		// e.g. slot width 400, source 800, scale 0.25 gives (400 - 200) / 2 = 100 before the
		// offset.
		targetCenter.x = (int) ((layout.widths[index] - srcWidth * scaleRate) / 2)+layout.offsetX[index];
		targetCenter.y = (int) ((layout.heights[index] - srcHeight * scaleRate) / 2)+layout.offsetY[index];
		Rect dstRectTmp = new Rect();
		dstRectTmp.set(0, 0, (int) (srcWidth * scaleRate), (int) (srcHeight * scaleRate));
		mat.postTranslate(-srcWidth / 2, -srcHeight / 2);
		mat.postRotate(layout.rotations[index]);
		mat.postTranslate(srcWidth / 2, srcHeight / 2);
		mat.postScale(scaleRate, scaleRate);
		mat.postTranslate(targetCenter.x, targetCenter.y);
		return mat;
	}

	// set the touch and long-click listeners
	public void setTouchListeners(View v, TouchHandler touchHandler){
		v.setOnTouchListener(touchHandler);
		v.setOnLongClickListener(touchHandler);
	}

	public void clearTouchListeners(View v){
		v.setOnTouchListener(null);
		v.setOnLongClickListener(null);
		// Setting even a null long-click listener makes the view long-clickable, and a
		// long-clickable view takes every touch; a cleared view must let touches pass.
		v.setLongClickable(false);
	}

	public RelativeLayout.LayoutParams createLayoutParams(Vector2 pos , int targetWidth , int targetHeight){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) targetWidth, (int) targetHeight);
		params.leftMargin = (int) pos.x;
		params.topMargin = (int) pos.y;
		return params;
	}

	public CollageLayout createTemplateLayout(Context context , CollageTemplate template , int imageCount){
		return template == null ? null : new PathCollageLayout(context, template, imageCount);
	}

	/**
	 * Starts in reverse order, so the last slot is hit-tested first.
	 */
	public void initEditOrder(Context context , int size){
		editOrder = new int[size];
		for (int i = 0; i < editOrder.length; i++) {
			editOrder[i] = editOrder.length - 1 - i;
		}
	}

	public boolean isNotFreeMode(){
		return !activity.isFreeMode();
	}

	public void onImageSelected(ItemView selectedView){

	}

}
