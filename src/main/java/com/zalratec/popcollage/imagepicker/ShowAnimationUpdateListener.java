/*
 * Applies each frame of the show animation, which runs from 0 to 1. The cell shrinks to 1 minus
 * itemBorderScale, and the minus button and counter fade in while the counter also grows from
 * nothing to full size.
 */
package com.zalratec.popcollage.imagepicker;

import android.animation.ValueAnimator;

class ShowAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ImagePickerViewHolder holder;

	ShowAnimationUpdateListener(ImagePickerViewHolder holder) {
		this.holder = holder;
	}

	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		Float value = (Float) valueAnimator.getAnimatedValue();
		float scale = 1.0f - (this.holder.adapter.itemBorderScale * value);
		this.holder.container.setScaleX(scale);
		this.holder.container.setScaleY(scale);
		this.holder.minusButton.setAlpha(value);
		this.holder.counter.setAlpha(value);
		this.holder.counter.setScaleX(value);
		this.holder.counter.setScaleY(value);
	}
}
