/*
 * Robolectric tests on the rate dialog buttons of TestActivity and on the text of the about
 * screen.
 */
package com.zalratec.popcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.resultpage.rate.RateDialog;
import com.zalratec.popcollage.resultpage.rate.RateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private static TestActivity open() {
        // Clears RateDialog's static instance so that a dialog from an earlier test does not carry
        // over.
        ReflectionHelpers.setStaticField(RateDialog.class, "instance", null);
        return Robolectric.buildActivity(TestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)).setup().get();
    }

    /** The screen's buttons, in order: 0 always rates, 1 rates when due. */
    private static View button(TestActivity activity, int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The buttons are the children of the first view under the content frame.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    private static void assertRateDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void conditionalButtonOpensRateDialogWhenGateOpen() {
        button(open(), 1).performClick();

        assertRateDialogShown();
    }

    @Test
    public void gateShutOnlyStopsConditionalButton() {
        // Marking the app as rated closes the gate before the screen opens.
        RateHelper.saveRated(true);
        TestActivity activity = open();

        button(activity, 1).performClick();
        // The conditional button shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        button(activity, 0).performClick();
        // The unconditional button still opens the dialog with the gate shut.
        assertRateDialogShown();
    }

    @Test
    public void aboutShowsAppNameAndVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();

        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        // The expected text is the app name, a line break, then the version line.
        assertEquals(about.getString(R.string.app_name) + "\nVersion 1.0", text.getText().toString());
    }
}
