package com.zalratec.popcollage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.photoeditor.photogrid.collage.R;

/**
 * Drop-down menu with the About (tag 3) and Test (tag 5) items. A tap opens the item's screen
 * and hides the menu (PopMenuClickListener).
 */
public class PopMenuView extends LinearLayout {
    OnMenuItemSelectedListener onMenuItemSelectedListener;

    public PopMenuView(Context context) {
        this(context, null);
    }

    public PopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.pop_menu_background));
        LayoutInflater.from(context).inflate(R.layout.pop_menu_view, this);
        PopMenuClickListener clickListener = new PopMenuClickListener(this);
        // The listener reads Integer tags, so they are set here rather than as XML strings.
        findViewById(R.id.pop_menu_about).setTag(3);
        findViewById(R.id.pop_menu_about).setOnClickListener(clickListener);
        findViewById(R.id.pop_menu_test).setTag(5);
        findViewById(R.id.pop_menu_test).setOnClickListener(clickListener);
    }
}
