package com.jalralin.baseutils.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Makes a saved file known to the media store, so that galleries list it.
 */
public final class MediaScanUtils {

    private MediaScanUtils() {
    }

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] {path}, null, null);
    }
}
