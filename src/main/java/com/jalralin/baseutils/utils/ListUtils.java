package com.jalralin.baseutils.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Path, Uri and path list helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /** A file uri for a plain path; a string that already has a scheme is parsed as it is. */
    public static Uri pathToUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    /** The path of the uri, or null for a null uri. */
    public static String uriToPath(Uri uri) {
        return uri != null ? uri.getPath() : null;
    }

    /** The file path behind a file or media content uri, or null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return column >= 0 ? cursor.getString(column) : null;
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** A file uri for the uri's path when that file exists; otherwise the uri itself. */
    public static Uri toFileUri(Uri uri) {
        if (uri != null && FileUtils.exists(uri.getPath())) {
            return Uri.fromFile(new File(uri.getPath()));
        }
        return uri;
    }

    public static boolean isFileUri(String uri) {
        return uri != null && uri.startsWith(ContentResolver.SCHEME_FILE + ":");
    }

    /** True when both uris are given and name the same path. */
    public static boolean isSameUri(Uri first, Uri second) {
        return first != null && second != null && TextUtils.equals(first.getPath(), second.getPath());
    }

    /** Drops null and empty entries and paths of files that don't exist. */
    public static void removeInvalidPaths(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (Iterator<String> it = paths.iterator(); it.hasNext(); ) {
            if (!FileUtils.exists(it.next())) {
                it.remove();
            }
        }
    }

    /** Turns file and media uri strings (as shares hand them on) into their paths, then drops what removeInvalidPaths drops. */
    public static void checkPaths(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (int i = 0; i < paths.size(); i++) {
            paths.set(i, getPathFromUri(CollageMakerApplication.getAppContext(), pathToUri(paths.get(i))));
        }
        removeInvalidPaths(paths);
    }

    /** The path of the folder holding this path. */
    public static String getParentPath(String path) {
        return path != null ? new File(path).getParent() : null;
    }

    /** What follows the last '/'. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Decodes backslash-u escapes (a backslash, 'u' and four hex digits) into their characters. */
    public static String parseUnicode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 6 <= text.length() && text.charAt(i + 1) == 'u'
                    && text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    /** True for a named filter package. */
    public static boolean isFilterAvailable(String packageName) {
        return !TextUtils.isEmpty(packageName);
    }
}
