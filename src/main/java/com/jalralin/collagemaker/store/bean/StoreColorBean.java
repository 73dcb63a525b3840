/*
 * Parses a color pack entry into a StoreBean with kind 2. packageID is lowercased, and the text
 * after its last dot becomes packageName, which keys the billing flag reset when activeType is 0.
 * fromJson returns null for a null object. The color-specific fields are declared after the
 * method.
 */
package com.jalralin.collagemaker.store.bean;

import android.support.annotation.Nullable;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import java.util.Locale;

import org.json.JSONObject;

public final class StoreColorBean extends StoreBean {

    @Nullable
    public static StoreColorBean fromJson(@Nullable JSONObject object) {
        StoreColorBean store = null;
        if (object != null) {
            store = new StoreColorBean();
            store.rawJson = object.toString();
            store.kind = 2;
            store.startVersion = object.optInt("startVersion");
            store.activeType = object.optInt("activeType");
            store.order = object.optInt("order");

            store.showInTab = object.optBoolean("showInTab");
            store.orderInTab = object.optInt("orderInTab");
            store.showInHome = object.optBoolean("showInHome");
            store.orderInHome = object.optInt("orderInHome");

            store.encrypted = object.optBoolean("encrypted");
            store.iconUrl = object.optString("iconURL");
            store.unlockIconUrl = object.optString("unlockIconUrl");
            store.thumbUrl = object.optString("thumbUrl");

            store.packageId = object.optString("packageID");
            if (store.packageId != null) {
                // Locale.ENGLISH keeps the lowercasing the same on every device locale. Example:
                // "Com.App.Colors.Pastel" gives packageId "com.app.colors.pastel" and packageName
                // "pastel". An id without a dot becomes the name as a whole.
                store.packageId = store.packageId.toLowerCase(Locale.ENGLISH);
                int index = store.packageId.lastIndexOf(".");
                if (index >= 0)
                    store.packageName = store.packageId.substring(index + 1);
                else
                    store.packageName = store.packageId;
            }
            // Runs after packageName is derived, because the flag is keyed by it. A missing
            // "activeType" reads 0 and also clears the flag.
            if (store.activeType == 0)
                BillingPrefs.setFlag(CollageMakerApplication.getAppContext(), store.packageName, false);
            store.color = object.optString("color");
            store.count = object.optInt("count");
            store.letter = object.optString("letter");
            store.packageUrl = object.optString("packageURL");
            // salePage stays null when the entry has no "salePage" object.
            store.salePage = SalePage.fromJson(object.optJSONObject("salePage"));
        }

        return store;
    }

    public String color;
    public String letter;
    /**
     * Read from "encrypted" and false when the key is missing.
     */
    public boolean encrypted;
    public String thumbUrl;
}
