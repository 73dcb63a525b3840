package com.jalralin.collagemaker.camera;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.text.TextUtils;

import com.jalralin.collagemaker.appdata.AppPreferences;

/**
 * Device checks before the one-time GPU probe.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The probe can't run: the device offers no OpenGL ES 2. */
    public static boolean isGpuTestBlocked(Context context) {
        return getGlEsVersion(context) < 0x20000;
    }

    /** The probe isn't needed any more: the GPU model is known from an earlier run. */
    public static boolean isGpuTestExempt(Context context) {
        return !TextUtils.isEmpty(AppPreferences.getGpuModel(context));
    }

    /** The OpenGL ES version the device supports, major in the high 16 bits; 0 when unknown. */
    static int getGlEsVersion(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = manager != null ? manager.getDeviceConfigurationInfo() : null;
        return info != null ? info.reqGlEsVersion : 0;
    }
}
