package com.obrobex.funnyad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.obrobex.funnyad.effects.ParticlesView;

import java.util.List;

/**
 * Stand-in for the maker's full-screen native ("lighthouse") ad with its particle effects. It never
 * fills: a load reports "no fill" to the request's listener. The private field snowView keeps its
 * name, since the app reads it by reflection.
 */
public class a_2 {
    private final Activity activity;
    private final a_3 provider;
    private FrameLayout container;
    private ParticlesView snowView;

    public a_2(Activity activity, a_3 provider) {
        this.activity = activity;
        this.provider = provider;
    }

    /** The close listener: the stand-in shows no ad, so nothing closes it. */
    public void a(c_2 listener) {
    }

    /** Loads into the container. */
    public void a(FrameLayout container) {
        this.container = container;
        provider.a().reportNoFill();
    }

    /** Shows a loaded ad view under its particle effects. */
    public void a(View adView) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        container.addView(adView);
        snowView = new ParticlesView(activity, provider.b());
        container.addView(snowView);
    }

    /** Destroy. */
    public void a(Activity activity) {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        snowView = null;
    }

    /** Builds the request and the particle animators. */
    public interface a_3 {
        com.obrobex.baseadlib.a.d a();

        List<com.obrobex.funnyad.effects.d> b();
    }

    /** Close listener. */
    public interface c_2 {
        void a();

        void b();
    }
}
