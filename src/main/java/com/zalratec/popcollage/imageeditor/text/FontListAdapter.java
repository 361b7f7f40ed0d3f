/*
 * Supplies the font list for TextFontView. The list itself lives on the owner as owner.fonts, and
 * this adapter reads it for counts, views and clicks. Items whose type is -10 are drawn as an
 * empty FrameLayout and cannot be selected. Every other item inflates a preview row, and the row
 * at selectedPosition shows a marker. Clicking a selectable row moves the marker, records the
 * position and passes the font to the owner's fontController.
 */
package com.zalratec.popcollage.imageeditor.text;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.data.bubble.BubbleResource;

import java.util.List;

class FontListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    /**
     * Index of the row that shows the marker; it starts at 0, and clearSelection sets it to 1.
     */
    private int selectedPosition;
    /**
     * Last row view that received the marker, so the marker can be hidden when another row is
     * picked; this may be a recycled view.
     */
    private View selectedView;
    final TextFontView owner;

    FontListAdapter(TextFontView view) {
        super();
        owner = view;
        inflater = LayoutInflater.from(view.getContext());
    }

    /**
     * Acts only when the position differs from the recorded one; the caller updates
     * selectedPosition afterwards.
     */
    private void updateSelection(View view, int pos) {
        if (pos != selectedPosition) {
            if (selectedView != null) {
                FontViewHolder vh = (FontViewHolder) selectedView.getTag();
                vh.frontMark.setVisibility(View.INVISIBLE);
            }

            FontViewHolder vh = (FontViewHolder) view.getTag();
            vh.frontMark.setVisibility(View.VISIBLE);
            selectedView = view;
        }
    }

    public BubbleResource getFont(int position) {
        // Returns null when no list is loaded; a position outside the list throws from List.get.
        return owner.fonts != null ? (BubbleResource) owner.fonts.get(position) : null;
    }

    public void clearSelection() {
        selectedPosition = 1;
        selectedView = null;
        // The refresh makes getView mark rows again against the new position.
        notifyDataSetChanged();
    }

    public void setFonts(List fonts) {
        owner.fonts = fonts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return owner.fonts != null ? owner.fonts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getFont(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 0 (spacer) when fonts is null or the item's type is -10, and type 1 (font
        // row) otherwise; getViewTypeCount returns 2 to cover both.
        return owner.fonts == null ? 0 : ((BubbleResource) owner.fonts.get(position)).getType() == -10 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A spacer row reuses any convertView, because the framework only hands back a view of the
        // same type.
        if (getItemViewType(position) == 0) {
            view = convertView;
            if (convertView == null) {
                view = new FrameLayout(owner.getContext());
                ((FrameLayout) view).setMinimumWidth(0);
            }
        } else {
            FontViewHolder vh;
            if (convertView == null) {
                // The holder is stored as the view's tag, so recycled rows skip findViewById and
                // updateSelection can reach the marker.
                view = inflater.inflate(R.layout.text_font_list_item, null);
                vh = new FontViewHolder(owner);
                vh.containerView = view.findViewById(R.id.text_container);
                vh.fontImage = (ImageView) view.findViewById(R.id.text_font);
                vh.frontMark = view.findViewById(R.id.fronter);
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (FontViewHolder) view.getTag();
            }

            // Recycled rows must set the marker in both cases, or a mark left over from an earlier
            // position would show.
            if (position == selectedPosition) {
                vh.frontMark.setVisibility(View.VISIBLE);
                selectedView = view;
            } else {
                vh.frontMark.setVisibility(View.INVISIBLE);
            }

            BubbleResource font = getFont(position);
            // The container background takes the font style's shadow colour.
            vh.containerView.setBackgroundColor(font.getTextStyle().shadowColor);
            vh.fontImage.setImageBitmap(font.getPreview());
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Clicks on spacer rows are ignored.
        if (getItemViewType(position) != 0) {
            updateSelection(view, position);
            BubbleResource font = getFont(position);
            // This is recorded after updateSelection, because that method compares against the old
            // position.
            selectedPosition = position;
            owner.fontController.applyBubble(font);
        }
    }
}
