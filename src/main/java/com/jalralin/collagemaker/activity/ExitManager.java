package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Leaves an editor for the home screen, which reopens the photo selection it came from.
 */
public final class ExitManager {
    private static WeakReference<Activity> exitingActivity;

    private ExitManager() {
    }

    /**
     * Finishes the editor. With startHome the home screen is started on top of the cleared task;
     * otherwise the screen below the editor comes back. Returns false if the editor is already
     * finishing.
     */
    public static boolean exitEditor(Activity activity, boolean startHome) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        exitingActivity = new WeakReference<>(activity);
        if (startHome) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
        activity.finish();
        return true;
    }

    /** True while an editor left through exitEditor is finishing and not yet destroyed. */
    public static boolean isExiting() {
        Activity activity = exitingActivity != null ? exitingActivity.get() : null;
        return activity != null && activity.isFinishing() && !activity.isDestroyed();
    }
}
