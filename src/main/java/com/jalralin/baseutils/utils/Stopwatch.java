package com.jalralin.baseutils.utils;

import android.os.SystemClock;

/**
 * Measures how long steps take: start() sets the mark, record() logs the time since it.
 */
public final class Stopwatch {

    private static final Stopwatch INSTANCE = new Stopwatch();
    private static long startTime = SystemClock.elapsedRealtime();

    private Stopwatch() {
    }

    public static Stopwatch getInstance() {
        return INSTANCE;
    }

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    /** Logs the step's name with the milliseconds since the last start. */
    public static void record(String step) {
        LogUtils.debug("Stopwatch", step + ": " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
