package com.jalralin.collagemaker.advertisement.card;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.advertisement.AdManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.store.billing.BillingPrefs;
import com.obrobex.baseadlib.a.b_2;
import com.obrobex.baseadlib.a.d;

/**
 * The ad cards of the editor and result screens (4 native ad, 1 own promotion). A card is shown
 * only once its view was loaded; the ad library here is a stand-in in which no ad fills, so
 * requested cards stay empty and their containers stay hidden.
 */
public final class AdCardManager {
    private static AdCardManager instance;
    private final SparseArray<View> cards = new SparseArray<>();
    private final SparseArray<Boolean> requested = new SparseArray<>();
    private AdCardListener listener;
    private int shownType = -1;

    private AdCardManager() {
    }

    public static synchronized AdCardManager getInstance() {
        if (instance == null) {
            instance = new AdCardManager();
        }
        return instance;
    }

    public void setAdCardListener(AdCardListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the ad library for a card of this type (the networks AdManager lists for its position)
     * while ads are not removed; the listener hears when one is ready.
     */
    public void load(final int type) {
        requested.put(type, true);
        if (cards.get(type) != null) {
            cardReady(type);
            return;
        }
        Activity activity = AppConfig.currentActivity;
        if (activity == null || !BillingPrefs.isNotPurchased(activity)) {
            return;
        }
        d request = new d();
        request.a(new com.obrobex.baseadlib.a.b.a_2() {
            @Override
            public void a(View view) {
                if (view != null && requested.get(type) != null) {
                    cards.put(type, view);
                    cardReady(type);
                }
            }

            @Override
            public void a(b_2 error) {
                LogUtils.log("AdCardManager", "card " + type + " not loaded: " + error);
            }

            @Override
            public void a() {
            }
        });
        new com.obrobex.baseadlib.a.a.a_2(activity, AdManager.addAdsForPosition(activity, request, type));
    }

    private void cardReady(int type) {
        if (listener != null) {
            listener.onCardChanged(type);
        }
    }

    public void cancel() {
        requested.clear();
    }

    public void show(int type) {
        shownType = type;
    }

    public void hide() {
        shownType = -1;
    }

    /** Puts the card into the container, or hides the container while there is none. */
    public void showCard(FrameLayout container, int type) {
        if (container == null) {
            return;
        }
        View card = cards.get(type);
        container.removeAllViews();
        if (card == null) {
            container.setVisibility(View.GONE);
            return;
        }
        if (card.getParent() != null) {
            ((ViewGroup) card.getParent()).removeView(card);
        }
        container.addView(card);
        container.setVisibility(View.VISIBLE);
    }

    public void removeCard(int type) {
        cards.remove(type);
    }

    public void pause() {
        requested.clear();
    }

    public void clear() {
        cards.clear();
        requested.clear();
    }

    public void release() {
        clear();
        listener = null;
        shownType = -1;
    }

    public interface AdCardListener {
        void onCardChanged(int cardType);
    }
}
