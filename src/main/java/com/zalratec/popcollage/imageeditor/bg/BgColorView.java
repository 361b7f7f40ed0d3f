/*
 * Builds a horizontal row of color swatches from CollageConfig.colorPairs and tracks which one is
 * selected. A tap goes to selectColorView, which updates the selected view and current pair,
 * reports the table index to the callback and queues a refresh on ColorViewHandler. setColorSelect
 * does the same without the callback. savePendingSelection and restorePendingSelection keep a
 * second pointer so a saved choice can be brought back. selectedView and defaultView are
 * package-visible because ColorViewHandler reads and rewrites them.
 */
package com.zalratec.popcollage.imageeditor.bg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.template.CollageConfig;

public class BgColorView extends FrameLayout implements View.OnClickListener {

    private LinearLayout colorRow;
    private int itemWidth;
    private int itemHeight;
    private int itemMargin;
    private BgEditorCallback callback;
    /**
     * At startup, the swatch whose first color equals this value becomes the default.
     */
    private int defaultColor = Color.WHITE;
    /**
     * Selected color pair.
     */
    private int[] currentColors = {defaultColor, 0};
    private final int baseFlag = 0;
    /**
     * Selected color view.
     */
    View selectedView;

    /**
     * Starts as the white swatch. ColorViewHandler later points it at each new selectedView after
     * unselecting the old one, and an out-of-range setColorSelect clears it.
     */
    View defaultView;
    
    /**
     * Selection saved by savePendingSelection; it starts as the white swatch and may be null.
     */
    private View pendingView;
    /**
     * Indexed like CollageConfig.colorPairs, so a swatch's tag is also its position here.
     */
    private View[] colorViews;
    /**
     * If several pairs start with white, the last one wins because the loop keeps overwriting; it
     * stays 0 if none does.
     */
    private int defaultColorIndex;
    /**
     * Handler that refreshes the previously and currently selected views.
     */
    private ColorViewHandler colorHandler = new ColorViewHandler(this);

    public BgColorView(Context context) {
        super(context);
        initViews(context);
    }

    public BgColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BgColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Creates the color item view for the given index of the color table.
     */
    private View createColorItem(int pos) {
        // An out-of-range pos leaves the swatch without colors. The tag keeps pos so taps can map
        // back to the table.
        ColorItemView view = new ColorItemView(this, getContext());
        int[] colors = null;
        if (pos >= 0 && pos < CollageConfig.colorPairs.length) {
            colors = CollageConfig.colorPairs[pos];
            view.setColor(colors);
        }

        // initViews reads these params back and adds side margins to them before adding the swatch
        // to the row.
        view.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        view.setTag(Integer.valueOf(pos));
        view.setOnClickListener(this);
        return view;
    }

    /**
     * The colorPairs table needs at least two entries, because items 0 and 1 are used directly
     * after the loop.
     */
    private void initViews(Context ctx) {
        Resources res = getResources();
        itemWidth = res.getDimensionPixelOffset(R.dimen.editor_bg_color_width);
        itemHeight = res.getDimensionPixelOffset(R.dimen.editor_bg_icon_height);
        itemMargin = res.getDimensionPixelOffset(R.dimen.editor_bg_icon_margin);

        LayoutInflater.from(ctx).inflate(R.layout.collage_bg_color_editor_layout, this);
        colorRow = (LinearLayout) findViewById(R.id.background_color_row);
        colorViews = new View[CollageConfig.colorPairs.length];

        // Creates all color item views, and marks the default view.
        for (int i = 0; i < CollageConfig.colorPairs.length; i++) {
            int[] colors = CollageConfig.colorPairs[i];
            colorViews[i] = createColorItem(i);
            // Example: if pair 4 starts with white, swatch 4 becomes defaultView and pendingView,
            // and defaultColorIndex becomes 4.
            if (colors[0] == defaultColor) {
                defaultView = colorViews[i];
                pendingView = defaultView;
                defaultColorIndex = i;
            }

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) colorViews[i]
                    .getLayoutParams();
            lp.setMargins(itemMargin, 0, itemMargin, 0);
            colorRow.addView(colorViews[i], lp);
        }

        // Hides the first color item.
        colorViews[0].setVisibility(View.GONE);
        // Item 1 is put through ColorItemView's unselected handling once at startup.
        colorViews[1].setSelected(false);
    }

    /**
     * A null target, such as a pending view that was never set, is ignored.
     */
    private void selectColorView(View target) {
        if (target == null) {
            return;
        }

        // The tag is the Integer index set by createColorItem. For example, tag 3 makes
        // currentColors equal colorPairs[3] and reports onColorSelected(3).
        int colorIndex = ((Integer) (target.getTag())).intValue();
        currentColors = CollageConfig.colorPairs[colorIndex];
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        target.setSelected(true);
        selectedView = target;
        // The callback must already be set, or this throws NullPointerException.
        callback.onColorSelected(colorIndex);

        // The refresh runs later through the handler, which unselects and redraws the previous
        // defaultView.
        colorHandler.sendEmptyMessage(0);
    }

    /**
     * Stores the current selection as the pending one.
     */
    public void savePendingSelection() {
        // May store null when nothing is selected; a later restore then does nothing.
        pendingView = selectedView;
    }

    /**
     * Restore back to pending selection.
     */
    public void restorePendingSelection() {
        // Reselecting through selectColorView also fires onColorSelected for the restored index.
        if (pendingView != selectedView) {
            selectColorView(pendingView);
        }
    }

    /**
     * Clear color selection.
     */
    public void clearSelection() {
        // Index -1 takes the out-of-range branch of setColorSelect, clearing selectedView,
        // defaultView and currentColors.
        setColorSelect(-1);
        colorViews[1].setSelected(false);
    }

    public String getCurColorIndex() {
        // Example: a selected swatch tagged 7 yields "7".
        return selectedView == null ? "-1" : "" + selectedView.getTag();
    }

    public int getDefaultColorIndex() {
        return defaultColorIndex;
    }

    @Override
    public void onClick(View view) {
        selectColorView(view);
    }

    /**
     * Sets the event callback.
     */
    public void setBgEditorCallback(BgEditorCallback callback) {
        this.callback = callback;
    }

    /**
     * Changes color selection to the index provided.
     */
    public void setColorSelect(int index) {
        // Unlike selectColorView, this path never calls the callback.
        if (index >= 0 && index < CollageConfig.colorPairs.length) {
            currentColors = CollageConfig.colorPairs[index];
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = colorViews[index];
            selectedView.setSelected(true);
        } else {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            // Any index outside 0 to length-1, including -1, clears all selection state.
            currentColors = null;
            selectedView = null;
            defaultView = null;
        }

        // Sent in both branches so ColorViewHandler can reconcile defaultView with the new
        // selectedView.
        colorHandler.sendEmptyMessage(0);
    }
}
