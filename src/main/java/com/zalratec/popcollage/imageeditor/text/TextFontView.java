/*
 * Font picker around a horizontal list. attachController builds the list adapter and a
 * TextBubbleEditor on the first call only, so the controller passed first is the one kept.
 * selectDefaultFont applies the second entry of fonts through that editor, and refreshAdapter
 * clears the list's selection.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.data.bubble.BubbleResource;
import com.zalratec.popcollage.texteditor.TextBubbleEditor;
import com.zalratec.popcollage.view.HorizontalListView;

import java.util.List;

public class TextFontView extends FrameLayout {
	
	private HorizontalListView fontList;
	FontListAdapter adapter;
	List fonts;
	TextBubbleEditor fontController;
	
	public TextFontView(Context context) {
		super(context);
		init(context);
	}
	
	public TextFontView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TextFontView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		View parent = LayoutInflater.from(context).inflate(R.layout.editor_text_font, this);
		fontList = (HorizontalListView) parent.findViewById(R.id.font_list);
	}
	
	public void selectDefaultFont() {
		// Needs at least two fonts; index 1 is the default, and with fewer nothing is applied.
		if (fonts != null && fonts.size()>1) {
			fontController.applyBubble((BubbleResource) fonts.get(1));
		}
	}
	
	public void attachController(ActivityBackground controller) {
		// fontController is the only-once guard; until the first call adapter is null and
		// refreshAdapter does nothing.
		if (fontController==null) {
			adapter = new FontListAdapter(this);
			fontList.setAdapter(adapter);
			fontList.setOnItemClickListener(adapter);
			fontController = new TextBubbleEditor(controller);
			fontController.setListener(new FontListListener(this));
			fontController.reset();
		}
	}
	
	public void refreshAdapter() {
		if (adapter != null) {
			adapter.clearSelection();
		}
	}
}
