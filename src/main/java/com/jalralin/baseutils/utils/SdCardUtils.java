package com.jalralin.baseutils.utils;

import android.os.Environment;

import java.io.File;

/**
 * Storage state and space. Sizes named Space are in megabytes.
 */
public final class SdCardUtils {

    private static final long MB = 1024L * 1024L;

    private SdCardUtils() {
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** True when the volume holding path has at least the given megabytes free. */
    public static boolean hasEnoughSpace(String path, long megabytes) {
        return getAvailableSize(path) >= megabytes * MB;
    }

    /**
     * Bytes free for this app on the volume holding path. A path that doesn't exist yet is measured
     * at its nearest existing parent folder.
     */
    public static long getAvailableSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path).getAbsoluteFile();
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file != null ? file.getUsableSpace() : 0;
    }

    public static long getTotalInternalSpace() {
        return Environment.getDataDirectory().getTotalSpace() / MB;
    }

    public static long getFreeInternalSpace() {
        return Environment.getDataDirectory().getUsableSpace() / MB;
    }

    public static long getTotalExternalSpace() {
        return Environment.getExternalStorageDirectory().getTotalSpace() / MB;
    }

    public static long getFreeExternalSpace() {
        return Environment.getExternalStorageDirectory().getUsableSpace() / MB;
    }
}
