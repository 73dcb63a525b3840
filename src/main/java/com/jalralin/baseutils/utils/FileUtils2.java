package com.jalralin.baseutils.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text file reading and file name helpers.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /** The file's text in the given charset, or null when it can't be read. */
    public static String readText(File file, String charset) {
        try {
            return readString(new FileInputStream(file), charset);
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads the stream to its end and closes it; null when reading fails. */
    public static String readString(InputStream in, String charset) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } catch (IOException e) {
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    /** The text with every character that is not a letter, digit, '.', '-' or '_' made '_'. */
    public static String toFileName(String text) {
        StringBuilder name = new StringBuilder(text.replaceAll("[^A-Za-z0-9._-]", "_"));
        while (name.length() < 3) {
            name.append('_');
        }
        return name.toString();
    }
}
