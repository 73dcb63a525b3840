/*
 * Extracts a zip archive into a directory, entry by entry in the archive's own order, copying each
 * file through one 8 KB buffer that every entry shares. Missing parent folders of file entries are
 * created as they come, so an archive need not list its folders before their files.
 */
package com.jalralin.baseutils.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip archives.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Unpacks every entry of the archive under destDir; false when the archive is incomplete or
     * can't be read or written out.
     */
    public static boolean unzip(File zipFile, File destDir) {
        // Stays null when the archive can't be opened, so the finally block closes only an archive
        // that was opened.
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            byte[] buffer = new byte[8192];
            // Canonical paths resolve ".." and symbolic links, so the check below compares where
            // each entry really lands.
            String destPath = destDir.getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                String targetPath = target.getCanonicalPath();
                // The added separator keeps a sibling such as "/out2" from passing as inside
                // "/out"; an entry outside destDir, such as "../x", ends the whole unzip with
                // false and leaves the entries already written in place.
                if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    return false;
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
            // Reached only after every entry passed the check and was copied.
            return true;
        } catch (IOException e) {
            LogUtils.error("ZipUtils", "unzip " + zipFile + " failed", e);
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
