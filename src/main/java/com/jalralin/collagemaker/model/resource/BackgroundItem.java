package com.jalralin.collagemaker.model.resource;

import com.jalralin.collagemaker.store.bean.StoreBean;

/**
 * A row of the background list: its id ("White", "Blur", "Color", "G1", "Custom", "Store" or a
 * store pack's), the letter and title shown, its icon, and for a store pack its bean.
 */
public class BackgroundItem {
    public String id;
    public String letter;
    public String title;
    public int titleRes;
    public int iconRes;
    public String iconUrl;
    public boolean isCloud;
    public StoreBean storeBean;

    public BackgroundItem(String id, String letter, int titleRes, int iconRes) {
        this.id = id;
        this.letter = letter;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }
}
