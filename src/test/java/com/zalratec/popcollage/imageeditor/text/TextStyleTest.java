/*
 * Opens the second text_bubble entry as its own typed array and checks that TextStyle reads every
 * field from it in index order. It then builds a TextStyle from every entry to check its text box
 * has positive width and height.
 */
package com.zalratec.popcollage.imageeditor.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.photoeditor.photogrid.collage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A text_bubble entry read through TextStyle's index order.
 */
@RunWith(RobolectricTestRunner.class)
public class TextStyleTest {

    @Test
    public void textStyleReadsBubbleEntryInIndexOrder() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        TypedArray bubbles = res.obtainTypedArray(R.array.text_bubble);
        // Each text_bubble item is itself an array resource; its id is looked up (0 if absent) and
        // opened as a second TypedArray.
        TypedArray entry = res.obtainTypedArray(bubbles.getResourceId(1, 0));
        TextStyle style = new TextStyle(entry);

        assertEquals("Hello", style.text);
        assertEquals(0xFFD32F2F, style.textColor);
        assertEquals(0xFFFFFFFF, style.strokeColor);
        // Float fields are compared within 1e-6, since they come from parsed resource values.
        assertEquals(0.05f, style.letterSpacing, 1e-6);
        assertEquals(0.1f, style.lineSpacing, 1e-6);
        assertEquals(0f, style.shadowRadius, 1e-6);
        assertEquals(0.1f, style.minX, 1e-6);
        assertEquals(0.2f, style.minY, 1e-6);
        assertEquals(0.9f, style.maxX, 1e-6);
        assertEquals(0.8f, style.maxY, 1e-6);
        assertEquals(0xFF5D4037, style.shadowColor);
        assertEquals("DejaVu Serif Bold", style.fontName);
        assertEquals("fonts/DejaVuSerif-Bold.ttf", style.fontPath);

        // Every entry has a text box of positive size, which the layer size divides by.
        for (int i = 0; i < bubbles.length(); i++) {
            // Every entry, the first included, must build a TextStyle without error.
            TextStyle s = new TextStyle(res.obtainTypedArray(bubbles.getResourceId(i, 0)));
            // Equal min and max would make the box size zero, which the layer size divides by.
            assertTrue(s.maxX > s.minX && s.maxY > s.minY);
        }
    }
}
