/*
 * Computes the distance and the angle in degrees between two points, or between the first two
 * pointers of a TouchEventWrapper.
 */
package com.zalratec.popcollage.imageeditor;

public class GeometryUtils {

	/**
	 * Double inputs are cut to int first; e.g. (0.9, 0) to (3.9, 0) gives 3.
	 */
	public static double distance(double x1, double y1, double x2, double y2) {
		return distance((int) x1, (int) y1, (int) x2, (int) y2);
	}

	public static double distance(int x1, int y1, int x2, int y2) {
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	public static double distance(TouchEventWrapper twrapper) {
		return distance(twrapper.getXAt(0), twrapper.getYAt(0), twrapper.getXAt(1), twrapper.getYAt(1));
	}

	public static double angle(double x1, double y1, double x2, double y2) {
		return angle((int) x1, (int) y1, (int) x2, (int) y2);
	}

	/**
	 * Angle from the first point to the second, from atan2, in degrees from -180 to 180; e.g.
	 * (0,0) to (0,5) gives 90.
	 */
	public static double angle(int x1, int y1, int x2, int y2) {
		return Math.atan2(y2 - y1, x2 - x1) * (180 / Math.PI);
	}

	public static double angle(TouchEventWrapper twrapper) {
		return angle(twrapper.getXAt(0), twrapper.getYAt(0), twrapper.getXAt(1), twrapper.getYAt(1));
	}
}
