/*
 * Parses a sticker or tattoo pack entry. stickerType defaults to 1, and kind becomes 1 only when
 * stickerType is 2. packageID is lowercased, and the part after its last dot becomes packageName.
 * After that, the billing flag for that name is reset when activeType is 0 or -1. selectedIndex
 * and lastUsed are not read from JSON and start at -1 and 0.
 */
package com.jalralin.collagemaker.store.bean;

import android.support.annotation.Nullable;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import java.util.Locale;

import org.json.JSONObject;

public final class StoreStickerBean extends StoreBean {
    public int selectedIndex = -1;
    public long lastUsed = 0;
    public int stickerType; //1-->sticker; 2-->tatto
    public int stickerSubType;
    public boolean needMultiply;
    public int itemPerRow;
    public float defaultScale;

    @Nullable
    public static StoreStickerBean fromJson(@Nullable JSONObject object) {
        StoreStickerBean store = null;
        if (object != null) {
            store = new StoreStickerBean();
            store.rawJson = object.toString();

            store.type = object.optInt("type");
            store.activeType = object.optInt("activeType");

            // A missing "stickerType" counts as a sticker. StoreStickerFragment filters on 1 and
            // 2.
            store.stickerType = object.optInt("stickerType", 1);
            // Example: stickerType 2 gives kind 1. Types 1 or 3 give kind 0.
            store.kind = (store.stickerType == 2 ? 1 : 0);
            store.stickerSubType = object.optInt("stickerSubType");
            store.needMultiply = object.optBoolean("needMultiply", false);
            store.itemPerRow = object.optInt("itemPerRow");

            store.startVersion = object.optInt("startVersion");
            store.order = object.optInt("order");
            store.showInTab = object.optBoolean("showInTab");
            store.orderInTab = object.optInt("orderInTab");
            store.showInHome = object.optBoolean("showInHome");
            store.orderInHome = object.optInt("orderInHome");

            // optDouble returns NaN when the key is missing, so defaultScale can be NaN.
            store.defaultScale = (float) object.optDouble("defaultScale");
            store.count = object.optInt("count");
            store.iconUrl = object.optString("iconURL");
            store.unlockIconUrl = object.optString("unlockIconUrl");
            store.packageId = object.optString("packageID");
            if (store.packageId != null) {
                store.packageId = store.packageId.toLowerCase(Locale.ENGLISH);
                int index = store.packageId.lastIndexOf(".");
                // Example: "Com.App.Stickers.Cats" gives packageId "com.app.stickers.cats" and
                // packageName "cats". An id without a dot is used whole.
                if (index >= 0)
                    store.packageName = store.packageId.substring(index + 1);
                else
                    store.packageName = store.packageId;
            }
            store.packageUrl = object.optString("packageURL");
            store.salePage = SalePage.fromJson(object.optJSONObject("salePage"));
            // Unlike the other beans, activeType -1 also clears the flag.
            // StoreStickerFragment.setItems hides those packs.
            if (store.activeType == 0 || store.activeType == -1)
                BillingPrefs.setFlag(CollageMakerApplication.getAppContext(), store.packageName, false);
        }

        return store;
    }

}
