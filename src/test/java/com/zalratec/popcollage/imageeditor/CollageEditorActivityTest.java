/*
 * Drives the collage editor end to end under Robolectric with native graphics. Each test opens the
 * editor on temporary photos of solid colours. It then acts on the editor through clicks,
 * dispatched touch events and back presses. The outcome is checked by reading the presenter's
 * layout data, view visibility and pixels drawn from the canvas. Helpers turn a slot index into
 * its photo view, its box in canvas coordinates and a sample point, so swaps, flips, backgrounds
 * and gaps are judged by colour. Several tests hold the panels to one rule: Done or Close keeps a
 * change, Back reverts it and closes the panel, and a further Back finishes the screen.
 */
package com.zalratec.popcollage.imageeditor;

import static com.zalratec.popcollage.testutil.TestScreens.click;
import static com.zalratec.popcollage.testutil.TestScreens.idle;
import static com.zalratec.popcollage.testutil.TestScreens.openEditor;
import static com.zalratec.popcollage.testutil.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imagepicker.CollageTemplateEntry;
import com.zalratec.popcollage.imagepicker.CollageTemplateManager;
import com.zalratec.popcollage.imagepicker.ImagePickerActivity;
import com.zalratec.popcollage.resultpage.ResultPageActivity;
import com.zalratec.popcollage.template.CollageConfig;
import com.zalratec.popcollage.testutil.TestPhotos;
import com.zalratec.popcollage.view.ItemView;
import com.zalratec.popcollage.view.TemplateTextView;
import com.zalratec.popcollage.view.TwoWaysRangeSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor started as the picker starts it: photos in SelectedImages as file Uris, then the
 * intent with template_index and startViewInfo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageEditorActivityTest {
    /**
     * The three colours sit far apart, so near() never confuses them. RED and BLUE, for example,
     * differ by 190 in both red and blue.
     */
    private static final int RED = Color.rgb(220, 30, 30);
    private static final int BLUE = Color.rgb(30, 30, 220);
    private static final int GREEN = Color.rgb(30, 200, 30);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CollageEditorActivity activity;
    private File dir;

    /**
     * TemporaryFolder.newFolder throws if "photos" already exists, so open may be called only once
     * per test.
     */
    private void open(int templateIndex, int... colors) throws Exception {
        dir = tmp.newFolder("photos");
        activity = openEditor(dir, templateIndex, colors);
    }

    /**
     * Read live through the presenter, so after a template or ratio change it gives the rebuilt
     * slot boxes, not the ones from opening.
     */
    private CollageLayout layout() {
        return activity.presenter.getLayoutData();
    }

    private ViewGroup inner() {
        return (ViewGroup) activity.mainLayoutInner;
    }

    /** The photo views in slot order (they are the first ItemViews of the canvas). */
    private ItemView slot(int i) {
        // The list is rebuilt on every call, so it reflects views swapped or re-added since the
        // last call. An index past the number of ItemViews throws.
        List<ItemView> views = new ArrayList<>();
        for (int k = 0; k < inner().getChildCount(); k++) {
            if (inner().getChildAt(k) instanceof ItemView) {
                views.add((ItemView) inner().getChildAt(k));
            }
        }
        return views.get(i);
    }

    private Bitmap slotBitmap(int i) {
        // The cast assumes the slot shows a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) slot(i).getDrawable()).getBitmap();
    }

    /** The canvas as drawn on screen, sampled at a fraction of a slot's box. */
    private int pixel(int i, float fx, float fy) {
        View v = inner();
        // Renders the whole canvas into a fresh bitmap on each call, so the sample includes
        // whatever is drawn over the slot: borders, masks and clip. For example, with a slot box
        // at (0, 0) of 300 x 600, fx 0.75 and fy 0.5 sample pixel (225, 300).
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        return shot.getPixel((int) (layout().topLeft[i].x + layout().widths[i] * fx),
                (int) (layout().topLeft[i].y + layout().heights[i] * fy));
    }

    private static boolean near(int expected, int actual) {
        // Each channel must differ by less than 40. So rgb(220, 30, 30) matches rgb(200, 50, 40),
        // but never BLUE.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    private static MotionEvent event(int action, float x, float y) {
        // Down time and event time are both now, with metaState 0; each call gives a new event.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private void touchCanvas(int action, int i) {
        // Aims at 75% across and 50% down the slot. The colour checks sample that same point, so a
        // touch and a pixel check refer to the same spot.
        float x = layout().topLeft[i].x + layout().widths[i] * 0.75f;
        float y = layout().topLeft[i].y + layout().heights[i] * 0.5f;
        inner().dispatchTouchEvent(event(action, x, y));
    }

    /** A tap on a slot, which selects the photo and shows the edit toolbar. */
    private void tapSlot(int i) {
        // Down then up at one point with no move between them reads as a tap. The drag test adds a
        // move onto another slot instead.
        touchCanvas(MotionEvent.ACTION_DOWN, i);
        touchCanvas(MotionEvent.ACTION_UP, i);
        idle(100);
    }

    private View tab(int id) {
        // Tabs are looked up inside tabView only, so ids that also appear elsewhere on screen do
        // not clash.
        return activity.tabView.findViewById(id);
    }

    private static int brightness(int c) {
        // The sum of the three channels, 0 to 765, used only to order two pixels by lightness.
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }

    @Test
    public void openShowsThePhotosInTheTemplateSlots() throws Exception {
        open(0, RED, BLUE);
        // Template 0 with two photos gives two slots. Scale 1 and a width equal to layoutWidth
        // show that the canvas is not shrunk while no panel is open.
        assertEquals(2, layout().count);
        assertEquals(1f, activity.renderScrollView.getScaleX(), 0.01f);
        assertEquals(layout().layoutWidth, inner().getWidth());
        assertTrue(near(RED, pixel(0, 0.75f, 0.5f)));
        assertTrue(near(BLUE, pixel(1, 0.75f, 0.5f)));
    }

    @Test
    public void maskSlotShowsItsPhotoAcrossTheWholeSlot() throws Exception {
        open(2, RED, BLUE);
        // Sampling at 90% across and down, near the slot's far corner, checks that the masked slot
        // carries its photo out to the edge rather than only in the middle.
        assertTrue(near(RED, pixel(0, 0.9f, 0.9f)));
    }

    @Test
    public void backClosesTheOpenPanelThenTheScreen() throws Exception {
        open(0, RED, BLUE);
        click(tab(R.id.tab_background));
        assertEquals(View.VISIBLE, activity.backgroundEditor.getVisibility());
        // The first back only closes the background panel; the screen stays open.
        activity.onBackPressed();
        idle(600);
        assertEquals(View.GONE, activity.backgroundEditor.getVisibility());
        assertFalse(activity.isFinishing());
        // With no panel open, back finishes the activity.
        activity.onBackPressed();
        idle(600);
        assertTrue(activity.isFinishing());
        // The exit animation ends on the centre of the preview the editor was opened from.
        int[] at = new int[2];
        View canvas = activity.renderScrollView;
        canvas.getLocationInWindow(at);
        // Half the width times scaleX gives half the drawn size, so this sum is the drawn centre,
        // which must fall within 2 px of the expected point.
        assertEquals(40 + 80, at[0] + canvas.getWidth() * canvas.getScaleX() / 2, 2);
        assertEquals(300 + 80, at[1] + canvas.getHeight() * canvas.getScaleY() / 2, 2);
    }

    @Test
    public void topBarBackActsAsBack() throws Exception {
        open(0, RED, BLUE);
        // The top bar's back button finishes the screen straight away when no panel is open.
        click(activity.topBar.findViewById(R.id.top_bar_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsOpenTheirPanels() throws Exception {
        open(0, RED, BLUE);
        click(tab(R.id.tab_template));
        assertEquals(View.VISIBLE, activity.templateWidget.getVisibility());
        // The template panel hides the top bar while it is shown.
        assertEquals(View.GONE, activity.topBar.getVisibility());
        activity.onBackPressed();
        idle(600);
        click(tab(R.id.tab_gap));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gap_editor_widget).getVisibility());
        activity.onBackPressed();
        idle(600);
        click(tab(R.id.tab_text));
        assertEquals(View.VISIBLE, activity.textEditorWidget.getVisibility());
        // Back closes the text panel too.
        activity.onBackPressed();
        idle(600);
        assertEquals(View.GONE, activity.textEditorWidget.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void textInputGivesWayToTheFontPanelWhenNoKeyboardOpens() throws Exception {
        open(0, RED, BLUE);
        // performClick rather than the click helper, so the input state is read straight after the
        // tap.
        tab(R.id.tab_text).performClick();
        assertTrue(activity.textEditorWidget.isInputShown());
        // After 700 ms with no soft keyboard shown, the text panel must have dropped its input.
        idle(700);
        assertFalse(activity.textEditorWidget.isInputShown());
    }

    @Test
    public void gapTabOnlyForClassicTemplates() throws Exception {
        open(0, RED, BLUE);
        assertEquals(View.VISIBLE, tab(R.id.tab_gap).getVisibility());
        // Stays -1 if every template for two photos is classic, and then get(-1) below would
        // throw. The loop keeps the last non-classic index it finds.
        int simple = -1;
        List templates = CollageTemplateManager.getInstance().getTemplates(2);
        for (int i = 0; i < templates.size(); i++) {
            if (((CollageTemplateEntry) templates.get(i)).template.type
                    != com.zalratec.popcollage.core.model.CollageType.JIGSAW_CLASSIC) {
                simple = i;
            }
        }
        // Picks the template through the activity's own callback rather than the panel, then
        // checks that the gap tab is hidden for it.
        activity.onTemplateSelected((CollageTemplateEntry) templates.get(simple), new Point(1, 1));
        idle(100);
        assertEquals(View.GONE, tab(R.id.tab_gap).getVisibility());
    }

    /** The template previews of the panel: clickable item layouts, in list order. */
    private static void collectClickable(View v, List<View> out) {
        // A RelativeLayout with a click listener counts as a template preview. The walk is
        // depth-first, so the list follows the order of the children.
        if (v.hasOnClickListeners() && v instanceof RelativeLayout) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                collectClickable(((ViewGroup) v).getChildAt(k), out);
            }
        }
    }

    @Test
    public void templateAndRatioChangesRebuildWithTheSamePhotosDoneKeepsBackResets() throws Exception {
        open(0, RED, BLUE);
        // The bitmap object is kept, so the later assertSame checks show that the photos are
        // reused, not decoded again, after each rebuild.
        Bitmap first = slotBitmap(0);
        List templates = CollageTemplateManager.getInstance().getTemplates(2);
        click(tab(R.id.tab_template));
        List<View> items = new ArrayList<>();
        collectClickable(activity.findViewById(R.id.template_editor_preview), items);
        // Preview 2 must select templates.get(2), so the panel lists templates in the manager's
        // order.
        click(items.get(2));
        assertSame(templates.get(2), activity.presenter.getSelectedGroup());
        assertSame(first, slotBitmap(0));
        assertTrue(near(BLUE, pixel(1, 0.75f, 0.5f)));
        // Done closes the panel and keeps template 2 selected.
        click(activity.findViewById(R.id.template_editor_done));
        assertEquals(View.GONE, activity.findViewById(R.id.template_editor_widget).getVisibility());
        assertSame(templates.get(2), activity.presenter.getSelectedGroup());

        click(tab(R.id.tab_template));
        click(items.get(1));
        assertSame(templates.get(1), activity.presenter.getSelectedGroup());
        // Back after picking template 1 reverts to template 2, the one confirmed by Done, not to
        // the template the editor opened with.
        activity.onBackPressed();
        idle(600);
        assertSame(templates.get(2), activity.presenter.getSelectedGroup());

        click(tab(R.id.tab_template));
        ViewGroup ratios = (ViewGroup) activity.findViewById(R.id.template_editor_ratios);
        // The third ratio chip, labelled 2:1. The canvas height then equals half its width within
        // 1 px; a width of 720 gives a height of 360.
        click(ratios.getChildAt(2));
        assertEquals("2:1", ((TextView) ratios.getChildAt(2)).getText().toString());
        assertEquals(inner().getLayoutParams().width / 2, inner().getLayoutParams().height, 1);
        assertSame(first, slotBitmap(0));
    }

    @Test
    public void backgroundPatternsAndBlur() throws Exception {
        open(0, RED, BLUE);
        click(tab(R.id.tab_background));
        // Switches the background panel to its image gallery.
        click(activity.findViewById(R.id.tab_img));
        AdapterView gallery = (AdapterView) activity.findViewById(R.id.collage_pattern_gallery);
        idle(100);
        // Child 0 of the canvas is the background ImageView, below the slot views.
        ImageView background = (ImageView) inner().getChildAt(0);

        // Pattern item 3 is rendered to the canvas width, shows rgb(150, 100, 190) near its
        // corner, and turns the slot borders off.
        gallery.performItemClick(gallery.getChildAt(3), 3, 3);
        Bitmap pattern = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(layout().layoutWidth, pattern.getWidth());
        assertTrue(near(Color.rgb(150, 100, 190), pattern.getPixel(10, 10)));
        assertFalse(slot(0).isShowBorder());

        // Item 0 gives a background that is red at three quarters across and half down, and brings
        // the slot borders back.
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        Bitmap blur = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertTrue(near(RED, blur.getPixel(blur.getWidth() * 3 / 4, blur.getHeight() / 2)));
        assertTrue(slot(0).isShowBorder());
    }

    @Test
    public void backgroundColourDoneKeepsAndBackReverts() throws Exception {
        open(0, RED, BLUE);
        ImageView background = (ImageView) inner().getChildAt(0);
        LinearLayout row = (LinearLayout) activity.findViewById(R.id.background_color_row);
        click(tab(R.id.tab_background));
        click(row.getChildAt(3));
        // The clicked swatch then holds two child views.
        assertEquals(2, ((ViewGroup) row.getChildAt(3)).getChildCount());
        // The background takes the first colour of colour pair 3.
        assertEquals(CollageConfig.colorPairs[3][0], ((ColorDrawable) background.getBackground()).getColor());
        click(activity.findViewById(R.id.tab_done));
        assertEquals(View.GONE, activity.backgroundEditor.getVisibility());

        click(tab(R.id.tab_background));
        click(row.getChildAt(5));
        assertEquals(CollageConfig.colorPairs[5][0], ((ColorDrawable) background.getBackground()).getColor());
        activity.onBackPressed();
        idle(600);
        // Back after choosing colour 5 restores colour 3, the one kept by Done.
        assertEquals(CollageConfig.colorPairs[3][0], ((ColorDrawable) background.getBackground()).getColor());
    }

    private RectF clip(int i) {
        RectF r = new RectF();
        // exact=true gives the tight bounds of the clip path, not its control points.
        slot(i).getClipPath().computeBounds(r, true);
        return r;
    }

    /** A tap on the slider at a fraction of its width, as a finger lifts there. */
    private static void slide(TwoWaysRangeSeekBar bar, float f) {
        // A lift at fraction f of the bar's width, for example 0.9 of a 500 px bar at x = 450,
        // sets the slider there.
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, bar.getWidth() * f, bar.getHeight() / 2f));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, bar.getWidth() * f, bar.getHeight() / 2f));
        idle(50);
    }

    @Test
    public void gapSlidersRebuildClipsCloseKeepsBackRestores() throws Exception {
        open(0, RED, BLUE);
        click(tab(R.id.tab_gap));
        TwoWaysRangeSeekBar padding = (TwoWaysRangeSeekBar) activity.findViewById(R.id.padding_degree_layout);
        float before = clip(0).width();
        // A high padding setting must narrow slot 0's clip.
        slide(padding, 0.9f);
        float wide = clip(0).width();
        assertTrue(wide < before);
        // Close hides the gap panel and keeps the padding.
        click(activity.findViewById(R.id.btn_close));
        assertEquals(View.GONE, activity.findViewById(R.id.gap_editor_widget).getVisibility());
        assertEquals(wide, clip(0).width(), 0.5f);

        click(tab(R.id.tab_gap));
        slide(padding, 0.05f);
        // The new low setting changes the clip, and back must return it to the width kept by
        // Close.
        assertNotEquals(wide, clip(0).width(), 0.5f);
        activity.onBackPressed();
        idle(600);
        assertEquals(wide, clip(0).width(), 0.5f);
    }

    @Test
    public void dragOntoAnotherSlotSwapsAndPinchScales() throws Exception {
        open(0, RED, BLUE);
        Bitmap a = slotBitmap(0);
        Bitmap b = slotBitmap(1);
        // Down on slot 0, a move onto slot 1 and a lift there swap the two photos: each slot then
        // holds the other's bitmap object.
        touchCanvas(MotionEvent.ACTION_DOWN, 0);
        touchCanvas(MotionEvent.ACTION_MOVE, 1);
        touchCanvas(MotionEvent.ACTION_UP, 1);
        idle(100);
        assertSame(b, slotBitmap(0));
        assertSame(a, slotBitmap(1));
        assertTrue(near(BLUE, pixel(0, 0.75f, 0.5f)));

        // The pinch is centred on slot 0, so the spread lands on that photo.
        float cx = layout().centerX[0];
        float cy = layout().centerY[0];
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(),
                new MotionEvent.PointerProperties()};
        // The two pointers need different ids; the first keeps the default id 0.
        props[1].id = 1;
        float scale = layout().scales[0];
        // The first event puts the fingers 40 px apart and the second 120 px apart, a threefold
        // spread, so slot 0's scale must grow.
        for (float d : new float[] {20, 60}) {
            MotionEvent.PointerCoords p0 = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords p1 = new MotionEvent.PointerCoords();
            p0.x = cx - d;
            p0.y = cy;
            p1.x = cx + d;
            p1.y = cy;
            int action = d == 20 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            long now = SystemClock.uptimeMillis();
            // Two pointers, with meta and button state 0, precision 1 on both axes, and device,
            // edge flags, source and flags all 0.
            inner().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, props,
                    new MotionEvent.PointerCoords[] {p0, p1}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertTrue(layout().scales[0] > scale);
    }

    @Test
    public void flipAndRotateChangeTheSelectedPhoto() throws Exception {
        open(0, RED, BLUE);
        // The tap selects slot 0 and shows the edit toolbar.
        tapSlot(0);
        assertTrue(activity.isEditModelLayoutShown());
        Bitmap before = slotBitmap(0);
        int w = before.getWidth();
        int h = before.getHeight();
        int left = before.getPixel(w / 8, h / 2);
        int right = before.getPixel(w * 7 / 8, h / 2);
        // The photo must be darker on its left than its right; otherwise the flip check below
        // could not tell the sides apart.
        assertTrue(brightness(left) < brightness(right));

        click(activity.findViewById(R.id.jigsaw_edit_model_left_right));
        Bitmap flipped = slotBitmap(0);
        // After the left-right flip, the colour at 1/8 across is the old colour at 7/8, and the
        // reverse.
        assertTrue(near(right, flipped.getPixel(w / 8, h / 2)));
        assertTrue(near(left, flipped.getPixel(w * 7 / 8, h / 2)));

        click(activity.findViewById(R.id.jigsaw_edit_model_clockwise));
        Bitmap turned = slotBitmap(0);
        // A clockwise turn swaps the sides: a 300 x 400 bitmap becomes 400 x 300.
        assertEquals(w, turned.getHeight());
        assertEquals(h, turned.getWidth());
        // Turned clockwise, the darker right half goes to the bottom.
        assertTrue(near(right, turned.getPixel(h / 2, w / 8)));
        assertTrue(near(left, turned.getPixel(h / 2, w * 7 / 8)));
    }

    @Test
    public void exchangeOpensThePickerAndPutsTheReturnedPhotoIn() throws Exception {
        open(0, RED, BLUE);
        tapSlot(0);
        click(activity.findViewById(R.id.jigsaw_edit_model_exchange));
        // Exchange starts ImagePickerActivity for a result, with is_pick_mode set.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra("is_pick_mode", false));

        File green = TestPhotos.writeJpeg(dir, "green.jpg", 300, 400, GREEN, 3000);
        // The result is delivered as the picker would send it, a file Uri in the intent data, and
        // slot 0 then shows green.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(green)));
        idle(100);
        assertTrue(near(GREEN, pixel(0, 0.75f, 0.5f)));

        // A 40 x 30 photo is rejected with the size error toast, and the slot keeps its green
        // photo.
        File tiny = TestPhotos.writeJpeg(dir, "tiny.jpg", 40, 30, BLUE, 3001);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(tiny)));
        idle(100);
        assertEquals(activity.getString(R.string.photo_size_scale_range_error), ShadowToast.getTextOfLatestToast());
        assertTrue(near(GREEN, pixel(0, 0.75f, 0.5f)));

        // A photo whose frame names a missing quantisation table has a size but cannot be
        // decoded: it is reported and the slot keeps its photo.
        File bad = TestPhotos.writeJpeg(dir, "bad.jpg", 300, 400, BLUE, 3002);
        byte[] data = Files.readAllBytes(bad.toPath());
        // Scans for the JPEG SOF0 marker FF C0. The file has to contain it, or the loop runs past
        // the end of the array.
        int sof = 0;
        while (data[sof] != (byte) 0xFF || data[sof + 1] != (byte) 0xC0) {
            sof++;
        }
        // Counting from the marker: 2 marker bytes, 2 length bytes, 1 precision byte, 2 height
        // bytes, 2 width bytes and 1 component count. Then come the first component's id and
        // sampling byte, so byte 12 is its quantisation table selector.
        data[sof + 12] = 3;
        Files.write(bad.toPath(), data);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(bad)));
        idle(100);
        assertEquals(activity.getString(R.string.open_error), ShadowToast.getTextOfLatestToast());
        assertTrue(near(GREEN, pixel(0, 0.75f, 0.5f)));
    }

    @Test
    @Config(qualifiers = "w360dp-h420dp-xhdpi")
    public void templateTextTapHighlightsAndScrollsAboveThePanel() throws Exception {
        open(0, RED, BLUE);
        idle(2100);
        TemplateTextView text = null;
        // Keeps the last TemplateTextView among the canvas children.
        for (int k = 0; k < inner().getChildCount(); k++) {
            if (inner().getChildAt(k) instanceof TemplateTextView) {
                text = (TemplateTextView) inner().getChildAt(k);
            }
        }
        assertNotNull(text);
        assertFalse(text.isBorderShown());
        // This test runs on a 420dp-high screen. The canvas's top margin is recorded before the
        // tap.
        int top = ((RelativeLayout.LayoutParams) activity.renderScrollView.getLayoutParams()).topMargin;
        click(text);
        assertTrue(text.isBorderShown());
        // A smaller top margin after the tap means the canvas was moved up.
        assertTrue(((RelativeLayout.LayoutParams) activity.renderScrollView.getLayoutParams()).topMargin < top);
    }

    private Intent save() throws Exception {
        // The top bar's right button saves. The result page is started later, so the test polls
        // for it.
        activity.topBar.findViewById(R.id.top_bar_right).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // peek leaves the intent queued, while get removes it, so a later save() sees only its own
        // intent.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void saveWritesAJpegAndOpensTheResultPageEachTime() throws Exception {
        open(0, RED, BLUE);
        Intent result = save();
        assertEquals(ResultPageActivity.class.getName(), result.getComponent().getClassName());
        // share_uri holds a file Uri; its path is where the JPEG was written.
        File file = new File(Uri.parse(result.getStringExtra("share_uri")).getPath());
        try (FileInputStream in = new FileInputStream(file)) {
            // FF D8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(file)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved image is as wide as the layout, so it is written at canvas size.
        assertEquals(layout().layoutWidth, saved.getWidth());
        assertTrue(near(RED, saved.getPixel((int) (saved.getWidth() * 0.4f), saved.getHeight() / 2)));

        // After a pause, a second save must again open the result page.
        idle(600);
        assertNotNull(save());
        // A failed capture saves nothing (and message 3 then reports the open error).
        assertEquals(null, activity.presenter.saveCollage(null, null));
    }
}
