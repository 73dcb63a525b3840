/*
 * Decides whether a photo-save interstitial is due from three settings read through
 * com.obrobex.baseadlib.b.a_2 and from per-day counters in preferences. shouldShow first resets
 * the stored date, the first-finished flag and the save count when no date is stored or it is not
 * today. It then compares the count with firstInterval until the first interstitial is marked
 * finished, and with interval after that.
 */
package com.jalralin.collagemaker.advertisement.interstitial;

import android.content.Context;

import com.jalralin.baseutils.utils.DateUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;

public final class PhotoInterstitialConfig {
    /**
     * 在保存多少张照片之后显示广告
     */
    private int interval = 1;
    /**
     * 在保存多少张照片之后显示广告（首次）
     */
    private int firstInterval = 1;

    private boolean enabled = true;

    /**
     * Private, so load is the only way to get an instance, and the fields are set only here.
     */
    private PhotoInterstitialConfig(final boolean enabled,
                                    final int interval,
                                    final int firstInterval) {
        this.enabled = enabled;
        this.interval = interval;
        this.firstInterval = firstInterval;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public static PhotoInterstitialConfig load(final Context context) {
        boolean enabled = com.obrobex.baseadlib.b.a_2.b(context, null, "enablePhotoInterstitial");
        int interval = com.obrobex.baseadlib.b.a_2.a(context, null, "photoInterstitialInterval", 1);
        int firstInterval = com.obrobex.baseadlib.b.a_2.a(context, null, "firstPhotoInterstitialInterval", 1);
        return new PhotoInterstitialConfig(enabled, interval, firstInterval);
    }

    public static boolean shouldShow(final Context context) {
        PhotoInterstitialConfig config = PhotoInterstitialConfig.load(context);
        if (!config.enabled) {
            return false;
        }
        // 校验日期，若新的一天，则重置计数与Flag
        final long lastDate = AppPreferences.getPreferences(context).getLong("LastPhotoSavedDate", -1);
        if (lastDate == -1 || !DateUtils.isToday(lastDate)) {
            final long now = System.currentTimeMillis();
            // Storing now here means later calls on the same day skip the reset even if no photo
            // is saved.
            AppPreferences.getPreferences(context).edit().putLong("LastPhotoSavedDate", now).apply();
            AppPreferences.setFirstPhotoInterstitialFinished(context, false);
            AppPreferences.setPhotoSaveTimesSinceLastInterstitial(context, 0);
        }
        final int currCount = AppPreferences.getPhotoSaveTimesSinceLastInterstitial(context);
        // True while the first interstitial is not yet marked finished, so firstInterval applies.
        boolean isFirstShown = !AppPreferences.getPreferences(context).getBoolean("isFirstPhotoInterstitialFinished", false);
        if (isFirstShown) {
            // The count is compared with the threshold minus one, so the ad is due on the
            // threshold-th save: with firstInterval 3, counts 0 and 1 return false and count 2
            // returns true; a threshold of 1 or less is due at count 0.
            if (currCount < config.firstInterval - 1) {
                return false;
            }
        } else // 不是第一次
        {
            if (currCount < config.interval - 1) {
                return false;
            }
        }
        // The method never increments the count or sets the first-finished flag; apart from the
        // daily reset, it only reads them.
        return true;
    }
}
