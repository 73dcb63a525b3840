/*
 * Parses a filter pack entry into a StoreBean with kind 3. It lowercases packageID and takes the
 * text after the last dot as packageName, then resets the billing flag when activeType is 0. It
 * also stores the last path segment of packageURL as fileName. getFileName derives the same value
 * lazily when fileName is still null, for example on a bean built without fromJson.
 */
package com.jalralin.collagemaker.store.bean;

import android.support.annotation.Nullable;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import java.util.Locale;

import org.json.JSONObject;

public final class StoreFilterBean extends StoreBean {
    public String fileName;

    public final String getFileName() {
        if (fileName == null && packageUrl != null) {
            // Example: "a/b/pack.zip" gives "pack.zip". A URL without a slash has index -1, so the
            // whole URL is used.
            int index = packageUrl.lastIndexOf("/");
            fileName = packageUrl.substring(index + 1);
        }
        return fileName;
    }

    @Nullable
    public static StoreFilterBean fromJson(@Nullable JSONObject object) {
        StoreFilterBean store = null;
        if (object != null) {
            store = new StoreFilterBean();
            store.rawJson = object.toString();
            store.kind = 3;
            store.startVersion = object.optInt("startVersion");
            store.activeType = object.optInt("activeType");
            store.order = object.optInt("order");
            // orderInTab is read from the "order" key, so it equals order. showInTab is not read
            // and stays false.
            store.orderInTab = object.optInt("order");
            store.showInHome = object.optBoolean("showInHome");
            store.orderInHome = object.optInt("orderInHome");
            store.iconUrl = object.optString("iconURL");
            store.unlockIconUrl = object.optString("unlockIconUrl");

            store.packageId = object.optString("packageID");
            if (store.packageId != null) {
                store.packageId = store.packageId.toLowerCase(Locale.ENGLISH);
                // Example: "Com.App.Filters.Film" gives packageId "com.app.filters.film" and
                // packageName "film".
                int index = store.packageId.lastIndexOf(".");
                if (index >= 0)
                    store.packageName = store.packageId.substring(index + 1);
                else
                    store.packageName = store.packageId;
            }
            // Keyed by packageName, so it must follow the name derivation above.
            if (store.activeType == 0) {
                BillingPrefs.setFlag(CollageMakerApplication.getAppContext(), store.packageName, false);
            }

            store.packageUrl = object.optString("packageURL");
            if (store.packageUrl != null) {
                int index = store.packageUrl.lastIndexOf("/");
                // Set at parse time, so getFileName usually returns this cached value.
                store.fileName = store.packageUrl.substring(index + 1);
            }
            store.salePage = SalePage.fromJson(object.optJSONObject("salePage"));
        }

        return store;
    }
}
