package com.jalralin.baseutils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded photos, keyed by path, that drops the least recently used bitmaps once
 * their bytes pass the limit: an eighth of the heap.
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    private static BitmapCache instance;

    protected BitmapCache(int maxBytes) {
        super(maxBytes);
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache(heapEighth());
        }
        return instance;
    }

    static int heapEighth() {
        return (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
    }

    /** Caching is on when the heap leaves room for it (at least 64 MB). */
    public boolean isEnabled() {
        return Runtime.getRuntime().maxMemory() >= 64L * 1024 * 1024;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
