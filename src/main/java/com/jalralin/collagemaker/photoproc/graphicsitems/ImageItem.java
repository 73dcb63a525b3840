package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.jalralin.collagemaker.photoproc.helper.StickerBitmapCache;

/**
 * An image item: the base of the grid container, and on its own a sticker picture placed over
 * the collage.
 */
public class ImageItem extends ImageItem2 {

    /**
     * Loads the picture as a sticker: no background of its own, centred on the layout and shown
     * at scale times its fitted size. Scale 0, as the emoji panel passes (and a store pack without
     * its own scale), is the first commit's sticker size, as EmojiItem.loadSticker gives it: the
     * longer side at StickerBitmapCache.scaleForPath times the layout width.
     */
    public boolean loadImage(Uri uri, float scale) {
        setFileUri(uri);
        positionMode = 7;
        blurLevel = -1;
        if (!loadImage(uri, layoutWidth, layoutHeight)) {
            return false;
        }
        float stickerSize = StickerBitmapCache.scaleForPath(uri.toString()) * layoutWidth;
        float fittedSize = getScale() * Math.max(imageWidth, imageHeight);
        scaleAround(scale > 0 ? scale : stickerSize / fittedSize, layoutWidth / 2.0f, layoutHeight / 2.0f);
        return true;
    }

    /**
     * The sticker is saved as the canvas shows it, where it stands, scaled from the layout to the
     * output (ImageItem2's own save needs a filtered bitmap and moves its bounds to the origin).
     */
    @Override
    public void drawBitmap(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        float ratio = (float) bitmap.getWidth() / layoutWidth;
        canvas.scale(ratio, ratio);
        draw(canvas);
    }

    public Uri getUri() {
        return getFileUri();
    }
}
