package com.jalralin.collagemaker.store.bean;

/**
 * Home-page icon entry (type 2) of the sticker catalog.
 */
public final class MainPageIconBean {
    public int type;
    public int startVersion;
    public String mainPageIcon;
    public int mainPageIconWidth;
    public int mainPageIconHeight;
}
