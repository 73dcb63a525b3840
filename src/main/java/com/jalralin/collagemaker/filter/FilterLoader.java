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
 * The filter list of the filter panel: "No Filter", then each filter of the store packs shown in
 * the panel, downloaded or not. The built-in filters are hidden assets here, so none is listed.
 */
public final class FilterLoader {
    private FilterLoader() {
    }

    public static List<FilterInfo> loadFilters(Context context) {
        List<FilterInfo> filters = new ArrayList<>();
        FilterInfo none = new FilterInfo();
        none.setName("No Filter");
        filters.add(none);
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
                info.getFilterProperty().setLookupPath(lut);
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
