package com.zalratec.popcollage;

import android.os.Bundle;
import android.view.View;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imagepicker.ImagePickerActivity;
import com.zalratec.popcollage.resultpage.rate.RateDialog;
import com.zalratec.popcollage.resultpage.rate.RateHelper;
import com.zalratec.popcollage.view.ActionListener;

/**
 * The home screen: the image picker in collage mode, whose top bar's right button opens the menu
 * (About, Test). Coming back from the result page with "show_rate", it asks for a rating when
 * that is due.
 */
public class HomeActivity extends ImagePickerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: this class never sets a layout, so findViewById and topBar depend on the
        // one super sets.
        super.onCreate(savedInstanceState);
        // final so the anonymous listener can capture it.
        final View menu = findViewById(R.id.home_pop_menu);
        topBar.setOnRightClickListener(new ActionListener() {
            @Override
            public void onAction() {
                menu.setVisibility(View.VISIBLE);
            }
        });
        // Both must hold. A missing extra counts as false, so a normal launch never shows the
        // dialog.
        if (getIntent().getBooleanExtra("show_rate", false) && RateHelper.shouldShowRate()) {
            RateDialog.showDialog(this);
        }
    }
}
