package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public final class m {
    private m() {
    }

    /**
     * True when the bitmap can still be drawn or recycled: it exists and is not recycled.
     */
    public static boolean a(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
