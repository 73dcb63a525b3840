/*
 * Frame store item that adds a title, sticker type and items per row to the shared StoreBean
 * fields.
 */
package com.jalralin.collagemaker.store.bean;

public final class StoreFrameBean extends StoreBean {
    public String title;
    public int stickerType;
    public int itemPerRow;
}
