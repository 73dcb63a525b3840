package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * One sticker of a panel: its image (a file path or a URI string) and how it is placed.
 */
public class BaseStickerModel {
    protected String path;
    // 1 is a sticker added as an ImageItem, 2 a tattoo added as an EmojiItem.
    protected int stickerType = 1;
    protected float defaultScale = 1.0f;
    protected boolean needMultiply;

    public BaseStickerModel() {
    }

    public BaseStickerModel(String path) {
        this.path = path;
    }

    public Uri getUri(Context context) {
        if (path == null) {
            return null;
        }
        return path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    public String getIconPath(Context context) {
        return path;
    }

    public float getScale() {
        return defaultScale;
    }

    public int getStickerType() {
        return stickerType;
    }

    /** Whether a tattoo is blended into the photo (the pack's needMultiply). */
    public boolean isTattoo() {
        return needMultiply;
    }
}
