package com.jalralin.baseutils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from the app's assets.
 */
public final class AssetImageLoader {

    private AssetImageLoader() {
    }

    /**
     * Decodes the asset with the options, trying up to attempts times: after an
     * OutOfMemoryError the sample size is doubled for the next try. Null when the asset can't be
     * read or every try fails.
     */
    public static Bitmap decodeAsset(Context context, String assetPath, BitmapFactory.Options options, int attempts) {
        for (int i = 0; i < attempts; i++) {
            InputStream in = null;
            try {
                in = context.getAssets().open(assetPath);
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                LogUtils.error("AssetImageLoader", "can't open asset " + assetPath, e);
                return null;
            } catch (OutOfMemoryError e) {
                options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
            } finally {
                FileUtils.closeQuietly(in);
            }
        }
        return null;
    }
}
