/*
 * Groups one page's content: a page type, a banner frame item, sticker packs, a header item and a
 * main page icon, with no parsing of its own.
 */
package com.jalralin.collagemaker.store.bean;

import java.util.List;

public final class StoreCatalog {
    public int pageType;
    public StoreFrameBean banner;
    public List<StoreStickerBean> stickers;
    public StoreHeaderBean header;
    public MainPageIconBean mainPageIcon;

}
