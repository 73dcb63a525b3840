/*
 * Keeps one photo's crop as a fractional rectangle plus an optional copy of the matrix from the
 * crop screen, and cuts bitmaps to that rectangle. clone and the Parcel path each produce an
 * independent copy of both values. writeToParcel and the Parcel constructor must use the same
 * order: the four rectangle floats first, then the nine matrix values or a null array.
 */
package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The crop of one photo: the kept rectangle as fractions of the photo (0..1 on both axes) and
 * the matrix the crop screen showed the photo with.
 */
public class ISCropFilter implements Parcelable, Cloneable {
    private RectF cropRect = new RectF(0f, 0f, 1f, 1f);
    private Matrix matrix;

    public ISCropFilter() {
    }

    /** Sets the kept rectangle, in fractions of the photo's width and height. */
    public void setCropRect(RectF rect) {
        cropRect = new RectF(rect);
    }

    public boolean isEnabled() {
        // Any edge moved in from the full photo counts as a crop, so the default (0,0,1,1) means
        // nothing is cropped.
        return cropRect.left > 0f || cropRect.top > 0f || cropRect.right < 1f || cropRect.bottom < 1f;
    }

    public float getCropWidthRatio() {
        return cropRect.width();
    }

    public float getCropHeightRatio() {
        return cropRect.height();
    }

    public boolean hasMatrix() {
        return matrix != null;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        // Stores a copy, so a caller changing its matrix afterwards does not change the saved
        // crop.
        this.matrix = matrix == null ? null : new Matrix(matrix);
    }

    /** The kept part of the bitmap; the bitmap itself when nothing is cropped. */
    public Bitmap apply(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || !isEnabled()) {
            return bitmap;
        }
        // Example: a 1000x800 bitmap with rect (0.25,0.1,0.75,0.6) gives left 250, top 80, width
        // min(750,500)=500 and height min(720,400)=400.
        int left = Math.round(cropRect.left * bitmap.getWidth());
        int top = Math.round(cropRect.top * bitmap.getHeight());
        // The min keeps the cut inside the bitmap when rounding overshoots, and the max keeps it
        // at least one pixel wide and tall.
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(cropRect.width() * bitmap.getWidth())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(cropRect.height() * bitmap.getHeight())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    public Bitmap cropBitmap(Bitmap bitmap) {
        return apply(bitmap);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a fresh object instead of calling super.clone, so the copy gets its own rectangle
        // and matrix.
        ISCropFilter copy = new ISCropFilter();
        copy.cropRect = new RectF(cropRect);
        copy.setMatrix(matrix);
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.bottom});
        float[] values = null;
        if (matrix != null) {
            values = new float[9];
            matrix.getValues(values);
        }
        // A null array is written as a negative length, and createFloatArray reads that back as
        // null, which stands for no matrix.
        dest.writeFloatArray(values);
    }

    protected ISCropFilter(Parcel in) {
        float[] rect = in.createFloatArray();
        cropRect = new RectF(rect[0], rect[1], rect[2], rect[3]);
        float[] values = in.createFloatArray();
        if (values != null) {
            matrix = new Matrix();
            matrix.setValues(values);
        }
    }

    public static final Creator<ISCropFilter> CREATOR = new Creator<ISCropFilter>() {
        @Override
        public ISCropFilter createFromParcel(Parcel in) {
            return new ISCropFilter(in);
        }

        @Override
        public ISCropFilter[] newArray(int size) {
            return new ISCropFilter[size];
        }
    };
}
