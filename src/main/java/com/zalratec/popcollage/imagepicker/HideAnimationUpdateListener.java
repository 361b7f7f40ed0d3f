/*
 * Applies each frame of the hide animation, which runs from 1 to 0. The cell is shrunk by
 * itemBorderScale at 1 and back at full size at 0, while the minus button and counter fade out
 * with the value.
 */
package com.zalratec.popcollage.imagepicker;

import android.animation.ValueAnimator;

class HideAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ImagePickerViewHolder holder;

	HideAnimationUpdateListener(ImagePickerViewHolder holder) {
		this.holder = holder;
	}

	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		Float value = (Float) valueAnimator.getAnimatedValue();
		float scale = 1.0f - (this.holder.adapter.itemBorderScale * value);
		this.holder.container.setScaleX(scale);
		this.holder.container.setScaleY(scale);
		this.holder.minusButton.setAlpha(value);
		this.holder.counter.setAlpha(value);
	}
}
