/*
 * Shows one square tile per FilterInfo, labelled with the filter name, plus a final store tile at
 * position filterInfos.size(). A filter's thumbnail is the centre square of sourceBitmap scaled to
 * the tile size and run through an ISGPUFilter with that filter's property, cached in BitmapCache2
 * under the image path plus the filter name. Callers swap the photo, path and cache through the
 * setters; clearThumbnails removes the current path's entries and rebinds. The label of the
 * selected position, or of position 0 while firstItemHighlighted is set, turns blue, and other
 * labels take the filter's colour.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.filter.info.FilterInfo;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The filter list: one thumbnail per filter (the photo passed through that filter, cached by photo
 * and filter name), then a last item that opens the filter store.
 */
public class FilterThumbnailAdapter extends RecyclerView.Adapter<FilterThumbnailAdapter.Holder> {
    private final Context context;
    private List<FilterInfo> filterInfos;
    private Bitmap sourceBitmap;
    private BitmapCache2 bitmapCache;
    private String imagePath;
    private int selectedPosition;
    private boolean firstItemHighlighted;
    /**
     * Tile side in pixels: 64 dp, e.g. 192 px at density 3.
     */
    private final int size;

    public FilterThumbnailAdapter(Context context, List<FilterInfo> filterInfos, Bitmap sourceBitmap,
                                  BitmapCache2 bitmapCache, String imagePath) {
        this.context = context;
        this.filterInfos = filterInfos;
        this.sourceBitmap = sourceBitmap;
        this.bitmapCache = bitmapCache;
        this.imagePath = imagePath;
        this.size = Math.round(64 * context.getResources().getDisplayMetrics().density);
    }

    public List<FilterInfo> getFilterInfos() {
        return filterInfos;
    }

    public void setFilterInfos(List<FilterInfo> filterInfos) {
        this.filterInfos = filterInfos;
    }

    public FilterInfo getFilterInfo(int position) {
        return filterInfos.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Both the old and the new position are rebound so only the new one shows the selected colour.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    /** Keeps the selection on a filter after the list changed. */
    public void refreshSelection() {
        // If the list is gone or shrank below the old selection, the selection falls back to
        // position 0.
        if (filterInfos == null || selectedPosition >= filterInfos.size()) {
            selectedPosition = 0;
        }
    }

    public boolean isFirstItemHighlighted() {
        return firstItemHighlighted;
    }

    public void setFirstItemHighlighted(boolean highlighted) {
        firstItemHighlighted = highlighted;
    }

    /** "No Filter" opens the strength slider only while the photo has adjustments. */
    public boolean canAdjustOriginal() {
        return !firstItemHighlighted;
    }

    /** Position of the first filter of a store pack (by package, or package plus number), or -1. */
    public int getPositionByPackage(String name) {
        // Matches either the pack's package name alone or that name with the filter's index
        // appended, e.g. package P and index 3 give P3; filters without a resource are skipped.
        for (int i = 0; filterInfos != null && i < filterInfos.size(); i++) {
            FilterInfo info = filterInfos.get(i);
            if (info.getResource() != null && (TextUtils.equals(name, info.getResource().packageName)
                    || TextUtils.equals(name, info.getResource().packageName + info.getIndex()))) {
                return i;
            }
        }
        return -1;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    public void setBitmapCache(BitmapCache2 cache) {
        bitmapCache = cache;
    }

    /** Forgets the thumbnails made for the current photo. */
    public void clearThumbnails() {
        if (bitmapCache != null && filterInfos != null) {
            for (FilterInfo info : filterInfos) {
                // Only the keys for the current imagePath and filter list are removed.
                bitmapCache.remove(key(info));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra item is the store tile; a null list shows nothing, not even the store tile.
        return filterInfos == null ? 0 : filterInfos.size() + 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(image, new FrameLayout.LayoutParams(size, size));
        TextView label = new TextView(parent.getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        frame.addView(label, new FrameLayout.LayoutParams(size, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return new Holder(frame, image, label);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The last position is the store tile: no picture, a grey fill and the store label.
        if (position == filterInfos.size()) {
            holder.image.setImageBitmap(null);
            holder.image.setBackgroundColor(0xFF616161);
            holder.label.setBackgroundColor(0xFF616161);
            holder.label.setText(R.string.filter_store);
            return;
        }
        FilterInfo info = filterInfos.get(position);
        holder.image.setBackgroundColor(0xFFE0E0E0);
        holder.image.setImageBitmap(thumbnail(info));
        // Position 0 also shows as selected while firstItemHighlighted is set, so two tiles can be
        // blue at once.
        boolean selected = position == selectedPosition || (position == 0 && firstItemHighlighted);
        holder.label.setBackgroundColor(selected ? 0xFF1E88E5 : info.getColor());
        holder.label.setText(info.getName());
    }

    private String key(FilterInfo info) {
        // The key is the photo path, a slash and the filter name.
        return imagePath + "/" + info.getName();
    }

    private Bitmap thumbnail(FilterInfo info) {
        // Without a usable source bitmap there is no thumbnail, and the tile shows only its light
        // background.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }
        Bitmap thumbnail = bitmapCache == null ? null : bitmapCache.get(key(info));
        if (thumbnail == null) {
            ISGPUFilter filter = new ISGPUFilter();
            filter.setFilterProperty(info.getFilterProperty());
            // Centre crop: e.g. a 400×300 source gives a 300-pixel square starting at x 50, y 0,
            // which is then scaled to the tile size before filtering.
            int side = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(sourceBitmap, (sourceBitmap.getWidth() - side) / 2,
                    (sourceBitmap.getHeight() - side) / 2, side, side);
            thumbnail = filter.apply(Bitmap.createScaledBitmap(square, size, size, true));
            // Without a cache the filter runs again on every bind.
            if (bitmapCache != null) {
                bitmapCache.put(key(info), thumbnail);
            }
        }
        return thumbnail;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;

        Holder(FrameLayout frame, ImageView image, TextView label) {
            super(frame);
            this.image = image;
            this.label = label;
        }
    }
}
