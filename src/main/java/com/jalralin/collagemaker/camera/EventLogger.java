package com.jalralin.collagemaker.camera;

import android.content.Context;
import android.util.Log;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ButtonAction;

/**
 * Records the app's usage events. No analytics service is attached: each event goes to the log.
 */
public final class EventLogger {
    private static final String TAG = "EventLogger";

    private EventLogger() {
    }

    public static void logEvent(Context context, String event) {
        logEvent(context, event, "");
    }

    public static void logEvent(Context context, String event, String value) {
        if (context == null || event == null) {
            return;
        }
        Log.i(TAG, event + (value == null || value.isEmpty() ? "" : ": " + value));
    }

    /**
     * Follows a new user's first run through the steps HOME, OPEN, NEXT, SAVE: each step is logged
     * once, when it is reached for the first time. The home screen ends the tracking on its next
     * start (state 100).
     */
    public static void logEvent(Context context, ButtonAction action) {
        if (context == null || action == null) {
            return;
        }
        if (AppPreferences.getUserFlowState(context) < action.ordinal()) {
            AppPreferences.setUserFlowState(context, action.ordinal());
            logEvent(context, "UserFlow", action.name());
        }
    }
}
