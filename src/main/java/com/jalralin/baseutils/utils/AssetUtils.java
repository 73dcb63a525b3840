package com.jalralin.baseutils.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Locates files in the app's assets.
 */
public final class AssetUtils {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private AssetUtils() {
    }

    /** A file:///android_asset/ uri string when the assets hold name, else name unchanged. */
    public static String resolve(Context context, String name) {
        if (name == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return ASSET_PREFIX + name;
        } catch (IOException e) {
            return name;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }
}
