/*
 * Keeps interstitial ads in a static map keyed by ad type: type 3 is the save case, and type 1 is
 * created through the main-thread handler. preload creates the type-3 ad directly; preloadDefault
 * posts message 1 so the handler creates the type-1 ad. Both need a current activity. show takes a
 * ready ad out of the map. The ad callbacks report to the listener and remove a failed ad, and
 * type-1 failures schedule a new attempt. cancelLoad and release drop pending handler work;
 * release also passes each stored ad the current activity and empties the map.
 */
package com.jalralin.collagemaker.advertisement.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.advertisement.AdManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.store.billing.BillingPrefs;
import com.obrobex.baseadlib.a.d;

import java.util.HashMap;

public final class InterstitialAdManager {
    private static Runnable pendingAction;
    /**
     * At most one ad per type; entries are removed on show and on load failure, so a key is
     * present only while an ad is loading or ready.
     */
    private static HashMap<Integer, com.obrobex.baseadlib.a.a.b_2> loadedAds = new HashMap<>();
    private static InterstitialListener listener;
    /**
     * The message code equals the ad type, but handleMessage ignores it and always creates a
     * type-1 ad, on the main looper.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            if (AppConfig.currentActivity != null && loadedAds != null) {
                loadedAds.put(1, createAd(1));
            }
        }
    };

    public static void setListener(final InterstitialListener listener) {
        InterstitialAdManager.listener = listener;
    }

    public static void preload(final Context context) {
        // Nothing is preloaded for a null context or a user who has purchased.
        if (context == null || !BillingPrefs.isNotPurchased(context)) {
            return;
        }
        if (loadedAds == null) {
            loadedAds = new HashMap<>();
        }
        // Needs a current activity because createAd binds the ad to AppConfig.currentActivity; an
        // existing type-3 entry is left in place.
        if (AppConfig.currentActivity != null && !loadedAds.containsKey(3)) {
            loadedAds.put(3, createAd(3));
        }
    }

    /**
     * Returns true only when an ad of this type exists and b() holds. The entry is then removed
     * whatever a() returns, so another show needs a new preload. The listener is notified here
     * only when a() is false; otherwise the c() callback does it.
     */
    public static boolean show(final int adType) {
        boolean bDisplayed = false;
        if (BillingPrefs.isNotPurchased(CollageMakerApplication.getContext())
                && loadedAds != null
                && loadedAds.containsKey(adType)) {
            com.obrobex.baseadlib.a.a.b_2 ad = InterstitialAdManager.loadedAds.get(adType);
            if (ad != null && ad.b()) {
                pendingAction = null;
                if (!ad.a()) {
                    if (pendingAction != null) {
                        pendingAction.run();
                        pendingAction = null;
                    }
                    if (listener != null) {
                        listener.onAdShown(adType == 3);
                    }
                    hasShown = true;
                }
                loadedAds.remove(adType);
                bDisplayed = true;
            }
        }
        return bDisplayed;
    }

    private static com.obrobex.baseadlib.a.a.b_2 createAd(final int adType) {
        // This flag is passed to every listener call and to loadInterstitialAds.
        final boolean isSaveCase = adType == 3;
        d request = new d(new com.obrobex.baseadlib.a.b.b_2() {

            @Override
            public final void b() {
                if (listener != null) listener.onAdClosed(isSaveCase);
                // Uses the ad type as the message code, so closing a type-1 ad cancels any retry
                // still pending.
                handler.removeMessages(adType);
            }

            @Override
            public final void c() {
                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }
                if (listener != null) {
                    listener.onAdShown(isSaveCase);
                }
                if (isSaveCase) {
                    hasShown = true;
                }
            }

            @Override
            public final void a(final com.obrobex.baseadlib.a.b_2 adError) {
                if (listener != null) {
                    listener.onAdFailed(isSaveCase);
                }
                if (loadedAds != null) {
                    // Removing the entry lets preload or preloadDefault create this type again.
                    loadedAds.remove(adType);
                }
                // 加载失败后10秒重试
                if (adType == 1) {
                    // Only type 1 retries, and each failure schedules another, so a type-1 ad that
                    // keeps failing is retried every 10 s until cancelLoad, release or a close
                    // removes the message.
                    handler.sendEmptyMessageDelayed(adType, 10000);
                }
            }

            @Override
            public void a() {

            }
        });
        // The ad is bound to the activity that is current at creation, while the request builder
        // gets the application context.
        return new com.obrobex.baseadlib.a.a.b_2(AppConfig.currentActivity, AdManager.loadInterstitialAds(CollageMakerApplication.getContext(), request, adType == 3));
    }

    public static void preloadDefault() {
        // shouldShow may also reset the daily save counters. A post happens only when an
        // interstitial is due and no type-1 entry exists; creation follows later in handleMessage.
        if (PhotoInterstitialConfig.shouldShow(CollageMakerApplication.getContext())) {
            if (!loadedAds.containsKey(1)) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    public static void cancelLoad() {
        // Drops pending creations and retries but keeps ads already in the map.
        handler.removeCallbacksAndMessages(null);
    }

    private static boolean hasShown;

    /**
     * Also clears the listener, so callbacks from ads still loading report nothing until
     * setListener is called again.
     */
    public static void release() {
        pendingAction = null;
        listener = null;
        handler.removeCallbacksAndMessages(null);
        if (loadedAds != null) {
            for (com.obrobex.baseadlib.a.a.b_2 ad : loadedAds.values()) {
                ad.a(AppConfig.currentActivity);
            }
            loadedAds.clear();
        }
    }

    public interface InterstitialListener {
        void onAdShown(boolean isSaveCase);
        void onAdFailed(boolean isSaveCase);
        void onAdClosed(boolean isSaveCase);
    }
}
