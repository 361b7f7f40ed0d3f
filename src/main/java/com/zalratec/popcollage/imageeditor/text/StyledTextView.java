package com.zalratec.popcollage.imageeditor.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text of one layer. It covers the whole editor area but draws its text only inside a box of
 * baseWidth by baseHeight, which the text matrix maps onto the layer's text box. The text is
 * sized so its lines fill that box, and drawn with the style's font, stroke, shadow and spacing.
 */
public class StyledTextView extends TextView {
	private TextStyle textStyle;
	private float baseWidth;
	private float baseHeight;
	/**
	 * setTextMatrix copies values into this matrix, so later changes to the caller's matrix need
	 * another call.
	 */
	private Matrix textMatrix = new Matrix();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StyledTextView(Context context, TextStyle textStyle, float baseWidth, float baseHeight) {
		super(context);
		this.textStyle = textStyle;
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
		// A font file that is missing or unreadable leaves the default typeface.
		if (textStyle.fontTypeface == null && !TextUtils.isEmpty(textStyle.fontPath)) {
			try {
				textStyle.fontTypeface = Typeface.createFromAsset(context.getAssets(), textStyle.fontPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A null typeface keeps the paint's default.
		paint.setTypeface(textStyle.fontTypeface);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setLetterSpacing(textStyle.letterSpacing);
		if (textStyle.shadowRadius > 0) {
			paint.setShadowLayer(textStyle.shadowRadius, 0, 0, textStyle.shadowColor);
		}
		setTextColor(textStyle.textColor);
		setText(textStyle.text);
	}

	public void setTextMatrix(Matrix matrix) {
		textMatrix.set(matrix);
		invalidate();
	}

	/**
	 * Lines are centred in the box. The size is worked out at 100 px and scaled, so the widest
	 * line fits the box width and all lines, with lineSpacing times the size between them, fit its
	 * height.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		String text = getText().toString();
		// Nothing to draw, so the measuring below is skipped.
		if (text.length() == 0) {
			return;
		}
		// split drops trailing empty strings, so trailing newlines add no lines.
		String[] lines = text.split("\n");
		paint.setTextSize(100);
		paint.setStyle(Paint.Style.FILL);
		// Starting at 1 keeps the division below finite when every line measures 0 wide.
		float widest = 1;
		for (String line : lines) {
			widest = Math.max(widest, paint.measureText(line));
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Height at size 100: n lines plus n-1 gaps of lineSpacing x 100. Three lines of 117 with
		// spacing 0.2 give 351 + 40 = 391.
		float height = lines.length * (fm.descent - fm.ascent) + (lines.length - 1) * textStyle.lineSpacing * 100;
		// Text metrics scale linearly with size, so one measurement at 100 is enough. A widest
		// line of 500 in a base width of 250 gives 0.5. A height of 391 in a base height of 300
		// gives 0.77. The size is 50.
		float size = 100 * Math.min(baseWidth / widest, baseHeight / height);
		paint.setTextSize(size);
		fm = paint.getFontMetrics();
		float step = fm.descent - fm.ascent + textStyle.lineSpacing * size;
		// Centres the block. The last line has no gap after it, so one gap is taken off.
		// Subtracting the negative ascent moves from the line's top to its baseline.
		float y = (baseHeight - (lines.length * step - textStyle.lineSpacing * size)) / 2 - fm.ascent;

		canvas.save();
		// Text is laid out in base-box coordinates, and the matrix carries them onto the layer's
		// text box.
		canvas.concat(textMatrix);
		for (String line : lines) {
			// The stroke goes first, so the fill then covers its inner half. A fully transparent
			// stroke colour skips the outline.
			if (Color.alpha(textStyle.strokeColor) != 0) {
				paint.setStyle(Paint.Style.STROKE);
				// One tenth of the text size: size 50 draws a 5 px stroke before the matrix scales
				// it.
				paint.setStrokeWidth(size / 10);
				paint.setColor(textStyle.strokeColor);
				canvas.drawText(line, baseWidth / 2, y, paint);
			}
			// Style and colour are reset on each line, because the stroke pass changed them.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getCurrentTextColor());
			canvas.drawText(line, baseWidth / 2, y, paint);
			y += step;
		}
		canvas.restore();
	}
}
