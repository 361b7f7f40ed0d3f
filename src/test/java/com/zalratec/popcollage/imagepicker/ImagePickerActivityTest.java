/*
 * Exercises the photo picker through its home screen: scanning the gallery into albums, picks into
 * SelectedImages, the count panel and preview strip, the album list, the selected tab, and opening
 * the editor. It also covers pick mode, the menu and the rating dialog. Tests write real JPEG
 * files into a temporary folder and serve them before starting. They then wait on the grid
 * adapter, the thumbnails and the strip's handler, which are filled off the main thread.
 * SelectedImages is shared across the process, so the @After method resets it. Without that, picks
 * from one test would show up in the next.
 */
package com.zalratec.popcollage.imagepicker;

import static com.zalratec.popcollage.testutil.TestScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.AboutActivity;
import com.zalratec.popcollage.HomeActivity;
import com.zalratec.popcollage.SplashActivity;
import com.zalratec.popcollage.TestActivity;
import com.zalratec.popcollage.imageeditor.CollageEditorActivity;
import com.zalratec.popcollage.resultpage.rate.RateDialog;
import com.zalratec.popcollage.testutil.TestPhotos;
import com.zalratec.popcollage.testutil.TestScreens;
import com.zalratec.popcollage.view.DimOverlayView;
import com.zalratec.popcollage.view.ItemView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The home screen as the app reaches it (launcher -> SplashActivity -> HomeActivity), with photos
 * served through the MediaStore stand-in, and the picker in pick mode as the editor opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImagePickerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only by startHome; tests that build their activity another way leave it null.
     */
    private ActivityController<? extends ImagePickerActivity> controller;
    private ImagePickerActivity activity;
    /**
     * Root of the served photo folder, used to build the URIs tests expect back.
     */
    private File dir;

    @After
    public void clearSelection() {
        // Clears the process-wide selection after each test so a later test starts with no picks.
        SelectedImages.getInstance().reset(RuntimeEnvironment.getApplication());
    }

    /** Camera and DCIM/Screens are pre-checked albums; Trips is not. */
    private void photos() throws Exception {
        // Each test gets its own folder, so files from an earlier test are never served.
        dir = tmp.newFolder("photos");
        TestPhotos.writeJpeg(new File(dir, "DCIM/Camera"), "red.jpg", 400, 300, Color.RED, 3000);
        TestPhotos.writeJpeg(new File(dir, "DCIM/Camera"), "blue.jpg", 300, 400, Color.BLUE, 2000);
        TestPhotos.writeJpeg(new File(dir, "DCIM/Screens"), "green.jpg", 300, 300, Color.GREEN, 1000);
        TestPhotos.writeJpeg(new File(dir, "Trips"), "trip.jpg", 300, 300, Color.YELLOW, 4000);
        // 30x30, the photo the size-range test expects to be refused.
        TestPhotos.writeJpeg(new File(dir, "Trips"), "tiny.jpg", 30, 30, Color.BLACK, 500);
        // Must run after all files are written, so the scan finds them.
        TestPhotos.serve(dir);
    }

    /** Starts the app from its launcher intent and follows the splash to the home screen. */
    private HomeActivity startHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent must point at the splash screen, or the start path under test is
        // wrong.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Gives the splash time to post its start of the home screen.
        idle(1500);
        Intent home = shadowOf(splash).getNextStartedActivity();
        // Kept as a controller so tests can later pause, resume and destroy the screen.
        controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        activity = controller.get();
        waitForGrid();
        return (HomeActivity) activity;
    }

    private void waitForGrid() throws Exception {
        // The adapter is created by the background scan, so it is null until that finishes.
        waitFor(() -> activity.photoAdapter != null);
        waitFor(() -> {
            GridView grid = activity.photoGrid;
            // A hidden grid, for example when the empty view shows instead, counts as loaded.
            if (grid.getVisibility() != View.VISIBLE) {
                return true;
            }
            // Fewer child views than adapter items means the grid is not fully laid out yet.
            if (grid.getChildCount() < grid.getAdapter().getCount()) {
                return false;
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImagePickerViewHolder) grid.getChildAt(i).getTag()).getThumbnailBitmap() == null) {
                    return false;
                }
            }
            return true;
        });
        // The strip may have no handler yet; if it has one, its ready flag must be set.
        waitFor(() -> preview().uiHandler == null || preview().uiHandler.ready);
    }

    /** The picker's waits time out after 15 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        TestScreens.waitFor(15000, done);
    }

    /** A finger tap in the middle of child, sent to the list that holds it; the ripple then clicks. */
    private static void tap(ViewGroup list, View child) {
        // The child's centre in the list's own coordinates, since the events go straight to the
        // list.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 1000 ms lets the delayed click after the ripple run.
        idle(1000);
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so this also fails if the view
        // has none.
        assertTrue(activity.findViewById(id).performClick());
        idle(1000);
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Lets the key's handling post and run before the caller checks.
        idle(100);
    }

    /** The grid cell showing the photo of that file name. */
    private View cell(String name) {
        GridView grid = activity.photoGrid;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Matches on "/" plus the name, so "red.jpg" cannot match a file such as
            // "dark-red.jpg". Only cells that are currently laid out are searched.
            if (((ImagePickerViewHolder) grid.getChildAt(i).getTag()).item.path.endsWith("/" + name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell for " + name);
    }

    private void pick(String name) {
        tap(activity.photoGrid, cell(name));
    }

    private List<String> gridNames() {
        List<String> names = new ArrayList<>();
        // Read from the adapter rather than the views, so items not laid out are included too.
        for (Object item : activity.photoAdapter.items) {
            String path = ((ImageItem) item).path;
            names.add(path.substring(path.lastIndexOf('/') + 1));
        }
        return names;
    }

    private CollagePreviewView preview() {
        return activity.findViewById(R.id.collage_previewer);
    }

    /** The preview strip's shown items. */
    private List<ViewGroup> stripItems() throws Exception {
        // Waits until the strip's handler has no pending messages of codes 2 and 3 before reading
        // its views.
        waitFor(() -> !preview().uiHandler.hasMessages(2) && !preview().uiHandler.hasMessages(3));
        ViewGroup container = activity.findViewById(R.id.collage_container);
        List<ViewGroup> items = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // The container may keep hidden children; only the visible ones are returned.
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                items.add((ViewGroup) container.getChildAt(i));
            }
        }
        return items;
    }

    private static boolean isColor(Bitmap b, int color) {
        // Samples one pixel at three quarters of the width and half the height, (300, 150) in a
        // 400x300 bitmap. Each channel must be within 60 of the target colour.
        int p = b.getPixel(b.getWidth() * 3 / 4, b.getHeight() / 2);
        return Math.abs(Color.red(p) - Color.red(color)) < 60 && Math.abs(Color.green(p) - Color.green(color)) < 60
                && Math.abs(Color.blue(p) - Color.blue(color)) < 60;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void startScansGalleryAndShowsCheckedAlbums() throws Exception {
        photos();
        startHome();

        // Camera first, then the other DCIM folder, then the rest; counts and covers per album.
        List<String> albums = new ArrayList<>();
        // Each album is described as "name count cover file", so order, counts and covers are
        // checked together.
        for (Object a : activity.albums) {
            albums.add(((Album) a).name + " " + ((Album) a).count + " "
                    + new File(((Album) a).coverImagePath).getName());
        }
        assertEquals(List.of("Camera 2 red.jpg", "Screens 1 green.jpg", "Trips 2 trip.jpg"), albums);
        // The home grid shows the photos of the pre-checked albums, newest first, with their thumbnails.
        assertEquals(List.of("red.jpg", "blue.jpg", "green.jpg"), gridNames());
        assertEquals(View.GONE, activity.findViewById(R.id.albums_empty).getVisibility());
        assertTrue(isColor(((ImagePickerViewHolder) cell("blue.jpg").getTag()).getThumbnailBitmap(), Color.BLUE));
        assertEquals(text(activity, R.id.top_bar_title), activity.getString(R.string.app_name));
        // The dim overlay of the load is gone.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            // No dim overlay is left among the window manager's views once loading is done.
            assertFalse(v instanceof DimOverlayView);
        }
    }

    @Test
    public void noCheckedAlbumShowsEmptyView() throws Exception {
        dir = tmp.newFolder("photos");
        // Only a folder outside the pre-checked albums has photos.
        TestPhotos.writeJpeg(new File(dir, "Trips"), "trip.jpg", 300, 300, Color.YELLOW, 4000);
        TestPhotos.serve(dir);
        startHome();

        // The album is found, but none is checked, so the empty view replaces the grid.
        assertEquals(1, activity.albums.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.albums_empty).getVisibility());
        assertEquals(View.GONE, activity.photoGrid.getVisibility());
    }

    @Test
    public void tapPicksOnePhotoAndShowsCountPanelAndStrip() throws Exception {
        photos();
        startHome();

        pick("red.jpg");

        // One tap picks the photo once, and the selection holds its file URI.
        assertEquals(1, SelectedImages.getInstance().size());
        assertEquals(Uri.fromFile(new File(dir, "DCIM/Camera/red.jpg")), SelectedImages.getInstance().getUri(activity, 0));
        assertEquals("1", text(activity, R.id.image_select_counter));
        assertEquals(View.VISIBLE, cell("red.jpg").findViewById(R.id.image_minus).getVisibility());
        assertEquals("(1)", text(activity, R.id.photo_select_num_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_select_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.redo_container).getVisibility());
        assertEquals(activity.getString(R.string.image_pick_top_bar_choose_grid_text), text(activity, R.id.top_bar_title));
        // The grid moved down by the strip's height, uncovering it.
        assertEquals(preview().getHeight(), (int) activity.albumsImageContainer.getTranslationY());

        // The "tap a layout" hint comes 3 s after the last pick, once: the next start skips it.
        assertFalse(activity.clickHintShown);
        // Moves the clock past the 3 s delay after the last pick so the hint shows.
        idle(3000);
        assertTrue(activity.clickHintShown);
        // A new home screen, built without the launcher path, reads that the hint was already
        // shown.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertFalse(activity.autoHideEnabled);
    }

    @Test
    public void pickStopsAtNineAndRejectsPhotoOutOfSizeRange() throws Exception {
        photos();
        startHome();

        // The same photo can be picked repeatedly; each tap adds one more pick.
        for (int i = 0; i < 9; i++) {
            pick("green.jpg");
        }
        assertEquals(9, SelectedImages.getInstance().size());
        assertEquals("(9)", text(activity, R.id.photo_select_num_text));
        // No toast appears within the first nine picks.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The tenth pick is refused with the max-count toast, and the refused photo gets no minus
        // button.
        pick("blue.jpg");
        assertEquals(9, SelectedImages.getInstance().size());
        assertEquals(activity.getString(R.string.collage_max_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cell("blue.jpg").findViewById(R.id.image_minus).getVisibility());

        // A photo too small for a collage.
        click(R.id.albums_package_container);
        // The third album in the list is Trips, the one that holds tiny.jpg.
        tap(activity.findViewById(R.id.albums_album_listview),
                ((ViewGroup) activity.findViewById(R.id.albums_album_listview)).getChildAt(2));
        waitForGrid();
        // The size check refuses the photo, and the count stays at nine.
        pick("tiny.jpg");
        assertEquals(activity.getString(R.string.photo_size_scale_range_error), ShadowToast.getTextOfLatestToast());
        assertEquals(9, SelectedImages.getInstance().size());
    }

    @Test
    public void minusRemovesOnePickAndRedoClearsAll() throws Exception {
        photos();
        startHome();
        pick("red.jpg");
        pick("red.jpg");
        pick("blue.jpg");

        // The minus removes one pick of red, leaving red picked once and blue once.
        assertTrue(cell("red.jpg").findViewById(R.id.image_minus).performClick());
        idle(500);
        assertEquals(2, SelectedImages.getInstance().size());
        assertEquals("1", ((TextView) cell("red.jpg").findViewById(R.id.image_select_counter)).getText().toString());
        assertEquals("(2)", text(activity, R.id.photo_select_num_text));
        // The first strip item now shows two photo cells, one red and one blue.
        assertEquals(2, countPhotoCells((ViewGroup) stripItems().get(0).getChildAt(0)));

        // Redo clears every pick and resets the counters, the panel and the title.
        click(R.id.redo_container);
        assertEquals(0, SelectedImages.getInstance().size());
        assertEquals(View.GONE, cell("red.jpg").findViewById(R.id.image_minus).getVisibility());
        assertEquals(View.GONE, cell("blue.jpg").findViewById(R.id.image_minus).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.photo_select_num_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.redo_container).getVisibility());
        assertEquals(activity.getString(R.string.app_name), text(activity, R.id.top_bar_title));
        // The strip shows its empty layout.
        assertTrue(stripItems().isEmpty());
        // With no items shown, the strip's last child is the empty text.
        View empty = preview().getChildAt(preview().getChildCount() - 1);
        assertEquals(activity.getString(R.string.home_preview_empty), ((TextView) empty).getText().toString());
    }

    /** The cells of a strip item that show one of the test photos. */
    private static int countPhotoCells(ViewGroup content) {
        // Counts only ItemView children whose sampled pixel is red or blue; other children and
        // other colours are skipped.
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ItemView) {
                Bitmap b = ((BitmapDrawable) ((ItemView) content.getChildAt(i)).getDrawable()).getBitmap();
                if (isColor(b, Color.RED) || isColor(b, Color.BLUE)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void albumListSwitchesAlbumAndClosesOnOutsideTapOrBack() throws Exception {
        photos();
        startHome();

        click(R.id.albums_package_container);
        View listContainer = activity.findViewById(R.id.albums_album_list_container);
        assertEquals(View.VISIBLE, listContainer.getVisibility());
        GridView list = activity.findViewById(R.id.albums_album_listview);
        // The album list fills asynchronously; three albums come from the three folders.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Camera (2)", ((TextView) list.getChildAt(0).findViewById(R.id.tv_albums_name)).getText().toString());

        // Tapping Trips closes the list, renames the header and reloads the grid with only that
        // folder.
        tap(list, list.getChildAt(2));
        waitForGrid();
        assertEquals(View.GONE, listContainer.getVisibility());
        assertEquals("Trips", text(activity, R.id.albums_package_text));
        assertEquals(List.of("trip.jpg", "tiny.jpg"), gridNames());

        click(R.id.albums_package_container);
        // A click on the list's container, outside the list, also closes it.
        click(R.id.albums_album_list_container);
        assertEquals(View.GONE, listContainer.getVisibility());

        // Back closes the list first, then leaves the screen.
        click(R.id.albums_package_container);
        // The first back closes the open list without finishing the screen.
        back();
        assertEquals(View.GONE, listContainer.getVisibility());
        assertFalse(activity.isFinishing());
        // With the list closed, the next back finishes the activity.
        back();
        assertTrue(activity.isFinishing());
        // Once the screen is gone, the strip's worker thread ends.
        Thread worker = ReflectionHelpers.getField(preview(), "workerThread");
        // The worker thread was read before destroy; destroying the screen must let it end within
        // 2 s.
        controller.pause().stop().destroy();
        worker.join(2000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void selectedTabShowsPickedPhotos() throws Exception {
        photos();
        startHome();
        pick("red.jpg");
        pick("green.jpg");

        // The selected tab replaces the photo grid with the list of picks.
        click(R.id.photo_select_container);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_selected_list).getVisibility());
        assertEquals(View.GONE, activity.photoGrid.getVisibility());
        GridView selected = activity.findViewById(R.id.selected_photos);
        assertEquals(2, selected.getAdapter().getCount());
        // Picks are listed in pick order, so green, the second pick, is item 1.
        assertTrue(((ImageItem) selected.getAdapter().getItem(1)).path.endsWith("green.jpg"));

        click(R.id.albums_package_container);
        assertEquals(View.GONE, activity.findViewById(R.id.image_selected_list).getVisibility());
        assertEquals(View.VISIBLE, activity.photoGrid.getVisibility());
    }

    @Test
    public void stripShowsTemplatesForTheNumberOfPhotosFilledWithThem() throws Exception {
        photos();
        startHome();
        pick("red.jpg");
        pick("blue.jpg");

        List<?> templates = CollageTemplateManager.getInstance().getTemplates(2);
        List<ViewGroup> items = stripItems();
        // One strip item for every two-photo template the manager lists.
        assertEquals(templates.size(), items.size());
        for (ViewGroup item : items) {
            ViewGroup content = (ViewGroup) item.getChildAt(0);
            // Each item's first two cells show the picks in order: red, then blue.
            assertEquals(2, countPhotoCells(content));
            assertTrue(isColor(((BitmapDrawable) ((ItemView) content.getChildAt(0)).getDrawable()).getBitmap(), Color.RED));
            assertTrue(isColor(((BitmapDrawable) ((ItemView) content.getChildAt(1)).getDrawable()).getBitmap(), Color.BLUE));
        }
    }

    @Test
    public void stripWithOnePhotoShowsOneTemplatePerCountAndTheOnePhotoTemplates() throws Exception {
        photos();
        startHome();
        pick("red.jpg");

        // With one pick, the strip lists the one-photo templates and also templates for larger
        // counts.
        List<ViewGroup> items = stripItems();
        List<Integer> counts = new ArrayList<>();
        for (ViewGroup item : items) {
            counts.add(countPhotoCells((ViewGroup) item.getChildAt(0)));
        }
        // Template 1 and the other one-photo template first, then one template for 2 to 9 photos,
        // every cell showing the photo.
        assertEquals(List.of(1, 1, 2, 3, 4, 5, 6, 7, 8, 9), counts);
        // Item 9 is the nine-photo template; its ninth cell also shows red, so the single photo
        // fills every cell.
        ViewGroup nine = (ViewGroup) items.get(9).getChildAt(0);
        assertTrue(isColor(((BitmapDrawable) ((ItemView) nine.getChildAt(8)).getDrawable()).getBitmap(), Color.RED));
    }

    @Test
    public void tapOnTemplateOpensEditorAndNeedsAPhoto() throws Exception {
        photos();
        startHome();
        pick("red.jpg");
        pick("blue.jpg");

        // The second strip item, so the editor must receive template index 1.
        ViewGroup item = stripItems().get(1);
        assertTrue(item.performClick());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("template_index", -1));
        // The item's window position and size go to the editor in the startViewInfo bundle.
        Bundle start = editor.getBundleExtra("startViewInfo");
        int[] position = new int[2];
        item.getLocationInWindow(position);
        assertEquals(position[0], start.getIntArray("position")[0]);
        assertEquals(position[1], start.getIntArray("position")[1]);
        assertEquals(item.getWidth(), start.getIntArray("size")[0]);
        assertEquals(item.getHeight(), start.getIntArray("size")[1]);

        // Back on this page with every photo removed, a tap only shows the hint.
        controller.pause().resume();
        // With every pick cleared, a tap on a template starts nothing and shows the one-photo hint
        // toast.
        click(R.id.redo_container);
        assertTrue(item.performClick());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.collage_1_least), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickModeReturnsTheTappedPhoto() throws Exception {
        photos();
        // As the editor's exchange button opens the picker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class);
        // Pick mode with return-directly set makes one tap end the screen with that photo.
        intent.putExtra("is_pick_mode", true);
        intent.putExtra("clear_status", false);
        intent.putExtra("ImagePicker.ReturnDirectly", true);
        intent.putExtra("is_from", "EditRePicker");
        activity = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        waitForGrid();

        pick("blue.jpg");

        // The picker finishes with RESULT_OK and the file URI of the tapped photo.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(new File(dir, "DCIM/Camera/blue.jpg")), shadowOf(activity).getResultIntent().getData());
        // A pick in this mode returns the photo without adding it to the shared selection.
        assertEquals(0, SelectedImages.getInstance().size());
    }

    @Test
    public void menuOpensAboutAndTestAndHides() throws Exception {
        photos();
        startHome();
        // The menu starts hidden; the top bar's right button shows it.
        View menu = activity.findViewById(R.id.home_pop_menu);
        assertEquals(View.GONE, menu.getVisibility());

        click(R.id.top_bar_right);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Each menu item starts its screen and hides the menu again.
        click(R.id.pop_menu_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, menu.getVisibility());

        click(R.id.top_bar_right);
        click(R.id.pop_menu_test);
        assertEquals(TestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void homeFromResultPageAsksForRatingOnlyWhenAsked() throws Exception {
        photos();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("is_from", "result");
        // Arriving from the result page without show_rate opens no dialog.
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // The same intent is reused, so this second start carries both extras.
        intent.putExtra("show_rate", true);
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // With show_rate set, the rating dialog is shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
