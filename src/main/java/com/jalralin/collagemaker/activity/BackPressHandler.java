package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;


import photocollage.photoeditor.photocollageeditor.R;

/**
 * Press back twice to leave the home screen: the first press only shows a hint.
 */
public final class BackPressHandler {
    private static final long EXIT_INTERVAL_MS = 2000;
    private static long lastPressTime;

    private BackPressHandler() {
    }

    /** Returns true when the press was consumed by the hint, false when the app may close. */
    public static boolean handleExit(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        if (lastPressTime != 0 && now - lastPressTime < EXIT_INTERVAL_MS) {
            lastPressTime = 0;
            return false;
        }
        lastPressTime = now;
        Toast.makeText(activity, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
        return true;
    }
}
