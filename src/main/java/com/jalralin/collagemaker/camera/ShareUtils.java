/*
 * Static helpers for the collage screens: they hand saved files to other apps through ACTION_SEND
 * intents, show toasts, build and check folders under the save path from AppPreferences, and
 * gather device details for feedback mail. Each of the three share methods takes one of two
 * routes. Above API level 23 it uses a content Uri from FileProvider.a with a read grant;
 * otherwise it uses a plain file Uri. Each sets AppConfig.shareStarted once the launch returns
 * without throwing. Error and top toasts are posted to the UI thread through ErrorToastTask and
 * ToastTask, while plain toasts reuse the single lastToast field. The file-creating methods call
 * checkSavePathAvailable first, which reports failures by code through showSdCardError.
 */
package com.jalralin.collagemaker.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralin.baseutils.utils.CrashReporter;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.FileUtils2;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.SdCardUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.widget.CustomToast;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ColorPalette;
import com.jalralin.collagemaker.appdata.FileProvider;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import photocollage.photoeditor.photocollageeditor.R;

public final class ShareUtils {
    public static String tempFolderName = ".temp";
    public static String fileProviderSuffix = ".fileprovider";

    /**
     * get package name
     */
    public static String getAppPackageName() {
        return CollageMakerApplication.getInstance().getPackageName();
    }

    /**
     * Joins the parts with slashes, so save path "/s", pathName "a" and fileName "b.jpg" give
     * "/s/a/b.jpg"; no directory is created or checked.
     */
    public static String buildAppFilePath(Context context, String pathName, String fileName) {
        return AppPreferences.getSavePath(context) + "/" + pathName + "/" + fileName;
    }

    public static Context getAppContext() {
        return CollageMakerApplication.getInstance();
    }

    public static String getDownloadFailedText() {
        return CollageMakerApplication.getInstance().getResources().getString(R.string.download_failed);
    }

