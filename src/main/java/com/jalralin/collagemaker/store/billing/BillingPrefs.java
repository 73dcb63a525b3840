package com.jalralin.collagemaker.store.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

/**
 * What the user has bought, kept in its own preferences: the pro subscription, "remove ads", and a
 * lock flag per store pack. A pack is locked until the store marks it free or a purchase unlocks it.
 */
public final class BillingPrefs {
    public static final String KEY_SUBSCRIBE_PRO = "SubscribePro";
    public static final String SKU_REMOVE_ADS = "photocollage.photoeditor.photocollageeditor.removeads";
    public static final String SKU_MONTHLY = "photocollage.photoeditor.photocollageeditor.vip.monthly";
    public static final String SKU_YEARLY = "photocollage.photoeditor.photocollageeditor.vip.yearly";
    private static final String PREFS_NAME = "billing";
    private static final String PRICE_SUFFIX = "_price";

    private BillingPrefs() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** True while the pack (or key) is locked; an unknown pack is locked. */
    public static boolean getFlag(Context context, String key) {
        return getPrefs(context).getBoolean(key, true);
    }

    public static void setFlag(Context context, String key, boolean locked) {
        getPrefs(context).edit().putBoolean(key, locked).apply();
    }

    public static boolean isSubscribed(Context context) {
        return getPrefs(context).getBoolean(KEY_SUBSCRIBE_PRO, false);
    }

    public static boolean isRemoveAds(Context context) {
        return getPrefs(context).getBoolean(SKU_REMOVE_ADS, false);
    }

    public static void setRemoveAds(Context context, boolean removeAds) {
        getPrefs(context).edit().putBoolean(SKU_REMOVE_ADS, removeAds).apply();
    }

    /** Neither subscribed nor bought "remove ads". */
    public static boolean isNotPurchased(Context context) {
        return !isSubscribed(context) && !isRemoveAds(context);
    }

    public static boolean isAdEnabled(Context context) {
        return isNotPurchased(context);
    }

    public static boolean shouldShowAd(Context context) {
        return isNotPurchased(context);
    }

    public static String getSkuPrice(Context context, String sku, String defaultPrice) {
        return getPrefs(context).getString(sku + PRICE_SUFFIX, defaultPrice);
    }

    public static void setSkuPrice(Context context, String sku, String price) {
        getPrefs(context).edit().putString(sku + PRICE_SUFFIX, price).apply();
    }

    public static void registerPrefsListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs(CollageMakerApplication.getAppContext()).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPrefsListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs(CollageMakerApplication.getAppContext()).unregisterOnSharedPreferenceChangeListener(listener);
    }
}
