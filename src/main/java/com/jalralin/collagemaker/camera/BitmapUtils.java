package com.jalralin.collagemaker.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.jalralin.baseutils.image.ImageSize;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's bitmap work: sampled decoding of photos with a retry at a lower resolution when memory
 * runs out, EXIF rotation, the blurred background and plain colour bitmaps.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static boolean recycle(Bitmap bitmap) {
        return com.jalralin.baseutils.utils.BitmapUtils.recycle(bitmap);
    }

    /**
     * The largest power of two by which a width x height image can be divided and still cover
     * reqWidth x reqHeight; 1 for unknown sizes.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, int width, int height) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0 || width <= 0 || height <= 0) {
            return sampleSize;
        }
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** Decodes with options as they are; with inJustDecodeBounds only the size is read. */
    public static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        return com.jalralin.baseutils.utils.BitmapUtils.decodeUri(context, uri, options);
    }

    /**
     * Decodes with options, making up to attempts tries: after running out of memory the sample
     * size is doubled for the next one. Null when no try succeeds.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options options, int attempts) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        for (int i = 0; i < Math.max(1, attempts); i++) {
            try {
                return decode(context, uri, options);
            } catch (OutOfMemoryError e) {
                System.gc();
                options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
            }
        }
        return null;
    }

    /** Decodes uri at the smallest sample that still covers maxWidth x maxHeight. */
    public static Bitmap decodeBitmap(Context context, int maxWidth, int maxHeight, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(maxWidth, maxHeight, options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return decodeBitmap(context, uri, options, 2);
    }

    /** A photo for a small preview: about 512 px on its shorter side. */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        return decodeBitmap(context, 512, 512, uri);
    }

    public static Bitmap decodeResource(Resources resources, int resId) {
        try {
            return BitmapFactory.decodeResource(resources, resId);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return decodeResource(context.getResources(), resId);
    }

    /** Decodes a file given as a path or a file:// uri string. */
    public static Bitmap decodeFromPath(String path) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The image's size from its header; -1 x -1 when it can't be read. */
    public static ImageSize getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new ImageSize(options.outWidth, options.outHeight);
    }

    /** Clockwise rotation in degrees that the photo's EXIF orientation asks for; 0 without one. */
    public static int getExifDegree(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return 0;
            }
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }

    /** A small bitmap of one colour; drawn stretched it fills any area. */
    public static Bitmap createColorBitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The blurred background: src turned by matrix (the EXIF rotation), shrunk by scale, then box
     * blurred with a radius of blurLevel pixels. The source is left as it is.
     */
    public static Bitmap createBlurBitmap(Bitmap src, int blurLevel, int degree, Matrix matrix, float scale) {
        if (!isValid(src)) {
            return null;
        }
        Matrix transform = new Matrix(matrix != null ? matrix : new Matrix());
        float factor = scale > 0 ? scale : 1.0f;
        transform.postScale(factor, factor);
        Bitmap small;
        try {
            small = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), transform, true);
            if (small == src) {
                small = src.copy(Bitmap.Config.ARGB_8888, true);
            }
        } catch (OutOfMemoryError e) {
            return null;
        }
        int radius = Math.max(1, Math.min(25, blurLevel));
        int w = small.getWidth();
        int h = small.getHeight();
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxBlur(pixels, tmp, w, h, radius, true);
        boxBlur(tmp, pixels, w, h, radius, false);
        Bitmap out = small.isMutable() && small.getConfig() == Bitmap.Config.ARGB_8888
                ? small : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        if (out != small) {
            small.recycle();
        }
        return out;
    }

    /** One pass of a box blur along rows (horizontal) or columns, from in to out. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[horizontal ? line * w + k : k * w + line];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
