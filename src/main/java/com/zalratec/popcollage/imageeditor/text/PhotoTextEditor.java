/*
 * Manages text layers drawn over a base image and decides, for each touch frame, whether the
 * gesture moves the base image or a text layer. onTouch turns a MotionEvent into a TouchSnapshot
 * unless the gesture detector consumes it. dispatchGesture derives per-frame translation, clamped
 * scale and rotation from one or two pointers. handleTouchGesture then hit-tests, updates
 * selection, reorders layers and applies the transform. The items list, the selection indices and
 * the request flags are state shared by all these calls. init must run before any touch, and
 * createControls before any gesture, because handleTouchGesture and removeItem call controls
 * without a null check.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imageeditor.CollageEditorActivity;
import com.zalratec.popcollage.imageeditor.GeometryUtils;
import com.zalratec.popcollage.imageeditor.Vector2;

import java.util.ArrayList;
import java.util.Iterator;

public class PhotoTextEditor implements OnTouchListener {
	public static int screenWidth;
	public static int screenHeight;
	public Matrix imageMatrix;
	/**
	 * Index into items of the selected layer, or -1 for none; handleTouchGesture also treats -5 as
	 * a mode that sends drags to the base image.
	 */
	public int activeIndex = -1;
	/**
	 * Copy of the selected layer's style.startX, reset to -1 when nothing is selected.
	 */
	public int activeAnchor = -1;
	/**
	 * Last hit result: an item index, -1 for a miss, -2 for the rotate handle, -3 for the close
	 * handle.
	 */
	public int targetIndex = -1;
	public ItemSelectionBorder controls = null;
	public RelativeLayout container = null;
	private CollageEditorActivity activity = null;
	/**
	 * Pending colour for new layers, with -1 meaning none; -1 is also opaque white as a packed
	 * ARGB int, so addText treats white as no colour.
	 */
	private int textColor = -1;
	public boolean editing = false;
	public boolean sameSelection;
	/**
	 * Vertical offset for the next added layer, so new layers stack instead of overlapping.
	 */
	private int nextOffset = 0;
	public RelativeLayout totalLayout = null;
	private GestureImageView touchHandler = null;
	private GestureImageView previewView = null;
	/**
	 * When the pointer count differs from this, dispatchGesture re-baselines instead of reporting
	 * a jump.
	 */
	private int lastPointerCount = 0;
	private Boolean pinchStartPending = false;
	private Boolean pinchUpdatePending = false;
	/**
	 * Pointer positions from the previous frame, used as the baseline for this frame's deltas.
	 */
	private Vector2 pointA = new Vector2();
	private Vector2 pointB = new Vector2();
	private Vector2 prevPointA = new Vector2();
	private Vector2 prevPointB = new Vector2();
	/**
	 * lastPointA/B hold the previous frame's points and currentPointA/B this frame's; the hit test
	 * reads lastPointA.
	 */
	private Vector2 lastPointA = new Vector2();
	private Vector2 currentPointA = new Vector2();
	private Vector2 lastPointB = new Vector2();
	private Vector2 currentPointB = new Vector2();
	/**
	 * Makes the first two-finger update after a baseline report zero rotation.
	 */
	private boolean firstFrame = true;
	private Boolean allowDeselect = true;
	public int hoverIndex;
	public int focusedIndex = -1;
	private int pendingIndex;
	public Boolean suppressSelect = false;
	public Boolean multiTouchEnabled = false;
	public boolean locked;
	public Boolean resizeLocked = false;
	public Boolean rotateLocked = false;
	public Boolean moveLocked = false;
	public Boolean showHandles = true;
	/**
	 * Draw order matches list order: the last element is topmost and is hit first by findHitIndex.
	 */
	private ArrayList items = new ArrayList();
	private ActivityBackground editorHost;
	private GestureDetector gestureDetector;
	/**
	 * True only for the frame whose snapshot ended the touch.
	 */
	public Boolean released = false;
	boolean hadFocus = false;
	boolean pendingSave = true;
	/**
	 * These request flags persist across frames of one gesture and are cleared when it is
	 * released.
	 */
	public Boolean rotateRequested = false;
	public Boolean closeRequested = false;
	public Boolean outsideTouch = false;
	public Boolean autoSelected = false;
	public Boolean scaleRequested = false;
	private TextEditListener textEditListener;
	private RefreshListener refreshListener;
	/**
	 * Lets showAllHandles run at most once per gesture, until release sets it again.
	 */
	public Boolean needsRefresh = true;
	public Boolean pinchActive = false;
	/**
	 * Toggled each time a layer is moved to the top, and set back to true when the last layer is
	 * closed.
	 */
	public boolean orderFlipped = true;
	/**
	 * Baselines rolled forward every frame, so scale and rotation are incremental per frame, not
	 * since the gesture began.
	 */
	private float startDistance;
	private float currentDistance;
	private double startAngle;
	private double currentAngle;

	public static void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * Resolves the target, either layer, handle or base image, from the hit test and the sticky
	 * request flags, then updates selection and applies the transform. Returns false only when
	 * nothing is hit and the border is disabled; every other path returns true.
	 */
	private boolean handleTouchGesture(float dx, float dy, float scale, Boolean gestureStarted, int touchCount,
			TouchSnapshot touchPoints, Vector2 focusPoint, double rotationAngle) {
		boolean consumed = false;
		// Hit test uses the previous frame's position, so the first frame of a touch tests where
		// the finger went down.
		int hitIndex = findHitIndex(lastPointA);
		// When locked, touches on empty space or on a layer other than the active one are
		// swallowed without effect.
		if (this.locked && (hitIndex == -1 || (hitIndex >= 0 && activeIndex >= 0 && hitIndex != activeIndex))) {
			consumed = true;
			return consumed;
		}
		this.targetIndex = hitIndex;
		if ((this.targetIndex == -1) && !controls.isEnabled()) {
			// Zeroing the pointer count makes the next frame re-baseline in dispatchGesture.
			lastPointerCount = 0;
			released = false;
			return consumed;
		}

		// Handle release after a touch gesture.
		if (released) {
			// The border state is recorded on the first non-release frame and cleared on release,
			// so each gesture records it once.
			pendingSave = false;
		} else if (!pendingSave) {
			pendingSave = true;
			// Track whether the border was already active before this gesture.
			hadFocus = controls.enabled;
		}

		if (!autoSelected) {
			// The hovered layer is kept as a fallback target in case deselecting is disallowed.
			this.pendingIndex = hoverIndex;
		}

		// Keep the previous selection when deselecting is not allowed.
		if (this.targetIndex == -1) {
			if (!allowDeselect && pendingIndex >= 0) {
				targetIndex = pendingIndex;
				autoSelected = true;
			}
		}

		if (targetIndex == -1) {
			outsideTouch = true;
		}

		// Once a gesture starts outside every layer it stays outside: later frames over a layer
		// still get targetIndex -1 until release.
		if (outsideTouch) {
			targetIndex = -1;
		}

		// A pending handle request overrides the hit result; for example, after a rotate-handle
		// hit, targetIndex stays -2 wherever the finger moves.
		if (rotateRequested) {
			targetIndex = -2;
		}
		if (closeRequested) {
			targetIndex = -3;
		}
		if (targetIndex == -3) {
			closeRequested = true;
		}

		if (needsRefresh && ((targetIndex >= 0) || rotateRequested || closeRequested)) {
			// Refresh border after active interactions.
			needsRefresh = false;
			showAllHandles();
		}

		// Flags are cleared before the deselect and close checks below, which read targetIndex,
		// already computed for this frame.
		if (released) {
			// Reset gesture state after the touch is released.
			needsRefresh = true;
			scaleRequested = false;
			rotateRequested = false;
			closeRequested = false;
			outsideTouch = false;
			autoSelected = false;
		}

		// Handle tap outside to deselect.
		if (released && targetIndex == -1 && allowDeselect && items.size() > 0) {
			if (hadFocus) {
				controls.toggleEnabled();
			}
			rotateRequested = false;
			closeRequested = false;
			outsideTouch = false;
			autoSelected = false;
			activeIndex = -1;
			activeAnchor = -1;
			consumed = true;
			return consumed;
		}
		if (released && activeIndex >= 0) {
			showAllHandles();
		}

		// Handle request to close selected item.
		if (released && targetIndex == -3 && allowDeselect && items.size() > 0) {
			// The last item is the selected one because selection moves it to the end of the list;
			// its matrix is kept before removal.
			imageMatrix = ((MatrixImageView) items.get(items.size() - 1)).imageView.getImageMatrix();
			// The true flag makes removeItem fire onTextRemoved before onTextDeselected below.
			removeItem(items.size() - 1, true);

			if (textEditListener != null) {
				textEditListener.onTextDeselected();
			}

			if (items.size() == 0) {
				orderFlipped = true;
			}

			rotateRequested = false;
			closeRequested = false;
			outsideTouch = false;
			autoSelected = false;

			consumed = true;
			return consumed;
		}

		// While the close handle is held, no transform is applied.
		if (closeRequested) {
			consumed = true;
			return consumed;
		}

		// gestureStarted is true only on the frame where the pointer count changed, so selection
		// changes once per gesture.
		if (gestureStarted) {
			// Update the selection when a new gesture starts.
			if (targetIndex == -2 && activeIndex >= 0) {
				rotateRequested = true;
			}
			if (!editing) {
				if (targetIndex == -1) {
					activeIndex = -1;
				}

				if (targetIndex >= 0) {
					if (activeIndex != targetIndex) {
						activeIndex = targetIndex;
						sameSelection = false;
					} else {
						sameSelection = true;
					}

					// Selecting a layer stores its style.startX as the active anchor.
					TextLayer item = (TextLayer) items.get(activeIndex);
					TextStyle style = item.getTextModel();
					activeAnchor = style.startX;
				}
			}
		}

		// Base-image branch. Two fingers with no selection zoom the base image around the pinch
		// midpoint; two fingers with a selection only set the rotate and scale requests, so from
		// the next frame targetIndex is -2 and the layer is rotated and scaled.
		if ((targetIndex == -1 || touchCount == 2) && !rotateRequested) {
			if (touchCount == 2) {
				if (activeIndex >= 0) {
					rotateRequested = true;
					scaleRequested = true;
				} else {
					touchHandler.scaleAndTranslate(dx, dy, scale, false, lastPointA, currentPointA, focusPoint);
				}
			}

			if (touchCount == 1) {
				touchHandler.scaleAndTranslate(dx, dy, scale, false, lastPointA, currentPointA, null);
			}
			// On release the base image is clamped back into bounds.
			if (released) {
				touchHandler.clampOnRelease();
			}
		} else {
			if (activeIndex == -5 && !rotateRequested) {
				touchHandler.scaleAndTranslate(dx, dy, scale, false, lastPointA, currentPointA);
				if (released) {
					touchHandler.clampOnRelease();
				}
			} else {
				// With nothing selected, the topmost layer is used.
				if (activeIndex == -1) {
					activeIndex = items.size() - 1;
					TextLayer item = (TextLayer) items.get(activeIndex);
					TextStyle style = item.getTextModel();
					activeAnchor = style.startX;
				}
				// Rotate path: the layer gets the per-frame rotation, and scaling applies only
				// when scaleRequested was set by a two-finger start.
				if (rotateRequested) {
					((TextLayer) items.get(activeIndex)).transformMatrix(dx, dy, scale, true, lastPointA,
							currentPointA, scaleRequested.booleanValue(), rotationAngle);
				} else {
					int count = items.size();
					// Keeps activeIndex inside the list, falling back to the top layer.
					if (activeIndex >= count || activeIndex < 0) {
						activeIndex = count - 1;
						TextLayer item = (TextLayer) items.get(activeIndex);
						TextStyle style = item.getTextModel();
						activeAnchor = style.startX;
					}
					if (activeIndex < 0) {
						consumed = true;
						return consumed;
					}
					TextLayer item = (TextLayer) items.get(activeIndex);

					// Dragging moves the layer to the top. Example: with 3 layers and activeIndex
					// 0, the layer is removed and appended, both its views are raised, and
					// activeIndex becomes 2.
					int lastIndex = count - 1;
					if (activeIndex != lastIndex) {
						orderFlipped = !orderFlipped;
						items.remove(activeIndex);
						items.add(item);
						item.imageView.bringToFront();
						item.getTextView().bringToFront();
					}
					activeIndex = lastIndex;
					item = (TextLayer) items.get(activeIndex);
					TextStyle style = item.getTextModel();
					activeAnchor = style.startX;
					item.transformMatrix(dx, dy, scale, false, lastPointA, currentPointA);
					if (released) {
						touchHandler.clampOnRelease();
					}
				}
			}
		}

		// Keeps the selection border on the active layer after every handled frame.
		if (activeIndex >= 0) {
			controls.selectItem(activeIndex);
		}
		consumed = true;
		return consumed;
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Handles are tested first, and only when multi-touch is enabled; then layers from topmost
	 * down, with a tolerance of 10. Returns -2, -3, an item index, or -1.
	 */
	public int findHitIndex(Vector2 point) {
		if (multiTouchEnabled && controls != null) {
			if (controls.hitRotateHandle(point, 10)) {
				return -2;
			}
			if (controls.hitCloseHandle(point, 10)) {
				return -3;
			}
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			MatrixImageView item = (MatrixImageView) items.get(i);
			if (item != null && item.isVisible() && item.isPointInside(point, 10)) {
				return i;
			}
		}
		return -1;
	}

	public GestureImageView getTouchHandler() {
		return touchHandler;
	}

	/**
	 * Creates a layer with its image and text views, offsets it below the previous one, selects it
	 * and makes it the focused item.
	 */
	public TextLayer addText(Bitmap bitmap, TextStyle style) {
		nextOffset += 40;
		// Example: with an image view 900 wide, the limit is 300; offsets run 40, 80 up to 280,
		// then 320 resets to half the bitmap width minus 450.
		if (nextOffset >= getTouchHandler().getImageView().getWidth() / 3) {
			nextOffset = bitmap.getWidth() / 2 - getTouchHandler().getImageView().getWidth() / 2;
		}

		ImageView imageView = new ImageView(this.activity);
		// Both -2 values are LayoutParams.WRAP_CONTENT.
		imageView.setLayoutParams(new LayoutParams(-2, -2));
		TextLayer item = new TextLayer(imageView, bitmap, style, this);
		StyledTextView textView = item.getTextView();
		if (textColor != -1) {
			// Apply the pending text color.
			textView.setTextColor(textColor);
		}

		// Image view is added before the text view so the text draws above it.
		addToContainer(imageView);
		addToContainer(textView);
		this.items.add(item);
		int index = items.size();
		// The first layer sits at no offset and restarts the stagger at 40.
		if (index == 1) {
			item.translate(0.0F, 0.0F);
			nextOffset = 40;
		} else {
			item.translate(0.0F, nextOffset);
		}
		if (controls != null) {
			controls.selectItem(index - 1);
		}
		item.refresh();
		this.targetIndex = -1;
		this.activeIndex = index - 1;
		this.focusedIndex = activeIndex;
		return item;
	}

	/**
	 * Throws IllegalArgumentException for an index outside the list; when locked, only the focused
	 * item can be edited. Passes the current text to the listener.
	 */
	public void startEditing(int index) {
		if (index < 0 || index >= this.items.size()) {
			throw new IllegalArgumentException();
		} else {
			if (locked && index != focusedIndex) {
				return;
			}

			editing = true;
			focusedIndex = index;
			TextLayer item = (TextLayer) this.items.get(index);
			StyledTextView textView = item.getTextView();
			if (textEditListener != null) {
				textEditListener.onTextEdited(textView.getText().toString());
			}
		}
	}

	/**
	 * Removes the layer and both its views, then clears selection, border, anchor and pending
	 * colour. Throws IllegalArgumentException for an out-of-range index.
	 */
	public void removeItem(int index, boolean notify) {
		if (index < 0 || index >= this.items.size()) {
			throw new IllegalArgumentException();
		}
		this.hoverIndex = -1;
		// Removing any layer while editing ends editing.
		if (editing) {
			focusedIndex = -1;
			clearEditing();
		}

		TextLayer item = (TextLayer) items.get(index);
		ImageView imageView = item.imageView;
		this.items.remove(index);
		this.container.removeView(imageView);
		this.container.removeView(item.getTextView());
		resetSelection();
		controls.clearSelection();
		activeAnchor = -1;
		clearSelectionState();
		if (notify && textEditListener != null) {
			textEditListener.onTextRemoved();
		}

	}

	public void addToContainer(View view) {
		this.container.addView(view);
	}

	/**
	 * Wires the base image handler to R.id.image, builds a preview handler over the same display
	 * bitmap, and looks up both layouts; must run before touches, as onTouch reads activity and
	 * gestureDetector.
	 */
	public void init(ActivityBackground editorHost,Bitmap bitmap) {
		this.editorHost = editorHost;
		this.activity = (CollageEditorActivity) editorHost.getActivity();
		ImageView imageView = (ImageView) activity.findViewById(R.id.image);
		touchHandler = new GestureImageView(imageView, bitmap, this);
		ImageView previewImageView = (ImageView) activity.findViewById(R.id.previewImage);
		previewView = new GestureImageView(previewImageView, touchHandler.getDisplayBitmap(), this);
		container = (RelativeLayout) activity.findViewById(R.id.screenLayout);
		totalLayout = (RelativeLayout) activity.findViewById(R.id.collage_editor_total_layout);
		touchHandler.setupView();
		// The preview view is taken out of the layout after its handler is built.
		container.removeView(previewView.getImageView());
		gestureDetector = touchHandler.getGestureDetector();
		bindTouchListeners();
	}

	public void setCallback(RefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setTextEditListener(TextEditListener listener) {
		this.textEditListener = listener;
	}

	// Enables or disables gesture handling of text items.
	public void setMultiTouchEnabled(Boolean enabled) {
		this.multiTouchEnabled = enabled;
		if (enabled) {
			// Turning gestures on also clears suppressSelect; turning them off leaves it.
			suppressSelect = false;
		}
	}

	public void updateSelectedText(String str) {
		// Editing ends even when the focused index is out of range and no text is changed.
		editing = false;
		try {
			if (this.focusedIndex >= 0 && this.focusedIndex < this.items.size()) {
				TextLayer item = (TextLayer) this.items.get(this.focusedIndex);
				item.getTextView().setText(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts one snapshot into per-frame deltas. One pointer yields a drag delta. Two pointers
	 * yield the midpoint shift, a scale clamped to [1/1.05, 1.05] and the angle change. Example:
	 * fingers (0,0),(100,0) moving to (0,0),(110,0) give distance 100 to 110, scale 1.1 clamped to
	 * 1.05, and dx 5 from the midpoint moving 50 to 55. Returns false when multi-touch is
	 * disabled.
	 */
	public boolean dispatchGesture(TouchSnapshot touchPoints) {
		int touchCount = touchPoints.pointerCount;
		float dx = 0.0F;
		float dy = 0.0F;
		// Single-pointer frames and two-finger baseline frames pass this 1.0 default.
		double rotationAngle = 1.0D;
		Vector2 focusPoint = null;
		// A change in pointer count, such as a second finger landing, starts a new baseline so no
		// jump is reported.
		if (touchCount != this.lastPointerCount) {
			this.lastPointerCount = touchCount;
			pinchStartPending = true;
			pinchUpdatePending = true;
		}

		if (touchPoints.released) {
			this.lastPointerCount = 0;
			this.released = true;
		} else {
			this.released = false;
		}
		float scale = 1.0F;
		if (touchCount == 1) {
			// On a baseline frame only the position is recorded, so dx and dy stay 0.
			if (this.pinchStartPending) {
				this.pointA.copyFrom(touchPoints.firstPoint);
			} else {
				dx = touchPoints.firstPoint.x - this.pointA.x;
				dy = touchPoints.firstPoint.y - this.pointA.y;
			}
			this.lastPointA.copyFrom(this.pointA);
			this.currentPointA.copyFrom(touchPoints.firstPoint);
			this.pointA.copyFrom(touchPoints.firstPoint);
		} else {
			// Two-finger baseline: distance and angle are captured, and this frame has zero
			// translation and unit scale.
			if (this.pinchUpdatePending) {
				this.firstFrame = true;
				this.pointA.copyFrom(touchPoints.firstPoint);
				this.pointB.copyFrom(touchPoints.secondPoint);
				this.startDistance = Vector2.vectorDistance(this.pointA, this.pointB);
				this.startAngle = GeometryUtils.angle(this.pointA.x, this.pointA.y, this.pointB.x, this.pointB.y);
				// The baseline rolled forward below is this one.
				this.currentDistance = this.startDistance;
				this.currentAngle = this.startAngle;
			} else {
				this.prevPointA.copyFrom(touchPoints.firstPoint);
				this.prevPointB.copyFrom(touchPoints.secondPoint);
				this.currentDistance = Vector2.vectorDistance(this.prevPointA, this.prevPointB);
				this.currentAngle = GeometryUtils.angle(this.prevPointA.x, this.prevPointA.y, this.prevPointB.x, this.prevPointB.y);
				if (this.firstFrame) {
					rotationAngle = 0.0D;
					this.firstFrame = false;
				} else {
					// startAngle holds the previous frame's angle, so this is the rotation since
					// the last frame.
					rotationAngle = this.currentAngle - this.startAngle;
				}

				// Fingers 20 or less apart give no scaling.
				if (this.currentDistance > 20.0F) {
					scale = this.currentDistance / this.startDistance;
					if (scale > 1.05F) {
						scale = 1.05F;
					} else if (scale < 0.952381F) {
						scale = 0.952381F;
					}
				} else {
					scale = 1.0F;
				}
			}
			this.lastPointA.copyFrom(this.pointA);
			this.lastPointB.copyFrom(this.pointB);
			this.currentPointA.copyFrom(touchPoints.firstPoint);
			this.currentPointB.copyFrom(touchPoints.secondPoint);
			// dx and dy are the shift of the two-finger midpoint since the previous frame.
			dx = -(this.lastPointA.x + this.lastPointB.x) / 2.0F + (this.currentPointA.x + this.currentPointB.x) / 2.0F;
			dy = -(this.lastPointA.y + this.lastPointB.y) / 2.0F + (this.currentPointA.y + this.currentPointB.y) / 2.0F;
			focusPoint = new Vector2();
			focusPoint.x = (this.currentPointA.x + this.currentPointB.x) / 2.0F;
			focusPoint.y = (this.currentPointA.y + this.currentPointB.y) / 2.0F;

			this.pointA.copyFrom(this.currentPointA);
			this.pointB.copyFrom(this.currentPointB);
			// Rolls the baselines forward for the next frame.
			this.startDistance = this.currentDistance;
			this.startAngle = this.currentAngle;
		}

		// pinchActive is true exactly on the frame after a pointer-count change.
		if ((this.pinchStartPending || this.pinchUpdatePending)) {
			this.pinchStartPending = false;
			this.pinchUpdatePending = false;
			this.pinchActive = true;
		} else {
			this.pinchActive = false;
		}

		boolean consumed = false;
		if (this.multiTouchEnabled.booleanValue()) {
			consumed = handleTouchGesture(dx, dy, scale, pinchActive, touchCount, touchPoints, focusPoint,
					rotationAngle);
		}

		return consumed;
	}

	// Return bitmap from base image handler.
	public Bitmap getBitmap() {
		return touchHandler == null ? null : touchHandler.getDisplayBitmap();
	}

	/**
	 * Stores the colour for new layers and applies it at once to the hovered layer, if any.
	 */
	public void setTextColor(int color) {
		textColor = color;
		if (this.hoverIndex >= 0 && this.hoverIndex < this.items.size()) {
			TextLayer item = (TextLayer) this.items.get(this.hoverIndex);
			item.getTextView().setTextColor(color);
		}
	}

	/**
	 * Removes the view only if it is a child of the container.
	 */
	public void removeFromContainer(View view) {
		if (this.container != null) {
			int childCount = this.container.getChildCount();
			int index = this.container.indexOfChild(view);
			if (index >= 0 && index < childCount) {
				this.container.removeView(view);
			}
		}

	}

	/**
	 * Long press is disabled and double taps go to the base image handler; failures are printed,
	 * not thrown.
	 */
	public void bindTouchListeners() {
		try {
			touchHandler.setupView();
			touchHandler.getImageView().setOnTouchListener(this);
			gestureDetector.setOnDoubleTapListener(touchHandler);
			gestureDetector.setIsLongpressEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties only the list; the layer views stay in the container.
	 */
	public void clearItems() {
		this.items.clear();
	}

	public ArrayList getItems() {
		return items;
	}

	public RelativeLayout getContainer() {
		return container;
	}

	public void resetSelection() {
		targetIndex = -1;
		activeIndex = -1;
	}

	public void clearEditing() {
		editing = false;
	}

	/**
	 * Makes every layer's image view visible, then notifies the refresh listener.
	 */
	public void showAllHandles() {
		showHandles = true;
		if (items != null) {
			Iterator iterator = items.iterator();

			while (iterator.hasNext()) {
				MatrixImageView item = (MatrixImageView) iterator.next();
				item.getImageView().setVisibility(View.VISIBLE);
			}
		}
		notifyRefresh();
	}


	/**
	 * Builds the rotate and close handle views with matrix scaling from their drawables; the casts
	 * require both drawables to be BitmapDrawable.
	 */
	public void createControls() {
		LayoutParams params = new LayoutParams(-2, -2);
		ImageView rotateHandleView = new ImageView(activity);
		rotateHandleView.setLayoutParams(params);
		rotateHandleView.setScaleType(ScaleType.MATRIX);
		Drawable rotateDrawable = activity.getResources().getDrawable(R.drawable.collage_editor_input_edit_text_rotate);
		Bitmap rotateBitmap = ((BitmapDrawable) rotateDrawable).getBitmap();
		ImageView closeHandleView = new ImageView(activity);
		closeHandleView.setLayoutParams(params);
		closeHandleView.setScaleType(ScaleType.MATRIX);
		Drawable closeDrawable = activity.getResources().getDrawable(R.drawable.collage_editor_input_edit_text_close);
		Bitmap closeBitmap = ((BitmapDrawable) closeDrawable).getBitmap();
		this.controls = new ItemSelectionBorder(rotateHandleView, rotateBitmap, closeHandleView, closeBitmap, this);
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	/**
	 * Discards the border and all layer views, re-adds only the base image, and recycles each
	 * layer's bitmap before clearing the list. controls is null afterwards, so createControls must
	 * run again before gestures.
	 */
	public void reset() {

		this.nextOffset = 0;
		this.activeAnchor = -1;
		if (controls != null) {
			this.removeFromContainer(controls.getBorderView());
			controls = null;
		}
		container.removeAllViews();
		container.addView(getTouchHandler().getImageView());

		int itemCount = this.items.size();

		for (int i = 0; i < itemCount; ++i) {
			MatrixImageView item = (MatrixImageView) this.items.get(i);
			item.getDisplayBitmap().recycle();
		}
		this.clearItems();
	}
	/**
	 * Only clears the border's selection; indices are left as they are.
	 */
	public void hideControls(){
		if(controls != null){
			controls.clearSelection();
		}
	}
	public void clearSelectionState() {
		focusedIndex = -1;
		activeIndex = -1;
		textColor = -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed;
		if (!activity.isEditModelLayoutShown()) {
			if (locked && focusedIndex < 0) {
				// Locked layout with no active item; consume to prevent propagation.
				consumed = true;
			} else if (gestureDetector.onTouchEvent(event)) {
				// The gesture detector consumed the event.
				consumed = true;
			} else {
				try {
					int action = event.getAction() & MotionEvent.ACTION_MASK;
					TouchSnapshot touchPoints;
					if (event.getPointerCount() == 1) {
						Vector2 pointA = new Vector2(event.getX(0), event.getY(0));
						// A single pointer fills both snapshot points with the same position.
						// Lifting any finger marks the snapshot released.
						touchPoints = new TouchSnapshot(1, pointA, pointA,
								action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP);
					} else {
						Vector2 pointA = new Vector2(event.getX(0), event.getY(0));
						Vector2 pointB = new Vector2(event.getX(1), event.getY(1));
						touchPoints = new TouchSnapshot(event.getPointerCount(), pointA, pointB,
								action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP);
					}
					consumed = dispatchGesture(touchPoints);
				} catch (Exception e) {
					e.printStackTrace();
					consumed = false;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					consumed = false;
				}
			}
		} else {
			consumed = false;
		}
		return consumed;
	}
}
