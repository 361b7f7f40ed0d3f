/*
 * Caches one picker cell's views and bound item, and updates the selection badge in place without
 * a full rebind. refresh adds one selection and, on the first one, shows the badge, tint and minus
 * button, animating them in multi-select mode. clearSelection expects its caller to have lowered
 * the count already and hides the badge once the count is zero. A tap on the cell reports this
 * holder to the activity.
 */
package com.zalratec.popcollage.imagepicker;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.popcollage.view.RippleLayout;

public class ImagePickerViewHolder implements View.OnClickListener {
    final ImagePickerGridAdapter adapter;
    /**
     * The decoded file URI of the thumbnail last requested; ThumbnailLoadListener compares it with
     * the URI of each image that arrives.
     */
    String uri;
    ImageView thumbnail;
    ImageItem item;
    FrameLayout container;
    ImageView minusButton;
    TextView counter;
    RippleLayout ripple;

    public ImagePickerViewHolder(ImagePickerGridAdapter adapter) {
        this.adapter = adapter;
    }

    public void refresh() {
        if (this.item != null) {
            this.item.increaseCount();
            if (this.item.count == 1) {
                this.counter.setVisibility(View.VISIBLE);
                this.container.setForeground(this.adapter.selectedForeground);
                // SelectedItemClickListener sends the same deselect callback as the listener that
                // getView installs.
                this.minusButton.setOnClickListener(new SelectedItemClickListener(this));
                this.minusButton.setVisibility(View.VISIBLE);
                if (this.adapter.multiSelect) {
                    ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ShowAnimationUpdateListener(this);
                    // Runs from 0 to 1 over 100 ms, so the badge fades and grows in while the cell
                    // shrinks.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                    valueAnimator.addUpdateListener(animatorUpdateListener);
                    valueAnimator.setDuration(100);
                    valueAnimator.start();
                }
            }
            this.counter.setText("" + this.item.count);
        }
    }

    public void clearSelection() {
        if (this.item != null && this.item.count == 0) {
            this.minusButton.setOnClickListener(null);
            if (this.adapter.multiSelect) {
                // Runs from 1 to 0; the end listener removes the badge and tint only after the
                // fade-out has finished.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                valueAnimator.addUpdateListener(new HideAnimationUpdateListener(this));
                valueAnimator.setDuration(100);
                valueAnimator.addListener(new HideAnimationEndListener(this));
                valueAnimator.start();
            } else {
                this.counter.setVisibility(View.GONE);
                this.minusButton.setVisibility(View.GONE);
                this.container.setForeground(null);
            }
        }
        if (this.item.count != 0) {
            this.counter.setText("" + this.item.count);
        }
    }

    public Bitmap getThumbnailBitmap() {
        // Null only when there is no thumbnail view.
        return this.thumbnail != null ? ((BitmapDrawable) this.thumbnail.getDrawable()).getBitmap() : null;
    }

    public void onClick(View v) {
        this.adapter.activity.onImagePicked(this);
    }
}
