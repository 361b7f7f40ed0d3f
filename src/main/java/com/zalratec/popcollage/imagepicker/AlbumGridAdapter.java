/*
 * Feeds a grid of albums in which each cell shows the album's cover thumbnail and a name-and-count
 * label, both sized to the grid's column width. getView inflates a cell only when no recycled view
 * is offered, and it reads the column width from the parent on the first inflation. The cell's
 * child views are cached in an AlbumViewHolder stored as the view's tag. A tap on a cell's ripple
 * goes to the activity set through setActivity, so that call has to come before any cell is
 * tapped.
 */
package com.zalratec.popcollage.imagepicker;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imageloader.ThumbnailLoader;
import com.zalratec.popcollage.view.CustomGridView;
import com.zalratec.popcollage.view.RippleLayout;

import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Stays zero until the first cell is inflated; getView then copies it from the parent grid
     * once, and every holder created afterwards uses that same value.
     */
    protected int columnWidth = 0;
    protected ImagePickerActivity activity;
    private LayoutInflater inflater;
    protected List items;

    public AlbumGridAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Makes the thumbnail a square of columnWidth and gives the label the same width, so getView
     * must set columnWidth before calling this.
     */
    protected AlbumViewHolder createViewHolder(View view) {
        AlbumViewHolder viewHolder = new AlbumViewHolder(this);
        viewHolder.thumbnail = (ImageView) view
                .findViewById(R.id.iv_albums_item_photo);
        ViewGroup.LayoutParams params = viewHolder.thumbnail.getLayoutParams();
        params.width = columnWidth;
        params.height = columnWidth;
        viewHolder.thumbnail.setLayoutParams(params);
        viewHolder.ripple = (RippleLayout) view.findViewById(R.id.ripper);
        // The holder is its own click listener and reports the position that getView last wrote
        // into it.
        viewHolder.ripple.setOnClickListener(viewHolder);
        viewHolder.nameText = (TextView) view
                .findViewById(R.id.tv_albums_name);
        ViewGroup.LayoutParams params2 = viewHolder.nameText
                .getLayoutParams();
        params2.width = columnWidth;
        viewHolder.nameText.setLayoutParams(params2);
        return viewHolder;
    }

    public void setActivity(ImagePickerActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
        // A null list or an out-of-range position gives null instead of throwing.
        return items != null && position >= 0 && position < items.size() ? items
                .get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AlbumViewHolder viewHolder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.albums_activity_item,
                    parent, false);
            if (this.columnWidth == 0) {
                // The parent is cast to CustomGridView, so this adapter works only inside that
                // grid.
                this.columnWidth = ((CustomGridView) parent)
                        .getColumnWidth();
            }
            viewHolder = this.createViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = ((AlbumViewHolder) view.getTag());
        }
        // Every element of the list must be an Album.
        Album item = ((Album) items.get(position));
        viewHolder.nameText.setText(Html.fromHtml(this.context.getResources()
                .getString(R.string.album_item_name_str, item.name,
                        item.count)));
        // Rewritten on every bind because a recycled holder may last have served a different
        // album.
        viewHolder.position = position;
        // The cover is requested at columnWidth by columnWidth, the same square the thumbnail view
        // was given in createViewHolder.
        ThumbnailLoader.getInstance(this.context).display(
                item.coverImagePath, item.coverOrientation, item.coverImageId, viewHolder.thumbnail,
                columnWidth, columnWidth);
        return view;
    }
}
