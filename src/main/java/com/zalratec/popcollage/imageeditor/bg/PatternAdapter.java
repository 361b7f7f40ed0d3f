/*
 * Backs the pattern gallery with three parallel lists read from resources: image paths for
 * thumbnails, preview paths for the bitmaps handed to the callback, and blur flags. Index 0 of
 * each list is a placeholder shown as the blur icon, so gallery positions and pattern indices line
 * up. The selection lives in the owner's selectedPattern field; selectPattern writes it and
 * getView reads it to place the overlay.
 */
package com.zalratec.popcollage.imageeditor.bg;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.photoeditor.photogrid.collage.R;
import com.zalratec.popcollage.imageloader.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for pattern thumbnails.
 */
class PatternAdapter extends BaseAdapter {

    final BgImgView owner;
    Context context;
    Resources resources;
    /**
     * Raw lists holding String paths and Boolean flags, cast on read.
     */
    List imagePaths = new ArrayList();
    List previewPaths = new ArrayList();
    List blurFlags = new ArrayList();
    LayoutInflater inflater;

    public PatternAdapter(BgImgView owner, Context context) {
        this.owner = owner;
        this.context = context;
        this.resources = context.getResources();
        inflater = LayoutInflater.from(context);
        loadPatternConfig();
    }

    /**
     * Loads pattern paths and blur flags from resources.
     */
    private void loadPatternConfig() {
        try {
            // The placeholder goes in first, so config entry i lands at index i+1. For example, 4
            // config entries give 5 items.
            imagePaths.add("");
            previewPaths.add("");
            blurFlags.add(Boolean.valueOf(false));
            Resources r = owner.getContext().getResources();
            TypedArray ta = r.obtainTypedArray(R.array.collage_pattern_config);
            TypedArray array = null;
            int len = ta.length();
            for (int i = 0; i < len; ++i) {
                int id = ta.getResourceId(i, 0);
                // The previous pattern's array is recycled before the next one is obtained.
                if (array != null) {
                    array.recycle();
                }
                // Each config entry names another typed array holding the image path, preview path
                // and blur flag in that order; a missing flag defaults to true.
                array = r.obtainTypedArray(id);
                imagePaths.add(array.getString(0));
                previewPaths.add(array.getString(1));
                blurFlags.add(Boolean.valueOf(array.getBoolean(2, true)));
            }
            ta.recycle();
            // The last per-pattern array is recycled here.
            if (array != null) {
                array.recycle();
            }
        } catch (OutOfMemoryError e) {
            // Errors are only logged. The lists keep whatever was added before the failure, at
            // least the placeholder.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts -1 to highlight no row; other out-of-range values are ignored and nothing is
     * redrawn.
     */
    public void selectPattern(int pattern) {
        if (pattern >= -1 && pattern < imagePaths.size()) {
            owner.selectedPattern = pattern;
            // Redraws the rows so getView moves the overlay to the new selection.
            notifyDataSetChanged();
        }
    }

    /**
     * Index 0 or below returns null. Higher indices load the preview path, not the thumbnail path,
     * and an index past the end throws from List.get.
     */
    public Bitmap loadPatternBitmap(int index) {
        return index <= 0 ? null : BitmapLoader.loadAsset(
                owner.getContext(), (String) previewPaths.get(index));
    }

    /**
     * Index 0 or below reports false, matching the placeholder's stored flag.
     */
    public boolean isBlurred(int index) {
        return index <= 0 ? false : ((Boolean) blurFlags.get(index)).booleanValue();
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the image path string for the row.
        return imagePaths.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        PatternHolder holder;
        // Reuses a recycled row's holder when one exists; otherwise it inflates a new row and tags
        // it with a new holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.collage_bottom_image_view, null);
            holder = new PatternHolder(owner);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.img);
            holder.frontOverlay = convertView.findViewById(R.id.fronter);
            convertView.setTag(holder);
        }
        else {
            holder = (PatternHolder) convertView.getTag();
        }

        // Rewritten on every bind so the click listener reads the row's current index.
        holder.position = pos;
        Bitmap bm = null;
        // Row 0 shows the blur drawable rather than an asset.
        if (pos == 0) {
            bm = BitmapFactory.decodeResource(resources, R.drawable.collage_blur_n);
        } else {
            String path = (String) getItem(pos);
            // Thumbnails are loaded from assets and scaled to the owner's item size on every bind;
            // this adapter keeps no cache.
            bm = BitmapLoader.scaleToBounds(BitmapLoader.loadAsset(context, path), owner.itemWidth,
                    owner.itemHeight);
        }

        holder.thumbnail.setImageBitmap(bm);

        // Only the row whose position equals selectedPattern shows the overlay; with -1, no row
        // does.
        if (owner.selectedPattern == pos) {
            holder.frontOverlay.setVisibility(View.VISIBLE);
        }
        else {
            holder.frontOverlay.setVisibility(View.GONE);
        }

        return convertView;
    }

}
