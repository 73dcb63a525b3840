package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;

/**
 * The bitmaps of one photo item: the unfiltered source, the filtered result and a backup copy.
 * While filtering is disabled, or before a result exists, the source is what is shown.
 */
public class FilterChain {
    private Bitmap sourceBitmap;
    private Bitmap resultBitmap;
    private Bitmap backupBitmap;
    private boolean enabled = true;
    private int layoutType;

    private static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public boolean hasSourceBitmap() {
        return isValid(sourceBitmap);
    }

    public boolean isValid() {
        return isValid(sourceBitmap);
    }

    public Bitmap getResultBitmap() {
        return isValid(resultBitmap) ? resultBitmap : sourceBitmap;
    }

    public void setResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
    }

    public Bitmap getFilteredBitmap() {
        return getResultBitmap();
    }

    /** What is drawn: the source when original is asked for or filtering is off, else the result. */
    public Bitmap getBitmap(boolean original) {
        return original || !enabled ? sourceBitmap : getResultBitmap();
    }

    public Bitmap getBitmap() {
        return getBitmap(false);
    }

    public Bitmap apply(boolean original) {
        return getBitmap(original);
    }

    /** An already filtered bitmap: it is both the source and the result. */
    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        resultBitmap = bitmap;
    }

    public Bitmap getBackupBitmap() {
        return backupBitmap;
    }

    public void setBackupBitmap(Bitmap bitmap) {
        backupBitmap = bitmap;
    }

    public boolean isEmpty() {
        return !isValid(getBitmap());
    }

    public int getWidth() {
        Bitmap bitmap = getBitmap();
        return isValid(bitmap) ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        Bitmap bitmap = getBitmap();
        return isValid(bitmap) ? bitmap.getHeight() : 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /** Recycles every bitmap the chain holds. */
    public void release() {
        for (Bitmap bitmap : new Bitmap[]{sourceBitmap, resultBitmap, backupBitmap}) {
            if (isValid(bitmap)) {
                bitmap.recycle();
            }
        }
        sourceBitmap = null;
        resultBitmap = null;
        backupBitmap = null;
    }
}
