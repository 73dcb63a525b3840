/*
 * Parses a background pack entry into a StoreBean with kind 4. Unlike the color, filter and
 * sticker parsers, it keeps packageID as given and gets the package name from
 * FontUtils.getPackageName. When activeType is 0, which is also the value for a missing key, it
 * resets the pack's billing flag to false. fromJson returns null for a null object.
 */
package com.jalralin.collagemaker.store.bean;

import android.support.annotation.Nullable;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.camera.FontUtils;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import org.json.JSONObject;

public final class StoreBackgroundBean extends StoreBean {
    public String letter;

    //背景
    @Nullable
    public static StoreBackgroundBean fromJson(@Nullable JSONObject object) {
        StoreBackgroundBean store = null;
        if (object != null) {
            store = new StoreBackgroundBean();
            // The whole source object is kept as rawJson alongside the parsed fields.
            store.rawJson = object.toString();
            store.kind = 4;
            store.startVersion = object.optInt("startVersion");
            store.activeType = object.optInt("activeType");
            store.order = object.optInt("order");
            store.showInTab = object.optBoolean("showInTab");
            store.orderInTab = object.optInt("orderInTab");
            store.showInHome = object.optBoolean("showInHome");
            store.orderInHome = object.optInt("orderInHome");

            store.count = object.optInt("count");
            store.letter = object.optString("letter");
            store.iconUrl = object.optString("iconURL");
            store.unlockIconUrl = object.optString("unlockIconUrl");
            store.packageId = object.optString("packageID");
            if (store.packageId != null) {
                store.packageName = FontUtils.getPackageName(store.packageId);
            }
            // The flag is keyed by packageName, so it must run after the name is derived. Example:
            // an entry without "activeType" reads 0 and clears the flag.
            if (store.activeType == 0)
                BillingPrefs.setFlag(CollageMakerApplication.getAppContext(), store.packageName, false);
            store.packageUrl = object.optString("packageURL");

            store.salePage = SalePage.fromJson(object.optJSONObject("salePage"));
        }

        return store;
    }
}
