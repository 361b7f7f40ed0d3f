/*
 * A mutable 2D float point plus static helpers: distances, differences, affine mapping through an
 * android Matrix, the point where perpendiculars to two arms from an origin meet, and the signed
 * angle between those arms. Mapping uses only the first two matrix rows, so perspective is
 * ignored.
 */
package com.zalratec.popcollage.imageeditor;

import android.graphics.Matrix;
import android.graphics.Point;

import java.util.Iterator;
import java.util.List;

public class Vector2 {

	public float x;
	public float y;

	public Vector2() {
		this.x = 0.0F;
		this.y = 0.0F;
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2(Point point) {
		this.x = point.x;
		this.y = point.y;
	}

	public Vector2(Vector2 other) {
		this.x = other.x;
		this.y = other.y;
	}

	public static float distance(Point from, Point to) {
		float f1 = to.x - from.x;
		float f2 = to.y - from.y;
		return (float) Math.sqrt(f1 * f1 + f2 * f2);
	}

	public static float vectorDistance(Vector2 from,
			Vector2 to) {
		float f1 = to.x - from.x;
		float f2 = to.y - from.y;
		return (float) Math.sqrt(f1 * f1 + f2 * f2);
	}

	/**
	 * Applies the affine part of the 3x3 matrix and truncates to int: scale 2 with translation
	 * (10,0) maps (3,4) to (16,8).
	 */
	public static Point mapPoint(Point point, Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		int i = (int) (values[0] * point.x + values[1]
				* point.y + values[2]);
		int j = (int) (values[3] * point.x + values[4]
				* point.y + values[5]);
		return new Point(i, j);
	}

	/**
	 * Rewrites each Point in the list in place; every element must be a Point.
	 */
	public static void mapPoints(List list, Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Point point = (Point) iterator.next();
			int i = point.x;
			int j = point.y;
			point.x = ((int) (values[0] * i + values[1] * j + values[2]));
			point.y = ((int) (i * values[3] + j * values[4] + values[5]));
		}
	}

	/**
	 * Returns to minus from, so subtract((1,2),(4,6)) is (3,4).
	 */
	public static Vector2 subtract(Vector2 from,
			Vector2 to) {
		Vector2 result = new Vector2();
		result.x = (to.x - from.x);
		result.y = (to.y - from.y);
		return result;
	}

	/**
	 * Meeting point of the perpendiculars to the arms origin-first and origin-second, raised at
	 * first and second: the centre of the circle touching both arms there when first and second
	 * lie equally far from origin. Axis-aligned pairs are handled directly.
	 */
	public static Vector2 tangentCircleCenter(Vector2 first,
			Vector2 second, Vector2 origin) {
		Vector2 result = new Vector2();
		Vector2 firstDelta = subtract(origin, first);
		Vector2 secondDelta = subtract(origin, second);
		// When first is straight above or below origin and second is level with it, the meeting
		// point is the corner: origin (0,0), first (0,5), second (5,0) gives (5,5).
		if ((firstDelta.x == 0.0F) && (secondDelta.y == 0.0F)) {
			result.x = second.x;
			result.y = first.y;
		} else if ((firstDelta.y == 0.0F) && (secondDelta.x == 0.0F)) {
			result.x = first.x;
			result.y = second.y;
		} else {
			// f1 and f2 are the arm slopes negated, so x = first.x + f1 * (y - first.y) is the
			// perpendicular through first; a vertical arm makes its perpendicular the horizontal
			// line through its point.
			float f1 = (first.y - origin.y)
					/ (origin.x - first.x);
			float f2 = (second.y - origin.y)
					/ (origin.x - second.x);
			if (origin.x == first.x) {
				result.y = first.y;
				result.x = (f2 * (result.y - second.y) + second.x);
			} else if (origin.x == second.x) {
				result.y = second.y;
				result.x = (f1 * (result.y - first.y) + first.x);
			} else if (f1 != f2) {
				result.y = ((second.x - first.x
						- f2 * second.y + first.y * f1) / (f1 - f2));
				result.x = (f2 * (result.y - second.y) + second.x);
			}
			if ((Float.isNaN(result.x)) || (Float.isNaN(result.y))
					|| (Float.isInfinite(result.x)) || (Float.isInfinite(result.y))) {
				result.x = (result.y = 0.0F);
			}
		}
		return result;
	}

	/**
	 * Returns (sin, cos) of the angle from arm first to arm second: the cross product, then the
	 * dot product, each over the product of the lengths. First (1,0) and second (0,1) about (0,0)
	 * give (1,0).
	 */
	public static Vector2 angleVector(Vector2 first,
			Vector2 second, Vector2 origin) {
		float f1 = first.x - origin.x;
		float f2 = first.y - origin.y;
		float f3 = second.x - origin.x;
		float f4 = second.y - origin.y;
		float f5 = (float) Math.sqrt(f1 * f1 + f2 * f2)
				* (float) Math.sqrt(f3 * f3 + f4 * f4);
		if ((Float.isNaN(f5)) || (Float.isInfinite(f5)))
			return new Vector2(0.0F, 0.0F);
		return new Vector2((f1 * f4 - f3 * f2) / f5, (f1 * f3 + f2 * f4) / f5);
	}

	/**
	 * atan2(sin, cos) gives the signed angle in degrees, so the example above yields 90; NaN or
	 * infinite results become 0.
	 */
	public static double angleDegrees(Vector2 first,
			Vector2 second, Vector2 origin) {
		Vector2 vector = angleVector(first, second,
				origin);
		double d;
		if ((vector.y == 0.0F) && (vector.x > 0.0F)) {
			d = 90.0D;
		} else if ((vector.y == 0.0F) && (vector.x < 0.0F)) {
			d = -90.0D;
		} else {
			d = Math.atan2(vector.x, vector.y) * 180.0D / 3.141592653589793D;
			if ((Double.isNaN(d)) || (Double.isInfinite(d))) {
				d = 0.0D;
			}
		}
		return d;
	}

	public Vector2 map(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		float f1 = values[0] * this.x + values[1] * this.y
				+ values[2];
		float f2 = values[3] * this.x + values[4] * this.y
				+ values[5];
		return new Vector2(f1, f2);
	}

	public void setCoords(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void copyFrom(Vector2 other) {
		this.x = other.x;
		this.y = other.y;
	}

	/**
	 * A singular matrix makes invert leave inverse as the identity, so the point comes back
	 * unchanged.
	 */
	public Vector2 mapInverse(Matrix matrix) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		return map(inverse);
	}

	public String toString() {
		return " " + this.x + " " + this.y;
	}

}
