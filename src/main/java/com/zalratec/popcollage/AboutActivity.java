/*
 * Builds the About screen in code: one centred TextView showing the app name and, on the next
 * line, the installed version name.
 */
package com.zalratec.popcollage;

import com.photoeditor.photogrid.collage.R;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String version;
        try
        {
            // Flags 0 is enough because only versionName is read.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            // The screen still shows the name, with an empty version.
            version = "";
        }
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.app_name) + "\n" + getString(R.string.about_version, version));
        setContentView(text);
    }
}
