/*
 * Shows selection decorations for one text item in the editor container: a translucent white frame
 * in a separate ImageView that shares the item's matrix, a close handle centred on the item's
 * matrix origin, and this view itself as a rotate handle centred on the item's bottom-right
 * corner. selectItem is the entry point: it checks the index, skips hidden items, records the
 * index in the controller's hoverIndex, redraws frame and close handle through updateBorder, then
 * places itself last so it stacks on top. clearSelection resets hoverIndex, removes this view from
 * the container and hides the other two, and toggleEnabled switches between the two states.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalratec.popcollage.imageeditor.Vector2;

public class ItemSelectionBorder extends MatrixImageView {
	
	/**
	 * Public flag; selectItem sets it, clearSelection clears it, and toggleEnabled flips it before
	 * reselecting or clearing.
	 */
	public boolean enabled = true;
	private ImageView borderView;
	/**
	 * Reused across selections while the item's image size stays the same and replaced when it
	 * changes.
	 */
	private Bitmap borderBitmap;
	private Paint borderPaint;
	
	/**
	 * Scratch buffer refilled from the item matrix each time a frame is drawn.
	 */
	private float[] matrixValues = new float [9];
	/**
	 * Adds anti-aliasing and bitmap filtering to the canvas that redraws an existing frame bitmap.
	 */
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected RelativeLayout container;
	protected MatrixImageView closeHandle;

	/**
	 * This view is the rotate handle. The close handle is added to the container right away but
	 * stays invisible until an item is selected. The close handle cannot rotate or scale; this handle
	 * cannot move or scale.
	 */
	public ItemSelectionBorder(ImageView rotateHandleView, Bitmap rotateBitmap, ImageView closeHandleView, Bitmap closeBitmap, PhotoTextEditor controller) {
		super(rotateHandleView, rotateBitmap, controller);
		container = controller.getContainer();
		// The close handle gets its own MatrixImageView; its view joins the container here, so
		// later selections only move and show it.
		closeHandle = new MatrixImageView(closeHandleView, closeBitmap, controller);
		closeHandle.setRotateEnabled(false);
		closeHandle.setScaleEnabled(false);
		container.addView(closeHandle.imageView);
		closeHandle.imageView.setVisibility(ImageView.INVISIBLE);
		setTranslateEnabled(false);
		setScaleEnabled(false);
	}
	
	private void positionCloseHandle(MatrixImageView targetItem) {
		float[] values = new float[9];
		targetItem.getMatrix().getValues(values);
		
		Matrix matrix = new Matrix();
		// Centres the close handle on the translation of the target's matrix, which is the
		// target's top-left corner before rotation. The offsets are cut to whole pixels.
		matrix.postTranslate((int)values[Matrix.MTRANS_X] - closeHandle.imageWidth/2, (int)values[Matrix.MTRANS_Y] - closeHandle.imageHeight/2);
		closeHandle.setMatrix(matrix);
		// Raised after the frame, so it stays above the frame drawn just before it in
		// updateBorder.
		closeHandle.imageView.bringToFront();
		closeHandle.imageView.setVisibility(ImageView.VISIBLE);
	}
	
	private void drawBorder(MatrixImageView targetItem) {
		// Bitmap.createBitmap rejects a zero width or height, so an item with no image size gets
		// no new frame.
		if (targetItem.imageWidth == 0 || targetItem.imageHeight == 0) {
			return;
		}
		
		// First selection creates the frame view with MATRIX scale type, so the item's matrix can
		// be applied to it, and adds it to the container once.
		if (borderView == null) {
			borderView = new ImageView(imageView.getContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(viewWidth, viewHeight);
			borderView.setLayoutParams(params);
			borderView.setScaleType(ImageView.ScaleType.MATRIX);
			
			// The frame bitmap matches the item's image size, so the item's matrix lays it exactly
			// over the item.
			borderBitmap = Bitmap.createBitmap(targetItem.imageWidth, targetItem.imageHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(borderBitmap);
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			borderPaint = createStrokePaint();
			// The first border is kept about 8 px wide on screen too, as below.
			targetItem.matrix.getValues(matrixValues);
			float scale = (float) Math.sqrt(matrixValues[Matrix.MSCALE_X]*matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MSKEW_X]*matrixValues[Matrix.MSKEW_X]);
			borderPaint.setStrokeWidth(8/scale);
			Rect bounds = new Rect(0, 0, targetItem.imageWidth, targetItem.imageHeight);
			canvas.drawRect(bounds, borderPaint);
			borderView.setImageBitmap(borderBitmap);
			container.addView(borderView);
		} else {
			// A new bitmap is made only when the item size differs; otherwise the old one is
			// cleared and redrawn in place.
			if (targetItem.imageWidth != borderBitmap.getWidth() || targetItem.imageHeight != borderBitmap.getHeight()) {
				borderBitmap = Bitmap.createBitmap(targetItem.imageWidth, targetItem.imageHeight, Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(borderBitmap);
			canvas.setDrawFilter(drawFilter);
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			targetItem.matrix.getValues(matrixValues);
			// sqrt(MSCALE_X² + MSKEW_X²) is the item's x scale whatever its rotation: scale 2
			// turned 90 degrees gives MSCALE_X 0 and MSKEW_X -2, so scale is 2 and the stroke is 4
			// bitmap pixels, which the matrix turns back into 8 on screen.
			float scale = (float) Math.sqrt(matrixValues[Matrix.MSCALE_X]*matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MSKEW_X]*matrixValues[Matrix.MSKEW_X]);
			borderPaint.setStrokeWidth(8/scale);
			Rect bounds = new Rect(0, 0, targetItem.imageWidth, targetItem.imageHeight);
			// The stroke is centred on the bitmap edges, so only its inner half lands inside the
			// bitmap.
			canvas.drawRect(bounds, borderPaint);
			borderView.setImageBitmap(borderBitmap);
		}
		// Using the item's own matrix makes the frame follow its translation, scale and rotation.
		borderView.setImageMatrix(targetItem.matrix);
		borderView.bringToFront();
		borderView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Selects the last entry of the item list; with an empty list the index is -1 and selectItem
	 * throws IllegalArgumentException.
	 */
	private void refreshSelection() {
		if (enabled) {
			selectItem(textEditor.getItems().size() - 1);
		} else {
			clearSelection();
		}
	}
	
	private Paint createStrokePaint() {
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		// White at alpha 216 of 255, about 85% opaque.
		paint.setColor(Color.argb(216, 255, 255, 255));
		paint.setStrokeWidth(8);
		return paint;
	}
	
	private void hideBorder() {
		if (borderView != null) {
			borderView.setVisibility(ImageView.GONE);
		}
	}
	
	private void hideCloseHandle() {
		if (closeHandle != null) {
			closeHandle.imageView.setVisibility(ImageView.GONE);
		}
	}
	
	public void selectItem(int index) {
		
		// Indexes outside the item list are rejected with IllegalArgumentException.
		if (index < 0 || index >= textEditor.getItems().size()) {
			throw new IllegalArgumentException();
		}
		
		MatrixImageView selectedItem = (MatrixImageView) textEditor.getItems().get(index);
		
		// A hidden item is not selected, and hoverIndex, enabled and all handles keep their
		// current state.
		if (selectedItem.getImageView().getVisibility() != View.VISIBLE) {
			return;
		}
		textEditor.hoverIndex = index;
		enabled = true;
		updateBorder(selectedItem);
		
		double centerX = selectedItem.getImageQuad().bottomRight.x;
		double centerY = selectedItem.getImageQuad().bottomRight.y;
		// Centres this handle on the corner: for a 40 by 40 handle and a corner at (300, 200) the
		// translation is (280, 180).
		double tx = centerX - imageWidth/2;
		double ty = centerY - imageHeight/2;
		
		// reset drops the previous position, so the matrix holds only this translation.
		matrix.reset();
		matrix.postTranslate((float)tx, (float)ty);
		imageView.setImageMatrix(matrix);
		
		int size = container.getChildCount();
		int lastIndex = container.indexOfChild(imageView);
		// After clearSelection this view is not a child, so it is added back; otherwise it is only
		// raised, and either way it ends above the frame and close handle.
		if (lastIndex < 0 || lastIndex >= size) {
			container.addView(imageView);
		} else {
			imageView.bringToFront();
		}
		imageView.invalidate();
	}
	
	protected void updateBorder(MatrixImageView targetItem) {
		// drawBorder runs before positionCloseHandle, so if it throws the close handle is not
		// moved; an OutOfMemoryError from allocating the frame bitmap is caught and printed rather
		// than propagated.
		try{
			drawBorder(targetItem);
			positionCloseHandle(targetItem);
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean setupView() {
		return super.setupView();
	}
	
	public boolean hitCloseHandle(Vector2 point, int touchPointIndex) {
		// A close handle that is not visible cannot be hit.
		if (closeHandle.getImageView().getVisibility() == View.VISIBLE) {
			return closeHandle.isPointInside(point, touchPointIndex);
		}
		return false;
	}
	
	/**
	 * Tests the rotate handle, which is this item's own image, only while it is in the container.
	 */
	public boolean hitRotateHandle(Vector2 point, int touchPointIndex) {
		// After clearSelection removes this view, touches never count as rotate-handle hits.
		if (container.indexOfChild(imageView) >= 0) {
			return isPointInside(point, touchPointIndex);
		}
		return false;
	}
	
	public ImageView getBorderView() {
		return borderView;
	}
	
	public void toggleEnabled() {
		enabled = !enabled;
		refreshSelection();
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void clearSelection() {
		// -1 lies outside every index selectItem can store.
		textEditor.hoverIndex = -1;
		int size = container.getChildCount();
		int index = container.indexOfChild(imageView);
		if (index >= 0 && index < size) {
			container.removeView(imageView);
		}
		hideBorder();
		hideCloseHandle();
		enabled = false;
	}
}
