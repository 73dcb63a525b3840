package com.crashlytics.android;

import android.util.Log;

/** Stand-in for Crashlytics (crash reporting): it only logs. */
public final class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
