/*
 * Hosts the background editor: a strip of three tab images above two switchable panels, a pattern
 * gallery (BgImgView) and a color row (BgColorView). Tapping a tab swaps the visible panel with
 * show and hide animations, marks that tab selected, then posts a logging task to the handler. The
 * done tab records the current pattern and color as pending and notifies the BgEditorCallback.
 * Other calls are forwarded to the two panels. savePendingSelections and applySelections form a
 * record-and-restore pair over the panels' state.
 */
package com.zalratec.popcollage.imageeditor.bg;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.photoeditor.photogrid.collage.R;

/**
 * Custom layout that contains three tab buttons (pattern editor, color editor and done) and
 * two child views that will be switched between.
 */
public class BackgroundEditorWidget extends FrameLayout implements View.OnClickListener {

    private ImageView tabImg;
    private ImageView tabColor;
    private ImageView tabDone;
    private BgImgView bgImgView;
    private BgColorView bgColorView;
    /**
     * Panel currently shown. It is null until the first showImageEditor or showColorEditor call,
     * and the show methods use it to skip re-showing the same panel.
     */
    private View currentView;
    /**
     * One instance of each animation is shared by both panels.
     */
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Created with the no-argument constructor, so posted tasks run on the looper of the thread
     * that built the widget, after the current click handling returns.
     */
    private Handler handler;
    private Runnable imgTabTask;
    private Runnable colorTabTask;
    /**
     * Must be set through setBgEditorCallback before Done is tapped, since onDoneClicked calls it
     * without a null check.
     */
    private BgEditorCallback callback;
    private ImageView selectedTab;

    public BackgroundEditorWidget(Context context) {
        super(context);
        initViews(context);
    }

    public BackgroundEditorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BackgroundEditorWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Runs from every constructor. It inflates the tab layout into this frame, wires the three
     * tabs to onClick and looks up both panels, which the inflated layout must contain under these
     * ids.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.collage_editor_bg_tab_view, this);
        tabImg = (ImageView) findViewById(R.id.tab_img);
        tabColor = (ImageView) findViewById(R.id.tab_color);
        tabDone = (ImageView) findViewById(R.id.tab_done);
        tabImg.setOnClickListener(this);
        tabColor.setOnClickListener(this);
        tabDone.setOnClickListener(this);
        // The color tab starts selected, though no panel is shown until a show method runs.
        selectedTab = tabColor;
        selectedTab.setSelected(true);

        bgImgView = (BgImgView) findViewById(R.id.editor_bg_img);
        bgColorView = (BgColorView) findViewById(R.id.editor_bg_color);

        showAnimation = AnimationUtils.loadAnimation(context, R.anim.collage_editor_tab_up);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.collage_editor_tab_down);

        handler = new Handler();
        imgTabTask = new TabImgClickTask(this);
        colorTabTask = new TabColorClickTask(this);
    }

    /**
     * Returns early when the pattern panel is already shown, so repeated taps don't replay the
     * animation. Otherwise the previous panel plays the hide animation and becomes GONE before the
     * pattern panel appears and its tab is selected.
     */
    public void showImageEditor() {
        if (currentView == bgImgView) {
            return;
        }

        if (currentView != null) {
            currentView.startAnimation(hideAnimation);
            currentView.setVisibility(View.GONE);
        }

        bgImgView.setVisibility(View.VISIBLE);
        bgImgView.startAnimation(showAnimation);
        currentView = bgImgView;
        setSelectedTab(tabImg);
    }

    /**
     * Clears the selected state on the previous tab before marking the new one; tab must be
     * non-null.
     */
    public void setSelectedTab(ImageView tab) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        selectedTab = tab;
        selectedTab.setSelected(true);
    }

    /**
     * Same steps as showImageEditor, for the color panel and color tab.
     */
    public void showColorEditor() {
        if (currentView == bgColorView) {
            return;
        }

        if (currentView != null) {
            currentView.startAnimation(hideAnimation);
            currentView.setVisibility(View.GONE);
        }

        bgColorView.setVisibility(View.VISIBLE);
        bgColorView.startAnimation(showAnimation);
        currentView = bgColorView;
        setSelectedTab(tabColor);
    }

    /**
     * "Done" button is pressed.
     */
    public void onDoneClicked() {
        // Saving before notifying means getCurImageIndex, which reports the pending pattern,
        // already returns the confirmed choice when onDone runs.
        savePendingSelections();
        callback.onDone();
    }

    /**
     * Stores the current pattern and color selections as the pending ones.
     */
    public void savePendingSelections() {
        // Each panel copies its live selection into a pending slot, which applySelections later
        // restores from.
        bgImgView.savePendingPattern();

        bgColorView.savePendingSelection();
    }

    /**
     * Applies selections on pattern and color.
     */
    public void applySelections() {
        // applyPattern acts only if the pattern changed since the save, and
        // restorePendingSelection reselects only a different color view. Calling this right after
        // a save therefore changes nothing.
        bgImgView.applyPattern();
        bgColorView.restorePendingSelection();
    }

    /**
     * Clears pattern selection.
     */
    public void clearPattern() {
        bgImgView.clearPattern();
    }

    /**
     * Clears color selection.
     */
    public void clearColor() {
        bgColorView.clearSelection();
    }

    /**
     * Returns the selected swatch's tag as text, or "-1" when no color is selected.
     */
    public String getCurColorIndex() {
        return bgColorView.getCurColorIndex();
    }

    /**
     * Returns the saved pending pattern, not the one currently highlighted in the gallery.
     */
    public String getCurImageIndex() {
        return bgImgView.getCurImageIndex();
    }

    public int getDefaultColorIndex() {
        return bgColorView.getDefaultColorIndex();
    }

    public Bitmap getDefaultPattern() {
        return bgImgView.getDefaultPattern();
    }

    /**
     * BgImgView returns the constant -1 here.
     */
    public int getDefaultPatternIndex() {
        return bgImgView.getDefaultPatternIndex();
    }

    @Override
    public void onClick(View view) {
        // The panel switch happens first; the logging task is posted so it runs after this click
        // handler finishes.
        if (view == tabImg) {
            showImageEditor();
            handler.post(imgTabTask);
        } else if (view == tabColor) {
            showColorEditor();
            handler.post(colorTabTask);
        } else if (view == tabDone) {
            onDoneClicked();
        }
    }

    /**
     * Registers the callback for this widget.
     */
    public void setBgEditorCallback(BgEditorCallback callback) {
        // The same callback instance is handed to both panels, which report selections to it
        // directly.
        this.callback = callback;
        bgImgView.setBgEditorCallback(callback);
        bgColorView.setBgEditorCallback(callback);
    }

    /**
     * Selects a color by table index without firing onColorSelected.
     */
    public void setColorSelect(int color) {
        bgColorView.setColorSelect(color);
    }

    /**
     * Moves the pattern highlight without firing any callback.
     */
    public void setPatternSelect(int pattern) {
        bgImgView.setPatternSelect(pattern);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any visibility change, including hiding the widget, resets the shown panel to the color
        // editor. showColorEditor returns at once if that panel is already shown.
        showColorEditor();
    }

}
