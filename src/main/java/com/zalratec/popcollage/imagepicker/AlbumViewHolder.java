/*
 * Holds one album cell's views and its current position, and turns a tap into a call asking the
 * adapter's activity to select the album at that position.
 */
package com.zalratec.popcollage.imagepicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.popcollage.view.RippleLayout;

public class AlbumViewHolder implements View.OnClickListener {
    public int position;
    final AlbumGridAdapter adapter;
    ImageView thumbnail;
    TextView nameText;
    RippleLayout ripple;

    protected AlbumViewHolder(AlbumGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity.selectAlbumAt(this.position);
    }
}
