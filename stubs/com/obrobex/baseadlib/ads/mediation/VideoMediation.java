package com.obrobex.baseadlib.ads.mediation;

import android.app.Activity;
import android.content.Context;

import com.obrobex.baseadlib.ads.ADRequest;

/** Stand-in for the maker's ad library: base of a rewarded-video mediation adapter. */
public abstract class VideoMediation extends Mediation {
    public abstract boolean showAd();

    public abstract boolean isLoaded();

    public abstract void loadAd(Activity activity, ADRequest request, MediationListener listener);

    public abstract void onResume(Context context);

    public abstract void onPause(Context context);

    public abstract void destroy(Activity activity);
}
