package com.zalratec.popcollage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imageeditor.CollageEditorActivity;
import com.zalratec.popcollage.imagepicker.CollageTemplateManager;
import com.zalratec.popcollage.imagepicker.SelectedImages;
import com.zalratec.popcollage.testutil.TestPhotos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The editor's template panel (TemplateEditorPreviewWidget), in the editor started as the picker
 * starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplatePanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CollageEditorActivity activity;

    private void open() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = tmp.newFolder("photos");
        TestPhotos.serve(dir);
        SelectedImages.getInstance().reset(app);
        SelectedImages.getInstance().add(app, Uri.fromFile(TestPhotos.writeJpeg(dir, "a.jpg", 400, 300, Color.RED, 1000)));
        SelectedImages.getInstance().add(app, Uri.fromFile(TestPhotos.writeJpeg(dir, "b.jpg", 400, 300, Color.BLUE, 1001)));
        CollageTemplateManager.getInstance().loadAllTemplates();
        Intent intent = new Intent(app, CollageEditorActivity.class);
        intent.putExtra("template_index", 0);
        Bundle info = new Bundle();
        info.putIntArray("position", new int[] {40, 300});
        info.putIntArray("size", new int[] {160, 160});
        intent.putExtra("startViewInfo", info);
        activity = Robolectric.buildActivity(CollageEditorActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.collage_editor_total_layout).getVisibility() == View.VISIBLE);
        idle(600);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle(50);
            Thread.sleep(20);
        }
    }

    private static void click(View v) {
        assertTrue(v.performClick());
        idle(600);
    }

    private Object appliedTemplate() {
        Object presenter = ReflectionHelpers.getField(activity, "presenter");
        return ReflectionHelpers.callInstanceMethod(presenter, "getSelectedGroup");
    }

    @Test
    public void pickingATemplateAppliesItDoneKeepsItBackReturns() throws Exception {
        open();
        TemplateEditorPreviewWidget panel = (TemplateEditorPreviewWidget) activity.findViewById(R.id.template_editor_widget);
        click(activity.findViewById(R.id.tab_template));
        assertEquals(View.VISIBLE, panel.getVisibility());
        final ViewGroup previews = (ViewGroup) panel.findViewById(R.id.collage_container);
        waitFor(() -> previews.getChildCount() >= 3 && previews.getChildAt(2).getVisibility() == View.VISIBLE);
        assertSame(panel.templateItems.get(0), appliedTemplate());

        click(previews.getChildAt(2));
        assertSame(panel.templateItems.get(2), appliedTemplate());
        assertEquals(panel.currentTemplate.template.getId(), panel.getSelectTemplateId());
        click(panel.findViewById(R.id.template_editor_done));
        assertEquals(View.GONE, panel.getVisibility());
        assertSame(panel.templateItems.get(2), appliedTemplate());

        click(activity.findViewById(R.id.tab_template));
        click(previews.getChildAt(1));
        assertSame(panel.templateItems.get(1), appliedTemplate());
        activity.onBackPressed();
        idle(600);
        assertEquals(View.GONE, panel.getVisibility());
        assertSame(panel.templateItems.get(2), appliedTemplate());
    }
}
