/*
 * Supplies the background choices: a fixed table of gradients looked up by position, and a cached
 * list of rows built from fixed entries plus the store's background packs. Both the rebuild and
 * the read are synchronized on the class, so a reader never sees a half-built list.
 */
package com.jalralin.collagemaker.model.resource;

import com.jalralin.collagemaker.camera.FontUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.bean.SaleText;
import com.jalralin.collagemaker.store.bean.StoreBackgroundBean;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The backgrounds on offer: the rows of the background list and the gradients by position.
 */
public final class BackgroundModel {
    /**
     * The array index is the position getModelById takes; the first argument is the direction
     * type, so entries 0 and 3 both run top to bottom.
     */
    private static final GradientModel[] GRADIENTS = {
            new GradientModel(0, new int[]{0xFFFF9A9E, 0xFFFECFEF}, new float[]{0f, 1f}, R.drawable.bg_gradient_1),
            new GradientModel(1, new int[]{0xFFA1C4FD, 0xFFC2E9FB}, new float[]{0f, 1f}, R.drawable.bg_gradient_2),
            new GradientModel(2, new int[]{0xFF43E97B, 0xFF38F9D7}, new float[]{0f, 1f}, R.drawable.bg_gradient_3),
            new GradientModel(0, new int[]{0xFFFA709A, 0xFFFEE140, 0xFF30CFD0}, new float[]{0f, 0.5f, 1f},
                    R.drawable.bg_gradient_4),
    };

    private static final List<BackgroundItem> ITEMS = new ArrayList<>();

    private BackgroundModel() {
    }

    public static int getGradientCount() {
        return GRADIENTS.length;
    }

    /**
     * Null for a position out of range.
     */
    public static GradientModel getModelById(int position) {
        // With four entries, position 4 or -1 gives null.
        return position >= 0 && position < GRADIENTS.length ? GRADIENTS[position] : null;
    }

    /**
     * Builds the rows again: white, blur, colour, gradient, own photo, the store's background packs
     * and the store.
     */
    public static synchronized void refresh() {
        // Clearing first keeps repeated refreshes from duplicating rows.
        ITEMS.clear();
        ITEMS.add(new BackgroundItem("White", "W", R.string.bg_white, R.drawable.bg_icon_white));
        ITEMS.add(new BackgroundItem("Blur", "B", R.string.bg_blur, R.drawable.bg_icon_blur));
        ITEMS.add(new BackgroundItem("Color", "C", R.string.bg_color, R.drawable.bg_icon_color));
        ITEMS.add(new BackgroundItem("G1", "G", R.string.bg_gradient, R.drawable.bg_gradient_1));
        ITEMS.add(new BackgroundItem("Custom", "P", R.string.bg_custom, R.drawable.bg_icon_custom));
        // Store packs sit between Custom and Store; a pack without sale text is titled with its
        // package name.
        for (StoreBackgroundBean bean : CloudStoreManager.getInstance().getDisplayBgItems()) {
            BackgroundItem item = new BackgroundItem(bean.packageName, bean.letter, 0, 0);
            SaleText text = FontUtils.getSaleText(bean);
            item.title = text != null ? text.title : bean.packageName;
            item.iconUrl = bean.iconUrl;
            item.isCloud = true;
            item.storeBean = bean;
            ITEMS.add(item);
        }
        ITEMS.add(new BackgroundItem("Store", "S", R.string.bg_store, R.drawable.bg_icon_store));
    }

    public static synchronized List<BackgroundItem> getItems() {
        // refresh always adds at least six rows, so this runs only on the first read; store
        // changes show up only after an explicit refresh.
        if (ITEMS.isEmpty()) {
            refresh();
        }
        // Returns a copy, so callers can change or iterate it outside the lock without touching
        // the cached list.
        return new ArrayList<>(ITEMS);
    }
}
