/*
 * Builds classic jigsaw templates by id from the app's template data and checks what the parser
 * makes of each layer kind: polygon, rotated and masked image slots, decorations, text, and the
 * ratio flag. The template's getters take the photo count as their argument, so each check reads
 * the template for one count. The last test loads every template through the singleton manager and
 * checks its lists per photo count, including the empty one past nine.
 */
package com.zalratec.popcollage.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;

import com.zalratec.popcollage.core.model.CollageType;
import com.zalratec.popcollage.template.CollageTemplate;
import com.zalratec.popcollage.template.element.ImageSlot;
import com.zalratec.popcollage.template.element.PictureElement;
import com.zalratec.popcollage.template.element.TextElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's template data (assets/collage) read through the template parser and the manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTemplateDataTest {
    /**
     * The application context, used by the loaders that read bitmaps from the template folder.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Template id within the classic jigsaw type; every test passes true as the third argument.
     */
    private static CollageTemplate classic(int id) {
        return new CollageTemplate(CollageType.JIGSAW_CLASSIC, id, true);
    }

    @Test
    public void eachOperationTypeIsParsedWithItsDefaults() {
        CollageTemplate template = classic(1);
        // Template 1 has layouts for one and for two photos.
        assertEquals(List.of(1, 2), template.getImageNums());
        assertEquals(1020, template.getWidth(1));
        // No "ratio" key: the ratio is kept.
        assertTrue(template.keepsRatio(1));

        // FillLayer adds nothing to the other lists; ImageLayer gives one polygon slot.
        ArrayList slots = template.getImageLayers(1);
        assertEquals(1, slots.size());
        ImageSlot slot = (ImageSlot) slots.get(0);
        assertEquals(2, slot.getType());
        // Eight numbers: the x, y pairs of four corners of a 1020 px square slot.
        assertEquals(List.of(0, 0, 1020, 0, 1020, 1020, 0, 1020), slot.getVertices());
        // Half of the 1020 px width.
        assertEquals(510, slot.getCenterX());

        // DecorationLayer: its picture loads from the template folder; colour filter on by default.
        PictureElement picture = (PictureElement) template.getDecorationLayers(1).get(0);
        assertEquals(new Rect(60, 60, 260, 160), picture.getRect());
        assertTrue(picture.isColorFilterEnabled());
        // At scale 1.0 the bitmap keeps its file's own size: 40 px wide, while its rect is 200
        // wide.
        Bitmap bitmap = picture.loadBitmap(app, 1.0f);
        assertEquals(40, bitmap.getWidth());

        // TextLayer: the font is an asset path; gravity code 5 is centred.
        TextElement text = (TextElement) template.getTextLayers(1).get(0);
        assertEquals("Pop", text.getText());
        assertEquals(Color.WHITE, text.getTextColor());
        assertEquals(Gravity.CENTER, text.getGravity());
        assertEquals("fonts/DejaVuSerif-Bold.ttf", text.getFont());
        // Decorations belong to one photo count: the same template has none for two photos.
        assertTrue(template.getDecorationLayers(2).isEmpty());
    }

    @Test
    public void rotatedAndMaskSlots() {
        CollageTemplate rotated = classic(2);
        // Template 2's two-photo layout has a "ratio" key, so its ratio is not kept.
        assertFalse(rotated.keepsRatio(2));
        ImageSlot turned = (ImageSlot) rotated.getImageLayers(2).get(0);
        assertEquals(1, turned.getType());
        assertEquals(8f, turned.getRotation(), 0f);
        // Type 1 slot: its rotation and width come from the data, not from vertices.
        assertEquals(460, turned.getWidth());

        ImageSlot masked = (ImageSlot) classic(3).getImageLayers(2).get(0);
        assertEquals(3, masked.getType());
        // The slot-sized mask (1020x510) scaled by the factors; no "EditPic" key means no overlay.
        Bitmap mask = masked.getMaskBitmap(app, 0.5f, 0.25f);
        assertEquals(510, mask.getWidth());
        // 1020 x 0.5 = 510 wide and 510 x 0.25 = 127.5 high, which ends up as 127.
        assertEquals(127, mask.getHeight());
        assertNull(masked.loadEditBitmap(app, 1f, 1f));
    }

    @Test
    public void managerListsTemplatesPerPhotoCountClassicFirst() {
        // A process-wide singleton: loadAllTemplates must run before getTemplates returns
        // anything.
        CollageTemplateManager manager = CollageTemplateManager.getInstance();
        manager.loadAllTemplates();

        List<Integer> ids = new ArrayList<>();
        for (Object o : manager.getTemplates(2)) {
            CollageTemplateEntry entry = (CollageTemplateEntry) o;
            ids.add(entry.template.getId());
            assertEquals(2, entry.imageCount);
        }
        // For two photos, the classic ids 1, 2 and 3 come first, then id 6 from another type.
        assertEquals(List.of(1, 2, 3, 6), ids);
        // The fourth entry is of the simple 1:1 type, so one list mixes template types.
        assertEquals(CollageType.JIGSAW_SIMPLE_1_1, ((CollageTemplateEntry) manager.getTemplates(2).get(3)).template.type);
        // Every count from 1 to 9 has a template with a slot per photo.
        for (int n = 1; n <= 9; n++) {
            // Only the first template for each count is checked to have a slot per photo.
            CollageTemplateEntry entry = (CollageTemplateEntry) manager.getTemplates(n).get(0);
            assertTrue(entry.template.getImageLayers(n).size() >= n);
        }
        // No template takes ten photos, so the list for 10 is empty, not an error.
        assertTrue(manager.getTemplates(10).isEmpty());
    }
}
