/*
 * A process-wide cache of decoded sticker bitmaps keyed by URI string, with the decode options
 * stored under the same key. getBitmap returns the cached bitmap while BitmapUtils still accepts
 * it. Otherwise it decodes again, from assets or through the URI, and caches only a valid result.
 * remove and destroy recycle bitmaps before dropping their entries, so a caller still holding one
 * ends up with a recycled bitmap. scaleForPath picks a display scale from substrings of a path.
 * The maps are static ArrayMaps, which are not synchronized, and nothing here locks them.
 */
package com.jalralin.collagemaker.photoproc.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.AssetImageLoader;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;

import java.util.Iterator;
import java.util.Map;

public final class StickerBitmapCache {

    public static final ArrayMap<String, Bitmap> bitmapCache    = new ArrayMap();
    public static final ArrayMap<String, BitmapFactory.Options> optionsCache  = new ArrayMap();

    public static float scaleForPath(String path) {
        // The checks run in order, so a path containing both "right_top_corner_mark" and
        // "sticker_" gets 0.43. A null or empty path gets the 0.13 default.
        float scale = 0.13f;
        if(!TextUtils.isEmpty(path)) {
            if(path.contains("right_top_corner_mark")) {
                scale = 0.43f;
            } else if(path.contains("sticker_") || path.contains(".sticker") || path.contains("file:///android_asset/")) {
                scale = 0.35f;
            }
        }

        return scale;
    }

    public static Bitmap getBitmap(Context context, Uri uri) {

        Bitmap bitmap = null;

        if(uri != null ) {
            String key = uri.toString();

            bitmap = bitmapCache.get(key);
            // A missing entry, or one that BitmapUtils rejects, is decoded again and replaces the
            // old value.
            if (!BitmapUtils.isValid(bitmap)) {

                BitmapFactory.Options opts = null;

                LogUtils.log("ItemStickerHelper", "Get Emoji Bitmap From Disk!");
                if (uri != null) {
                    opts = new BitmapFactory.Options();
                    // inSampleSize 1 asks for no subsampling. The options are stored even when
                    // decoding then returns null.
                    opts.inSampleSize = 1;

                    bitmap = decodeBitmap(context, opts, uri);
                    optionsCache.put(uri.toString(), opts);
                } else {
                    return null;
                }

                if (BitmapUtils.isValid(bitmap) && BitmapUtils.isValid(bitmap) && uri != null) {
                    LogUtils.log("ItemStickerHelper", "Add Emoji Bitmap To Cache!");
                    bitmapCache.put(uri.toString(), bitmap);
                }

            }
        }

        return bitmap;
    }

    /**
     * Keys are URI strings, so path must equal the Uri's toString() for the entry to be found. An
     * unknown key does nothing.
     */
    public static void remove(String path) {
        if(bitmapCache.containsKey(path)) {
            Bitmap bitmap = bitmapCache.get(path);
            if (BitmapUtils.isValid(bitmap)) bitmap.recycle();

            bitmapCache.remove(path);
            optionsCache.remove(path);

            LogUtils.log("ItemStickerHelper", "Remove Emoji Bitmap From Cache");
        }
    }

    private static Bitmap decodeBitmap(Context context, BitmapFactory.Options opts, Uri uri) {

        Bitmap bitmap = null;

        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            String path = uri.toString();

            if (path.startsWith("file:///android_asset/")) {
                String assetPath = path.replaceAll("file:///android_asset/",
                        "");
                bitmap = AssetImageLoader.decodeAsset(context, assetPath, opts, 2);
            } else {
                // Other URIs are decoded with 1 as the last argument. After an OutOfMemoryError
                // and a GC request, one more decode is tried with 2. If that also fails, null is
                // returned.
                try {
                    bitmap = BitmapUtils.decodeBitmap(context, uri, opts,
                            1);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();

                    System.gc();
                    try {
                        bitmap = BitmapUtils.decodeBitmap(context, uri,
                                opts, 2);
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else {
            LogUtils.log("ItemStickerHelper", "loadBitmap failed: uri == null");
        }

        return bitmap;
    }

    /**
     * Recycles every valid bitmap, then clears both maps, so the next getBitmap decodes from
     * scratch.
     */
    public static void destroy() {
        Iterator<Map.Entry<String, Bitmap>> iterator = bitmapCache
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Bitmap cache = iterator.next().getValue();
            if (BitmapUtils.isValid(cache)) {
                cache.recycle();
            }
        }

        bitmapCache.clear();
        optionsCache.clear();

        LogUtils.log("ItemStickerHelper", "Sticker Bitmap Cache destroy");
    }
}
