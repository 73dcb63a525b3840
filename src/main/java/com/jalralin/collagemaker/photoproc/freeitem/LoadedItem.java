package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The bitmap of one free item, decoded from its state's path within maxWidth x maxHeight, cropped
 * and filtered as its state says. The loader reads it back from the bitmap field.
 */
public final class LoadedItem {
    public Bitmap bitmap;
    /** Sample size the bitmap was decoded with. */
    public int frame;
    public float angle;
    public FreeItemState itemState;
    private final int maxWidth;
    private final int maxHeight;

    public LoadedItem(int maxWidth, int maxHeight, FreeImageItem item) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.itemState = item.getItemState();
        this.angle = item.rotation;
    }

    /** Decodes the photo again, so that a changed crop or filter takes effect. */
    public synchronized Bitmap getBitmap() {
        String path = itemState.getLabel();
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap decoded = FreeItemUtils.correctOrientation(
                FreeItemUtils.decodeBitmap(path, maxWidth, maxHeight, options), path);
        frame = options.inSampleSize;
        if (decoded != null && itemState.getCropFilter() != null) {
            decoded = itemState.getCropFilter().apply(decoded);
        }
        if (decoded != null && itemState.getGpuFilter() != null) {
            decoded = itemState.getGpuFilter().apply(decoded);
        }
        bitmap = decoded;
        return bitmap;
    }

    public synchronized void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
