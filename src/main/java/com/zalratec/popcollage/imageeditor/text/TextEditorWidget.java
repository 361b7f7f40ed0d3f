/*
 * Tab panel for editing text items: four tabs switch between an input view, a font list and a
 * colour picker, and the done tab closes the panel. currentView holds the one content view on
 * show; each show method hides the previous one (the input view is not hidden but has its text
 * confirmed), shows the new one with a slide-up animation and marks its tab. The setVisibility
 * override ties the panel to the editor controller: showing it opens the input view and locks the
 * controller, and hiding it hides the current view and the controller's controls.
 * setLayoutController and setTextInputView must run before visibility changes, since those paths
 * use both.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.util.EventLogger;

public class TextEditorWidget extends LinearLayout implements View.OnClickListener, ColorChangeListener {

	private View shadow;
	private ImageView selectedTab;
	private ImageView inputTab, fontTab, colorTab, doneTab;
	private View currentView;
	TextFontView fontView;
	private TextColorView colorView;
	private ActivityBackground layoutController;
	private PhotoTextEditor editorController;
	
	public TextInputerView inputView;
	
	TextPanelCallback editorListener;
	
	/**
	 * Static, so all instances share them and each init reloads them from resources.
	 */
	private static int selectedTabColor; 
	private static int unselectedTabColor;
	
	public TextEditorWidget(Context context) {
		super(context);
		init(context);
	}
	
	public TextEditorWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TextEditorWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		
		selectedTabColor = context.getResources().getColor(R.color.editor_tab_text_select);
		unselectedTabColor = context.getResources().getColor(R.color.editor_tab_text_unselect);
		
		LayoutInflater.from(context).inflate(R.layout.collage_editor_text_tab_view, this);
		inputTab = (ImageView) findViewById(R.id.tab_inputer);
		fontTab = (ImageView) findViewById(R.id.tab_font);
		colorTab = (ImageView) findViewById(R.id.tab_color);
		doneTab = (ImageView) findViewById(R.id.tab_done);
		shadow = findViewById(R.id.shadow);
		
		inputTab.setOnClickListener(this);
		fontTab.setOnClickListener(this);
		colorTab.setOnClickListener(this);
		doneTab.setOnClickListener(this);
		
		// The input tab starts marked while currentView is still null.
		selectedTab = inputTab;
		selectedTab.setSelected(true);
		
		fontView = (TextFontView) findViewById(R.id.editor_text_font);
		colorView = (TextColorView) findViewById(R.id.editor_text_color);
		// Colour changes come back to onColorChanged and go on to the editor controller.
		colorView.setOnTextColorChangedListener(this);
	}
	
	public void resetFontSelection() {
		fontView.selectDefaultFont();
	}
	
	@Override
	public void onColorChanged(int color) {
		if (editorController != null) {
			editorController.setTextColor(color);
		}
	}
	
	public void selectTab(ImageView tab) {
		if (selectedTab != null) {
			selectedTab.setSelected(false);
		}
		selectedTab = tab;
		selectedTab.setSelected(true);
	}
	
	/**
	 * Clears currentView without confirming text, so a following showFontView does not call
	 * notifyTextChanged.
	 */
	public void hideInputView(boolean showToolbar) {
		inputView.setVisibility(View.GONE);
		currentView = null;
		if (showToolbar) {
			showFontView();
		}
	}
	
	public void showInputView() {
		// Switching in hides the previous view and the shadow and attaches the font controller, so
		// the font list is ready before the font tab opens.
		if (currentView != inputView) {
			if (currentView != null) {
				currentView.setVisibility(View.GONE);
			}
			shadow.setVisibility(View.GONE);
			currentView = inputView;
			fontView.attachController(layoutController);
			selectTab(inputTab);
		}
		// Runs even when the input view is already current, so each call shows the keyboard again
		// and reports editing to the input listener.
		inputView.setVisibility(View.VISIBLE);
	}
	
	public void showFontView() {
		if (currentView != fontView) {
			if (currentView != null) {
				if (currentView == inputView) {
					// The input view stays visible here; only its text is confirmed, with
					// fromKeyboard false.
					inputView.notifyTextChanged(false);
				} else {
					currentView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.collage_editor_tab_down));
					currentView.setVisibility(View.GONE);
				}
			}
			shadow.setVisibility(View.VISIBLE);
			fontView.setVisibility(View.VISIBLE);
			fontView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.collage_editor_tab_up));
			// TextFontView attaches only on its first call, so repeat calls leave it unchanged.
			fontView.attachController(layoutController);
			currentView = fontView;
			selectTab(fontTab);
		}
	}
	
	/**
	 * Same switching as showFontView, without attaching the font controller.
	 */
	public void showColorView() {
		if (currentView != colorView) {
			if (currentView != null) {
				if (currentView == inputView) {
					inputView.notifyTextChanged(false);
				} else {
					currentView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.collage_editor_tab_down));
					currentView.setVisibility(View.GONE);
				}
			}
			shadow.setVisibility(View.VISIBLE);
			colorView.setVisibility(View.VISIBLE);
			colorView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.collage_editor_tab_up));
			currentView = colorView;
			selectTab(colorTab);
		}
	}
	
	public void finishEditing() {
		if (inputView.getVisibility() == View.VISIBLE) {
			// Goes through the setVisibility override, which hides the current view and the
			// controller's controls and unlocks the controller; the input text is confirmed after
			// that.
			setVisibility(View.GONE);
			inputView.notifyTextChanged(false);
		} else {
			setVisibility(View.GONE);
		}
		currentView = null;
		if (editorListener != null) {
			editorListener.onEditingFinished();
		}
		// The done tab stays marked after closing; showing the panel again marks the input tab.
		selectTab(doneTab);
	}
	
	public void dismissLayout() {
		if (editorController != null) {
			editorController.hideControls();
		}
	}
	
	public boolean isInputShown() {
		return currentView == inputView;
	}
	
	public void resetEditor() {
		if (inputView != null) {
			inputView.setText("");
		}
		if (fontView != null) {
			fontView.refreshAdapter();
		}
		if (colorView != null) {
			colorView.reset();
		}
	}
	
	public void cancelAnimations() {
		if (colorView != null) {
			colorView.clearAnimation();
		}
		if (fontView != null) {
			fontView.clearAnimation();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == inputTab) {
			showInputView();
			// Event codes are passed as they stand; the done tab logs nothing.
			EventLogger.logEvent("cek", "ceti");
		} else if (v == fontTab) {
			showFontView();
			EventLogger.logEvent("cek", "cetf");
		} else if (v == colorTab) {
			showColorView();
			EventLogger.logEvent("cek", "cetc");
		} else if (v == doneTab) {
			finishEditing();
		}
	}
	
	public void setLayoutController(ActivityBackground controller) {
		layoutController = controller;
		editorController = controller.getTextEditor();
		// Registers a TextEditorListener on the editor so editor events reach this panel.
		editorController.setTextEditListener(new TextEditorListener(this));
	}
	
	public void setOnTextEditorListener(TextPanelCallback l) {
		editorListener = l;
	}
	
	public void setTextInputView(TextInputerView tiv) {
		inputView = tiv;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			showInputView();
		} else {
			if (currentView != null) {
				currentView.setVisibility(View.GONE);
			}
			editorController.hideControls();
		}
		// The controller is locked exactly while the panel is VISIBLE; INVISIBLE counts as hidden.
		editorController.locked = visibility==View.VISIBLE;
	}
}
