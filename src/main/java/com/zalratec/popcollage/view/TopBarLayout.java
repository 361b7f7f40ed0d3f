/*
 * Inflates top_bar_layout into itself, finds the back, title and right views, and listens to
 * clicks on both buttons. The TopBar styled attributes set the text color, texts, drawables and
 * separator once, in the constructor. Clicks are passed on to whichever callback or listener the
 * screen sets later.
 */
package com.zalratec.popcollage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.PopCollageStyleables;

/**
 * Screen title bar: a back button on the left, the title in the middle and an optional right
 * button (its text or image from the XML, shown once a listener is set). Its height comes from the layout.
 */
public class TopBarLayout extends RelativeLayout implements View.OnClickListener {
    private TextView backButton, titleView, rightButton;
    private ActionCallback backCallback;
    private ActionListener rightListener;

    public TopBarLayout(Context context) {
        this(context, null);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.top_bar_layout, this);
        backButton = (TextView) findViewById(R.id.top_bar_back);
        titleView = (TextView) findViewById(R.id.top_bar_title);
        rightButton = (TextView) findViewById(R.id.top_bar_right);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        TypedArray a = context.obtainStyledAttributes(attrs, PopCollageStyleables.TopBar);
        // color_dark turns all three texts black; otherwise the layout's own colors stay.
        if (a.getBoolean(PopCollageStyleables.TopBar_color_dark, false)) {
            backButton.setTextColor(Color.BLACK);
            titleView.setTextColor(Color.BLACK);
            rightButton.setTextColor(Color.BLACK);
        }
        String leftText = a.getString(PopCollageStyleables.TopBar_leftText);
        // The back text is replaced only when leftText is given.
        if (leftText != null) {
            backButton.setText(leftText);
        }
        titleView.setText(a.getString(PopCollageStyleables.TopBar_titleText));
        // A resource id of 0 leaves the left drawable empty; the same holds for the right button.
        titleView.setCompoundDrawablesWithIntrinsicBounds(
                a.getResourceId(PopCollageStyleables.TopBar_titleDrawable, 0), 0, 0, 0);
        rightButton.setText(a.getString(PopCollageStyleables.TopBar_rightText));
        rightButton.setCompoundDrawablesWithIntrinsicBounds(
                a.getResourceId(PopCollageStyleables.TopBar_rightImg, 0), 0, 0, 0);
        // The separator changes only when showSeparator is set; otherwise it keeps the layout's
        // visibility.
        if (a.getBoolean(PopCollageStyleables.TopBar_showSeparator, false)) {
            findViewById(R.id.top_bar_separator).setVisibility(VISIBLE);
        }
        a.recycle();
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setOnBackClickListener(ActionCallback callback) {
        this.backCallback = callback;
    }

    /**
     * A null listener hides the right button, and a non-null one shows it.
     */
    public void setOnRightClickListener(ActionListener listener) {
        this.rightListener = listener;
        rightButton.setVisibility(listener != null ? VISIBLE : GONE);
    }

    /**
     * The back button needs setOnBackClickListener before it can be tapped, since backCallback is
     * null until then.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            backCallback.onAction();
        } else if (v == rightButton) {
            rightListener.onAction();
        }
    }
}
