package com.jalralin.collagemaker.appdata;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide state of the running app: the mode the photo selector was opened for (1 edit, 2
 * collage, 4 camera, 16 free / pin board, 32 mirror), the source to reopen after an editor returns,
 * the activity in front, and flags that the share and result screens leave for each other.
 */
public final class AppConfig {
    public static final int MODE_EDIT = 1;
    public static final int MODE_COLLAGE = 2;
    public static final int MODE_CAMERA = 4;
    public static final int MODE_FREE = 16;
    public static final int MODE_MIRROR = 32;

    private static int mode = MODE_COLLAGE;
    /** The selector mode to reopen when the home screen resumes; 0 reopens nothing. */
    public static int fileSource;
    /** Set by the editor that opens a quick collage; it starts with the background hidden. */
    public static boolean fastCollage;

    public static Activity currentActivity;
    public static Activity shareActivity;
    public static boolean shareStarted;
    public static boolean fromShare;
    public static boolean keepState;
    public static boolean resultShown;
    public static String cachedResult;
    public static final AtomicInteger errorCode = new AtomicInteger(0);

    private AppConfig() {
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static int getMode() {
        return mode;
    }

    public static int getFileSource() {
        return fileSource;
    }

    public static boolean isEditMode() {
        return mode == MODE_EDIT;
    }

    public static boolean isCollageMode() {
        return mode == MODE_COLLAGE;
    }

    public static boolean isMirrorMode() {
        return mode == MODE_MIRROR;
    }

    public static boolean isFreeVersion() {
        return mode == MODE_FREE;
    }

    public static boolean isFastCollageMode() {
        return fastCollage && isCollageMode();
    }

    /** Single-photo modes (edit, mirror) drive their panels from the first and only image. */
    public static boolean isNewPosition() {
        return mode == MODE_EDIT || mode == MODE_MIRROR;
    }

    /**
     * The single-photo settings are kept apart per mode: 1 for edit, 2 for mirror (see the
     * preference upgrade in AppPreferences).
     */
    public static int getSingleImageIndex() {
        return isMirrorMode() ? 2 : 1;
    }

    /** Key suffix of the per-mode template settings: the selector mode code. */
    public static int getKeySuffix() {
        return mode;
    }
}
