package com.obrobex.baseadlib.ads.mediation;

import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.ADErrorMessage;

/** Stand-in for the maker's ad library: base of a mediation network adapter. */
public abstract class Mediation {
    public interface MediationListener {
        void onLoadFailed(Context context, ADErrorMessage error);

        void onAdLoaded(Context context, View adView);

        void onAdClosed();

        void onAdClicked();
    }
}
