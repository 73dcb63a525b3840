package com.jalralin.baseutils.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File system helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** True when the path is not empty and names an existing file or folder. */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** True when the uri's path names an existing file. */
    public static boolean isUriExists(Uri uri) {
        return uri != null && exists(uri.getPath());
    }

    public static boolean deleteFile(String path) {
        return exists(path) && new File(path).delete();
    }

    /** Deletes the folder with everything in it. */
    public static void deleteDirectory(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            delete(new File(path));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Creates the folder, with its parents, if it is missing. */
    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** True when a file can be created in the folder. */
    public static boolean isWritable(String dirPath) {
        try {
            File probe = File.createTempFile(".probe", null, new File(dirPath));
            return probe.delete();
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public static boolean copyFile(File source, File target) {
        try {
            return copy(new FileInputStream(source), target);
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies what the uri holds into the file at dstPath. */
    public static boolean copyUriToFile(Context context, Uri uri, String dstPath) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            return in != null && copy(in, new File(dstPath));
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Copies the stream into the file and closes the stream; a failed copy leaves no file. */
    private static boolean copy(InputStream in, File target) {
        OutputStream out = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            return true;
        } catch (IOException e) {
            closeQuietly(out);
            target.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** prefix + the current date and time down to milliseconds + extension. */
    public static String createFileName(String prefix, String extension) {
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + extension;
    }

    public static boolean isFontFile(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".ttf") || lower.endsWith(".otf");
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
