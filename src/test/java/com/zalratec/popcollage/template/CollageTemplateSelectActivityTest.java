/*
 * Robolectric tests of the template picker screen, run against real template assets and photos
 * written at test time. Each test first calls pick, which writes one JPEG per colour into a
 * temporary folder, serves that folder as MediaStore, puts the photos in SelectedImages and loads
 * every template into the manager's singleton. Only then is the activity built, so the grid can
 * read the templates. The first test checks the loading state, waits for the grid to fill, taps a
 * cell and follows the started intent into a real editor. The second resolves the tapped cell's
 * template_index against the manager's one-photo list.
 */
package com.zalratec.popcollage.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imageeditor.CollageEditorActivity;
import com.zalratec.popcollage.imagepicker.CollageTemplateEntry;
import com.zalratec.popcollage.imagepicker.CollageTemplateManager;
import com.zalratec.popcollage.testutil.TestPhotos;
import com.zalratec.popcollage.testutil.TestScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollageTemplateSelectActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Picked photos of these colours, and the templates the picker loads. */
    private void pick(int... colors) throws Exception {
        // newFolder throws if the folder already exists, so pick can run only once per test.
        File dir = tmp.newFolder("photos");
        TestPhotos.serve(dir);
        File[] photos = new File[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // Files are named p0.jpg, p1.jpg and so on, each 300x300 px, and their modification
            // times of 1, 2, … seconds give every photo a distinct time.
            photos[i] = TestPhotos.writeJpeg(dir, "p" + i + ".jpg", 300, 300, colors[i], i + 1);
        }
        TestScreens.select(photos);
        CollageTemplateManager.getInstance().loadAllTemplates();
    }

    @Test
    public void gridListsTemplatesForPickedPhotosAndTapOpensEditorOnIt() throws Exception {
        pick(Color.RED, Color.BLUE);
        // Only create() runs here, so the loading state can be checked before start and resume let
        // the grid fill.
        ActivityController<CollageTemplateSelectActivity> controller = Robolectric.buildActivity(
                CollageTemplateSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollageTemplateSelectActivity.class)).create();
        CollageTemplateSelectActivity activity = controller.get();
        View loading = activity.findViewById(R.id.loading_frame);
        // Straight after create, the loading frame is shown and its frame animation is already
        // running.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(((AnimationDrawable) ((ImageView) activity.findViewById(R.id.loading_image)).getDrawable()).isRunning());

        controller.start().resume().visible();
        GridView grid = activity.findViewById(R.id.material_element_grid);
        // Both conditions are needed: the adapter can hold items before the grid has laid out any
        // child views. waitFor steps the main looper in 50 ms slices and fails after 10 s.
        TestScreens.waitFor(() -> grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0);

        assertEquals(View.GONE, loading.getVisibility());
        // The classic templates with a layout for two photos.
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((CollageTemplate) grid.getAdapter().getItem(i)).getId());
        }
        // Ids are read in adapter order, so both the set and the order must be exactly 1, 2, 3.
        assertEquals(List.of(1, 2, 3), ids);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView icon = grid.getChildAt(i).findViewById(R.id.image_material_icon);
            // Every laid-out cell must show a decoded bitmap, not just an empty placeholder.
            assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() > 0);
        }

        // Position and id 2 are the third cell, which holds template 3 in the list checked above.
        grid.performItemClick(grid.getChildAt(2), 2, 2);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageEditorActivity.class.getName(), editor.getComponent().getClassName());
        View item = grid.getChildAt(2).findViewById(R.id.widget_material_item);
        // The editor is told the tapped item's on-screen size, so the size array must equal the
        // widget_material_item view's width and height.
        assertArrayEquals(new int[]{item.getWidth(), item.getHeight()}, editor.getBundleExtra("startViewInfo").getIntArray("size"));
        // The captured intent is replayed into a real editor to prove that the extras select the
        // tapped template.
        CollageEditorActivity editorActivity = Robolectric.buildActivity(CollageEditorActivity.class, editor).setup().get();
        Object presenter = ReflectionHelpers.getField(editorActivity, "presenter");
        // The presenter fills selectedGroup asynchronously, so the test polls it by reflection
        // until it is non-null.
        TestScreens.waitFor(() -> ReflectionHelpers.getField(presenter, "selectedGroup") != null);
        CollageTemplateEntry chosen = ReflectionHelpers.getField(presenter, "selectedGroup");
        assertEquals(3, chosen.template.getId());
    }

    @Test
    public void withOnePhotoTemplateOneOpensTheEditorOnItsOnePhotoLayout() throws Exception {
        pick(Color.RED);
        // setupActivity runs the whole lifecycle up to visible in one call; no loading checks are
        // made here.
        CollageTemplateSelectActivity activity = Robolectric.setupActivity(CollageTemplateSelectActivity.class);
        GridView grid = activity.findViewById(R.id.material_element_grid);
        TestScreens.waitFor(() -> grid.getChildCount() > 0);

        grid.performItemClick(grid.getChildAt(0), 0, 0);

        // A missing extra gives -1, which makes the get call below throw rather than pass.
        int index = shadowOf(activity).getNextStartedActivity().getIntExtra("template_index", -1);
        // The index refers to the one-photo list from getTemplates(1), so the entry there must be
        // template 1 with an image count of 1.
        CollageTemplateEntry entry = (CollageTemplateEntry) CollageTemplateManager.getInstance().getTemplates(1).get(index);
        assertEquals(1, entry.template.getId());
        assertEquals(1, entry.imageCount);
    }
}
