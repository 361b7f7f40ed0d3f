/*
 * Grid adapter that shows one CollageTemplate per cell through a MaterialItemWidget, with an
 * optional footer slot counted after the items. It holds the caller's list, so the caller adds
 * items and then calls notifyDataSetChanged.
 */
package com.zalratec.popcollage.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.BaseTimedActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *素材列表Adapter
 */
public class MaterialGridAdapter extends BaseAdapter {

    protected BaseTimedActivity context;
    // 数据队列
    private List items = null;
    // 列表项布局
    private int layoutRes = R.layout.material_grid_item_layout;
    private boolean showLoadMore = false;
    private boolean footerEnabled = false;
    private int selectedIndex = -1;
    private boolean selectable;
    protected LayoutInflater inflater;

    public MaterialGridAdapter() {

    }

    /**
     * A null list is replaced by an empty one; otherwise the given list object itself is kept.
     */
    public MaterialGridAdapter(BaseTimedActivity context, List items, int layoutRes) {
        this.context = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.layoutRes = layoutRes;
    }

    private void bindItem(ViewHolder holder, CollageTemplate item) {
        holder.widget.setTemplate(item, selectable);
    }

    /**
     * Positions at or past the item count, such as the footer slot, give null.
     */
    public CollageTemplate getTemplate(int position) {
        if (position < items.size()) {
            return (CollageTemplate) items.get(position);
        }
        return null;
    }

    public boolean hasFooter() {
        return footerEnabled;
    }

    public int getFooterCount() {
        return hasFooter() ? 1 : 0;
    }

    @Override
    public int getCount() {
        // With five templates and the footer on, this returns 6, and position 5 maps to a null
        // template. An empty list gives 0 even with the footer on.
        int count = items.size();
        if (items.size() > 0) {
            count += getFooterCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getTemplate(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater  == null) {
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        ViewHolder holder;
        // New rows are inflated and tagged with their holder, while recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindItem(holder, getTemplate(position));
        // A second tag keyed by this id lets the click listener reach the widget from the row view
        // alone.
        convertView.setTag(R.id.material_item_widget, holder.widget);
        return convertView;
    }
}
