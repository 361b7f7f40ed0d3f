package com.zalratec.popcollage.view;

import static com.zalratec.popcollage.testutil.TestScreens.click;
import static com.zalratec.popcollage.testutil.TestScreens.idle;
import static com.zalratec.popcollage.testutil.TestScreens.openEditor;
import static com.zalratec.popcollage.testutil.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imageeditor.CollageEditorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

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
        activity = openEditor(tmp.newFolder("photos"), 0, Color.RED, Color.BLUE);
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
