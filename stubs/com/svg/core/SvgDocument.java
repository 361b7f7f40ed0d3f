package com.svg.core;

import android.graphics.drawable.PictureDrawable;

import com.caverock.androidsvg.SVG;

/**
 * Stand-in for the com.svg.core parsed SVG: an androidsvg document drawn into a Picture.
 */
public class SvgDocument {

    private final SVG svg;

    SvgDocument(SVG svg) {
        this.svg = svg;
    }

    public PictureDrawable createPictureDrawable() {
        return new PictureDrawable(svg.renderToPicture());
    }
}
