/*
 * Switches the inner main layout to software rendering; ViewAnimatorListener posts it when the
 * show animation ends.
 */
package com.zalratec.popcollage.imageeditor;

import android.view.View;

class LayerTypeRunnable implements Runnable {

    final ViewAnimatorListener listener;

    LayerTypeRunnable(ViewAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.mainLayoutInner.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
