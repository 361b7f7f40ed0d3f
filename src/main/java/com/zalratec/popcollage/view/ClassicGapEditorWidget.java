/*
 * Inflates a gap editor panel whose two range seek bars drive collage padding and corner rounding.
 * Values go to the GapChangeListener both while dragging and on release, and release also records
 * them. The close button copies the recorded values into the saved pair and asks the listener to
 * refresh. restoreSaved and resetToDefault push values back into the bars, with padding 20 and
 * corner 0 as the defaults in both the fields and the reset.
 */
package com.zalratec.popcollage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.photoeditor.photogrid.collage.R;

/**
 * Panel with two sliders for collage padding and corner rounding, forwarding values to a
 * GapChangeListener.
 */
public class ClassicGapEditorWidget extends LinearLayout implements View.OnClickListener, RangeSeekBarChangeListener {
    private TwoWaysRangeSeekBar paddingBar, roundCornerBar;
    private GapChangeListener callback;
    /**
     * The layout must contain both seek bars and a btn_close view, looked up by id in initViews.
     */
    private int layoutId = R.layout.collage_gap_editor_layout;

    private Context context;
    /**
     * Last released values; they change only when a callback is set at release time.
     */
    private int roundCornerValue = 0, paddingValue = 20;

    public ClassicGapEditorWidget(Context context) {
        this(context, null);
    }

    public ClassicGapEditorWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicGapEditorWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Values committed by the close button and reapplied by restoreSaved; they start at the same
     * defaults that resetToDefault uses.
     */
    private int savedRoundCorner = 0, savedPadding = 20;

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);

        paddingBar = (TwoWaysRangeSeekBar) findViewById(R.id.padding_degree_layout);
        roundCornerBar = (TwoWaysRangeSeekBar) findViewById(R.id.roundcorner_degree_layout);
        paddingBar.setOnRangeSeekBarChangeListener(this);
        roundCornerBar.setOnRangeSeekBarChangeListener(this);

        findViewById(R.id.btn_close).setOnClickListener(this);

        // The panel itself is a click target, but onClick acts only on btn_close, so taps
        // elsewhere on it do nothing.
        this.setOnClickListener(this);
    }

    public void resetToDefault() {
        paddingBar.setSeekValue(20);
        roundCornerBar.setSeekValue(0);
    }

    @Override
    public void onValueChanged(TwoWaysRangeSeekBar bar, int value) {
    }

    @Override
    public void onValueChanging(TwoWaysRangeSeekBar bar, int value, boolean isDragging) {

        // Live feedback only; nothing is recorded here, so a drag that never reaches
        // onStopTracking changes no stored value.
        switch (bar.getId()) {
            case R.id.roundcorner_degree_layout:
                if (callback != null) {
                    callback.onRoundCornerChanged(value);
                }
                break;
            case R.id.padding_degree_layout:
                if (callback != null) {
                    callback.onPaddingChanged(value);
                }
                break;
        }
    }


    /**
     * Restoring here does not call the callback directly.
     */
    public void restoreSaved() {
        paddingBar.setSeekValue(savedPadding);
        roundCornerBar.setSeekValue(savedRoundCorner);
    }

    @Override
    public void onStopTracking(TwoWaysRangeSeekBar bar, int value) {
        // Sends the final value again, e.g. releasing the corner bar at 12 calls
        // onRoundCornerChanged(12) and sets roundCornerValue to 12.
        switch (bar.getId()) {
            case R.id.roundcorner_degree_layout:
                if (callback != null) {
                    callback.onRoundCornerChanged(value);
                    roundCornerValue = value;
                }
                break;
            case R.id.padding_degree_layout:
                if (callback != null) {
                    callback.onPaddingChanged(value);
                    paddingValue = value;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                // Commits the released values, e.g. padding released at 35 becomes savedPadding 35
                // for a later restoreSaved.
                savedRoundCorner = roundCornerValue;
                savedPadding = paddingValue;
                if (callback != null) {
                    callback.onRefresh();
                }
                break;
        }
    }

    public void setCallback(GapChangeListener callback) {
        this.callback = callback;
    }
}
