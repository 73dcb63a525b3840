/*
 * Mutable model filled one setter at a time: path, stickerType, defaultScale and needMultiply are
 * fields of BaseStickerModel, so these setters change state that any code reading the base model
 * sees.
 */
package com.jalralin.collagemaker.model.stickermodel;

/**
 * A sticker of a downloaded store pack, read from the pack's info.json.
 */
public class CloudIAPStickerModel extends BaseStickerModel {
    private int itemPerRow;

    public void setPath(String path) {
        this.path = path;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    public void setDefaultScale(float defaultScale) {
        this.defaultScale = defaultScale;
    }

    public void setNeedMultiply(boolean needMultiply) {
        this.needMultiply = needMultiply;
    }

    public void setItemPerRow(int itemPerRow) {
        this.itemPerRow = itemPerRow;
    }
}
