/*
 * Loading and layout helpers for free collages. decodeBitmap reads the file's bounds, picks a
 * sample size, decodes and shrinks to fit; correctOrientation then rotates the result by its EXIF
 * tag, and both recycle a bitmap they replace. createAnchorPoints reads a layout xml into exactly
 * count anchor points.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.jalralin.baseutils.utils.LogUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public final class FreeItemUtils {
    private FreeItemUtils() {
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps both sides at or above the
     * bounds' share, then scales down so the bitmap fits maxWidth x maxHeight. options keeps the
     * sample size used. Null when the file can't be decoded.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight, BitmapFactory.Options options) {
        if (path == null || maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }
        // Bounds-only pass: fills outWidth and outHeight without pixels; the same options object
        // is reused below, so inJustDecodeBounds must be reset or the second decode returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // An unreadable file leaves the out sizes non-positive.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Example: 4000x3000 into 1000x1000 stops at sample 4, as 4000/4 still reaches 1000 but
        // 4000/8 and 3000/8 do not; the decode is then 1000x750.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // fit is below 1 only while a side still exceeds its bound, so the bitmap is never
        // enlarged; for the 1000x750 above it is 1 and nothing is scaled.
        float fit = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (fit < 1.0f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * fit)),
                    Math.max(1, Math.round(bitmap.getHeight() * fit)), true);
            // createScaledBitmap can hand back the same instance, which must not be recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /** Turns the bitmap upright as the file's EXIF orientation says. */
    public static Bitmap correctOrientation(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return bitmap;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flipped or transposed orientations match none of these and get no rotation.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Exception e) {
            // Any EXIF read failure leaves degrees at 0, so the bitmap is returned unrotated.
            LogUtils.log("FreeItemUtils", "read exif failed: " + e);
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 degree turn swaps width and height.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Reads the <item x y rotation size> entries of a free layout xml; count items are returned,
     * the entries repeating if the file holds fewer.
     */
    public static AnchorPoint[] createAnchorPoints(Activity activity, int xmlId, int count) {
        List<AnchorPoint> points = new ArrayList<>();
        XmlResourceParser parser = activity.getResources().getXml(xmlId);
        try {
            // Only start tags named item count; a missing attribute takes the default given beside
            // it.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    AnchorPoint point = new AnchorPoint();
                    point.x = parser.getAttributeFloatValue(null, "x", 0.5f);
                    point.y = parser.getAttributeFloatValue(null, "y", 0.5f);
                    point.rotation = parser.getAttributeIntValue(null, "rotation", 0);
                    point.sizeRatio = parser.getAttributeFloatValue(null, "size", 0.5f);
                    points.add(point);
                }
            }
        } catch (Exception e) {
            // A parse error keeps the points read before it.
            LogUtils.log("FreeItemUtils", "parse free layout failed: " + e);
        } finally {
            parser.close();
        }
        AnchorPoint[] anchors = new AnchorPoint[count];
        for (int i = 0; i < count; i++) {
            // Entries cycle by index: 3 entries and count 5 give entries 0, 1, 2, 0, 1, the
            // repeats being the same objects; no entries give a new default point per slot.
            anchors[i] = points.isEmpty() ? defaultPoint() : points.get(i % points.size());
        }
        return anchors;
    }

    private static AnchorPoint defaultPoint() {
        AnchorPoint point = new AnchorPoint();
        point.x = 0.5f;
        point.y = 0.5f;
        point.sizeRatio = 0.5f;
        return point;
    }
}
