/*
 * Backs the picker's photo grid: each cell shows a thumbnail loaded asynchronously. A photo with a
 * positive selection count also gets a count badge, a minus button and a tinted foreground. Taps
 * on a cell, through the ripple or onItemClick, reach the activity's onImagePicked, and taps on
 * the minus button reach the selection listener. setImageSize sets the requested thumbnail size
 * and the shrink factor the selection animations use. refreshItem needs setGridView to have been
 * called first.
 */
package com.zalratec.popcollage.imagepicker;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imageloader.ImageLoaderHelper;
import com.zalratec.popcollage.view.CustomGridView;
import com.zalratec.popcollage.view.RippleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImagePickerGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	protected List items = new ArrayList();
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	protected ImagePickerActivity activity;
	private ImageSize imageSize;
	/**
	 * The fraction a selected cell shrinks by: twice the border width over the thumbnail width. A
	 * 4 px border on a 200 px thumbnail gives 0.04, which is a scale of 0.96.
	 */
	float itemBorderScale;
	ColorDrawable selectedForeground;
	boolean multiSelect = false;
	private GridView gridView;
	ImagePickerSelectionListener selectionListener;

	public ImagePickerGridAdapter(ImagePickerActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		// Thumbnails are decoded as RGB_565, cached in memory but not on disk, rotated according
		// to their EXIF data and scaled to exactly the requested size.
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.considerExifParams(true)
				.cacheOnDisk(false)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		selectedForeground = new ColorDrawable(activity.getResources().getColor(R.color.home_image_grid_item_selected_fore_ground));
	}

	public ImagePickerGridAdapter(ImagePickerActivity activity, boolean multiSelect) {
		this(activity);
		this.multiSelect = multiSelect;
	}

	void loadThumbnail(ImagePickerViewHolder holder) {
		// The listener compares the holder's uri when the image arrives, so a recycled holder
		// shows only the image it last asked for.
		ImageLoaderHelper.getInstance(this.activity).displayImage(holder.uri, imageSize, this.displayOptions, new ThumbnailLoadListener(this, holder));
	}

	public void setImageSize(int width, int height) {
		this.imageSize = new ImageSize(width, height);
		// A zero width leaves itemBorderScale at its previous value instead of dividing by zero.
		if (this.imageSize.getWidth() != 0) {
			this.itemBorderScale = ((float) (activity.getResources().getDimensionPixelOffset(R.dimen.albums_grid_view_item_border_width) * 2)) / ((float)this.imageSize.getWidth());
		}
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public void setSelectionListener(ImagePickerSelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	/**
	 * Lowers the item's count by one, then looks for a visible cell bound to that same item object
	 * and updates its badge, or hides the badge at zero. An item that is off screen changes only
	 * in the model and shows the change on its next bind.
	 */
	public void refreshItem(ImageItem item) {
		if (item!=null) {
			item.decreaseCount();
			int count = this.gridView.getChildCount();
			for (int index=0;index<count;index++) {
				View itemView = this.gridView.getChildAt(index);
				// Every child must carry the ImagePickerViewHolder tag that getView sets.
				ImagePickerViewHolder viewHolder = (ImagePickerViewHolder) itemView.getTag();
				if (viewHolder.item == item) {
					viewHolder.clearSelection();
					return;
				}
			}
		}
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to that list show up on the next bind.
	 */
	public void setItems(List items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({"NewApi"})
	public View getView(int position, View view, ViewGroup parent) {
		ImagePickerViewHolder holder;
		// Every element must be an ImageItem.
		ImageItem item = (ImageItem)items.get(position);
		if (view != null) {
			holder = (ImagePickerViewHolder)view.getTag();
		} else {
			// Inflated without a parent, so the square AbsListView params set next are the only
			// layout params the cell has.
			view = inflater.inflate(R.layout.home_image_grid_item, null);
			int size = ((CustomGridView)parent).getColumnWidth();
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			holder = new ImagePickerViewHolder(this);
			holder.thumbnail = (ImageView)view.findViewById(R.id.image);
			holder.counter = (TextView)view.findViewById(R.id.image_select_counter);
			holder.minusButton = (ImageView)view.findViewById(R.id.image_minus);
			holder.container = (FrameLayout)view.findViewById(R.id.image_container);
			holder.ripple = (RippleLayout)view.findViewById(R.id.ripper);
			// The ripple forwards clicks to the holder, which passes itself to the activity.
			holder.ripple.setOnClickListenerForChild(holder);
			view.setTag(holder);
		}
		holder.item = item;
		// Cleared first so that a recycled cell does not show the previous photo while its own
		// image loads.
		holder.thumbnail.setImageBitmap(null);
		if (item.count > 0) {
			holder.counter.setVisibility(View.VISIBLE);
			holder.minusButton.setVisibility(View.VISIBLE);
			holder.counter.setText(String.valueOf(item.count));
			// A new listener is created on each bind so that the minus button acts on the holder
			// as it is now bound.
			holder.minusButton.setOnClickListener(new ImagePickerMinusListener(this, holder));
			holder.container.setForeground(selectedForeground);
		} else {
			holder.counter.setVisibility(View.GONE);
			holder.minusButton.setVisibility(View.GONE);
			holder.minusButton.setOnClickListener(null);
			holder.container.setForeground(null);
		}
		// The same string is handed to the loader and later compared by ThumbnailLoadListener when
		// the image arrives.
		holder.uri = Uri.decode(Uri.fromFile(new File(item.path)).toString());
		loadThumbnail(holder);
		return view;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ImagePickerViewHolder holder = (ImagePickerViewHolder) view.getTag();
		this.activity.onImagePicked(holder);
	}
}
