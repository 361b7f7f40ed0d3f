package com.zalratec.popcollage.util;

import android.app.Activity;
import android.view.WindowManager;

import com.zalratec.popcollage.PopCollageApplication;

public class ActivityHelper
{

    /**
     * Turns on hardware acceleration for the window unless an earlier clipPath failure switched the
     * feature off (see ItemView); the editor's views then draw in software.
     */
    public static void setup(Activity activity)
    {
        // Call this before setContentView, because the window flag only takes effect for views
        // attached after it is set.
        if(PopCollageApplication.featureEnabled)
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
