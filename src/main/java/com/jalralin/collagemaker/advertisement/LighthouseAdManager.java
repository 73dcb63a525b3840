/*
 * Manages one lighthouseAd for the host activity and finishes that activity when the ad fails to
 * load or fires either callback of the listener set in showAd. showAd builds the ad only when none
 * exists. Its load callback resizes the cover view before passing the view on, and its provider
 * supplies the request and a cached pair of endlessly repeating particle animators. dismiss uses
 * reflection to reach the ad's particle view, stops and clears its animators, then passes the
 * activity to lighthouseAd.a and drops the reference, so the next showAd builds a new ad.
 */
package com.jalralin.collagemaker.advertisement;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.obrobex.funnyad.effects.ParticlesView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public final class LighthouseAdManager {
    /**
     * Used as the context for the ad and its effects, finished on load failure and from both
     * showAd callbacks, and passed to lighthouseAd.a in dismiss.
     */
    private Activity activity;

    /**
     * Null before the first showAd and again after dismiss, so the request and provider are built
     * once per ad.
     */
    private com.obrobex.funnyad.a_2 lighthouseAd;
    /**
     * Stays null until the provider's b() is first called, and is rebuilt only when it is null or
     * has been emptied.
     */
    private List<com.obrobex.funnyad.effects.d> animators = null;

    public LighthouseAdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every call registers a new finishing listener and passes the layout on, but the ad itself is
     * reused until dismiss clears it, so two calls in a row share one ad.
     */
    public final void showAd(FrameLayout layout) {
        if (lighthouseAd == null) {
            com.obrobex.baseadlib.a.d request = new com.obrobex.baseadlib.a.d();
            request.a(new com.obrobex.baseadlib.a.b.d() {
                @Override
                public void a(View view) {
                    // 调整封面尺寸后显示广告
                    if (lighthouseAd == null || view == null) {
                        // Reached when dismiss has already cleared lighthouseAd before the load
                        // finished, or when no view came back; nothing is resized or passed on.
                        return;
                    }
                    final View coverView = view.findViewById(R.id.ad_cover_mediaview);
                    if (coverView != null) {
                        // Width is the screen width less 16dp of margin; on a 1080px screen where
                        // dpToPx(16) gives 48px this is 1032px.
                        int width = DimensionUtils.getScreenWidth(CollageMakerApplication.getContext()) - DimensionUtils.dpToPx(CollageMakerApplication.getContext(), 16.0F);
                        // Keeps a 1200:627 ratio with integer division, so 1032 * 627 / 1200 =
                        // 539.22, truncated to 539.
                        int height = width * 627 / 1200;
                        ViewGroup.LayoutParams params = coverView.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        coverView.setLayoutParams(params);
                    }
                    lighthouseAd.a(view);
                }

                @Override
                public void a(com.obrobex.baseadlib.a.b_2 error) {
                    Log.e("HomeLightHouseAds", "onAdLoadFailed");
                    // Any load failure ends the host screen.
                    activity.finish();
                }

                @Override
                public void a() {

                }
            });
            lighthouseAd = new com.obrobex.funnyad.a_2(activity, new com.obrobex.funnyad.a_2.a_3() {
                @Override
                public com.obrobex.baseadlib.a.d a() {
                    // Returns whatever AdManager.addFunnyAds builds from the request created
                    // above, so the load callback stays attached.
                    return AdManager.addFunnyAds(activity, request);
                }

                @Override
                public List<com.obrobex.funnyad.effects.d> b() {
                    // Returns the same cached list on later calls unless it has been emptied.
                    if (animators == null || animators.isEmpty()) {
                        animators = new ArrayList<>();
                        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // Both animators share one anti-aliased Paint, one bounds Rect and one
                        // config object.
                        Rect r = new Rect(0, 0, com.obrobex.funnyad.effects.b_2.a(activity), com.obrobex.funnyad.effects.b_2.b(activity));
                        com.obrobex.funnyad.effects.f config = new com.obrobex.funnyad.effects.f(activity);
                        com.obrobex.funnyad.effects.a.c_2 source1 = new com.obrobex.funnyad.effects.a.c_2(activity, config);
                        com.obrobex.funnyad.effects.d animator1 = new com.obrobex.funnyad.effects.d(source1, r, p);
                        // INFINITE with RESTART loops from the start forever; nothing in this
                        // class stops it except dismiss.
                        animator1.setRepeatCount(ValueAnimator.INFINITE);
                        animator1.setRepeatMode(ValueAnimator.RESTART);
                        animators.add(animator1);
                        com.obrobex.funnyad.effects.a.b_2 source2 = new com.obrobex.funnyad.effects.a.b_2(activity, config);
                        com.obrobex.funnyad.effects.d animator2 = new com.obrobex.funnyad.effects.d(source2, r, p);
                        animator2.setRepeatCount(ValueAnimator.INFINITE);
                        animator2.setRepeatMode(ValueAnimator.RESTART);
                        animators.add(animator2);
                    }
                    return animators;
                }
            });
        }
        // Both callbacks finish the activity, so either one ends the screen.
        lighthouseAd.a(new com.obrobex.funnyad.a_2.c_2() {
            @Override
            public void a() {
                activity.finish();
            }

            @Override
            public void b() {
                activity.finish();
            }
        });
        lighthouseAd.a(layout);
    }

    /**
     * Returns true if an ad existed and was released; calls after that return false until showAd
     * runs again.
     */
    public final boolean dismiss() {
        if (lighthouseAd != null) {
            try {
                // Needs a field named snowView on the ad and one named animators on the particle
                // view; if a lookup or cast fails, the exception is printed and the release below
                // still runs.
                final Field paticlesViewField = lighthouseAd.getClass().getDeclaredField("snowView");
                paticlesViewField.setAccessible(true);
                final ParticlesView paticlesView = (ParticlesView) paticlesViewField.get(lighthouseAd);
                if (paticlesView != null) {
                    final Field animatorsField = paticlesView.getClass().getDeclaredField("animators");
                    animatorsField.setAccessible(true);
                    final List<com.obrobex.funnyad.effects.d> animators = (List<com.obrobex.funnyad.effects.d>) animatorsField.get(paticlesView);
                    // Each animator is cancelled before its a() and b() are called, and the list
                    // is emptied after the loop.
                    for (com.obrobex.funnyad.effects.d animator : animators) {
                        animator.cancel();
                        animator.a();
                        animator.b();
                    }
                    animators.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits outside the try so it runs even when the reflective cleanup throws; nulling the
            // field afterwards lets showAd build a fresh ad.
            lighthouseAd.a(activity);
            lighthouseAd = null;
            return true;
        }
        return false;
    }
}
