package com.zalratec.popcollage.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.util.ImageLoader;
import com.zalratec.popcollage.imageeditor.CollageEditorActivity;

public class MaterialItemWidget extends FrameLayout {
	protected CollageTemplate template;
	private boolean selected;
	private int layoutRes = R.layout.material_item_layout; // 列表项布局
	private ImageView iconImage;
	private Context context;
	public MaterialItemWidget(Context context) {
		this(context, null);
	}
	public MaterialItemWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaterialItemWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
			LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
			iconImage = (ImageView) findViewById(R.id.image_material_icon);
	}

	/**
	 * Requires template to be set; with variant 0 the path is the template folder itself,
	 * otherwise it is that variant's thumb.
	 */
	private void loadIcon() {
		Bitmap  bitmap = ImageLoader.decodeBitmap(iconImage.getContext(),template.getCurrentPath());
		iconImage.setImageBitmap(bitmap);
	}

	public void openEditor() {
		Intent intent = new Intent(context, CollageEditorActivity.class);
		// The template is passed as a Serializable extra, so the editor receives it through Java
		// serialization.
		intent.putExtra("material_model", template);
		context.startActivity(intent);
	}

	/**
	 * The second argument is stored but nothing here reads it.
	 */
	public void setTemplate(CollageTemplate template, boolean selected) {
		this.template = template;
		this.selected = selected;
		if (this.template != null) {
				loadIcon();
		}
	}
	public ImageView getIconImage() {
		return iconImage;
	}
}
