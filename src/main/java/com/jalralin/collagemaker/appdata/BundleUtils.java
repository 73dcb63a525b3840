package com.jalralin.collagemaker.appdata;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads back the values that the screens put into their saved instance state. A null bundle gives
 * the default.
 */
public final class BundleUtils {
    private BundleUtils() {
    }

    /** The photo the camera was asked to write, saved as a string; empty means none. */
    public static Uri getCameraImageUri(Bundle bundle) {
        String uri = bundle != null ? bundle.getString("IMAGE_PATH_FROM_CAMERA") : null;
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }

    public static boolean getHasReportFeedback(Bundle bundle) {
        return bundle != null && bundle.getBoolean("HAS_REPORT_FEEDBACK", false);
    }

    public static boolean isEnableRemove(Bundle bundle) {
        return bundle != null && bundle.getBoolean("KEY_ENABLE_REMOVE", false);
    }
}
