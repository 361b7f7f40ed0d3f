/*
 * Finishes the hide animation of a picker cell: when the animator ends, the counter and the minus
 * button leave the layout and the selected foreground tint is cleared.
 */
package com.zalratec.popcollage.imagepicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimationEndListener extends AnimatorListenerAdapter {
	final ImagePickerViewHolder holder;

	HideAnimationEndListener(ImagePickerViewHolder holder) {
		this.holder = holder;
	}

	public void onAnimationEnd(Animator animation) {
		this.holder.counter.setVisibility(View.GONE);
		this.holder.minusButton.setVisibility(View.GONE);
		this.holder.container.setForeground(null);
	}
}
