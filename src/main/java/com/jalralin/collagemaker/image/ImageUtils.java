package com.jalralin.collagemaker.image;

import android.media.ExifInterface;

import com.jalralin.baseutils.image.ImageSize;
import com.jalralin.collagemaker.camera.BitmapUtils;

import java.io.IOException;

/**
 * The size of a photo as it is shown, i.e. with its EXIF rotation applied.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** The stored size, with width and height swapped for a photo turned by 90 or 270 degrees. */
    public static ImageSize getImageSize(String path) {
        ImageSize size = BitmapUtils.getImageSize(path);
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return new ImageSize(size.getHeight(), size.getWidth());
            }
        } catch (IOException | RuntimeException e) {
            // No readable EXIF data: the stored size is the shown one.
        }
        return size;
    }

    /** Width / height; 1 for an unknown size. */
    public static float getAspectRatio(ImageSize size) {
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return 1.0f;
        }
        return (float) size.getWidth() / size.getHeight();
    }
}
