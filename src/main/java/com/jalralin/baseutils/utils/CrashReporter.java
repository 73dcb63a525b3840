package com.jalralin.baseutils.utils;


import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory figures for reports, and the out-of-memory breadcrumb.
 */
public final class CrashReporter {

    private CrashReporter() {
    }

    /** The device's memory in megabytes, 0 when it can't be read. */
    public static long getTotalMemory() {
        return readMemInfo("MemTotal:");
    }


    /** The memory available for new work in megabytes, 0 when it can't be read. */
    public static long getFreeMemory() {
        return readMemInfo("MemAvailable:");
    }

    /** Records that work under tag ran out of memory, with the memory left at that moment. */
    public static void reportOutOfMemory(String tag) {
        Runtime runtime = Runtime.getRuntime();
        Tracer.trace("OutOfMemory:" + tag + ", heap used=" + (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)
                + "M of " + runtime.maxMemory() / (1024 * 1024) + "M, free memory=" + getFreeMemory() + "M");
    }

    /** The value of the /proc/meminfo line starting with key, in megabytes. */
    private static long readMemInfo(String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    return Long.parseLong(line.substring(key.length()).replace("kB", "").trim()) / 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
            LogUtils.error("CrashReporter", "can't read " + key, e);
        } finally {
            FileUtils.closeQuietly(reader);
        }
        return 0;
    }
}
