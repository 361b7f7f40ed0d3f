/*
 * Converts the vertical position of a touch on the colour bar into a shade of the bar's current
 * hue, then pushes that shade to the thumb and to the listener. It reads and writes fields held on
 * TextColorView (barHeight, progress, hsv, selectedColor), so that view owns all of its state.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ColorTouchListener implements View.OnTouchListener {
    final TextColorView colorView;

    ColorTouchListener(TextColorView view) {
        colorView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The bar height is read once, on the first touch while the cached value is 0, and reused
        // after that.
        if (colorView.barHeight == 0) {
            colorView.barHeight = colorView.colorSeekBar.getHeight();
        }
        // Progress is the touch Y as a percentage of the bar height; for example, y 120 on a 240
        // px bar gives 50.
        colorView.progress = (int) (event.getY() / colorView.barHeight * 100);
        Log.v("TextColor", "y = " + event.getY() + " | p = " + colorView.progress + " | h = " + colorView.barHeight);

        // The cap at 90 makes the saturation (90 - p) / 40 reach 0, which is white, and keeps it
        // from going negative.
        if (colorView.progress < 0) {
            colorView.progress = 0;
        } else if (colorView.progress > 90) {
            colorView.progress = 90;
        }

        // The hue comes from the bar's colour at the current progress: black and white carry none.
        Color.colorToHSV(colorView.colorForProgress(colorView.colorSeekBar.getProgress()), colorView.hsv);
        // Progress 0 to 49 darkens the colour (value p/50 at full saturation), 50 is the pure hue,
        // and 51 to 90 fades toward white; for example, p 70 gives saturation 20/40 = 0.5.
        if (colorView.progress == 50) {
            colorView.hsv[2] = colorView.hsv[1] = 1f;

        } else if (colorView.progress < 50) {
            colorView.hsv[1] = 1f;
            colorView.hsv[2] = (float) colorView.progress / 50f;

        } else {
            colorView.hsv[1] = (float) (90 - colorView.progress) / 40f;
            colorView.hsv[2] = 1f;
        }

        colorView.selectedColor = Color.HSVToColor(colorView.hsv);
        colorView.thumb.setColor(colorView.selectedColor);

        if (colorView.listener != null) {
            colorView.listener.onColorChanged(colorView.selectedColor);
        }
        // Returning false leaves the event unconsumed, so the bar still handles it.
        return false;
    }
}
