package com.obrobex.baseadlib.a.a;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the maker's ad library: rewarded video. The Audience Network entry goes to the app's own
 * adapter (FanRewardedVideo, over the Audience Network stand-in, which never fills); other networks have
 * none here, so the load reports "no fill".
 */
public class d {
    private com.obrobex.fan.FanRewardedVideo fanVideo;

    public d(Activity activity, final com.obrobex.baseadlib.a.d request) {
        for (com.obrobex.baseadlib.a.c_2 entry : request) {
            if (com.obrobex.fan.a_2.e.equals(entry.a())) {
                fanVideo = new com.obrobex.fan.FanRewardedVideo();
                fanVideo.loadAd(activity, entry, new com.obrobex.baseadlib.ads.mediation.Mediation.MediationListener() {
                    @Override
                    public void onLoadFailed(Context context, com.obrobex.baseadlib.ads.ADErrorMessage error) {
                        request.reportNoFill();
                    }

                    @Override
                    public void onAdLoaded(Context context, android.view.View adView) {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
                return;
            }
        }
        request.reportNoFill();
    }

    /** Is loaded. */
    public boolean a() {
        return fanVideo != null && fanVideo.isLoaded();
    }

    /** Show. */
    public boolean b() {
        return fanVideo != null && fanVideo.showAd();
    }

    /** Destroy. */
    public void a(Activity activity) {
    }

    /** Pause. */
    public void a(Context context) {
    }

    /** Resume. */
    public void b(Context context) {
    }
}
