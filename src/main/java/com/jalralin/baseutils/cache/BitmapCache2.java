package com.jalralin.baseutils.cache;

import android.content.Context;

/**
 * Memory cache of thumbnails (filter previews, sticker and emoji images), apart from the photo
 * cache so that thumbnails don't push photos out.
 */
public class BitmapCache2 extends BitmapCache {

    private static BitmapCache2 instance;

    private BitmapCache2(int maxBytes) {
        super(maxBytes);
    }

    public static synchronized BitmapCache2 getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache2(heapEighth());
        }
        return instance;
    }

    public void clear() {
        evictAll();
    }
}
