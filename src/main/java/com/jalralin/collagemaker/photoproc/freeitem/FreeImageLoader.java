/*
 * Decodes a photo large enough that its cropped part still reaches maxSize, turns it upright by
 * EXIF, crops it, then rescales it so its longer side is exactly maxSize; scaleBitmap does that
 * rescale and frees the bitmap it replaces.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalralin.collagemaker.filter.ISCropFilter;

/** Decodes the photos of a free collage at the size they are saved at. */
public final class FreeImageLoader {
    private FreeImageLoader() {
    }

    /** The photo, upright and cropped, scaled so that its longer side is maxSize. */
    public static Bitmap decodeBitmap(String path, int maxSize, BitmapFactory.Options options, ISCropFilter cropFilter) {
        float kept = 1.0f;
        if (cropFilter != null && cropFilter.isEnabled()) {
            // Example: a crop keeping 0.5 of the width and 0.8 of the height gives kept 0.5, so
            // maxSize 1000 decodes at 2000; the 0.01 floor caps this at 100 times.
            kept = Math.max(0.01f, Math.min(cropFilter.getCropWidthRatio(), cropFilter.getCropHeightRatio()));
        }
        int decodeSize = (int) Math.ceil(maxSize / kept);
        Bitmap bitmap = FreeItemUtils.correctOrientation(FreeItemUtils.decodeBitmap(path, decodeSize, decodeSize, options), path);
        if (bitmap != null && cropFilter != null) {
            bitmap = cropFilter.apply(bitmap);
        }
        if (bitmap != null) {
            float ratio = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
            // The ratio can exceed 1, so a small result is scaled up; within 0.1% it is left as
            // is.
            if (Math.abs(ratio - 1.0f) > 0.001f) {
                bitmap = scaleBitmap(bitmap, ratio);
            }
        }
        return bitmap;
    }

    /**
     * Each side is at least 1 pixel; the passed bitmap is recycled when a new one is returned, so
     * callers must use only the result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
