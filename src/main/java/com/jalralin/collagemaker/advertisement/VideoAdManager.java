/*
 * Holds one process-wide video ad and reports its events to a single listener. loadAd passes the
 * previous ad the activity and replaces it with a new one whose callbacks drive watchState. The
 * c() callback sets watchState to 2 and reports onVideoFinished(true); d() reports
 * onVideoFinished(false) only when the state is not 2. resetWatchState has to run before each new
 * viewing, or a 2 left by an earlier viewing keeps d() silent. onPause and onResume forward the
 * activity to the current ad.
 */
package com.jalralin.collagemaker.advertisement;

import android.app.Activity;
import android.content.Context;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

public final class VideoAdManager {
    private static VideoAdManager instance;
    private com.obrobex.baseadlib.a.a.d videoAd;
    /**
     * Starts at 0, becomes 1 after resetWatchState and 2 once c() fires; d() treats only 2
     * specially.
     */
    private int watchState;
    /**
     * Only one listener at a time; setListener replaces it, and null silences every callback.
     */
    private VideoAdListener listener;

    public static VideoAdManager getInstance() {
        if (instance == null) {
            instance = new VideoAdManager();
        }
        return instance;
    }

    public void setListener(final VideoAdListener listener) {
        this.listener = listener;
    }

    public final int getWatchState() {
        return watchState;
    }

    public final void resetWatchState() {
        watchState = 1;
    }

    /**
     * Does nothing for a null activity. Any Throwable is printed and swallowed, so if the old ad's
     * release or the new ad's construction throws, videoAd keeps the old instance.
     */
    public final void loadAd(Activity activity) {
        if (activity != null) {
            try {
                if (videoAd != null) {
                    videoAd.a(activity);
                }
                videoAd = new com.obrobex.baseadlib.a.a.d(activity, AdManager.addVideoAds(activity, new com.obrobex.baseadlib.a.d(new com.obrobex.baseadlib.a.b.e() {
                    @Override
                    public void b() {
                        // Reads the field at call time, so it checks whichever ad is current, not
                        // always the one that raised the callback.
                        if (videoAd.a() && listener != null) {
                            listener.onVideoReady();
                        }
                    }

                    @Override
                    public void c() {
                        watchState = 2;
                        if (listener != null) {
                            listener.onVideoFinished(true);
                        }
                    }

                    @Override
                    public void d() {
                        LogUtils.log("VideoAdManager", "onAdClosed mWatchState = " + watchState);
                        // Keeps a viewing that already reported onVideoFinished(true) from also
                        // being reported as false.
                        if (listener != null && watchState != 2) {
                            listener.onVideoFinished(false);
                        }
                    }

                    @Override
                    public void a(com.obrobex.baseadlib.a.b_2 error) {
                        if (listener != null) {
                            listener.onVideoFailed();
                        }
                    }

                    @Override
                    public void a() {

                    }
                })));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean isVideoReady() {
        // The billing check comes first, so purchasers get false even with a loaded ad; otherwise
        // both a() and b() must hold on the current ad.
        return BillingPrefs.isNotPurchased(CollageMakerApplication.getContext()) && videoAd != null && videoAd.a() && videoAd.b();
    }

    public void onPause(Activity activity) {
        if (videoAd != null) {
            // The cast selects the a(Context) overload, not the a(activity) call loadAd uses on
            // the old ad.
            videoAd.a((Context) activity);
        }
    }

    public void onResume(Activity activity) {
        if (videoAd != null) {
            videoAd.b(activity);
        }
    }

    public interface VideoAdListener {
        void onVideoReady();

        void onVideoFinished(boolean rewarded);

        void onVideoFailed();
    }
}
