/*
 * Fades out one editor panel: the bottom shadow is hidden while the animation runs, and at the end
 * the panel leaves the layout and the tab view and top bar come back.
 */
package com.zalratec.popcollage.imageeditor;

import android.view.View;
import android.view.animation.Animation;

import com.zalratec.popcollage.imageeditor.text.TextEditorWidget;

class ViewFadeAnimationListener implements Animation.AnimationListener {

    final CollageEditorActivity activity;
    final View view;

    ViewFadeAnimationListener(CollageEditorActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.bottomShadow.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
        activity.tabView.setVisibility(View.VISIBLE);
        activity.topBar.setVisibility(View.VISIBLE);
        // Closing the text editor also sets textEditorHidden, which TextEditorListener reads, and
        // turns off multi-touch on the text editor when it exists.
        if (view instanceof TextEditorWidget) {
            activity.textEditorHidden = true;
            if (activity.textLayoutController != null && activity.textLayoutController.getTextEditor() != null) {
                activity.textLayoutController.getTextEditor().setMultiTouchEnabled(false);
            }
        }
    }
}
