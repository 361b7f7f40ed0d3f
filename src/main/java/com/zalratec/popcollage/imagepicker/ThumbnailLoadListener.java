/*
 * Handles the loader's result for one grid cell. A finished image is shown only if the holder
 * still asks for that URI, so a recycled cell ignores stale results. A cancelled load is retried
 * 200 ms later through ThumbnailRetryRunnable.
 */
package com.zalratec.popcollage.imagepicker;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ThumbnailLoadListener extends SimpleImageLoadingListener {
	final ImagePickerGridAdapter adapter;
	final ImagePickerViewHolder holder;

	ThumbnailLoadListener(ImagePickerGridAdapter adapter,ImagePickerViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (imageUri.equals(this.holder.uri)) {
			this.holder.thumbnail.setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		this.holder.thumbnail.postDelayed(new ThumbnailRetryRunnable(this), 200);
	}
}
