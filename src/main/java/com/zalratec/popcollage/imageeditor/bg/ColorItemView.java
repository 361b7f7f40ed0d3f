/*
 * Draws one color swatch for BgColorView: an ImageView thumbnail filled from a color pair, with an
 * inflated overlay stacked on top that shows while the swatch is selected. setColor must run
 * before setSelected(false), because that path reads the stored pair.
 */
package com.zalratec.popcollage.imageeditor.bg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.photoeditor.photogrid.collage.R;

/**
 * Color item view: a color thumbnail with a selection overlay on top of it.
 */
public class ColorItemView extends FrameLayout {

    /**
     * Color pair from CollageConfig; a second entry of 0 means a solid fill.
     */
    private int[] colors;
    private ImageView thumbnail;
    final BgColorView owner;
    private View frontOverlay;
    private final int layoutType;

    public ColorItemView(BgColorView owner, Context context) {
        this(owner, context, null);
    }

    public ColorItemView(BgColorView owner, Context context, AttributeSet attrs) {
        this(owner, context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so initViews runs once.
     */
    public ColorItemView(BgColorView owner, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.owner = owner;
        layoutType = 2;
        initViews(context);
    }

    /**
     * The overlay is added after the thumbnail so it draws above it, and it starts hidden.
     */
    private void initViews(Context ctx) {
        thumbnail = new ImageView(ctx);
        thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(thumbnail, lp);

        frontOverlay = LayoutInflater.from(ctx).inflate(R.layout.collage_preview_item_fronter,
                null);
        frontOverlay.setVisibility(View.GONE);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(frontOverlay, lp);
    }

    public void setColor(int[] ary) {
        colors = ary;
        // A pair starting with Color.GREEN is drawn with the blur icon instead of a fill.
        if (colors[0] == Color.GREEN) {
            thumbnail.setImageResource(R.drawable.collage_blur_n);
        } else if (colors[1] == 0) {
            // Solid fill; a white swatch also gets a foreground image on top.
            thumbnail.setBackgroundColor(colors[0]);
            if (colors[0] == Color.WHITE) {
                thumbnail.setImageResource(R.drawable.editor_bg_color_white_fg);
            }
        } else {
            // Otherwise the pair's colors form a top-to-bottom gradient. For example, red then
            // blue fades from red at the top to blue at the bottom.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            thumbnail.setBackgroundDrawable(gd);
        }

    }

    /**
     * Overrides View.setSelected without calling super. Only the overlay and thumbnail change, not
     * the view's own selected state.
     */
    @Override
    public void setSelected(boolean selected) {
        frontOverlay.setVisibility(selected ? View.VISIBLE : View.GONE);
        if (selected) {
            frontOverlay.setVisibility(View.VISIBLE);
        } else if (colors[0] == Color.WHITE) {
            thumbnail.setImageResource(R.drawable.editor_bg_color_white_fg);
        } else {
            frontOverlay.setVisibility(View.GONE);
        }
    }

}
