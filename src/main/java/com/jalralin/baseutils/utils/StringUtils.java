package com.jalralin.baseutils.utils;

import android.text.TextUtils;

/**
 * Text shaping for labels.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** The text with its first letter in upper case. */
    public static String toDisplayText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int first = text.codePointAt(0);
        return new StringBuilder().appendCodePoint(Character.toUpperCase(first))
                .append(text.substring(Character.charCount(first))).toString();
    }
}
