/*
 * Fields shared by every store item, filled by each subclass's fromJson. kind is set by those
 * parsers: 0 or 1 in StoreStickerBean (1 when stickerType is 2), 2 for colors, 3 for filters and 4
 * for backgrounds.
 */
package com.jalralin.collagemaker.store.bean;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class StoreBean {
    public int type;
    public int activeType;
    public int order;
    public boolean showInHome;
    public boolean showInTab;
    public int orderInHome;
    public int orderInTab;
    public int startVersion;
    public int count;
    public String iconUrl;
    public String unlockIconUrl;

    public String packageName;
    public String packageId;
    public String packageUrl;
    public String rawJson;
    public SalePage salePage;
    public int kind;

    public long timestamp;

    public final boolean isActiveTypeOne() {
        return activeType == 1;
    }
    public final boolean isActiveTypeTwo() {
        return activeType == 2;
    }
}
