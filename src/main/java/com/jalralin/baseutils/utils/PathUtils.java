/*
 * Rewrites path text into one canonical form: slashes are unified, a scheme prefix is set aside,
 * segments go onto a stack where ".." pops its parent, and the rest is joined back.
 */
package com.jalralin.baseutils.utils;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Path text clean-up.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * The path with backslashes made slashes, repeated slashes collapsed (a "scheme://" prefix
     * stays) and "." and ".." segments resolved.
     */
    public static String normalize(String path) {
        if (path == null) {
            return null;
        }
        String text = path.replace('\\', '/');
        String prefix = "";
        int scheme = text.indexOf("://");
        if (scheme >= 0) {
            prefix = text.substring(0, scheme + 3);
            text = text.substring(scheme + 3);
        }
        boolean absolute = text.startsWith("/");
        Deque<String> segments = new ArrayDeque<>();
        for (String segment : text.split("/+")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            // A ".." that cannot pop, because the stack is empty or already ends in "..", is kept,
            // so "../../a" and "/../a" come back unchanged.
            if (segment.equals("..") && !segments.isEmpty() && !segments.peekLast().equals("..")) {
                segments.removeLast();
            } else {
                segments.addLast(segment);
            }
        }
        StringBuilder out = new StringBuilder(prefix);
        if (absolute) {
            out.append('/');
        }
        String separator = "";
        for (String segment : segments) {
            out.append(separator).append(segment);
            separator = "/";
        }
        return out.toString();
    }
}
