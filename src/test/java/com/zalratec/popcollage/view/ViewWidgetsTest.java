/*
 * Robolectric tests, with native graphics, of the view package's widgets. Each test places its
 * widget in a fresh plain Activity through show and drives it with synthetic MotionEvents. Every
 * touch is stamped with the current uptime and followed by 20 ms of main-looper time, so gestures
 * have real spacing in time and queued work runs between events. The tests cover click routing in
 * a grid of RippleLayout cells, dragging and tapping in HorizontalListView, JointScrollView
 * locking, TwoWaysRangeSeekBar events, drawing and saved state, LoadingView height, ItemView
 * borders and TemplateTextView fonts.
 */
package com.zalratec.popcollage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.template.element.TextElement;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The view package's widgets, each hosted in a plain Activity and driven by touches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewWidgetsTest {
    /**
     * A new Activity is built before every test, so no widget state carries over between tests.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() runs the lifecycle through visible, so later setContentView calls get measured
        // and laid out.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void show(View view, int width, int height) {
        // The widget replaces any earlier content, and the 100 ms idle lets the layout pass finish
        // before sizes are read.
        activity.setContentView(view, new ViewGroup.LayoutParams(width, height));
        idle(100);
    }

    /** One touch event now, then the clock moves on by a frame. */
    private static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, and the meta state is 0.
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle(20);
    }

    private static void tap(View target, float x, float y) {
        touch(target, MotionEvent.ACTION_DOWN, x, y);
        touch(target, MotionEvent.ACTION_UP, x, y);
    }

    /** An adapter of 100 px wide numbered cells; the factory builds each cell's view. */
    private abstract static class Cells extends BaseAdapter {
        @Override
        public int getCount() {
            // Twelve cells of 100 px make a content width of 1200 px, far wider than the 300 px
            // list, so there is room to scroll.
            return 12;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    @Test
    public void rippleTapGivesExactlyOneClick() {
        // The same tap is tried twice: once with the RippleLayout as the adapter item itself, and
        // once with it wrapped in a FrameLayout item.
        for (final boolean rippleIsItem : new boolean[] {false, true}) {
            final int[] childClicks = new int[1];
            final List<Integer> itemClicks = new ArrayList<>();
            CustomGridView grid = new CustomGridView(activity);
            // With two columns, child 3 is the right-hand cell of the second row.
            grid.setNumColumns(2);
            grid.setAdapter(new Cells() {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    RippleLayout ripple = new RippleLayout(activity);
                    ripple.addView(new View(activity), new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 100));
                    // Child clicks are counted separately from item clicks, so the test can tell
                    // which route the tap took.
                    ripple.setOnClickListenerForChild(v -> childClicks[0]++);
                    if (rippleIsItem) {
                        return ripple;
                    }
                    FrameLayout cell = new FrameLayout(activity);
                    cell.addView(ripple);
                    return cell;
                }
            });
            grid.setOnItemClickListener((parent, view, position, id) -> itemClicks.add(position));
            show(grid, 400, 600);

            View cell = grid.getChildAt(3);
            // The tap lands 50 px inside the cell's top-left corner, in grid coordinates, so it
            // hits the ripple and its child.
            tap(grid, cell.getLeft() + 50, cell.getTop() + 50);
            // A full second of looper time lets any click posted after the ripple has run fire
            // before the counts are read.
            idle(1000);

            if (rippleIsItem) {
                // An adapter item hands the tap to the AdapterView with its position.
                assertEquals(0, childClicks[0]);
                assertEquals(List.of(3), itemClicks);
            } else {
                // Inside an item the tap goes to the child only, not also to the grid.
                assertEquals(1, childClicks[0]);
                assertEquals(List.of(), itemClicks);
            }
        }
    }

    @Test
    public void horizontalListScrollsAndTapGivesAdapterPosition() {
        HorizontalListView list = new HorizontalListView(activity, null);
        list.setAdapter(new Cells() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are reused, but their width is reset to 100 px each time.
                TextView cell = convertView != null ? (TextView) convertView : new TextView(activity);
                cell.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
                cell.setText(String.valueOf(position));
                return cell;
            }
        });
        final List<Integer> clicks = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> clicks.add(position));
        // A 300 px wide list shows cells 0, 1 and 2 at first.
        show(list, 300, 100);
        assertEquals("0", ((TextView) list.getChildAt(0)).getText().toString());

        dragLeft(list);
        // One drag scrolls 250 px. Cell 2 spans 200 to 300 px in content, so it becomes the first
        // child, with its left edge at 200 − 250 = −50.
        assertEquals("2", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(-50, list.getChildAt(0).getLeft());

        // x = 120 plus the 250 px scroll is 370 in content, which falls inside cell 3 at 300 to
        // 400.
        tap(list, 120, 50);
        idle(500);
        assertEquals(List.of(3), clicks);

        // Dragging on past the end stops at the last item.
        for (int i = 0; i < 3; i++) {
            // Three more drags would scroll 1000 px in all, but the maximum scroll is 1200 − 300 =
            // 900, so the list stops with cell 11 at its right edge.
            dragLeft(list);
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("11", ((TextView) last).getText().toString());
        // The last cell's right edge sits flush with the list's 300 px width.
        assertEquals(300, last.getRight());
    }

    /** A slow drag of 250 px to the left, then a pause before the finger lifts: no fling. */
    private static void dragLeft(View list) {
        touch(list, MotionEvent.ACTION_DOWN, 280, 50);
        for (int x = 230; x >= 30; x -= 50) {
            touch(list, MotionEvent.ACTION_MOVE, x, 50);
        }
        // The 300 ms pause and the repeated move at the same point leave no velocity, so the lift
        // does not start a fling.
        idle(300);
        touch(list, MotionEvent.ACTION_MOVE, 30, 50);
        touch(list, MotionEvent.ACTION_UP, 30, 50);
        idle(100);
    }

    @Test
    public void lockedJointScrollViewDoesNotScroll() {
        JointScrollView scroll = new JointScrollView(activity);
        View content = new View(activity);
        // The content is 2000 px tall inside a 400 px viewport, so the view has up to 1600 px to
        // scroll.
        content.setMinimumHeight(2000);
        scroll.addView(content);
        show(scroll, 300, 400);

        // While locked, the same drag must leave the view at scroll position 0; after enableScroll
        // it must move.
        scroll.disableScroll();
        drag(scroll);
        assertEquals(0, scroll.getScrollY());

        scroll.enableScroll();
        drag(scroll);
        assertTrue(scroll.getScrollY() > 0);
    }

    private static void drag(View view) {
        // The finger moves up from y 350 to 50 in 50 px steps, which scrolls the content toward
        // its end.
        touch(view, MotionEvent.ACTION_DOWN, 150, 350);
        for (int y = 300; y >= 50; y -= 50) {
            touch(view, MotionEvent.ACTION_MOVE, 150, y);
        }
        touch(view, MotionEvent.ACTION_UP, 150, 50);
    }

    @Test
    public void seekBarDragReportsValuesAndKeepsItAcrossSaveRestore() {
        ClassicGapEditorWidget gap = new ClassicGapEditorWidget(activity);
        show(gap, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bar comes from the widget's inflated layout by id, so the same id can find it again
        // in a new widget.
        TwoWaysRangeSeekBar bar = (TwoWaysRangeSeekBar) gap.findViewById(R.id.padding_degree_layout);
        final List<String> events = new ArrayList<>();
        bar.setOnRangeSeekBarChangeListener(new RangeSeekBarChangeListener() {
            @Override
            public void onValueChanged(TwoWaysRangeSeekBar b, int value) {
                events.add("start " + value);
            }

            @Override
            public void onValueChanging(TwoWaysRangeSeekBar b, int value, boolean isDragging) {
                events.add("changing " + value + " " + isDragging);
            }

            @Override
            public void onStopTracking(TwoWaysRangeSeekBar b, int value) {
                events.add("stop " + value);
            }
        });
        // A value set in code reports only onValueChanging, with isDragging false; it sends no
        // start or stop callback.
        bar.setSeekValue(20);
        assertEquals(List.of("changing 20 false"), events);

        // Thumb padding is half the 32 px thumb, so the track runs from 16 to width - 16.
        float track = bar.getWidth() - 32;
        float y = bar.getHeight() / 2f;
        // The down lands at 20 % of the track, where the thumb already is, and reports start 20.
        // The moves at 50.5 % and 75.5 % sit just past 50 and 75.
        touch(bar, MotionEvent.ACTION_DOWN, 16 + track * 0.2f, y);
        touch(bar, MotionEvent.ACTION_MOVE, 16 + track * 0.505f, y);
        touch(bar, MotionEvent.ACTION_UP, 16 + track * 0.755f, y);
        // The lift reports stop 75 directly, with no changing 75 event before it.
        assertEquals(List.of("changing 20 false", "start 20", "changing 50 true", "stop 75"), events);

        SparseArray<Parcelable> state = new SparseArray<>();
        // The state is saved by view id, so a bar with the same id in a fresh, never-shown widget
        // can restore it.
        bar.saveHierarchyState(state);
        TwoWaysRangeSeekBar restored = (TwoWaysRangeSeekBar) new ClassicGapEditorWidget(activity)
                .findViewById(R.id.padding_degree_layout);
        restored.restoreHierarchyState(state);
        assertEquals(75, restored.getSelectedValue());
    }

    @Test
    public void loadingViewWrapsItsHeightWhenWidthMatchesParent() {
        LoadingView wrapped = new LoadingView(activity);
        show(wrapped, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LoadingView wide = new LoadingView(activity);
        // With a width of MATCH_PARENT and a height of WRAP_CONTENT, the view must still measure
        // to the same height as when both are WRAP_CONTENT.
        show(wide, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        assertEquals(wrapped.getHeight(), wide.getHeight());
    }

    @Test
    public void seekBarBuiltInCodeDrawsItsSelectedColor() {
        int thumb = R.drawable.icon_seekbar_thumb_normal;
        // The range is 0 to 100, the selected colour is red, and the same drawable is passed for
        // all three thumb arguments.
        TwoWaysRangeSeekBar bar = new TwoWaysRangeSeekBar(0, 100, activity, 4, Color.RED, thumb, thumb, thumb);
        show(bar, 400, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The bar is drawn into an offscreen bitmap of its own size. x = 100 on a 400 px bar lies
        // left of the thumb, which starts half way.
        Bitmap shot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shot));
        // The value starts half way, so the span from the left end to the thumb is selected.
        assertEquals(Color.RED, shot.getPixel(100, bar.getHeight() / 2));
    }

    @Test
    public void maskCellDrawsItsBorderOnACopy() {
        Bitmap mask = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The mask is solid black, so any white found later can only come from border drawing.
        mask.eraseColor(Color.BLACK);
        // Decoded artwork is immutable; the border is painted white on a copy of it.
        Bitmap border = mask.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ItemView cell = new ItemView(activity, mask, 0, border, null);
        cell.setImageBitmap(photo);
        cell.setIsShowBorder(true);
        // The cell is never attached to a window, so it is laid out by hand before drawing.
        cell.layout(0, 0, 40, 40);

        Bitmap shot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(shot));

        // The centre pixel is white rather than the red photo, while the border bitmap that was
        // passed in stays black. So the white was painted on a copy, not on the caller's bitmap.
        assertEquals(Color.WHITE, shot.getPixel(20, 20));
        assertEquals(Color.BLACK, border.getPixel(20, 20));
    }

    @Test
    public void templateTextUsesTheFontTheTemplateNames() throws Exception {
        // Only the font path is filled in through %s; the other keys match a normal template text
        // element.
        String json = "{\"rect\":[0,0,200,60],\"text\":\"Pop\",\"textSize\":30,\"textColor\":\"#FF0000\",\"font\":\"%s\"}";
        TemplateTextView withFont = new TemplateTextView(activity,
                new TextElement(new JSONObject(String.format(json, "fonts/DejaVuSerif-Bold.ttf")), ""), 1f);
        TextView plain = new TextView(activity);

        // A font that loaded must differ from a plain TextView's default typeface, and the view
        // reports the template's path as its font id.
        assertNotEquals(plain.getTypeface(), withFont.getTypeface());
        assertEquals("fonts/DejaVuSerif-Bold.ttf", withFont.getCurrentFontId());
    }
}
