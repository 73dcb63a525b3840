package com.jalralin.collagemaker.camera;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.storage.FileStorage;
import com.jalralin.collagemaker.store.bean.SaleText;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.bean.StoreFilterBean;

import java.io.File;
import java.util.Locale;

/**
 * Names and paths of fonts and store packs.
 */
public final class FontUtils {
    private FontUtils() {
    }

    /** A font's display name: its file name without folder and extension. */
    public static String getFontName(String fileName) {
        if (fileName == null) {
            return "";
        }
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Where a store font is downloaded: its file in the pack's font folder. */
    public static String getFontPath(StoreFilterBean bean) {
        return FileStorage.getFontDir(CollageMakerApplication.getAppContext(), bean.packageName)
                + File.separator + bean.getFileName();
    }

    /**
     * A pack's name from its id or product id: the lower-case text after the last dot, e.g.
     * "com.app.Sticker.Cats" gives "cats".
     */
    public static String getPackageName(String packageId) {
        if (packageId == null) {
            return null;
        }
        String id = packageId.toLowerCase(Locale.ENGLISH);
        return id.substring(id.lastIndexOf('.') + 1);
    }

    /**
     * The store pack a used material comes from, for the save statistics: the folder a sticker or
     * font file lies in, or the name of a built-in font.
     */
    public static String getMaterialName(String pathOrName) {
        if (pathOrName == null) {
            return "";
        }
        if (pathOrName.contains("/")) {
            File parent = new File(pathOrName.replaceFirst("^file://", "")).getParentFile();
            return parent != null ? parent.getName() : "";
        }
        return getFontName(pathOrName);
    }

    /** The pack's texts in the app's language, else in English, else in any language given. */
    public static SaleText getSaleText(StoreBean bean) {
        if (bean == null || bean.salePage == null || bean.salePage.textMap == null) {
            return null;
        }
        SaleText text = bean.salePage.textMap.get(DimensionUtils.getLanguage(CollageMakerApplication.getAppContext()));
        if (text == null) {
            text = bean.salePage.textMap.get("en");
        }
        if (text == null && !bean.salePage.textMap.isEmpty()) {
            text = bean.salePage.textMap.values().iterator().next();
        }
        return text;
    }
}
