package com.jalralin.collagemaker.camera;

import android.app.Activity;
import android.graphics.Point;

import com.jalralin.collagemaker.appdata.AppPreferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where saved pictures go and how large they are made. A picture is saved in the save folder as
 * PhotoCollage_yyyyMMdd_HHmmss.jpg; a second save in the same second gets "_1", "_2", ... appended.
 */
public final class OutputPathUtils {
    public static final String FILE_PREFIX = "PhotoCollage_";

    /**
     * Target sizes of the longer side, largest first. A save tries them in turn from its starting
     * level and steps down when memory runs out.
     */
    public static final int[] imageSizes = {4096, 3840, 3600, 3200, 2560, 2048, 1920, 1600, 1440, 1280, 1080, 960, 800, 720, 640, 480};

    private OutputPathUtils() {
    }

    /** A new file path in the save folder for a picture of the given screen. */
    public static String getOutputPath(Activity activity) {
        return createOutputPath(AppPreferences.getSavePath(activity), FILE_PREFIX);
    }

    /** A path of a file that doesn't exist yet in folder: prefix + time stamp + ".jpg". */
    public static String createOutputPath(String folder, String prefix) {
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, name + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, name + "_" + i + ".jpg");
        }
        return file.getAbsolutePath();
    }

    /**
     * The picture size for an aspect ratio (width / height) whose longer side is size; null for a
     * ratio that is no positive number.
     */
    public static Point getOutputSize(float ratio, int size) {
        if (!(ratio > 0) || Float.isInfinite(ratio) || size <= 0) {
            return null;
        }
        return ratio >= 1.0f ? new Point(size, Math.max(1, Math.round(size / ratio)))
                : new Point(Math.max(1, Math.round(size * ratio)), size);
    }
}
