/*
 * Text entry panel around an EditText with a close button. Its visibility drives the soft
 * keyboard: VISIBLE focuses the field and opens the keyboard, any other value hides the keyboard,
 * and both report the state to the TextInputCallback through onEditingChanged. notifyTextChanged
 * sends the field's current text with a fromKeyboard flag to the same callback, and the editor
 * action and close listeners receive this view.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.photoeditor.photogrid.collage.R;

public class TextInputerView extends FrameLayout {
	
	/**
	 * Set only by setText; typed text is read from editText directly.
	 */
	String text;
	EditText editText;
	private InputMethodManager inputMethodManager;
	private ImageView closeButton;
	private TextInputCallback inputListener;
	
	public TextInputerView(Context context) {
		super(context);
		init(context);
	}
	
	public TextInputerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TextInputerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		text = "";
		View parent = LayoutInflater.from(context).inflate(R.layout.editor_text_inputer, this);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		editText = (EditText) parent.findViewById(R.id.inputer);
		editText.setOnEditorActionListener(new EditorActionListener(this));
		closeButton = (ImageView)parent.findViewById(R.id.collage_editor_input_edit_text_close);
		closeButton.setOnClickListener(new ConfirmClickListener(this));
	}
	
	public void showKeyboard() {
		editText.requestFocus();
		// SHOW_FORCED opens the keyboard even without an explicit user request.
		inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}
	
	public void notifyTextChanged(boolean fromKeyboard) {
		if (inputListener != null) {
			inputListener.onTextConfirmed(editText.getText().toString(), fromKeyboard);
		}
	}
	
	public void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch, so touches on the panel never reach views behind it.
		return true;
	}
	
	public void setOnTextInputListener(TextInputCallback l) {
		inputListener = l;
	}
	
	public void setText(String text) {
		this.text = text;
		editText.setText(this.text);
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Runs on every call, including repeated VISIBLE calls.
		if (visibility == View.VISIBLE) {
			showKeyboard();
			if (inputListener != null) {
				inputListener.onEditingChanged(true);
			}
		} else {
			hideKeyboard();
			if (inputListener != null) {
				inputListener.onEditingChanged(false);
			}
		}
	}
}
