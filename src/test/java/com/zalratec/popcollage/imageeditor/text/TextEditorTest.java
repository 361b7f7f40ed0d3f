/*
 * Drives the collage editor's text panel the way a user would: tab clicks, the keyboard's Done
 * action, and finger events sent through the window. It then checks view visibility, the editor's
 * item list, and each layer's matrix, style and rendered pixels. The @Before method opens a fresh
 * editor. openTextPanel fills the widget, input and editor fields and must run before any test
 * reads them. The touch helpers turn view-local points into window coordinates and dispatch them
 * to the decor view, so the app's own hit testing decides which view handles each event. The
 * helpers then run the main looper so posted work lands before the assertions.
 */
package com.zalratec.popcollage.imageeditor.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.data.bubble.BubbleResource;
import com.zalratec.popcollage.imageeditor.CollageEditorActivity;
import com.zalratec.popcollage.imageeditor.Vector2;
import com.zalratec.popcollage.testutil.TestScreens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * The text jobs of the collage editor, driven in the editor as the picker opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TextEditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CollageEditorActivity activity;
    private TextEditorWidget widget;
    private TextInputerView input;
    private PhotoTextEditor editor;

    @Before
    public void openEditor() throws Exception {
        // Runs before every test, so each test starts its own editor over a new temporary photo
        // folder.
        activity = TestScreens.openEditor(tmp.newFolder("photos"), 0, Color.RED, Color.BLUE);
    }

    /**
     * Clicks the text tab and runs the looper so the panel is shown before its views are looked
     * up. It then reaches the editor through the activity and blocks until the font list has its
     * fonts.
     */
    private void openTextPanel() {
        activity.findViewById(R.id.tab_text).performClick();
        idle();
        widget = activity.findViewById(R.id.text_editor_widget);
        input = activity.findViewById(R.id.editor_text_inputer);
        // The editor is reached through a private field of the activity by name, so renaming that
        // field breaks every test at this call.
        editor = ((ActivityBackground) ReflectionHelpers.getField(activity, "textLayoutController")).getTextEditor();
        // The fonts list is filled by work outside the main looper's queue, so a single idle is
        // not enough; reading fonts before it arrives would give null.
        waitFor(() -> widget.fontView.fonts != null);
    }

    /**
     * Returns the item at the editor's focused index. When a layer is already selected, as after
     * tapping one, this is that same layer, not a new one.
     */
    private TextLayer typeAndConfirm(String text) {
        input.editText.setText(text);
        // Fires Done on the edit text as the keyboard would, so the text is confirmed by the edit
        // text's own action handling.
        input.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        return (TextLayer) editor.getItems().get(editor.focusedIndex);
    }

    /**
     * Each tab swaps which part of the panel is visible: the text tab hides the top bar, colour
     * hides the input, font hides the colour bar, and done restores the top bar.
     */
    @Test
    public void textTabOpensPanelAndDoneHidesIt() {
        openTextPanel();
        assertEquals(View.VISIBLE, widget.getVisibility());
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.collage_editor_top_bar).getVisibility());

        widget.findViewById(R.id.tab_color).performClick();
        idle();
        assertEquals(View.GONE, input.getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.editor_text_color).getVisibility());
        widget.findViewById(R.id.tab_font).performClick();
        idle();
        assertEquals(View.GONE, widget.findViewById(R.id.editor_text_color).getVisibility());
        assertEquals(View.VISIBLE, widget.fontView.getVisibility());

        done();
        assertEquals(View.GONE, widget.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collage_editor_top_bar).getVisibility());
    }

    /**
     * Confirming the first text adds exactly one layer, styled from fonts entry 1, the first after
     * the blank head. The panel then switches from the input to the font list.
     */
    @Test
    public void confirmingTextAddsLayerWithDefaultBubble() {
        openTextPanel();
        assertEquals(0, editor.getItems().size());
        TextLayer layer = typeAndConfirm("Hello");

        assertEquals(1, editor.getItems().size());
        assertEquals("Hello", layer.getTextView().getText().toString());
        // assertSame rather than equals: the layer must hold the very style object of that list
        // entry.
        assertSame(((BubbleResource) widget.fontView.fonts.get(1)).getTextStyle(), layer.getTextModel());
        assertEquals(View.GONE, input.getVisibility());
        assertEquals(View.VISIBLE, widget.fontView.getVisibility());
        // The layer's text view is added straight into screenLayout, not into the image view.
        assertSame(activity.findViewById(R.id.screenLayout), layer.getTextView().getParent());
    }

    @Test
    public void bubbleListLoadsAndPickReplacesSelectedLayer() {
        openTextPanel();
        // The blank head, then one entry per text_bubble item.
        assertEquals(-10, ((BubbleResource) widget.fontView.fonts.get(0)).getType());
        // One more than the resource array, because of the blank head at position 0.
        assertEquals(activity.getResources().obtainTypedArray(R.array.text_bubble).length() + 1,
                widget.fontView.adapter.getCount());
        TextLayer layer = typeAndConfirm("Hi");
        // Moving the layer first means the replacement must copy a changed matrix, not merely
        // start from the default one.
        layer.translate(50, 80);
        Matrix before = new Matrix(layer.getMatrix());
        // A layout pass creates the list's child views, so getChildAt(2) is not null.
        layoutNow();

        AdapterView<?> list = widget.fontView.findViewById(R.id.font_list);
        View item = list.getChildAt(2);
        assertNotNull(item);
        // List position 2 maps to fonts entry 2, whose style the replacing layer must carry.
        list.performItemClick(item, 2, 2);
        idle();

        assertEquals(1, editor.getItems().size());
        TextLayer replaced = (TextLayer) editor.getItems().get(0);
        // The pick swaps in a new layer object while keeping its text and matrix and the item
        // count of one.
        assertNotEquals(layer, replaced);
        assertSame(((BubbleResource) widget.fontView.fonts.get(2)).getTextStyle(), replaced.getTextModel());
        assertEquals("Hi", replaced.getTextView().getText().toString());
        assertEquals(before, replaced.getMatrix());
    }

    @Test
    public void colourBarRecoloursSelectedLayer() {
        openTextPanel();
        TextLayer layer = typeAndConfirm("Hi");
        int before = layer.getTextView().getCurrentTextColor();
        widget.findViewById(R.id.tab_color).performClick();
        idle();
        // Until a layout pass, the seek bar's width and height are 0 and the touch point below
        // would be (0, 0).
        layoutNow();

        TextColorView colorView = widget.findViewById(R.id.editor_text_color);
        View bar = colorView.colorSeekBar;
        // 30% across the bar; on a 300 px bar this is x = 90, with y at mid-height.
        float x = bar.getWidth() * 0.3f;
        float y = bar.getHeight() / 2f;
        tap(bar, x, y);

        int color = layer.getTextView().getCurrentTextColor();
        assertNotEquals(before, color);
        // The colour applied to the layer is the one the colour view records as selected.
        assertEquals(colorView.selectedColor, color);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Touched at half height: full saturation and brightness.
        assertEquals(1f, hsv[1], 0.02f);
        assertEquals(1f, hsv[2], 0.02f);

        // To the black end and back at the same place: the hue stays.
        float hue = hsv[0];
        // Dragging straight up to y = 0 and back down at the same x changes only the vertical
        // value, so the hue read afterwards must match the first tap within 2 degrees.
        drag(bar, x, y, x, 0);
        drag(bar, x, 0, x, y);
        Color.colorToHSV(layer.getTextView().getCurrentTextColor(), hsv);
        assertEquals(hue, hsv[0], 2);
    }

    /**
     * Pinching inward by a known ratio must scale the layer by that same ratio.
     */
    @Test
    public void pinchScalesLayerByFingerSpread() {
        openTextPanel();
        TextLayer layer = typeAndConfirm("Hi");
        Vector2 centre = centreOf(layer);
        // The horizontal distance from the layer's centre to its top-right corner; for an
        // unrotated layer this is half its shown width.
        float half = layer.getImageQuad().topRight.x - centre.x;
        float[] v = values(layer.getMatrix());
        // The length of the matrix's mapped x axis, which is the scale even when the layer is
        // rotated.
        double before = Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
        // The fingers start 0.4 half-widths either side of the centre and end at 0.3, so their
        // spread shrinks by 0.3 / 0.4 = 0.75.
        pinch(activity.findViewById(R.id.image), centre.x, centre.y, half * 0.4f, half * 0.3f);
        v = values(layer.getMatrix());
        assertEquals(0.75, Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]) / before, 0.03);
    }

    /**
     * After three ratio changes, the layers' touch area must cover the whole canvas, and a layer
     * can be dragged, turned by its corner handle and closed.
     */
    @Test
    public void afterRatioChangesLayerMovesRotatesAndCloses() {
        // 1:1, 2:1 and 1:1 again: the layers' touch area then covers the canvas.
        tapCentre(activity.findViewById(R.id.tab_template));
        ViewGroup ratios = activity.findViewById(R.id.template_editor_ratios);
        // Child indexes 0, 2, 0 of the ratio row are tapped in that order.
        for (int i : new int[] {0, 2, 0}) {
            tapCentre(ratios.getChildAt(i));
        }
        tapCentre(activity.findViewById(R.id.template_editor_done));
        openTextPanel();
        View image = activity.findViewById(R.id.image);
        Rect area = new Rect();
        Rect canvas = new Rect();
        image.getGlobalVisibleRect(area);
        activity.findViewById(R.id.mainLayoutInner).getGlobalVisibleRect(canvas);
        // The image view's visible rect must contain the canvas rect, or touches near the canvas
        // edges would miss the layers.
        assertTrue(area + " covers " + canvas, area.contains(canvas));

        TextLayer layer = typeAndConfirm("Hi");
        Vector2 centre = centreOf(layer);
        float[] start = values(layer.getMatrix());
        // Dragging from the layer's centre moves it 60 px right and 80 px up; the translation must
        // follow within 2 px.
        drag(image, centre.x, centre.y, centre.x + 60, centre.y - 80);
        float[] moved = values(layer.getMatrix());
        assertEquals(start[Matrix.MTRANS_X] + 60, moved[Matrix.MTRANS_X], 2);
        assertEquals(start[Matrix.MTRANS_Y] - 80, moved[Matrix.MTRANS_Y], 2);

        // The rotate handle sits on the bottom-right corner; turning it a quarter round the centre
        // turns the layer with it.
        centre = centreOf(layer);
        Vector2 corner = layer.getImageQuad().bottomRight;
        // The target is the corner turned 90 degrees about the centre: with the corner 40 px right
        // of and 20 px below the centre, the finger ends 20 px left of and 40 px below it.
        drag(image, corner.x, corner.y, centre.x - (corner.y - centre.y), centre.y + (corner.x - centre.x));
        float[] turned = values(layer.getMatrix());
        // atan2 of the skew-y and scale-x entries gives the layer's rotation in degrees, checked
        // to be 90 within 8.
        double angle = Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X]));
        assertEquals(90, angle, 8);

        // The close handle sits on the layer's first corner.
        Vector2 first = layer.getImageQuad().topLeft;
        // The corner is read after the turn, since turning moved it; a tap there must remove the
        // layer from the items and both of its views from screenLayout.
        tap(image, first.x, first.y);
        assertEquals(0, editor.getItems().size());
        ViewGroup screen = activity.findViewById(R.id.screenLayout);
        assertEquals(-1, screen.indexOfChild(layer.getTextView()));
        assertEquals(-1, screen.indexOfChild(layer.getImageView()));
    }

    @Test
    public void tappingSelectedLayerReopensItsText() {
        openTextPanel();
        TextLayer layer = typeAndConfirm("First");
        assertEquals(View.GONE, input.getVisibility());

        Vector2 centre = centreOf(layer);
        // A tap on an already selected layer reopens the input with that layer's current text.
        tap(activity.findViewById(R.id.image), centre.x, centre.y);
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("First", input.editText.getText().toString());

        // Confirming again edits the same layer in place, so the count stays at one.
        typeAndConfirm("Second");
        assertEquals(1, editor.getItems().size());
        assertEquals("Second", layer.getTextView().getText().toString());
    }

    @Test
    public void textTabStartsANewLayer() {
        openTextPanel();
        typeAndConfirm("One");
        done();
        View image = activity.findViewById(R.id.image);
        tap(image, 5, 5);

        // Reopening the panel through the text tab must start a fresh layer rather than edit the
        // first one.
        openTextPanel();
        widget.findViewById(R.id.tab_font).performClick();
        idle();
        // Switching to the font list alone must leave the first layer's text unchanged.
        assertEquals("One", text(0));
        widget.findViewById(R.id.tab_inputer).performClick();
        // Confirming now adds a second item, in order after the first.
        typeAndConfirm("Two");
        assertEquals(2, editor.getItems().size());
        assertEquals("One", text(0));
        assertEquals("Two", text(1));
    }

    @Test
    public void closingKeyboardSwitchesToFontList() {
        openTextPanel();
        assertTrue(widget.isInputShown());
        // The visible window frame is the display: the keyboard takes its lower part.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // The current display height is kept so it can be restored below.
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        display.setHeight(height / 2);
        // Each height change is followed by a layout pass and idle before the check, so the panel
        // sees the new frame.
        layoutNow();
        assertTrue(widget.isInputShown());
        display.setHeight(height);
        // Back at full height, the keyboard counts as closed, and the panel must move from the
        // input to the font list.
        layoutNow();

        assertEquals(View.GONE, input.getVisibility());
        assertEquals(View.VISIBLE, widget.fontView.getVisibility());
    }

    @Test
    public void savedCollageShowsTextLayer() throws Exception {
        // The saved collage without text, used as the baseline for the pixel comparison.
        Bitmap plain = save();
        openTextPanel();
        typeAndConfirm("Text on top");
        done();
        Bitmap withText = save();

        assertEquals(plain.getWidth(), withText.getWidth());
        int changed = 0;
        // Grows to enclose the changed samples; its centre is compared with the bitmap's centre
        // below.
        Rect bubble = new Rect(plain.getWidth(), plain.getHeight(), 0, 0);
        // Every second pixel on both axes is sampled, which is about a quarter of all pixels.
        for (int y = 0; y < plain.getHeight(); y += 2) {
            for (int x = 0; x < plain.getWidth(); x += 2) {
                int a = plain.getPixel(x, y);
                int b = withText.getPixel(x, y);
                // A sample counts as changed when its red, green and blue differences add up to
                // more than 60.
                if (Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                        + Math.abs(Color.blue(a) - Color.blue(b)) > 60) {
                    changed++;
                    bubble.union(x, y);
                }
            }
        }
        // More than 2% of the samples must change: for a 1000x1000 output, that is 250000 samples
        // and a bound of 5000.
        assertTrue("changed " + changed, changed > plain.getWidth() * plain.getHeight() / 4 / 50);
        // The new bubble is centred on the collage and lies wholly inside it.
        assertEquals(plain.getWidth() / 2f, bubble.exactCenterX(), 4);
        // Centring is checked within 4 px on each axis.
        assertEquals(plain.getHeight() / 2f, bubble.exactCenterY(), 4);
    }

    // Text rules

    @Test
    public void textIsDrawnInsideTheBubbleTextBox() {
        // Finds the green text in a drawing of screenLayout and checks it lies within the style's
        // text box, mapped onto the screen.
        openTextPanel();
        TextLayer layer = typeAndConfirm("WIDE TEXT");
        // Pure green makes the text's pixels easy to tell from the bubble and the photos.
        editor.setTextColor(Color.GREEN);
        layoutNow();

        View screen = activity.findViewById(R.id.screenLayout);
        // The bitmap has screenLayout's own size, so its pixel coordinates share that view's
        // frame.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        Rect drawn = null;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                int c = shot.getPixel(x, y);
                // Only strongly green pixels count as text; anti-aliased edges mixed with the
                // bubble fall outside these bounds.
                if (Color.green(c) > 200 && Color.red(c) < 80 && Color.blue(c) < 80) {
                    // The first hit seeds a 1x1 rect; later hits widen it.
                    if (drawn == null) {
                        drawn = new Rect(x, y, x + 1, y + 1);
                    } else {
                        drawn.union(x, y);
                    }
                }
            }
        }
        TextStyle style = layer.getTextModel();
        Bitmap bubble = layer.getDisplayBitmap();
        // The style's bounds are fractions of the bubble bitmap. For example, minX 0.1 on a 400 px
        // wide bubble puts the box's left edge at 40 px.
        RectF box = new RectF(style.minX * bubble.getWidth(), style.minY * bubble.getHeight(),
                style.maxX * bubble.getWidth(), style.maxY * bubble.getHeight());
        // Maps the box from bubble pixels into screen coordinates through the same matrix that
        // places the layer.
        layer.getMatrix().mapRect(box);

        assertNotNull(drawn);
        // 2 px of slack on each side allows for anti-aliasing and rounding in the mapped box.
        assertTrue(drawn + " in " + box, box.left - 2 <= drawn.left && drawn.right <= box.right + 2
                && box.top - 2 <= drawn.top && drawn.bottom <= box.bottom + 2);
        // The text is sized to fill the box width (one line, so width is the limit).
        assertTrue(drawn + " fills " + box, drawn.width() > box.width() * 0.8f);
    }

    @Test
    public void handlesAreHitAtTheLayerCornersWhileShown() {
        openTextPanel();
        TextLayer layer = typeAndConfirm("Hi");
        ImageQuad quad = layer.getImageQuad();
        Vector2 outside = new Vector2(quad.bottomRight.x + 200, quad.bottomRight.y + 200);

        // At its corners a shown layer reports handle codes: -2 at bottom-right, -3 at top-left.
        // Its centre gives its item index 0, and a point 200 px beyond the corner gives -1.
        assertEquals(-2, editor.findHitIndex(quad.bottomRight));
        assertEquals(-3, editor.findHitIndex(quad.topLeft));
        assertEquals(0, editor.findHitIndex(centreOf(layer)));
        assertEquals(-1, editor.findHitIndex(outside));

        // Hidden handles are not hit, though their image keeps its place.
        editor.hideControls();
        // With the controls hidden, the corner points fall through: bottom-right now hits nothing,
        // and top-left hits the layer itself at index 0.
        assertEquals(-1, editor.findHitIndex(quad.bottomRight));
        assertEquals(0, editor.findHitIndex(quad.topLeft));
    }

    // Helpers

    private Bitmap save() throws Exception {
        // The top bar's right button saves the collage and starts the next screen for a result.
        activity.findViewById(R.id.top_bar_right).performClick();
        // The save finishes off the main thread, so the test polls until the started intent shows
        // up.
        TestScreens.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The saved file is found through the share_uri extra, parsed as a URI, and read from its
        // path.
        return BitmapFactory.decodeFile(Uri.parse(started.getStringExtra("share_uri")).getPath());
    }

    /**
     * Reads the text of the layer at item index i.
     */
    private String text(int i) {
        return ((TextLayer) editor.getItems().get(i)).getTextView().getText().toString();
    }

    /**
     * Closes the text panel through its done tab, then runs TestScreens.idle(1000) rather than the
     * local idle().
     */
    private void done() {
        widget.findViewById(R.id.tab_done).performClick();
        TestScreens.idle(1000);
    }

    private static Vector2 centreOf(TextLayer layer) {
        // The centre of the unscaled bubble mapped through the layer matrix. A 200x100 image under
        // a plain translation of (50, 80) gives (150, 130).
        return new Vector2(layer.imageWidth / 2f, layer.imageHeight / 2f).map(layer.getMatrix());
    }

    /**
     * Copies the nine entries, indexed by the Matrix.M* constants.
     */
    private static float[] values(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v;
    }

    /**
     * A straight one-finger drag from (x0, y0) to (x1, y1), in the view's own coordinates.
     */
    private void drag(View view, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, x0, y0);
        // Ten moves 16 ms apart at tenths of the path. From (0, 0) to (60, -80), the first move
        // lands at (6, -8) and the last at the end point.
        for (int i = 1; i <= 10; i++) {
            float f = i / 10f;
            touch(view, down, down + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f);
        }
        // Lifting 200 ms after the down keeps the event times increasing past the last move.
        touch(view, down, down + 200, MotionEvent.ACTION_UP, x1, y1);
        // Lets animations and delayed work set off by the gesture finish before the caller checks.
        TestScreens.idle(500);
    }

    /** Two fingers on a level line through (x, y) of the view, from d0 to d1 either side of it. */
    private void pinch(View view, float x, float y, float d0, float d1) {
        // The window offset turns the view-local centre into the window coordinates the decor view
        // expects.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        int shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Fourteen events: i = 0 is the first finger down, i = 1 the second finger down, 2 to 11
        // moves, 12 the second finger up, and 13 the last finger up.
        for (int i = 0; i <= 13; i++) {
            // The spread holds at d0 for i up to 1, moves linearly to d1 by i = 11, and stays
            // there. With d0 = 40 and d1 = 30, i = 6 gives 35.
            float d = d0 + (d1 - d0) * Math.max(0, Math.min(10, i - 1)) / 10f;
            // Only the first and last events carry one pointer; all others carry both.
            int n = i == 0 || i == 13 ? 1 : 2;
            // Shifting 1 into the pointer-index bits marks pointer index 1 as the one going down
            // or up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 13 ? MotionEvent.ACTION_UP
                    : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << shift
                    : i == 12 ? MotionEvent.ACTION_POINTER_UP | 1 << shift : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
            for (int p = 0; p < n; p++) {
                props[p] = new MotionEvent.PointerProperties();
                props[p].id = p;
                props[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
                coords[p] = new MotionEvent.PointerCoords();
                // Pointer 0 sits d to the left of x and pointer 1 d to the right, so the finger
                // spread is 2d.
                coords[p].x = at[0] + x + (p == 0 ? -d : d);
                coords[p].y = at[1] + y;
                coords[p].pressure = 1;
            }
            // Built with full pointer arrays and a touchscreen source, so the handling code sees a
            // two-finger finger gesture.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, action,
                    n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
        TestScreens.idle(500);
    }

    /**
     * A down and an up 50 ms apart at one point, short enough to count as a tap; then the looper
     * runs.
     */
    private void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down, down + 50, MotionEvent.ACTION_UP, x, y);
        TestScreens.idle(400);
    }

    /**
     * Taps the middle of the view in its own coordinates.
     */
    private void tapCentre(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger's event at (x, y) of the view, sent through the window as a finger sends it. */
    private void touch(View view, long down, long time, int action, float x, float y) {
        // The view only sets the origin of (x, y). The event goes down from the decor view, so
        // whichever view lies on top at that point receives it.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Single-pointer event with no meta keys; down is the gesture's start time and time this
        // event's.
        activity.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(down, time, action, at[0] + x, at[1] + y, 0));
    }

    /**
     * Requests layout on the whole window, then runs the looper so the pass happens before the
     * next assertion.
     */
    private void layoutNow() {
        activity.getWindow().getDecorView().requestLayout();
        idle();
    }

    /**
     * Runs the main looper's due tasks now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper without moving its clock (so the input's 500 ms fallback stays
     * pending) until the work of other threads is in.
     */
    private static void waitFor(BooleanSupplier condition) {
        // The 20 s limit is wall-clock time, since the looper clock is not moved here.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails with "timed out" once 20 s have passed without the condition holding;
            // otherwise it sleeps 20 ms and idles again.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
