/*
 * Shows pattern thumbnails in a horizontal gallery backed by PatternAdapter, with
 * ImageItemClickListener handling taps. Two indices track state. selectedPattern is written by the
 * adapter's selectPattern and drives the highlight. pendingPattern is a saved copy taken by
 * savePendingPattern and replayed by applyPattern. Both start at 1.
 */
package com.zalratec.popcollage.imageeditor.bg;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.view.HorizontalListView;

public class BgImgView extends FrameLayout {

    /**
     * Thumbnail bounds in pixels, read by PatternAdapter when scaling each preview.
     */
    int itemWidth;
    int itemHeight;
    /**
     * Gate checked by applyPattern and the click listener before either reacts.
     */
    boolean selectable = true;
    private int pendingPattern = 1;
    int selectedPattern = pendingPattern;
    private HorizontalListView patternGallery;
    PatternAdapter patternAdapter;
    /**
     * Must be set before a tap or applyPattern, since both call it without a null check.
     */
    BgEditorCallback callback;

    public BgImgView(Context context) {
        super(context);
        initViews(context);
    }

    public BgImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BgImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context ctx) {
        itemWidth = getResources().getDimensionPixelOffset(R.dimen.editor_bg_img_width);
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.editor_bg_img_height);
        LayoutInflater.from(ctx).inflate(R.layout.collage_bg_img_editor_layout, this);
        patternGallery = (HorizontalListView) findViewById(R.id.collage_pattern_gallery);
        patternAdapter = new PatternAdapter(this, ctx);
        patternGallery.setAdapter(patternAdapter);
        patternGallery.setOnItemClickListener(new ImageItemClickListener(this));
    }

    /**
     * Saves current pattern selection.
     */
    public void savePendingPattern() {
        // Copies the adapter-maintained selection into pendingPattern.
        pendingPattern = selectedPattern;
    }

    /**
     * Applies the last chosen pattern.
     */
    public void applyPattern() {
        // Only acts when the pending pattern differs from the adapter's current one.
        if (pendingPattern != selectedPattern && selectable) {
            // Index 0 is the placeholder entry PatternAdapter adds first, so it is reported as
            // color index 0 and no bitmap is loaded.
            if (pendingPattern == 0) {
                callback.onColorSelected(0);
            } else {
                // Example: pendingPattern 3 loads preview 3 and reports the bitmap, 3 and the blur
                // flag of entry 3.
                Bitmap bitmap = patternAdapter.loadPatternBitmap(pendingPattern);
                callback.onImageSelected(bitmap, pendingPattern,
                        patternAdapter.isBlurred(pendingPattern));
            }

            // Moves the highlight to the pending pattern and sets selectedPattern, so the two
            // indices match again.
            patternAdapter.selectPattern(pendingPattern);
        }
    }

    /**
     * Clears pattern selection.
     */
    public void clearPattern() {
        // PatternAdapter.selectPattern accepts -1, which leaves no thumbnail highlighted.
        setPatternSelect(-1);
    }

    public String getCurImageIndex() {
        // Reports the saved index as text, for example "1" before any save.
        return pendingPattern + "";
    }

    public Bitmap getDefaultPattern() {
        // Loads the preview of pattern 1, the initial selection.
        return patternAdapter.loadPatternBitmap(1);
    }

    public int getDefaultPatternIndex() {
        // Constant -1, the same value clearPattern selects.
        return -1;
    }

    /**
     * Sets the callback for event updates.
     */
    public void setBgEditorCallback(BgEditorCallback callback) {
        this.callback = callback;
    }

    /**
     * Use the input as default pattern.
     */
    public void setPatternSelect(int index) {
        // Changes only the highlight and selectedPattern; no callback fires.
        if (patternAdapter != null) {
            patternAdapter.selectPattern(index);
        }
    }
}
