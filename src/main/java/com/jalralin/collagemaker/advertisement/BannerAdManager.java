package com.jalralin.collagemaker.advertisement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

/**
 * 控制banner广告的单例
 */
public class BannerAdManager {
    private final String TAG = "BannerAdManager";

    private static BannerAdManager instance;
    /**
     * banner广告容器
     */
    private ViewGroup container;
    /**
     * 刷新间隔
     */
    private long refreshInterval;
    /**
     * 广告加载失败时的刷新间隔
     */
    long failRefreshInterval;
    private long lastLoadTime;
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 重新加载前销毁之前的广告
                    if (bannerAd != null) {
                        bannerAd.a(AppConfig.currentActivity);
                        bannerAd = null;
                    }
                    container = BannerAdManager.this.container;

                    if (bannerAd != null) {
                        showBanner(adView, false);
                    } else if (container != null && AppConfig.currentActivity != null) {
                        if (!BillingPrefs.isNotPurchased(CollageMakerApplication.getContext())) {
                            bannerAd = null;
                            return;
                        }
                        com.obrobex.baseadlib.a.d request = new com.obrobex.baseadlib.a.d();
                        request.a(new com.obrobex.baseadlib.a.b.a_2() {
                            @Override
                            public void a(View view) {
                                LogUtils.log(TAG, "onAdLoad");
                                if (view == null) {
                                    LogUtils.log(TAG, "onAdLoad but view = null !!!");
                                } else {
                                    adLoaded = true;
                                    adView = view;
                                    showBanner(view, true);
                                }
                            }

                            @Override
                            public void a(com.obrobex.baseadlib.a.b_2 error) {
                                LogUtils.log(TAG, "onAdLoadFailed : " + error.toString());
                                adLoaded = false;
                                handler.removeMessages(0);
                                handler.sendEmptyMessageDelayed(0, failRefreshInterval);
                            }

                            @Override
                            public void a() {
                                LogUtils.log(TAG, "onAdClick");
                            }
                        });
                        bannerAd = new com.obrobex.baseadlib.a.a.a_2(AppConfig.currentActivity, AdManager.addBannerAds(AppConfig.currentActivity, request));
                    }
                    break;
            }
        }
    };
    private com.obrobex.baseadlib.a.a.a_2 bannerAd;
    boolean adLoaded;
    View adView;

    private BannerAdManager() {
        refreshInterval = com.obrobex.baseadlib.b.a_2.a(CollageMakerApplication.getContext(), null, "bannerRefreshInterval", 60000);
        failRefreshInterval = com.obrobex.baseadlib.b.a_2.a(CollageMakerApplication.getContext(), null, "bannerFailRefreshInterval", 10000);
    }

    public static BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (BannerAdManager.class) {
                if (instance == null) {
                    instance = new BannerAdManager();
                }
            }
        }
        return instance;
    }

    final void showBanner(final View adView, final boolean bNewAd) {
        if (container == null || adView == null) {
            return;
        }
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // 重新将已经存在的广告view放到容器当中
        container.removeAllViewsInLayout();
        container.addView(adView);
        container.setTranslationY(-DimensionUtils.dpToPx(container.getContext(), 50.0F));
        container.animate().translationY(0).setDuration(800).start();
        // 为新的广告load计时
        if (bNewAd) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, refreshInterval);
            lastLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * 添加容器；若容器不为空且成功加载广告；显示广告；根据情况判断是否新加载广告
     *
     * @param container 广告外部容器
     */
    public final void attachContainer(final ViewGroup container) {
        this.container = container;
        if (bannerAd != null) {
            showBanner(adView, false);
            bannerAd.a();
        }
        if (this.container != null) {
            // 若尚未成功加载广告, 立即加载
            if (!adLoaded) {
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            } else if (lastLoadTime != 0 && bannerAd != null) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, Math.max(0, refreshInterval - (System.currentTimeMillis() - lastLoadTime)));
            }
        }
    }

    public final void detachContainer() {
        if (bannerAd != null) {
            bannerAd.b();
        }
        handler.removeMessages(0);
        container = null;
    }

    public final void destroy() {
        handler.removeMessages(0);
        if (bannerAd != null) {
            bannerAd.a(AppConfig.currentActivity);
            bannerAd = null;
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        adView = null;
        adLoaded = false;
    }
}
