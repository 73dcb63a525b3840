package com.jalralin.collagemaker.storage;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded store packs live: one folder per pack under the app's files, by kind.
 */
public final class FileStorage {
    private FileStorage() {
    }

    public static String getStickerDir(Context context, String packageName) {
        return packDir(context, "sticker", packageName);
    }

    /** The unpacked folder of a sticker pack (its info.json and images). */
    public static String getPackagePath(Context context, String packageName) {
        return getStickerDir(context, packageName);
    }

    public static String getBgDir(Context context, String packageName) {
        return packDir(context, "background", packageName);
    }

    public static String getFontDir(Context context, String packageName) {
        return packDir(context, "font", packageName);
    }

    public static String getFilterDir(Context context, String packageName) {
        return packDir(context, "filter", packageName);
    }

    private static String packDir(Context context, String kind, String packageName) {
        File dir = new File(new File(new File(context.getFilesDir(), "store"), kind), packageName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
