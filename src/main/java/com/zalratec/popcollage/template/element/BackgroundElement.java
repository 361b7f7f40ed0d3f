/*
 * Parses a template's default background colour and pattern path; if DefaultColor is missing, the
 * logged JSONException leaves the colour 0 and the pattern null.
 */
package com.zalratec.popcollage.template.element;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundElement {
    private int color;
    private String pattern;

    public BackgroundElement(JSONObject json, String tpl) {
        try {
            color = Color.parseColor(json.getString("DefaultColor"));
            pattern = tpl + "/" + json.optString("DefaultPattern");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
