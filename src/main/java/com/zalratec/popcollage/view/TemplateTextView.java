/*
 * Text view set up from a template text element's colour, font, text, size and gravity, with size
 * multiplied by sizeScale. Colour and size can later be set by index into CollageConfig.textColors
 * and CollageConfig.scales, or by value, in which case a matching index is looked up and recorded.
 * Font ids are asset paths loaded as typefaces.
 */
package com.zalratec.popcollage.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.zalratec.popcollage.template.CollageConfig;
import com.zalratec.popcollage.template.element.TextElement;

public class TemplateTextView extends BorderEditText {

    private boolean colorFilterEnabled;
    private String currentFontId = null;
    /**
     * Index into CollageConfig.scales; starts at 3 whatever the template's size.
     */
    private int currentSizeIndex = 3;
    /**
     * Index into CollageConfig.textColors, -1 when the current colour is none of them.
     */
    private int currentColorIndex = -1;
    private Context context;
    private TextElement template;
    private float sizeScale;

    private AssetManager assetManager;

    public TemplateTextView(Context context, TextElement template, float sizeScale) {
        super(context);
        this.context = context;
        this.template = template;
        this.sizeScale = sizeScale;
        // Goes through the override below, so the colour index is also derived from the template
        // colour.
        setTextColor(this.template.getTextColor());
        setCurrentFontId(this.template.getFont());
        setText(this.template.getText());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, this.template.getTextSize() * this.sizeScale);
        setGravity(this.template.getGravity());
    }

    public Boolean getColorFilterEnabled() {
        return colorFilterEnabled;
    }

    public int getCurrentColorIndex() {
        return currentColorIndex;
    }

    public String getCurrentFontId() {
        return currentFontId;
    }

    public int getCurrentSizeIndex() {
        return currentSizeIndex;
    }

    public void setColorFilterEnabled(boolean colorFilterEnabled) {
        this.colorFilterEnabled = colorFilterEnabled;
    }

    /**
     * The index must lie within textColors; the colour goes to super, skipping the override's
     * alpha handling and index lookup.
     */
    public void setCurrentColorIndex(int currentColorIndex) {
        this.currentColorIndex = currentColorIndex;
        super.setTextColor(CollageConfig.textColors[this.currentColorIndex]);
    }

    public void setCurrentFontId(String fontId) {
        if (currentFontId != fontId) {
            // The asset manager is fetched once, on the first font change.
            if (assetManager == null) {
                assetManager = context.getAssets();
            }
            try {
                // Set before loading, so it names the requested font even when loading fails.
                currentFontId = fontId;
                // A font the assets do not hold throws here and leaves the current typeface.
                setTypeface(Typeface.createFromAsset(assetManager, fontId));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void setCurrentSizeIndex(int currentSizeIndex) {
        this.currentSizeIndex = currentSizeIndex;
        // Size is template size × sizeScale × scales[index], e.g. 20 × 1.5 × 1.2 = 36 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, template.getTextSize() * sizeScale
                * CollageConfig.scales[this.currentSizeIndex]);
    }

    @Override
    public void setTextColor(int color) {
        int alpha = Color.alpha(color);
        int newColor;
        // keep a translucent alpha from the new color, otherwise keep the current alpha
        if (alpha > 0 && alpha < 255) {
            newColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        } else {
            // E.g. a colour with alpha 0 takes the current text alpha instead of becoming
            // invisible, and an opaque one keeps the current alpha too.
            newColor = Color.argb(Color.alpha(getCurrentTextColor()), Color.red(color), Color.green(color), Color.blue(color));
        }
        super.setTextColor(newColor);

        // The lookup uses the colour as passed in, before its alpha is adjusted.
        for (int i = 0; i < CollageConfig.textColors.length; ++i) {
            if (color == CollageConfig.textColors[i]) {
                currentColorIndex = i;
                return;
            }
        }

        currentColorIndex = -1;
    }

    /**
     * Any scale is accepted; the size index changes only on an exact float match with a scales
     * entry and otherwise keeps its old value.
     */
    public void setTextSizeScale(float scale) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, template.getTextSize() * sizeScale * scale);

        for (int i = 0; i < CollageConfig.scales.length; ++i) {
            if (scale == CollageConfig.scales[i]) {
                currentSizeIndex = i;
                break;
            }
        }
    }
}
