/*
 * Supplies one square ImageView per sticker of a pack, showing each sticker decoded at thumbnail
 * size. Bitmaps go through the cache that StickerCacheFactory returns, keyed by the sticker's URI
 * string. A sticker decoded once is therefore reused when its cell scrolls back or the grid is
 * rebuilt. Decoding runs inside getView itself.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheFactory;

import java.util.List;

/**
 * Thumbnails of a downloaded sticker pack, in the cloud sticker panel's grid.
 */
public final class StickerGridAdapter extends BaseAdapter {
    /**
     * Edge of the square cell and the decode target, in dp.
     */
    private static final int THUMBNAIL_SIZE_DP = 80;
    private final Context context;
    private final List<BaseStickerModel> models;
    private final BitmapCache2 cache;

    public StickerGridAdapter(Context context, List<BaseStickerModel> models) {
        this.context = context;
        this.models = models;
        this.cache = StickerCacheFactory.getCache(context);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public BaseStickerModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; only a new view gets its size and scale type.
        ImageView imageView = (ImageView) convertView;
        int size = DimensionUtils.dpToPx(context, THUMBNAIL_SIZE_DP);
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        Uri uri = getItem(position).getUri(context);
        Bitmap bitmap = cache.get(uri.toString());
        // A missing cached bitmap, or one that BitmapUtils.isValid rejects, is decoded again from
        // the URI at size by size pixels.
        if (!BitmapUtils.isValid(bitmap)) {
            bitmap = BitmapUtils.decodeBitmap(context, size, size, uri);
            // A failed decode is not cached, so it is tried again on the next bind. Meanwhile the
            // cell gets a null bitmap and shows no image.
            if (bitmap != null) {
                cache.put(uri.toString(), bitmap);
            }
        }
        imageView.setImageBitmap(bitmap);
        return imageView;
    }
}
