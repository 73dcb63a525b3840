package com.jalralin.collagemaker.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.jalralin.collagemaker.appdata.AppPreferences;

/**
 * Opens the app's store page so the user can rate it, and remembers that they went there.
 */
public final class RateUtils {
    private RateUtils() {
    }

    public static void showRate(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
                return;
            }
        }
        AppPreferences.setRated(activity);
    }
}
