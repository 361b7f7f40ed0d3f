/*
 * Grid cell that shows a template's icon and, on request, opens the collage editor for that
 * template. setTemplate stores the template and loads its bitmap from the asset path given by
 * getCurrentPath. openEditor finds the template's position among the manager's templates for the
 * current image count and passes it on, together with this cell's window position and size.
 */
package com.zalratec.popcollage.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imageloader.BitmapLoader;
import com.zalratec.popcollage.imageeditor.CollageEditorActivity;
import com.zalratec.popcollage.imagepicker.CollageTemplateEntry;
import com.zalratec.popcollage.imagepicker.CollageTemplateManager;
import com.zalratec.popcollage.imagepicker.SelectedImages;

import java.util.List;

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

	/**
	 * Both shorter constructors end here, so the layout is always inflated and attached before
	 * use.
	 */
	public MaterialItemWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
			LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
			iconImage = (ImageView) findViewById(R.id.image_material_icon);
	}

	private void loadIcon() {
		// With a nonzero variant the path is that layout's thumb file; with variant 0 it is the
		// template folder.
		Bitmap  bitmap = BitmapLoader.loadAsset(iconImage.getContext(),template.getCurrentPath());
		iconImage.setImageBitmap(bitmap);
	}

	public void openEditor() {
		Intent intent = new Intent(context, CollageEditorActivity.class);
		// The editor takes the template by its index in the list for the picked image count, and
		// starts its enter animation from this item's box.
		List entries = CollageTemplateManager.getInstance().getTemplates(SelectedImages.getInstance().size());
		for (int i = 0; i < entries.size(); i++) {
			CollageTemplate entryTemplate = ((CollageTemplateEntry) entries.get(i)).template;
			// Matching uses type and id rather than object identity. When nothing matches, no
			// template_index extra is added.
			if (entryTemplate.type == template.type && entryTemplate.getId() == template.getId()) {
				intent.putExtra("template_index", i);
				break;
			}
		}
		Bundle bundle = new Bundle();
		int[] location = new int[2];
		// Window coordinates of the cell's top-left corner, taken at the moment of the tap.
		getLocationInWindow(location);
		bundle.putIntArray("position", location);
		bundle.putIntArray("size", new int[]{getWidth(), getHeight()});
		intent.putExtra("startViewInfo", bundle);
		context.startActivity(intent);
	}

	public void setTemplate(CollageTemplate template, boolean selected) {
		this.template = template;
		this.selected = selected;
		// A null template, as for the footer slot, leaves the image as it was.
		if (this.template != null) {
				loadIcon();
		}
	}
	public ImageView getIconImage() {
		return iconImage;
	}
}
