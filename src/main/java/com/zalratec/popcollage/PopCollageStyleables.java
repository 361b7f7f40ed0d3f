/*
 * Five int arrays, each paired with named index constants. Each index constant is a position in
 * the array that shares its prefix, so CollagePreviewView_bgColor = 6 picks the seventh entry of
 * CollagePreviewView. In every array, each position from 0 to length minus one has exactly one
 * constant.
 */
package com.zalratec.popcollage;

public final class PopCollageStyleables {
	/**
	 * Eight entries, addressed by the eight CollagePreviewView_ constants below, which run from 0
	 * (itemWidth) to 7 (containerPadding).
	 */
	public static final int[] CollagePreviewView = new int[] { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975};
	public static final int CollagePreviewView_bgColor = 6;
	public static final int CollagePreviewView_containerPadding = 7;
	public static final int CollagePreviewView_inEditor = 5;
	public static final int CollagePreviewView_itemGap = 4;
	public static final int CollagePreviewView_itemHeight = 1;
	public static final int CollagePreviewView_itemMargin = 3;
	public static final int CollagePreviewView_itemPadding = 2;
	public static final int CollagePreviewView_itemWidth = 0;
	/**
	 * Four entries. The three android_ constants take positions 0 to 2 (fadingEdgeLength, divider,
	 * requiresFadingEdge) and dividerWidth takes position 3.
	 */
	public static final int[] HorizontalListView = new int[] { 16842976, 16843049, 16843685, 2130771976};
	public static final int HorizontalListView_android_divider = 1;
	public static final int HorizontalListView_android_fadingEdgeLength = 0;
	public static final int HorizontalListView_android_requiresFadingEdge = 2;
	public static final int HorizontalListView_dividerWidth = 3;
	/**
	 * Eleven entries, indexed 0 (rippleColor) to 10 (rippleInAdapter). If the array is reordered
	 * without renumbering the constants, every lookup reads the wrong slot.
	 */
	public static final int[] MaterialRippleLayout = new int[] { 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987};
	public static final int MaterialRippleLayout_rippleAlpha = 3;
	public static final int MaterialRippleLayout_rippleBackground = 7;
	public static final int MaterialRippleLayout_rippleColor = 0;
	public static final int MaterialRippleLayout_rippleDelayClick = 8;
	public static final int MaterialRippleLayout_rippleDimension = 1;
	public static final int MaterialRippleLayout_rippleDuration = 4;
	public static final int MaterialRippleLayout_rippleFadeDuration = 5;
	public static final int MaterialRippleLayout_rippleHover = 6;
	public static final int MaterialRippleLayout_rippleInAdapter = 10;
	public static final int MaterialRippleLayout_rippleOverlay = 2;
	public static final int MaterialRippleLayout_ripplePersistent = 9;
	/**
	 * Ten entries. The TopBar_ constants are listed alphabetically, not in array order, so left is
	 * slot 0 while showSeparator is slot 9.
	 */
	public static final int[] TopBar = new int[] { 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997};
	public static final int TopBar_color_dark = 3;
	public static final int TopBar_left = 0;
	public static final int TopBar_leftText = 4;
	public static final int TopBar_mid = 1;
	public static final int TopBar_right = 2;
	public static final int TopBar_rightImg = 6;
	public static final int TopBar_rightText = 5;
	public static final int TopBar_showSeparator = 9;
	public static final int TopBar_titleDrawable = 8;
	public static final int TopBar_titleText = 7;
	/**
	 * Fifteen entries, indexed 0 (leftWayMax) to 14 (startPoint). As above, the array order and
	 * the constant values must change together.
	 */
	public static final int[] TwoWaysRangeSeekBar = new int[] { 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012};
	public static final int TwoWaysRangeSeekBar_backgroundColor = 8;
	public static final int TwoWaysRangeSeekBar_backgroundImage = 10;
	public static final int TwoWaysRangeSeekBar_backgroundType = 7;
	public static final int TwoWaysRangeSeekBar_bottomWayMax = 3;
	public static final int TwoWaysRangeSeekBar_defaultValue = 5;
	public static final int TwoWaysRangeSeekBar_leftWayMax = 0;
	public static final int TwoWaysRangeSeekBar_lineTypeColor = 12;
	public static final int TwoWaysRangeSeekBar_lineTypeWidth = 13;
	public static final int TwoWaysRangeSeekBar_orientation = 6;
	public static final int TwoWaysRangeSeekBar_rightWayMax = 1;
	public static final int TwoWaysRangeSeekBar_startPoint = 14;
	public static final int TwoWaysRangeSeekBar_steps = 4;
	public static final int TwoWaysRangeSeekBar_thumb = 11;
	public static final int TwoWaysRangeSeekBar_thumbFillColor = 9;
	public static final int TwoWaysRangeSeekBar_topWayMax = 2;
}
