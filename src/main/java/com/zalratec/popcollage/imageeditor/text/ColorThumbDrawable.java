/*
 * Draws a seek-bar thumb as stacked circles: a black dot near the top, a stroked middle circle
 * whose stroke takes the picked colour, a thin border ring just outside that stroke, and a white
 * dot with a thin border near the bottom. All geometry and paints are fixed once in initialize
 * from the given width, height and dimension resources. setColor changes only the middle stroke,
 * and draw shifts the fixed geometry so it is centred horizontally in the bounds.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.photoeditor.photogrid.collage.R;

public class ColorThumbDrawable extends Drawable {
	
	private Paint outerPaint;
	private float outerRadius;
	private PointF centerPoint;
	private float innerRadius;
	private Paint ringPaint;
	private int thumbWidth;
	private int thumbHeight;
	private PointF upperPoint;
	private float upperRadius;
	private Paint upperPaint;
	private PointF lowerPoint;
	private float lowerRadius;
	private Paint lowerPaint;
	private int halfWidth;
	private Context context;
	private Paint lowerRing;

	public ColorThumbDrawable(Context context, int width, int height) {
		initialize(context, width, height);
	}
	
	private void initialize(Context context, int w, int h) {
		
		this.context = context;
		Resources res = context.getResources();
		thumbWidth = w;
		thumbHeight = h;
		// Every circle centre uses this x, and draw uses halfWidth to move that x onto the centre
		// of the bounds.
		int centerX = thumbWidth/2;
		halfWidth = centerX;
		
		int edgeHeight = res.getDimensionPixelOffset(R.dimen.editor_font_color_thumb_edge);
		int ringWidth = res.getDimensionPixelOffset(R.dimen.editor_font_color_thumb_strok_width);
		int ringColor = res.getColor(R.color.editor_font_color_thumb_border);
		
		outerPaint = new Paint();
		outerPaint.setAntiAlias(true);
		outerPaint.setStyle(Paint.Style.STROKE);
		outerPaint.setColor(0xFF979797);
		outerPaint.setStrokeWidth(ringWidth);
		outerRadius = centerX;
		centerPoint = new PointF(centerX, thumbHeight/2);
		
		// Places the thin ring on the outer edge of the coloured stroke: with width 40 and a 6 px
		// stroke, the stroke spans radius 17 to 23 and the ring is drawn at 23; ringWidth/2 is
		// integer division.
		innerRadius = centerX + ringWidth/2;
		
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(ringColor);
		ringPaint.setStrokeWidth(2);
		
		upperRadius = res.getDimensionPixelOffset(R.dimen.editor_font_color_thumb_up_r);
		upperPoint = new PointF(centerX, upperRadius + edgeHeight);
		upperPaint = new Paint();
		upperPaint.setAntiAlias(true);
		upperPaint.setStyle(Paint.Style.FILL);
		upperPaint.setColor(Color.BLACK);
		
		lowerRadius = res.getDimensionPixelOffset(R.dimen.editor_font_color_thumb_down_r);
		// Mirrors the top dot: the lower centre sits as far above the bottom edge as the upper
		// centre sits below the top edge.
		lowerPoint = new PointF(centerX, thumbHeight - upperRadius - edgeHeight);
		lowerPaint = new Paint();
		lowerPaint.setAntiAlias(true);
		lowerPaint.setStyle(Paint.Style.FILL);
		lowerPaint.setColor(Color.WHITE);
		
		lowerRing = new Paint();
		lowerRing.setAntiAlias(true);
		lowerRing.setStyle(Paint.Style.STROKE);
		lowerRing.setColor(ringColor);
		lowerRing.setStrokeWidth(2);
	}
	
	/**
	 * Only the middle stroke takes the picked colour; the change shows on the next draw.
	 */
	public void setColor(int color) {
		outerPaint.setColor(color);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// center the thumb horizontally within its bounds
		canvas.translate(getBounds().centerX() - halfWidth, 0);
		
		// Each later circle paints over the earlier ones, so the lower dot's border ring goes
		// last, over its own fill.
		canvas.drawCircle(upperPoint.x, upperPoint.y, upperRadius, upperPaint);
		canvas.drawCircle(centerPoint.x, centerPoint.y, outerRadius, outerPaint);
		canvas.drawCircle(centerPoint.x, centerPoint.y, innerRadius, ringPaint);
		canvas.drawCircle(lowerPoint.x, lowerPoint.y, lowerRadius, lowerPaint);
		canvas.drawCircle(lowerPoint.x, lowerPoint.y, lowerRadius, lowerRing);
	}
	
	/**
	 * Alpha and colour filter requests are ignored; every paint keeps the colour set in initialize
	 * or setColor.
	 */
	@Override
	public void setAlpha(int alpha) {
		
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}
	
	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
	
	/**
	 * Only the height is reported; the width keeps Drawable's default of -1.
	 */
	@Override
	public int getIntrinsicHeight() {
		return thumbHeight;
	}
}
