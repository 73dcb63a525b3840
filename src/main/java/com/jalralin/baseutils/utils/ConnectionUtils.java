/*
 * Checks and requests runtime permissions, chiefly write access to external storage. Requests go
 * out with code 2, and the grant results that come back can be judged by verifyPermissions.
 */
package com.jalralin.baseutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission helpers for the storage permission.
 */
public final class ConnectionUtils {

    /** The request code the storage permission is asked with. */
    private static final int REQUEST_STORAGE = 2;
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private ConnectionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context, STORAGE);
    }

    /** True when there are results and every one of them is a grant. */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array, which an interrupted request produces, counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * False when the permission was never asked for or the user chose not to be asked again.
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[] {STORAGE}, REQUEST_STORAGE);
    }

    /**
     * The fragment form routes the result to the fragment's own onRequestPermissionsResult instead
     * of the activity's.
     */
    public static void requestStoragePermission(Fragment fragment) {
        fragment.requestPermissions(new String[] {STORAGE}, REQUEST_STORAGE);
    }
}
