/*
 * Colour picker built from a seek bar whose track is a GradientBorderDrawable over the colors
 * table and whose thumb is a ColorThumbDrawable showing the picked colour. colorForProgress maps a
 * 0 to 100 progress to a colour blended along the table. applyColor reshapes a colour's saturation
 * and brightness from the progress field, updates the thumb, and notifies the listener only when
 * the result changes. Seek and touch events go to ColorSeekListener and ColorTouchListener, which
 * both receive this view.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imageloader.ColorInterpolator;

public class TextColorView extends FrameLayout {
	
	/**
	 * The first and last entries match, so the track ends where it starts; seven entries make six
	 * blend segments.
	 */
	public static final int[] colors = new int[] {
		0xFFEE1D1D,
		0xFFF327FC, 
		0xFF3824FB, 
		0xFF6AFEFE, 
		0xFF5CFD2E, 
		0xFFFDFD38, 
		0xFFEE1D1D,
	};
	
	SeekBar colorSeekBar;
	
	int progress;
	
	ColorChangeListener listener;
	/**
	 * Field initialisers run before the constructor body calls init, so this listener and
	 * touchListener exist when init attaches them.
	 */
	private final SeekBar.OnSeekBarChangeListener seekBarListener = new ColorSeekListener(this);
	
	ColorThumbDrawable thumb;
	
	int selectedColor;
	float[] hsv = new float[3];
	float barHeight;
	

	public TextColorView(Context context) {
		super(context);
		init(context);
	}
	
	public TextColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TextColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.collage_editor_text_color_view, this);
		colorSeekBar = (SeekBar) findViewById(R.id.collage_editor_text_color_seek_bar);
		colorSeekBar.setProgress(0);
		GradientBorderDrawable gradientDrawable = new GradientBorderDrawable(colors, 1);
		colorSeekBar.setProgressDrawable(gradientDrawable);
		colorSeekBar.setOnSeekBarChangeListener(seekBarListener);
		thumb = new ColorThumbDrawable(getContext(), 
				getResources().getDimensionPixelSize(R.dimen.editor_font_color_thumb_width), 
				getResources().getDimensionPixelSize(R.dimen.editor_font_color_thumb_height));
		colorSeekBar.setThumb(thumb);
		colorSeekBar.setOnTouchListener(touchListener);
	}
	
	int colorForProgress(int p) {
		int len = colors.length - 1;
		float f = 100f/len;
		// Each of the six segments spans 100/6 ≈ 16.67 progress: p = 25 gives index 1, remain 8
		// and a blend of 0.48 from colors[1] toward colors[2], while p = 100 gives index 6, which
		// takes the last entry directly.
		int index = (int) (p/f);
		int remain = (int) (p - index * f);
		int c;
		if (index >= len) {
			c = colors[len];
		} else {
			c = ColorInterpolator.blend(colors[index], colors[index+1], remain*1f/f);
		}
		return c;
	}
	
	final void applyColor(int color) {
		Color.colorToHSV(color, hsv);
		// Hue is kept; progress 50 gives full saturation and brightness, below 50 darkens (25
		// gives brightness 0.5), and above 50 whitens (70 gives saturation 0.5, 90 gives 0).
		if (progress==50) {
			hsv[2] = hsv[1] = 1;
		} else if (progress<50) {
			hsv[1] = 1;
			hsv[2] = progress/50f;
		} else {
			hsv[1] = (90 - progress)/40f;
			hsv[2] = 1;
		}
		int c = Color.HSVToColor(hsv);
		if (c != selectedColor) {
			selectedColor = c;
			thumb.setColor(selectedColor);
			if (listener != null) {
				listener.onColorChanged(selectedColor);
			}
		}
	}
	
	/**
	 * Sets the thumb to white without calling the listener directly.
	 */
	public void reset() {
		colorSeekBar.setProgress(0);
		selectedColor = Color.WHITE;
		thumb.setColor(selectedColor);
	}
	
	public void setOnTextColorChangedListener(ColorChangeListener l) {
		listener = l;
	}
	
	private View.OnTouchListener touchListener = new ColorTouchListener(this);

}
