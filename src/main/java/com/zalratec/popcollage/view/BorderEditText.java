/*
 * Non-editable TextView that shows or hides an animated frame background as a selection border.
 * Its click and focus listeners share its package-private fields: they show the border and report
 * the tap, while clearFocus hides the border. The border drawable is taken from the view's
 * background at construction.
 */
package com.zalratec.popcollage.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderEditText extends TextView {
    private boolean hasBorder = false;
    private AnimationDrawable borderDrawable;
    /**
     * Starts true, so the first focus change after construction is dropped by BorderFocusListener.
     */
    boolean skipFocusEvent = true;
    BorderEditTextListener borderClickListener;

    public BorderEditText(Context context) {
        this(context, null);
    }

    public BorderEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderDrawable = (AnimationDrawable) getBackground();
        setupListeners();
        setFocusable(false);
    }

    private void setupListeners() {

        this.setOnFocusChangeListener(new BorderFocusListener(this));
        this.setOnClickListener(new BorderClickListener(this));
    }

    public void showBorder() {
        if (borderDrawable != null) {
            // The drawable is attached again only when hideBorder removed the background; either
            // way frame 0 is selected.
            if (getBackground() == null) {
                borderDrawable.selectDrawable(0);
                setBackgroundDrawable(borderDrawable);
            } else {
                borderDrawable.selectDrawable(0);
            }
            hasBorder = true;
        }
    }

    public void hideBorder() {
        // Only the background is dropped; borderDrawable keeps its reference, so showBorder can
        // put it back.
        setBackgroundDrawable(null);
        hasBorder = false;
    }

    public boolean isBorderShown() {
        return hasBorder;
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
        hideBorder();
    }

    public void setOnBorderEditTextClickListener(BorderEditTextListener listener) {
        this.borderClickListener = listener;

    }

    public void setBorderDrawable(AnimationDrawable frame) {
        this.borderDrawable = frame;
    }

}
