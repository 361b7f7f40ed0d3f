/*
 * Holds one text block of a template: its rect, string, size, font, colour, alignment code and
 * colour-filter flag, parsed from JSON in one pass and read through getters.
 */
package com.zalratec.popcollage.template.element;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextElement {
    private Rect rect;

    private int textSize;
    private int textColor;
    private int gravity;
    private String text;
    private String font = null;
    /**
     * On unless the template turns it off, also when parsing stops before it is read.
     */
    private boolean colorFilterEnabled = true;

    /**
     * Required keys are read in order and the first missing one aborts parsing, e.g. without
     * textSize the font, gravity and colour stay at their defaults. An unparsable textColor makes
     * Color.parseColor throw IllegalArgumentException, which this catch does not handle.
     */
    public TextElement(JSONObject json, String prefix) {
        try {
            JSONArray arr = json.getJSONArray("rect");
            rect = new Rect(arr.getInt(0), arr.getInt(1), arr.getInt(2), arr.getInt(3));
            this.text = json.getString("text");
            this.textSize = json.getInt("textSize");
            // optString without a fallback gives an empty string when font is absent, so the null
            // default is replaced whenever this line runs.
            this.font = json.optString("font");
            // A missing gravity reads as 0, which getGravity maps to its default.
            gravity = json.optInt("gravity");
            this.textColor = Color.parseColor(json.getString("textColor"));
            colorFilterEnabled =json.optBoolean("color_filter_enabled",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Rect getRect() {
        return rect;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getFont() {
        return font;
    }

    /**
     * Maps codes 1 to 9 onto a 3x3 grid, row by row from the top-left. 0 and any other code fall
     * through to vertical centre and left, the same result as code 4.
     */
    public int getGravity() {
        switch (this.gravity) {
            case 1: //TOP|LEFT
                return Gravity.TOP | Gravity.LEFT;
            case 2://TOP|center
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case 3://TOP|RIGHT
                return Gravity.TOP | Gravity.RIGHT;
            case 4: //CENTER_VERTICAL | LEFT
                return Gravity.CENTER_VERTICAL | Gravity.LEFT;
            case 5: //CENTER_VERTICAL | CENTER_HORIZONTAL
                return Gravity.CENTER;
            case 6: //CENTER_VERTICAL | RIGHT
                return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            case 7://Bottom | LEFT
                return Gravity.LEFT | Gravity.BOTTOM;
            case 8://Bottom | CENTER_HORIZONTAL
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            case 9://Bottom | RIGHT
                return Gravity.RIGHT | Gravity.BOTTOM;
        }
        return  Gravity.CENTER_VERTICAL | Gravity.LEFT;
    }

    public boolean isColorFilterEnabled() {
        return colorFilterEnabled;
    }
}
