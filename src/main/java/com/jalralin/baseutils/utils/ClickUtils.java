package com.jalralin.baseutils.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Click throttle: under one key, a click is accepted only when the last accepted one is at least
 * MIN_INTERVAL_MS old.
 */
public final class ClickUtils {

    static final long MIN_INTERVAL_MS = 500L;
    private static final Map<String, Long> LAST_CLICKS = new HashMap<>();

    private ClickUtils() {
    }

    /** True when the click is accepted. */
    public static synchronized boolean isValidClick(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(key);
        if (last != null && now >= last && now - last < MIN_INTERVAL_MS) {
            return false;
        }
        LAST_CLICKS.put(key, now);
        return true;
    }
}
