package com.zalratec.popcollage.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil
{

    public static boolean isPackageInstalled(Context context, String s)
    {
        try
        {
            context.getPackageManager().getPackageInfo(s, 0);
            return true;
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception)
        {
            return false;
        }
    }
}
