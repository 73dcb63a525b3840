/*
 * Gathers unrelated static helpers that read the context's display metrics, configuration, package
 * manager and resources, launch the store page, probe uris and handle float arrays and stack
 * traces. Each call reads the current state afresh, so nothing is shared between them. Package
 * lookups all go through getPackageInfo, which turns a missing package into null for the callers
 * to map to 0, an empty string or false.
 */
package com.jalralin.baseutils.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Screen, locale, package and resource helpers.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    /** Converts density-independent pixels to whole pixels, rounded to the nearest. */
    public static int dpToPx(Context context, float dp) {
        // At density 2.625, 10 dp is 26.25 and rounds to 26 px.
        return Math.round(dp * getDisplayMetrics(context).density);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /** A device whose smallest side is at least 600 dp. */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with orientation, so a device is classed the same
        // in portrait and landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** True for a right-to-left layout (known from Jelly Bean MR1 on). */
    public static boolean isRtl(Context context) {
        // Layout direction exists only from API 17, so older versions always report left-to-right.
        return Build.VERSION.SDK_INT >= 17
                && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** The language of the current locale, such as "en". */
    public static String getLanguage(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // From API 24 the first of the configured locales is the primary one; earlier versions
        // expose a single locale field.
        Locale locale = Build.VERSION.SDK_INT >= 24 ? configuration.getLocales().get(0) : configuration.locale;
        return (locale != null ? locale : Locale.getDefault()).getLanguage();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info != null ? info.versionName : "";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * Flags 0 asks for no extra details; an unknown package name becomes null instead of an
     * exception.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Opens the app's store page, in the market app when one answers, else in the browser. */
    public static void openAppInMarket(Context context, String packageName) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the intent; the same intent is
        // reused with a web address when no app handles the market scheme, and a second failure is
        // only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                LogUtils.log("DimensionUtils", "no app opens " + packageName);
            }
        }
    }

    /** 0 when the uri can be opened for reading, 1 when it names nothing, 2 when reading fails. */
    public static int checkUri(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream returning null counts as a missing target; FileNotFoundException
            // also gives 1, while any other failure, such as a SecurityException, gives 2.
            return in != null ? 0 : 1;
        } catch (java.io.FileNotFoundException e) {
            return 1;
        } catch (Exception e) {
            return 2;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    /** android.resource://package/type/name for a resource id. */
    public static Uri getResourceUri(Context context, int resId) {
        Resources res = context.getResources();
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName())
                .appendPath(res.getResourceTypeName(resId))
                .appendPath(res.getResourceEntryName(resId))
                .build();
    }

    public static Bitmap loadResourceBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** The id of the drawable with this name, 0 if there is none. */
    public static int getResIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The id of the string with this name, 0 if there is none. */
    public static int getIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static String getStringFromId(Context context, int resId) {
        return context.getString(resId);
    }

    /** Reads back what Arrays.toString(float[]) wrote; null for null or "null". */
    public static float[] parseFloatArray(String text) {
        if (text == null || text.equals("null")) {
            return null;
        }
        String body = text.trim();
        if (body.startsWith("[")) {
            // The brackets are stripped by dropping the first and last characters, so "[1.0, 2.5]"
            // leaves "1.0, 2.5" and "[]" leaves an empty body.
            body = body.substring(1, body.length() - 1);
        }
        if (body.trim().isEmpty()) {
            return new float[0];
        }
        String[] parts = body.split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Each part is trimmed before parsing; text that is not a number throws
            // NumberFormatException to the caller.
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }

    public static float[] copyArray(float[] values) {
        return values != null ? values.clone() : null;
    }

    public static String getStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace writes into the StringWriter, turning the trace with its causes into one
        // string.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** Logs the current call stack. */
    public static void dumpStackTrace() {
        // The Throwable is created only to capture the calling stack; it is never thrown.
        LogUtils.debug("DimensionUtils", getStackTraceString(new Throwable("stack trace")));
    }

    public static int compare(int lhs, int rhs) {
        // Returns -1, 0 or 1 like Integer.compare, comparing instead of subtracting, so extreme
        // values cannot overflow.
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}
