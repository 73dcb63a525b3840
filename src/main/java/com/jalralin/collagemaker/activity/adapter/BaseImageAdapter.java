/*
 * Base for RecyclerView adapters that show images. The constructor wires a context, an inflater, a
 * BitmapLoader and a bitmap cache from StickerCacheFactory. Subclasses call loadBitmap to get a
 * bitmap for an index, which reads the cache first and decodes only on a miss. Selections go out
 * through the OnImageSelectListener given to setListener.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jalralin.baseutils.cache.BitmapCache2;
import jp.co.cyberagent.android.gpuimage.bitmaps.BitmapLoader;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheFactory;

public abstract class BaseImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * These bounds are shared by every instance, and loadBitmap returns null while either one is
     * zero or negative.
     */
    protected static int maxHeight;
    protected static int maxWidth;
    protected final Context context;
    protected BitmapCache2 bitmapCache;
    protected BitmapLoader imageLoader;
    protected final LayoutInflater inflater;
    protected OnImageSelectListener listener;

    public BaseImageAdapter(Context c) {
        this.context = c;
        this.imageLoader = new BitmapLoader();
        this.inflater = LayoutInflater.from(this.context);
        this.bitmapCache = StickerCacheFactory.getCache(c);
    }

    public final void setListener(OnImageSelectListener listener) {
        this.listener = listener;
    }

    // Returns the cached bitmap, decoding and caching it when the cache has no valid one.
    protected final Bitmap loadBitmap(int index) {
        // The index becomes a resource Uri whose string form is the cache key, so one index always
        // maps to one cache entry.
        Uri uri = DimensionUtils.getResourceUri(this.context, index);
        Bitmap bitmap = null;
        if (!(uri == null || maxWidth <= 0 || maxHeight <= 0)) {
            bitmap = this.bitmapCache.get(uri.toString());
            // A cached bitmap that fails isValid counts as a miss and is replaced by a fresh
            // decode bounded by maxWidth by maxHeight; a null decode is not stored, so the next
            // call tries again.
            if (!BitmapUtils.isValid(bitmap)) {
                bitmap = BitmapUtils.decodeBitmap(this.context, maxWidth, maxHeight, uri);
                if (bitmap != null) {
                    this.bitmapCache.put(uri.toString(), bitmap);
                }
            }
        }
        return bitmap;
    }

    public interface OnImageSelectListener {
        void onImageSelected(String first, String second);
    }
}
