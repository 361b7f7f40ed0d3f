/*
 * Defines three size levels; MatrixImageView starts its sizeMode at NORMAL_SIZE.
 */
package com.zalratec.popcollage.imageeditor.text;

public enum SizeMode {
	BIG_SIZE,NORMAL_SIZE,SMALL_SIZE
}
