package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.graphics.Color;

import com.jalralin.collagemaker.filter.info.FilterInfo;
import com.jalralin.collagemaker.storage.FileStorage;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.bean.StoreColorBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The filter list of the filter panel: "No Filter", the built-in filters (lookup tables in the
 * app's assets), then each filter of the store packs shown in the panel, downloaded or not.
 */
public final class FilterLoader {
    /** Built-in filters: name and the colour of their thumbnail label. */
    private static final String[][] BUILT_IN = {
            {"F1", "#B2D84315"}, {"F2", "#B2D84315"}, {"F3", "#B2D84315"}, {"F4", "#B2D84315"},
            {"F5", "#B2D84315"}, {"F6", "#B2D84315"}, {"B1", "#B200897B"}, {"B2", "#B200897B"},
            {"B3", "#B200897B"}, {"B4", "#B200897B"}, {"B5", "#B200897B"}, {"B6", "#B200897B"},
            {"L1", "#B23949AB"}, {"L2", "#B23949AB"}, {"L3", "#B23949AB"}, {"L4", "#B23949AB"},
            {"L5", "#B23949AB"}, {"M1", "#B26D4C41"}, {"M2", "#B26D4C41"}, {"M3", "#B26D4C41"},
            {"M4", "#B26D4C41"}, {"M5", "#B26D4C41"},
    };

    private FilterLoader() {
    }

    public static List<FilterInfo> loadFilters(Context context) {
        List<FilterInfo> filters = new ArrayList<>();
        FilterInfo none = new FilterInfo();
        none.setName("No Filter");
        filters.add(none);
        for (String[] filter : BUILT_IN) {
            FilterInfo info = new FilterInfo();
            info.setName(filter[0]);
            info.setAssetPath("filter/" + filter[0].toLowerCase() + ".png");
            info.setColor(Color.parseColor(filter[1]));
            filters.add(info);
        }
        for (StoreColorBean bean : CloudStoreManager.getInstance().getDisplayFilters()) {
            String dir = FileStorage.getFilterDir(context, bean.packageName);
            for (int i = 1; i <= bean.count; i++) {
                FilterInfo info = new FilterInfo();
                info.setName(bean.letter + i);
                info.setIndex(i);
                info.setRank(i);
                // The pack's name is the asset path the store's Use selects and the purchase flag
                // is read by; the filter's lookup file is the pack's i-th download.
                String lut = new File(dir, bean.packageName + i + ".png").getAbsolutePath();
                info.setAssetPath(bean.packageName);
                info.getFilterProperty().b(lut);
                if (bean.encrypted) {
                    info.setLutPath(lut);
                }
                info.setColor(parseColor(bean.color));
                info.setResource(bean);
                filters.add(info);
            }
        }
        for (int i = 0; i < filters.size(); i++) {
            filters.get(i).setOrder(i);
        }
        return filters;
    }

    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return 0xB2000000;
        }
    }
}
