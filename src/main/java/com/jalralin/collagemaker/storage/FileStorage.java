package com.jalralin.collagemaker.storage;

import android.content.Context;

import com.jalralin.collagemaker.appdata.AppPreferences;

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

    /** Fonts live under the save path in ".font/", where FontAdapter and StoreFontFragment read them. */
    public static String getFontDir(Context context, String packageName) {
        return made(new File(AppPreferences.getSavePath(context) + "/.font", packageName));
    }

    public static String getFilterDir(Context context, String packageName) {
        return packDir(context, "filter", packageName);
    }

    private static String packDir(Context context, String kind, String packageName) {
        return made(new File(new File(new File(context.getFilesDir(), "store"), kind), packageName));
    }

    private static String made(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