    /**
     * Sends the file with an implicit intent and request code 12, so the caller's onActivityResult
     * sees the return. Above API level 23 the Uri is set as both data and EXTRA_STREAM with a read
     * grant. If that block throws IllegalArgumentException, the intent leaves with no data, no
     * type and none of the extras.
     */
    public static void shareFile(final Activity activity, String filePath, final String mimeType) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        final File fileUri = new File(filePath);
        if (Build.VERSION.SDK_INT > 23) {
            try {
                Uri contentUri = 
                        FileProvider.a(activity, fileUri);
                LogUtils.info("File Selector", "The selected file shared: " + contentUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(contentUri, mimeType);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                // The self-share flag and the raw file path ride along only on this branch; the
                // older branch below sends neither extra.
                shareIntent.putExtra("EXTRA_KEY_SHARE_SELF", true);
                shareIntent.putExtra("EXTRA_KEY_IMAGE_FILE_PATH", filePath);
            } catch (IllegalArgumentException e) {
                LogUtils.error("File Selector", "The selected file can't be shared: " + fileUri.toString(), e);
            }
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileUri));
            shareIntent.setType(mimeType);
            // setFlags replaces any earlier flags, so only BROUGHT_TO_FRONT is set on this path.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        try {
            activity.startActivityForResult(shareIntent, 12);
            // Set only after the launch returned normally; any exception goes to reportException
            // and the stack trace instead.
            AppConfig.shareStarted = true;
        } catch (Exception e) {
            reportException(e);
            e.printStackTrace();
        }
    }

    public static void shareToInstagram(Activity activity, String filePath, String mimeType) {
        // Delegates with "com.instagram.android", the one package that gets the folder setup, the
        // chooser and request code 5 in shareFileToPackage.
        shareFileToPackage(activity, "com.instagram.android", filePath, mimeType);
    }

    /**
     * Tries a share aimed at packageName and falls back to a dialog when that can't happen. The
     * targeted share runs only if the package is installed and filePath is non-empty. A launch
     * that throws ActivityNotFoundException is treated like a missing package. The fallback also
     * needs a non-empty filePath, so an empty path does nothing at all. The dialog offers a store
     * page for the package, a generic share with no target package, or cancel.
     */
    public static void shareFileToPackage(final Activity activity, final String packageName, String filePath, final String mimeType) {
        // True only for "com.instagram.android"; it switches on the folder setup below, the
        // chooser wrapper and request code 5 instead of 4.
        final boolean checkInstagramFolder = TextUtils.equals(packageName, "com.instagram.android");
        boolean hasPackage = true;
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (DimensionUtils.isAppInstalled(activity, packageName) && !TextUtils.isEmpty(filePath)) {
            shareIntent.setPackage(packageName);
            final File fileUri = new File(filePath);
            if (Build.VERSION.SDK_INT > 23) {
                try {
                    // Same Uri handling as shareFile but without the two EXTRA_KEY_ extras; on
                    // IllegalArgumentException the intent keeps only its target package.
                    Uri contentUri = FileProvider.a(activity, fileUri);
                    LogUtils.info("File Selector", "The selected file shared: " + contentUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setDataAndType(contentUri, mimeType);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                } catch (IllegalArgumentException e) {
                    LogUtils.error("File Selector", "The selected file can't be shared: " + fileUri.toString(), e);
                }
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileUri));
                shareIntent.setType(mimeType);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            if (checkInstagramFolder) {
                // Creates files/videos, files/covers, files/music, files/rendered_videos and
                // caches under the target's Android/data folder on external storage. The mkdirs
                // results are ignored, so a failure here never stops the share.
                String ins = "/Android/data/com.instagram.android";
                String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String filePathPrefix = storagePath + ins;
                File videosDir = new File(filePathPrefix + "/files/videos");
                if (!videosDir.exists()) {
                    videosDir.mkdirs();
                }
                File coversDir = new File(filePathPrefix + "/files/covers");
                if (!coversDir.exists()) {
                    coversDir.mkdirs();
                }
                File musicDir = new File(filePathPrefix + "/files/music");
                if (!musicDir.exists()) {
                    musicDir.mkdirs();
                }
                File rvDir = new File(filePathPrefix + "/files/rendered_videos");
                if (!rvDir.exists()) {
                    rvDir.mkdirs();
                }
                File cacheDir = new File(filePathPrefix + "/caches");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
            }
        } else {
            hasPackage = false;
        }
        if (hasPackage) {
            try {
                // The com.instagram.android case goes through a chooser titled with share_to and
                // uses request code 5; every other package launches directly with code 4.
                activity.startActivityForResult(checkInstagramFolder ? Intent.createChooser(shareIntent, activity.getString(R.string.share_to)) : shareIntent,
                        checkInstagramFolder ? 5 : 4);
                AppConfig.shareStarted = true;
                // shareActivity is stored only here, not in shareFile or shareFileDirect.
                AppConfig.shareActivity = activity;
            } catch (ActivityNotFoundException e2) {
                hasPackage = false;
            }
        }
        // Reached when the package is missing, the path was empty, or the launch threw
        // ActivityNotFoundException; the empty-path case still stops here.
        if (!hasPackage && !TextUtils.isEmpty(filePath)) {
            final File fileUri = new File(filePath);
            // Built without setPackage and used only by the "share with other app" button, so any
            // app accepting the MIME type can receive the file.
            final Intent androidShareIntent = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT > 23) {
                try {
                    Uri contentUri = FileProvider.a(activity, fileUri);
                    androidShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    androidShareIntent.setDataAndType(contentUri, mimeType);
                    androidShareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                } catch (IllegalArgumentException e2) {
                    LogUtils.info("File Selector", "The selected file can't be shared: " + fileUri.toString());
                }
            } else {
                androidShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileUri));
                androidShareIntent.setType(mimeType);
                androidShareIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            final Dialog mNoAppDialog = new Dialog(activity);
            mNoAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mNoAppDialog.setContentView(R.layout.no_app_dialog);
            mNoAppDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            String etPackageName = "";

            // Maps six known package names to display names for the dialog; for any other package
            // etPackageName keeps its initial value and the three strings below are formatted with
            // it.
            switch (packageName) {
                case "com.facebook.katana":
                    etPackageName = "Facebook";
                    break;
                case "com.facebook.orca":
                    etPackageName = "Messenger";
                    break;
                case "com.whatsapp":
                    etPackageName = "Whatsapp";
                    break;
                case "com.twitter.android":
                    etPackageName = "Twitter";
                    break;
                case "com.instagram.android":
                    etPackageName = "Instagram";
                    break;
                case "com.google.android.youtube":
                    etPackageName = "YouTube";
                    break;
            }
            final String title = String.format(activity.getString(R.string.app_not_installed_title), etPackageName);
            final String content = String.format(activity.getString(R.string.app_not_installed_content), etPackageName);
            // The download button label uses the upper-cased display name, for example "YOUTUBE"
            // for com.google.android.youtube.
            final String downloadName = String.format(activity.getString(R.string.app_not_installed_download_app), etPackageName.toUpperCase());

            ((TextView) mNoAppDialog.findViewById(R.id.no_app_dialog_title)).setText(title);
            ((TextView) mNoAppDialog.findViewById(R.id.no_app_dialog_content)).setText(content);
            ((TextView) mNoAppDialog.findViewById(R.id.btn_download_app)).setText(downloadName);

            final TextView mCancelBtn_Dialog = (TextView) mNoAppDialog.findViewById(R.id.btn_cancel);
            ViewUtils.applyTypeface(activity, mCancelBtn_Dialog);

            mNoAppDialog.show();
            mNoAppDialog.findViewById(R.id.btn_download_app).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    mNoAppDialog.dismiss();
                    String android_market_uri = "market://details?id=" + packageName;
                    String android_play_url = "https://play.google.com/store/apps/details?id=" + packageName;
                    if (DimensionUtils.isAppInstalled(activity, "com.android.vending")) {
                        try {
                            Uri uri = Uri.parse(android_market_uri);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
                            intent.setData(uri);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.info("Utils", "download app1");
                            try {
                                Uri uri = Uri.parse(android_play_url);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setPackage("com.android.vending");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(uri);
                                activity.startActivity(intent);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                LogUtils.info("Utils", "download app2");
                                try {
                                    Uri uri = Uri.parse(android_play_url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                    LogUtils.info("Utils", "download app3");
                                }
                            }
                        }
                    } else {
                        try {
                            Uri uri = Uri.parse(android_play_url);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.info("Utils", "download app4");
                        }
                    }
                }
            });
            // Starts the untargeted intent built above; if no app handles it, the stack trace is
            // printed and the dialog still closes.
            mNoAppDialog.findViewById(R.id.btn_share_with_other_app).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    try {
                        activity.startActivity(androidShareIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    mNoAppDialog.dismiss();
                }
            });
            mNoAppDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    mNoAppDialog.dismiss();
                }
            });
        }
    }

    /**
     * Like shareFile but launched with startActivity, so no result comes back. The two EXTRA_KEY_
     * extras are added even when the content Uri step fails. Only ActivityNotFoundException is
     * caught around the launch.
     */
    public static void shareFileDirect(Activity activity, String filePath, String mimeType) {
        Intent shareFileIntent = new Intent(Intent.ACTION_SEND);
        File fileUri = new File(filePath);
        LogUtils.info("File Selector", "包名" + activity.getApplicationContext().getPackageName());
        if (Build.VERSION.SDK_INT > 23) {
            try {
                Uri contentUri = FileProvider.a(activity, fileUri);
                shareFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareFileIntent.setDataAndType(contentUri, mimeType);
                shareFileIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            } catch (IllegalArgumentException e) {
                LogUtils.error("File Selector", "The selected file can't be shared: " + fileUri.toString(), e);
            }
        } else {
            shareFileIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileUri));
            shareFileIntent.setType(mimeType);
            shareFileIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        shareFileIntent.putExtra("EXTRA_KEY_SHARE_SELF", true);
        shareFileIntent.putExtra("EXTRA_KEY_IMAGE_FILE_PATH", filePath);
        try {
            activity.startActivity(shareFileIntent);
            AppConfig.shareStarted = true;
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns the fixed "Photo Collage" folder under the external storage root. A plain file
     * already holding that name is deleted so a directory can take its place. The path string is
     * returned whether or not a directory exists after the mkdirs attempts.
     */
    public static String getSaveFolderPath() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo Collage";
        File folder = new File(filePath);
        if (folder.exists() && !folder.isDirectory()) {
            folder.delete();
        }
        if (folder.exists()) {
        } else if (folder.mkdirs()) {
        } else if (!folder.isDirectory()) {
            folder.mkdirs();
            boolean que = folder.isDirectory();
        }
        return filePath;
    }

    /**
     * Only the posting is guarded; an exception while the toast is built or shown happens later on
     * the UI thread, outside this try.
     */
    public static void showLongToast(final Activity activity, final String message) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = CustomToast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Turns a numeric code into its label with the code appended, so 257 gives
     * "ERROR_SAVE_IMAGE_NO_ENOUGH_SPACE_257". Labels are grouped in blocks starting at 0, 256, 512
     * and 768. Any code not listed, such as 4 from checkSavePathAvailable, gives
     * "ERROR_UNKNOWN_4".
     */
    public static String getErrorName(int errorCode) {
        String result;
        switch (errorCode) {
            case 0:
                result = "ERROR_OK";
                break;
            case 1:
                result = "ERROR_SD_NOT_MOUNTED";
                break;
            case 2:
                result = "ERROR_SD_CREATE_SAVE_FOLDER_FAILED";
                break;
            case 3:
                result = "ERROR_SD_CREATE_SAVE_FOLDER_FAILED_EXCEPTION";
                break;
            case 256:
                result = "ERROR_SAVE_IMAGE_SD_NOT_MOUNTED";
                break;
            case 257:
                result = "ERROR_SAVE_IMAGE_NO_ENOUGH_SPACE";
                break;
            case 258:
                result = "ERROR_SAVE_IMAGE_FILE_NOT_FOUND";
                break;
            case 259:
                result = "ERROR_SAVE_IMAGE_IO_EXCEPTION";
                break;
            case 260:
                result = "ERROR_SAVE_IMAGE_OHER_EXCEPTION";
                break;
            case 261:
                result = "ERROR_SAVE_IMAGE_OOM";
                break;
            case 262:
                result = "ERROR_SAVE_IMAGE_APPLY_FILTER_FAILED";
                break;
            case 512:
                result = "ERROR_APPLY_IAMGE_FILTER_INVALID_IMAGE_SIZE";
                break;
            case 513:
                result = "ERROR_APPLY_IAMGE_FILTER_LOAD_IMAGE_FAILED";
                break;
            case 514:
                result = "ERROR_APPLY_IAMGE_FILTER_SAVE_FILTERED_IMAGE_EXCEPTION";
                break;
            case 515:
                result = "ERROR_APPLY_IAMGE_FILTER_NO_BITMAP_CREATED";
                break;
            case 516:
                result = "ERROR_APPLY_IAMGE_FILTER_NPE";
                break;
            case 517:
                result = "ERROR_APPLY_IAMGE_FILTER_FINAL_OOM";
                break;
            case 518:
                result = "ERROR_APPLY_IAMGE_FILTER_OTHER_ERROR";
                break;
            case 768:
                result = "ERROR_LOAD_IMAGE_FILE_NOT_FOUND";
                break;
            case 769:
                result = "ERROR_LOAD_IMAGE_IO_EXCEPTION";
                break;
            case 770:
                result = "ERROR_LOAD_IMAGE_NPE";
                break;
            case 771:
                result = "ERROR_LOAD_IMAGE_FILE_SECURITY_EXCEPTION";
                break;
            case 772:
                result = "ERROR_LOAD_IMAGE_INVALID_IMAGE_SIZE";
                break;
            case 773:
                result = "ERROR_LOAD_IMAGE_FAILED_NO_EXCEPTION";
                break;
            default:
                result = "ERROR_UNKNOWN";
                break;
        }
        return result + "_" + errorCode;
    }

    /**
     * Posts a ToastTask, so the toast shows at the top with the given vertical offset and zero
     * horizontal offset.
     */
    public static void showTopToast(final Activity activity, final String message, int yOffset) {
        try {
            activity.runOnUiThread(new ToastTask(activity, message, yOffset));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private static void showSdCardError(final Activity activity, final int errorCode) {
        // The message is the sd_card_error format filled with the title of the save-path setting;
        // ErrorToastTask appends the code.
        final String path = activity.getResources().getString(R.string.setting_savepath_title);
        String message = String.format(activity.getString(R.string.sd_card_error), path);
        try {
            activity.runOnUiThread(new ErrorToastTask(message, activity, errorCode));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns true only when the save path exists or can be created and FileUtils.isWritable
     * accepts it. Each failure shows an error toast and returns false: code 2 when mkdirs returns
     * false, 3 when the check throws, 4 when the folder exists but is not writable.
     */
    public static boolean checkSavePathAvailable(final Activity activity) {
        boolean result = false;
        String path = AppPreferences.getSavePath(activity);
        try {
            File pathFile = new File(path);
            // Because of the short-circuit &&, mkdirs runs only when the folder is missing.
            if (!pathFile.exists() && !pathFile.mkdirs()) {
                showSdCardError(activity, 2);
                return result;
            }
        } catch (Exception e) {
            showSdCardError(activity, 3);
            e.printStackTrace();
            return result;
        }
        if (FileUtils.isWritable(path)) {
            result = true;
        } else {
            showSdCardError(activity, 4);
        }
        return result;
    }

    public static void showToast(String message, int duration) {
        // Bottom-centred toast raised by 60 dp, converted to pixels with the application context.
        showToastWithGravity(message, duration, DimensionUtils.dpToPx(CollageMakerApplication.getInstance(), 60.0F));
    }

    /**
     * One Toast is created lazily and then reused, so a new call replaces the text, duration and
     * position of the last one instead of queueing another. Every call re-applies bottom-centre
     * gravity with the given yOffset. Any Throwable is printed and swallowed.
     */
    public static void showToastWithGravity(String message, int duration, int yOffset) {
        try {
            if (lastToast == null) {
                lastToast = CustomToast.makeText(CollageMakerApplication.getInstance(), message, duration);
            }
            lastToast.setText(message);
            lastToast.setDuration(duration);
            lastToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
            lastToast.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by every call to showToastWithGravity and built from the application context, so it
     * holds no Activity.
     */
    private static Toast lastToast;

    /**
     * Each of the four folder getters builds a dot-prefixed subfolder of the current save path and
     * calls FileUtils.ensureDirectory on every call. The returned path therefore follows changes
     * to the save-path setting.
     */
    public static String getLogDirPath(Context context) {
        String logPath = AppPreferences.getSavePath(context) + "/.log";
        FileUtils.ensureDirectory(logPath);
        return logPath;
    }

    public static String getCacheDirPath(Context context) {
        String cachePath = AppPreferences.getSavePath(context) + "/.cache";
        FileUtils.ensureDirectory(cachePath);
        return cachePath;
    }

    public static String getDiskCacheDirPath(Context context) {
        String diskCachePath = AppPreferences.getSavePath(context) + "/.diskCache";
        FileUtils.ensureDirectory(diskCachePath);
        return diskCachePath;
    }

    public static String getCloudDirPath(Context context) {
        // Used both by resolveImagePath for copied images and by clearCloudFiles.
        String path = AppPreferences.getSavePath(context) + "/.clound";
        FileUtils.ensureDirectory(path);
        return path;
    }

    /**
     * Runs on a new thread and returns at once. Only plain files directly in the folder are
     * deleted; subfolders and their contents stay. A null listing means nothing is deleted.
     */
    public static void clearCloudFiles(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File cloudPath = new File(getCloudDirPath(context));
                    File[] clouds = cloudPath.listFiles();
                    if (clouds != null) {
                        for (File file : clouds) {
                            if (file.isFile()) {
                                file.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * True when the installed version code equals the value from AppPreferences.getNewUserVersion;
     * nothing is stored here.
     */
    public static boolean isVersionUnchanged(Context context) {
        int versionCode = DimensionUtils.getVersionCode(context);
        int newUserVersion = AppPreferences.getNewUserVersion(context);
        return versionCode == newUserVersion;
    }

    /**
     * Uses a direct path when ListUtils.getPathFromUri finds one. Otherwise it copies the content
     * into the cloud folder as "PhotoCollage_", a yyyyMMdd_HHmmss.SSS timestamp and ".cloud", and
     * returns that path. Null comes back only when the copy fails.
     */
    public static String resolveImagePath(Context context, Uri sourceUri) {
        String imagePath = ListUtils.getPathFromUri(context, sourceUri);
        if (imagePath == null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS");
            String cloundImagePath = getCloudDirPath(context) + "/" + "PhotoCollage_" + sdf.format(new Date()) + ".cloud";
            LogUtils.info("AppUtils", "copyCloudImageToFile : " + cloundImagePath);
            imagePath = FileUtils.copyUriToFile(context, sourceUri, cloundImagePath) ? cloundImagePath : null;
        }
        return imagePath;
    }

    /**
     * Builds a support mail with device details and up to three log attachments, then opens a
     * chooser; a null activity makes it a no-op. If the package lookup fails, version stays
     * "unknown" and the code stays 0, giving the line "PhotoCollage unknown_0".
     */
    public static void sendFeedbackEmail(Activity context, String message, String subjectPrefix) {
        if (context != null) {
            String version = "unknown";
            int versionCode = 0;
            try {
                version = "v" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            StringBuilder builder = new StringBuilder();
            if (message != null && !message.equals("")) {
                // A user message is followed by five newlines so the device details start well
                // below it.
                builder.append(message + "\n\n\n\n\n");
            }
            builder.append("PhotoCollage " + version + "_" + versionCode + "\n\n");
            builder.append("Model:" + Build.MODEL);
            builder.append(",GPUModel:" + AppPreferences.getGpuModel(context));
            builder.append(",OS:v" + Build.VERSION.RELEASE);
            builder.append(",CPU:" + Build.CPU_ABI);
            builder.append(",ScreenSize:" + context.getResources().getDisplayMetrics().widthPixels + "x"
                    + context.getResources().getDisplayMetrics().heightPixels);
            builder.append(",Screen density:" + context.getResources().getDisplayMetrics().densityDpi);
            builder.append(",Total Internal Space:" + SdCardUtils.getTotalInternalSpace() + "M");
            builder.append(",Total External Space:" + SdCardUtils.getTotalExternalSpace() + "M");
            builder.append(",Free Internal Space:" + SdCardUtils.getFreeInternalSpace() + "M");
            builder.append(",Free External Space:" + SdCardUtils.getFreeExternalSpace() + "M");
            // The available size is divided by 1024 twice, so 1073741824 shows as "1024.0M".
            builder.append(",Free Space For Saving:"
                    + SdCardUtils.getAvailableSize(AppPreferences.getSavePath(context)) / 1024.0f / 1024.0f + "M");
            builder.append(",Total Memory:" + CrashReporter.getTotalMemory());
            builder.append(",Free Memory:" + CrashReporter.getFreeMemory() + "M");
            builder.append(",");
            builder.append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            // ACTION_SEND_MULTIPLE is needed because EXTRA_STREAM may carry a list of log Uris.
            final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("application/octet-stream");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
            subjectPrefix = subjectPrefix + " " + version;
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectPrefix);
            emailIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
            LogUtils.info(context.getClass().getSimpleName(), "BasicInfo=" + builder.toString());
            LogUtils.flush();
            ArrayList<Parcelable> uris = new ArrayList<>();
            String logDirPath = getLogDirPath(context);
            // Only log files that exist are attached; with none, EXTRA_STREAM is left out
            // entirely.
            File log1 = new File(logDirPath + "/Photo Collage0.log");
            if (log1.exists()) {
                uris.add(FileProvider.a(context, log1));
            }
            File log2 = new File(logDirPath + "/Photo Collage1.log");
            if (log2.exists()) {
                uris.add(FileProvider.a(context, log2));
            }
            File log3 = new File(logDirPath + "/instashotservice0.log");
            if (log3.exists()) {
                uris.add(FileProvider.a(context, log3));
            }
            if (!uris.isEmpty()) {
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            // When the mail app package is installed, the intent is pinned to it; the chooser
            // below is titled with the subject.
            if (DimensionUtils.isAppInstalled(context, "com.google.android.gm")) {
                emailIntent.setPackage("com.google.android.gm");
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(Intent.createChooser(emailIntent, subjectPrefix));
        }
    }

    public static void checkInstagramTagsSetting(Context context) {
        if (AppPreferences.getPreferences(context).getInt("IG_TAGS_AUTO_RANDOM_INT", -1) != -1) {
            boolean turnon = AppPreferences.getPreferences(context).getBoolean("isTurnOnTags", true);
        }
    }

    public static String getDeviceInfo(Context context) {
        // One comma-separated line. Unlike sendFeedbackEmail, Space here is the raw
        // getAvailableSize value with no unit conversion.
        String info = "AppVer:" + DimensionUtils.getVersionName(context) + ",OS:" + Build.VERSION.RELEASE + ",Model:" + Build.MODEL
                + ",TimeZone:" + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + ",Space:"
                + SdCardUtils.getAvailableSize(AppPreferences.getSavePath(context)) + ",ID:" + AppPreferences.getUuid(context)
                + ",time:" + System.currentTimeMillis();
        return info;
    }

    /**
     * Copies the Uri's content into a temp file in the disk cache folder and returns its path. It
     * returns null for a null Uri, a failed copy or any exception. File.createTempFile puts a
     * random number between the FileUtils2.toFileName prefix and the suffix "mp4". For a prefix
     * shorter than three characters it throws IllegalArgumentException, which the catch turns into
     * null.
     */
    public static String copyUriToTempFile(Context context, Uri sourceUri) {
        String result = null;
        if (sourceUri != null) {
            try {
                File tempDir = new File(getDiskCacheDirPath(context));
                File tempPath = File.createTempFile(FileUtils2.toFileName(sourceUri.toString()), "mp4", tempDir);
                if (FileUtils.copyUriToFile(context, sourceUri, tempPath.getAbsolutePath())) {
                    result = tempPath.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The name is "PhotoCollage_", a yyyyMMdd_HHmmss timestamp, "_", a random number from
     * File.createTempFile, then ".org" followed by format. The result of checkSavePathAvailable is
     * not used here. It may create the folder and shows a toast on failure; if the folder is still
     * unusable, createTempFile throws the declared IOException.
     */
    public static File createNewImageFile(Activity context, String format) throws IOException {
        String fileName = "PhotoCollage" + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        String path = AppPreferences.getSavePath(context);
        ShareUtils.checkSavePathAvailable(context);
        File albumPath = new File(path);
        File imageFile = File.createTempFile(fileName, ".org" + format, albumPath);
        LogUtils.info("AppUtils", "createNewFile:" + imageFile.getAbsolutePath());
        return imageFile;
    }

    /**
     * Same scheme with ".Temp_" as the prefix and format as the whole suffix, so the file name
     * starts with a dot.
     */
    public static File createCameraTempFile(Activity context, String format) throws IOException {
        String fileName = ".Temp" + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        String path = AppPreferences.getSavePath(context);
        ShareUtils.checkSavePathAvailable(context);
        File albumPath = new File(path);
        File imageFile = File.createTempFile(fileName, format, albumPath);
        LogUtils.info("AppUtils", "createCameraTempFile:" + imageFile.getAbsolutePath());
        return imageFile;
    }

    /**
     * Returns the entry name of MASK_SHAPE_RES_IDS[id]. Only ids from 1 to length minus one are
     * looked up, so 0 or any out-of-range id returns "", as does a missing resource.
     */
    public static String getResourceNameById(Context context, int id) {
        String emojiMsg = "";
        if (id > 0 && id < ColorPalette.MASK_SHAPE_RES_IDS.length) {
            int resId = ColorPalette.MASK_SHAPE_RES_IDS[id];
            try {
                emojiMsg = context.getResources().getResourceEntryName(resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return emojiMsg;
    }

    /**
     * Hands the throwable to Crashlytics.logException; anything that call throws is printed
     * instead of propagating.
     */
    public static void reportException(Throwable error) {
        try {
            Crashlytics.logException(error);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
