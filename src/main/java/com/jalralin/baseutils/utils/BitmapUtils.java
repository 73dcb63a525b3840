package com.jalralin.baseutils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding that honours the given options (bounds only, sample size, config, reuse).
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** Decodes the bytes; null for null bytes or data that is no image. */
    public static Bitmap decodeBitmap(byte[] data, BitmapFactory.Options options) {
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** Decodes what the uri holds; null when it can't be opened or is no image. */
    public static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in != null ? BitmapFactory.decodeStream(in, null, options) : null;
        } catch (IOException | RuntimeException e) {
            LogUtils.error("BitmapUtils", "can't decode " + uri, e);
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    /** Recycles a bitmap that is not recycled yet; true when it did. */
    public static boolean recycle(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        bitmap.recycle();
        return true;
    }
}
