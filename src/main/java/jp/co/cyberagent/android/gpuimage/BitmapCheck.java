package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public final class BitmapCheck {
    private BitmapCheck() {
    }

    /**
     * True when the bitmap can still be drawn or recycled: it exists and is not recycled.
     */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
