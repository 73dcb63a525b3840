/*
 * Tattoo pack description parsed from a JSON asset by TattooStickerParser. fromJson copies the
 * type, items per row, start version, multiply flag, icon URL and the list of item URLs.
 */
package com.jalralin.collagemaker.store.bean;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TattooStickerBean {
    public List<String> tattooItemsUrl;
    public int type; //类型
    public String iconUrl;
    public int startVersion;
    public int itemPerRow;
    public boolean needMultiply;

    @NonNull
    public static TattooStickerBean fromJson(JSONObject json) {
        TattooStickerBean tattooStickerBean = new TattooStickerBean();
        tattooStickerBean.type = json.optInt("type");
        tattooStickerBean.itemPerRow = json.optInt("itemPerRow");
        tattooStickerBean.startVersion = json.optInt("startVersion");
        tattooStickerBean.needMultiply = json.optBoolean("needMultiply");
        tattooStickerBean.iconUrl = json.optString("iconURL");

        JSONArray iconUrlArray = json.optJSONArray("tattooItemsURL");
        // tattooItemsUrl stays null, never an empty list, when "tattooItemsURL" is missing or
        // empty. Example: an array of 3 strings gives a list of 3 in the same order.
        if(iconUrlArray != null && iconUrlArray.length() > 0) {
            tattooStickerBean.tattooItemsUrl = new ArrayList<>(iconUrlArray.length());
            for (int i = 0; i < iconUrlArray.length(); i++) {
                tattooStickerBean.tattooItemsUrl.add(iconUrlArray.optString(i));
            }
        }
        return tattooStickerBean;
    }

}
