/*
 * Wraps the Facebook ads SDK's RewardedVideoAd as a VideoMediation. loadAd checks its inputs and
 * that the Facebook client is installed, replaces any earlier ad, and starts a load, either from a
 * bid payload or as a plain request. The SDK's callbacks are logged and passed to the
 * MediationListener given to loadAd, so load results, clicks and closing reach the mediation layer
 * later. showAd and isLoaded read the same rewardedVideoAd field, so they act only after a loadAd
 * call has produced a loaded ad. destroy detaches the listener and clears that field.
 */
package com.obrobex.fan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.Mediation.MediationListener;
import com.obrobex.baseadlib.ads.mediation.VideoMediation;
import com.obrobex.baseadlib.log.ADLogUtil;

public class FanRewardedVideo extends VideoMediation {

    /**
     * Set on each valid loadAd; its id selects the placement and its params may carry the bid
     * payload.
     */
    ADConfig adInfo;
    RewardedVideoAd rewardedVideoAd;
    /**
     * Overwritten only when the config has params, so a later load whose config has no params
     * reuses the previous payload.
     */
    String payLoad = null;

    @Override
    public final boolean showAd() {
        // Returns false when no ad exists, when isAdLoaded() is false, or when the call throws.
        try {
            if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                return rewardedVideoAd.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final boolean isLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
    }

    @Override
    public final void loadAd(final Activity activity, ADRequest adConfig, MediationListener listener) {

        ADLogUtil.getInstance().log(activity, "FanVideo:load");
        // A null listener cannot be told of failure, so it throws; any other missing input goes to
        // onLoadFailed, with an activity that may be null.
        if (activity == null || adConfig == null || adConfig.getADConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("FanVideo:Please check MediationListener is right.");
            }

            listener.onLoadFailed(activity, new ADErrorMessage("FanVideo:Please check params is right."));
            return;
        }

        // Checked before any state changes, so failing here leaves an earlier ad in place.
        if (!FanUtils.isFacebookClientInstalled(activity)) {
            if (listener != null) {
                listener.onLoadFailed(activity, new ADErrorMessage("FanVideo:Facebook client not install."));
            }
            return;
        }

        adInfo = adConfig.getADConfig();

        adInfo = adConfig.getADConfig();
        if (adInfo.getParams() != null){
            payLoad = adInfo.getParams().getString("key_pay_load");
        }

        try {
            // Detaching the old listener before destroy keeps the replaced ad's late callbacks
            // from reaching the mediation layer.
            if (rewardedVideoAd != null) {
                rewardedVideoAd.setAdListener((RewardedVideoAdListener) null);
                rewardedVideoAd.destroy();
            }
            // Built with the application context, so the ad itself holds no activity; the
            // callbacks below still capture the activity for logging and listener calls.
            rewardedVideoAd = new RewardedVideoAd(activity.getApplicationContext(), adInfo.getId());
            rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onLoggingImpression(Ad ad) {

                    ADLogUtil.getInstance().log(activity, "FanVideo:onLoggingImpression");
                }

                @Override
                public void onRewardedVideoClosed() {

                    ADLogUtil.getInstance().log(activity, "FanVideo:onRewardedVideoAdClosed");
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {

                    ADLogUtil.getInstance().log(activity, "FanVideo:onRewarded");
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }



                @Override
                public void onError(Ad ad, AdError error) {

                    // The SDK error code goes into both the log and the failure message.
                    ADLogUtil.getInstance().log(activity, "FanVideo:onError errorCode:" + error.getErrorCode());
                    if (listener != null) {
                        listener.onLoadFailed(activity, new ADErrorMessage("FanVideo:onError errorCode:" + error.getErrorCode()));
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    if (listener != null) {
                        // No payload object is passed; from here isLoaded and showAd see
                        // isAdLoaded as true.
                        listener.onAdLoaded(activity, null);
                    }
                    ADLogUtil.getInstance().log(activity, "FanVideo:onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {

                    ADLogUtil.getInstance().log(activity, "FanVideo:onAdClicked");
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });

            // A pay load from the config means the ad is loaded from a bid
            if (!TextUtils.isEmpty(payLoad)) {
                // TextUtils.isEmpty treats null and "" alike, so either one falls through to a
                // plain loadAd.
                rewardedVideoAd.loadAdFromBid(payLoad);
                ADLogUtil.getInstance().log(activity, "FanVideo:load with pay load");
            } else {
                rewardedVideoAd.loadAd();
            }

        } catch (Throwable e) {
            // An exception while creating or loading is only logged; the listener gets no
            // onLoadFailed in that case.
            ADLogUtil.getInstance().log(activity, e);
        }
    }

    /**
     * The lifecycle hooks do nothing for this ad type.
     */
    @Override
    public final void onResume(Context context) {
    }

    @Override
    public final void onPause(Context context) {
    }

    @Override
    public final void destroy(Activity activity) {
        try {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.setAdListener((RewardedVideoAdListener) null);
                rewardedVideoAd.destroy();
                // Cleared so that isLoaded and showAd return false until the next loadAd.
                rewardedVideoAd = null;
            }
            ADLogUtil.getInstance().log(activity, "FanVideo:destroy");
        } catch (Throwable e) {
            ADLogUtil.getInstance().log(activity, e);
        }
    }
}
