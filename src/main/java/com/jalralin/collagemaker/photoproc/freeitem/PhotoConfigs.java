package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Bitmap;

/** Settings shared by the free editor and its save. */
public final class PhotoConfigs {
    /** Set once the current collage was saved; the editor clears it when it comes back. */
    public static boolean isSaved;
    public static Bitmap.Config sBitmapConfig = Bitmap.Config.ARGB_8888;

    private PhotoConfigs() {
    }
}
