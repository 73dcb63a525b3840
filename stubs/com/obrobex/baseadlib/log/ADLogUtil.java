package com.obrobex.baseadlib.log;

import android.content.Context;
import android.util.Log;

/** Stand-in for the maker's ad library: its ad log, written to logcat. */
public final class ADLogUtil {
    private static final String TAG = "ADLog";
    private static final ADLogUtil INSTANCE = new ADLogUtil();

    private ADLogUtil() {
    }

    public static ADLogUtil getInstance() {
        return INSTANCE;
    }

    public void log(Context context, String message) {
        Log.d(TAG, message);
    }

    public void log(Context context, Throwable throwable) {
        Log.e(TAG, "ad error", throwable);
    }
}
