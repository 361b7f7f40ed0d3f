package com.zalratec.popcollage.util;

import android.widget.Toast;

import com.zalratec.popcollage.PopCollageApplication;

/**
 * One toast at a time: a new message replaces the one showing.
 */
public class ToastUtil
{

    /**
     * The toast now showing, or null. show cancels it before making the next, so messages never
     * queue.
     */
    private static Toast toast;

    /**
     * resId must name a string resource; it is resolved through the application instance.
     */
    public static void showToast(int resId)
    {
        showToast(PopCollageApplication.getInstance().getString(resId));
    }

    public static void showToast(String text)
    {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * A tip stays longer than a plain toast.
     */
    public static void showTip(int resId)
    {
        show(PopCollageApplication.getInstance().getString(resId), Toast.LENGTH_LONG);
    }

    public static void cancelToast()
    {
        if(toast != null)
        {
            toast.cancel();
            toast = null;
        }
    }

    private static void show(String text, int duration)
    {
        cancelToast();
        // Built on the application context, so the held toast keeps no activity alive.
        toast = Toast.makeText(PopCollageApplication.getInstance(), text, duration);
        toast.show();
    }
}
