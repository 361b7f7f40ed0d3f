/*
 * Checks PathCollageLayout geometry on its own, without the activity. Each test builds classic
 * template 2 for three photos and lays it out on a given canvas size. It then compares slot
 * widths, heights and top-left corners with the template scaled to that canvas, and asks which
 * slot a point hits. The clip paths built for a gap or a corner radius are measured by their
 * bounds or turned into regions to test single points.
 */
package com.zalratec.popcollage.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.zalratec.popcollage.core.model.CollageType;
import com.zalratec.popcollage.template.CollageTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The layout rules of the editor canvas, on classic template 2 with three photos: a 1020 x 510
 * strip on top and two 510 x 510 squares below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageLayoutTest {

    /** Built as the editor builds it (setupTemplate), laid out on a w x h canvas. */
    private static PathCollageLayout layout(int w, int h, boolean keepRatio) {
        Context ctx = RuntimeEnvironment.getApplication();
        // The last argument gives the number of photos, matching the template's three slots.
        PathCollageLayout layout = new PathCollageLayout(ctx,
                new CollageTemplate(CollageType.JIGSAW_CLASSIC, 2, true), 3);
        layout.setEditable(true);
        layout.setFrozen(true);
        // The canvas is w x h; keepRatio picks between stretching to the canvas and keeping the
        // template's proportions.
        layout.layoutItems(ctx, w, h, keepRatio);
        return layout;
    }

    @Test
    public void slotsAreTheTemplateShapesScaledToTheCanvas() {
        // The 1020 px template is scaled by 600/1020, giving a 600 x 300 strip at (0, 0) and 300 x
        // 300 squares, the second at (300, 300).
        PathCollageLayout l = layout(600, 600, true);
        assertEquals(600, l.layoutWidth, 1);
        assertEquals(600, l.layoutHeight, 1);
        assertEquals(600, l.widths[0], 1);
        assertEquals(300, l.heights[0], 1);
        assertEquals(0, l.topLeft[0].x, 1);
        assertEquals(300, l.topLeft[2].x, 1);
        assertEquals(300, l.topLeft[2].y, 1);
        // Given the order {2, 1, 0}, point (450, 450) falls in square slot 2 and point (450, 100)
        // in the top strip, slot 0.
        assertEquals(2, l.hitItem(new int[] {2, 1, 0}, 450, 450));
        assertEquals(0, l.hitItem(new int[] {2, 1, 0}, 450, 100));
    }

    @Test
    public void fitToRatioStretchesOrCentresTheSlots() {
        // At 800 x 400 with keepRatio, the strip fills the width at 800 and half the height at
        // 200.
        PathCollageLayout stretched = layout(800, 400, true);
        assertEquals(800, stretched.widths[0], 1);
        assertEquals(200, stretched.heights[0], 1);
        assertEquals(0, stretched.topLeft[0].x, 1);

        // Without keepRatio, the square template keeps its shape at 400 x 400 and is centred, so
        // the strip is 400 x 200 at x = (800 - 400) / 2 = 200.
        PathCollageLayout centred = layout(800, 400, false);
        assertEquals(400, centred.widths[0], 1);
        assertEquals(200, centred.heights[0], 1);
        assertEquals(200, centred.topLeft[0].x, 1);
    }

    private static RectF bounds(Path p) {
        RectF r = new RectF();
        p.computeBounds(r, true);
        return r;
    }

    @Test
    public void gapShrinksEverySlotClip() {
        PathCollageLayout l = layout(600, 600, true);
        // The two builds differ only in their second argument, 0 here and 40 below.
        Path[] none = l.buildPathsForRatio(-1, 0, -1, new Point(1, 1), false);
        float[] widths = new float[none.length];
        for (int i = 0; i < none.length; i++) {
            widths[i] = bounds(none[i]).width();
        }
        Path[] gap = l.buildPathsForRatio(-1, 40, -1, new Point(1, 1), false);
        for (int i = 0; i < gap.length; i++) {
            // With 40 as the second argument, each slot's clip must be narrower than without it.
            assertTrue(bounds(gap[i]).width() < widths[i]);
        }
    }

    @Test
    public void roundCornerCutsTheSlotCorners() {
        PathCollageLayout l = layout(600, 600, true);
        // Slot 1 built twice, differing only in the third argument, 0 and then 80.
        Path square = l.buildPathsForRatio(-1, -1, 0, new Point(1, 1), false)[1];
        Path round = l.buildPathsForRatio(-1, -1, 80, new Point(1, 1), false)[1];
        RectF b = bounds(round);
        // The clip rectangle reaches well beyond the 600 px canvas, so setPath keeps the whole
        // path.
        Region clip = new Region(new Rect(-1000, -1000, 2000, 2000));
        Region squareRegion = new Region();
        squareRegion.setPath(square, clip);
        Region roundRegion = new Region();
        roundRegion.setPath(round, clip);
        // A point 3 px in from the top-left corner of the bounds lies in the square slot but is
        // cut away by the rounding. The centre stays inside both.
        int cornerX = (int) b.left + 3;
        int cornerY = (int) b.top + 3;
        assertTrue(squareRegion.contains(cornerX, cornerY));
        assertFalse(roundRegion.contains(cornerX, cornerY));
        assertTrue(roundRegion.contains((int) b.centerX(), (int) b.centerY()));
    }
}
