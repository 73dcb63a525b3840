package com.jalralin.baseutils.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts once and keeps them. A name starting with '/' is a font file, any other name a font
 * in the app's assets.
 */
public final class TypefaceUtils {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private TypefaceUtils() {
    }

    /** The font, or null when it can't be loaded. */
    public static synchronized Typeface getTypeface(Context context, String name) {
        if (name == null) {
            return null;
        }
        Typeface typeface = CACHE.get(name);
        if (typeface == null) {
            try {
                typeface = name.startsWith("/") ? Typeface.createFromFile(new File(name))
                        : Typeface.createFromAsset(context.getAssets(), name);
                CACHE.put(name, typeface);
            } catch (RuntimeException e) {
                LogUtils.error("TypefaceUtils", "can't load font " + name, e);
            }
        }
        return typeface;
    }
}
