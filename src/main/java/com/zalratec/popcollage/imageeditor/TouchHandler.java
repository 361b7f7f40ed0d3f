/*
 * Turns touch events on the editor view into photo gestures. One finger selects, pans within a
 * slot and taps; outside free mode, dragging off the selected slot becomes a swap that ends with
 * onPhotoDrop. Two fingers pinch-scale and rotate the photo under the first pointer, writing
 * straight into the shared CollageLayout arrays. pressed, rotating and movedFar are reset on each
 * single-finger down and up.
 */
package com.zalratec.popcollage.imageeditor;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

public class TouchHandler implements View.OnLongClickListener,
		View.OnTouchListener {

	private TouchEventWrapper touchEvent = new MultiTouchEventWrapper();
	private boolean pressed = false;
	private boolean rotating = false;
	private boolean swapping = false;
	private boolean movedFar = false;
	private double startDistance;
	private double startScale = 0.0D;
	private double lastAngle;
	private double currentAngle;
	private CollageEditorLayer editor;
	private CollageLayout layout;
	private double baseDistance = 0.0D;
	private Point lastPoint = new Point();
	private Point downPoint = new Point();
	private int selectedIndex = -1;
	private long downTime = 0L;
	private boolean enabled = true;

	public TouchHandler(CollageEditorLayer editorLayer) {
		this.layout = editorLayer.getLayoutData();
		this.editor = editorLayer;
	}

	/**
	 * There are three modes: a swap drags with dragPhoto, a photo pans with movePhoto, and index
	 * -2 passes the absolute point to rotateScalePhoto. A swap starts once the pointer is over a
	 * different index outside free mode, including -1 when off every photo, and lasts until
	 * release or a second finger.
	 */
	private void moveSelected() {
		int targetIndex = this.editor.findPhotoAt(this.touchEvent.getX(), this.touchEvent
				.getY());
		if ((targetIndex != this.selectedIndex) && (this.selectedIndex != -2)
				&& (!this.editor.isFreeMode())) {
			this.swapping = true;
		}
		if (this.swapping) {
			this.editor.clearEditSelection();
			this.editor.dragPhoto(this.selectedIndex, targetIndex,
					(int) (this.touchEvent.getX() - this.lastPoint.x),
					(int) (this.touchEvent.getY() - this.lastPoint.y));
		} else if (this.selectedIndex != -2) {
			this.editor.movePhoto(this.selectedIndex,
					(int) (this.touchEvent.getX() - this.lastPoint.x),
					(int) (this.touchEvent.getY() - this.lastPoint.y));
		} else {
			this.editor.rotateScalePhoto(this.selectedIndex,
					(int) this.touchEvent.getX(), (int) this.touchEvent.getY());
		}
		// Deltas are taken from lastPoint, so moving it here makes each move incremental.
		this.lastPoint.x = (int) this.touchEvent.getX();
		this.lastPoint.y = (int) this.touchEvent.getY();
		// movedFar needs more than 20 px from the down point: down (100,100) and now (112,116) is
		// exactly 20 and still counts as near.
		if ((!this.movedFar)
				&& (GeometryUtils.distance(this.lastPoint.x, this.lastPoint.y,
						this.downPoint.x, this.downPoint.y) > 20.0D)) {
			this.movedFar = true;
		}

	}

	private void handleEvent(TouchEventWrapper event) {
		// Events with three or more pointers are ignored.
		int pointerCount = event.getPointerCount();
		if (pointerCount == 1) {
			handleSingleTouch(event);
		} else if (pointerCount == 2) {
			handleRotation(event);
		}
	}

	private void handleSingleTouch(TouchEventWrapper event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			this.pressed = true;
			this.rotating = false;
			this.movedFar = false;
			this.lastPoint.x = ((int) event.getX());
			this.lastPoint.y = ((int) event.getY());
			this.downPoint.x = ((int) event.getX());
			this.downPoint.y = ((int) event.getY());
			// In free mode hitTestPhoto is tried first, falling back to findPhotoAt when it
			// returns -1.
			if (this.editor.isFreeMode()) {
				this.selectedIndex = this.editor.hitTestPhoto(event.getX(), event.getY());
				if (this.selectedIndex == -1) {
					this.selectedIndex = this.editor.findPhotoAt(event.getX(), event.getY());
				}
			} else {
				this.selectedIndex = this.editor.findPhotoAt(
						event.getX(), event
								.getY());
			}
			if (this.selectedIndex != -2) {
				this.editor.onPhotoTouch(this.selectedIndex);
			} else if (this.selectedIndex == -2) {
				this.editor.startRotateScale(this.selectedIndex, (int) event
						.getX(), (int) event.getY());
			}
			this.editor.hideTextEditor();
			this.downTime = System.currentTimeMillis();
		} else if ((action == MotionEvent.ACTION_MOVE) && (this.pressed) && (this.enabled)) {
			moveSelected();
		} else if (action == MotionEvent.ACTION_UP) {
			// A release within 150 ms of the down, say at 120 ms, counts as a tap even after a far
			// move.
			long now = System.currentTimeMillis();
			// a tap (no far move, or a quick release) that is not a swap selects the photo
			if ((!this.movedFar || now - this.downTime < 150L) && !this.swapping
					&& this.pressed) {
				this.editor.selectEditPhoto(this.selectedIndex, (int) event.getRawX(),
						(int) event.getRawY());
			}
			this.pressed = false;
			this.rotating = false;
			if (this.swapping) {
				int dropIndex = this.editor.findPhotoAt(
						event.getX(), event
								.getY());
				this.editor.onPhotoDrop(this.selectedIndex, dropIndex);
			}
			this.swapping = false;
			this.movedFar = false;
		}
	}

	private void handleRotation(TouchEventWrapper event) {
		int action = event.getAction();
		double distance = GeometryUtils.distance(event);
		// A second finger cancels any swap in progress, reporting a drop on -1.
		if (this.swapping) {
			this.swapping = false;
			this.editor.onPhotoDrop(this.selectedIndex, -1);
		}
		if (action == MotionEvent.ACTION_DOWN) {
			this.selectedIndex = this.editor.findPhotoAt(
					event.getX(), event.getY());
			if (this.selectedIndex != -1) {
				this.pressed = false;
				this.rotating = true;
				this.startDistance = distance;
				this.startScale = this.layout.scales[this.selectedIndex];
				this.baseDistance = GeometryUtils.distance(0, 0,
						this.layout.widths[this.selectedIndex], this.layout.heights[this.selectedIndex]);
				this.lastAngle = GeometryUtils.angle(event);
			}
		} else if ((action == MotionEvent.ACTION_MOVE) && (this.rotating)) {
			// Scale changes by the change in finger spread over the slot diagonal. A 300x400 slot
			// has diagonal 500, so spreading from 200 to 300 px from start scale 1 gives 1.2,
			// which setScale then clamps. The angle is applied as the change since the last move.
			if (this.selectedIndex != -1) {
				float scale = (float) (this.startScale + (distance - this.startDistance)
						/ this.baseDistance);
				this.layout.setScale(this.selectedIndex, scale);
				this.currentAngle = GeometryUtils.angle(event);
				this.layout.applyAngle(this.selectedIndex, this.currentAngle
						- this.lastAngle);
				this.lastAngle = this.currentAngle;
				this.editor.movePhoto(this.selectedIndex, 0, 0);
			}
		} else if (action == MotionEvent.ACTION_UP) {
			this.pressed = false;
			this.rotating = false;
			this.movedFar = false;
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean onLongClick(View view) {
		return false;
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		this.editor.setBusy(true);
		this.touchEvent.setEvent(motionEvent);
		handleEvent(this.touchEvent);
		// Returning false leaves the event unconsumed; setBusy(true) is called before every event.
		return false;
	}
}
