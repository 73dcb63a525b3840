package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.net.Uri;

/**
 * An image item: the base of the grid container, and on its own a sticker picture placed over
 * the collage.
 */
public class ImageItem extends ImageItem2 {

    /**
     * Loads the picture as a sticker: no background of its own, centred on the layout and shown
     * at scale times its fitted size (0, as the emoji panel passes, keeps the fitted size).
     */
    public boolean loadImage(Uri uri, float scale) {
        setFileUri(uri);
        positionMode = 7;
        blurLevel = -1;
        if (!loadImage(uri, layoutWidth, layoutHeight)) {
            return false;
        }
        scaleAround(scale > 0 ? scale : 1.0f, layoutWidth / 2.0f, layoutHeight / 2.0f);
        return true;
    }

    public Uri getUri() {
        return getFileUri();
    }
}
