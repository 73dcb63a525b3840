/*
 * Runs the shared result screen shown after an image is produced. It uses an ImageResultPresenter
 * and shows or hides the Pro banner, the app wall card and the ad cards according to billing
 * state. It also opens the preview, subscribe, celebration and rate fragments. onCreate registers
 * for billing preference changes, which arrive later in onSharedPreferenceChanged. The two ad
 * containers are looked up only in onPostCreate, so the ad card listener set in onCreate and the
 * showCard calls in onResume depend on that lifecycle order.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalralin.baseutils.utils.BundleBuilder;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.Give5RateFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ImagePreviewFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ProCelebrateFrament;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.advertisement.card.AdCardManager;
import com.jalralin.collagemaker.advertisement.card.AppWallCard;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.presenter.base.BasePresenter3;
import com.jalralin.collagemaker.presenter.view.ResultView;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.RateUtils;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.presenter.image.ImageResultPresenter;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import photocollage.photoeditor.photocollageeditor.R;

public abstract class BaseResultActivity extends BaseMvpActivity implements
        ResultView {
    /**
     * Container for card type 1; it stays null until onPostCreate looks it up.
     */
    private FrameLayout selfAdLayout;
    private FrameLayout adsViewLayout;

    /**
     * This method is final so subclasses cannot swap the presenter, because the casts in
     * onSaveInstanceState and onRestoreInstanceState rely on it being an ImageResultPresenter.
     */
    @Override
    protected final BasePresenter3 createPresenter() {
        return new ImageResultPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity for billing preference changes, which are delivered to
        // onSharedPreferenceChanged below.
        BillingPrefs.registerPrefsListener(this);
        EventLogger.logEvent(this, "结果页显示");

        // Only the Pro banner is routed here; a click opens the subscribe fragment in the
        // full-screen Pro container with PRO_FROM set to Result.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.card_pro:
                        EventLogger.logEvent(BaseResultActivity.this, "结果页Pro Banner点击");

                        Bundle bundle = new Bundle();
                        bundle.putString("PRO_FROM", "Result");
                        FragmentFactory.showFragment(BaseResultActivity.this, SubscribeProFragment.class,
                                bundle, R.id.full_screen_fragment_for_pro, true);
                        break;
                }
            }
        };

        // The app wall card is visible only for users who have not purchased.
        ViewUtils.setVisible((AppWallCard) findViewById(R.id.app_wall_card), BillingPrefs.isNotPurchased((Context) this));

        View proCard = findViewById(R.id.card_pro);
        // Subscribed users never see the banner, so the click listener is attached only when the
        // banner is visible.
        if (BillingPrefs.isSubscribed(this)) {
            ViewUtils.setVisible(proCard, false);
        } else {
            ViewUtils.setVisible(proCard, true);
            proCard.setOnClickListener(onClickListener);
        }

        // The listener reads adsViewLayout and selfAdLayout when it is called, not now; they are
        // assigned in onPostCreate, so a callback before that would pass null containers. Card
        // type 4 redraws into adsViewLayout, type 1 into selfAdLayout, and other types are
        // ignored.
        AdCardManager.getInstance().setAdCardListener
                (new AdCardManager.AdCardListener() {
                    @Override
                    public void onCardChanged(int cardType) {
                        if (cardType == 4) {
                            AdCardManager.getInstance().showCard
                                    (adsViewLayout, 4);
                        } else if(cardType == 1){
                            AdCardManager.getInstance().showCard(selfAdLayout, 1);
                        }
                    }
                });
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        adsViewLayout = (FrameLayout) findViewById(R.id.ads_view_layout);
        selfAdLayout = (FrameLayout) findViewById(R.id.self_ad_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared each time the page returns to the foreground, so a previous result is not
        // reused.
        AppConfig.cachedResult = null;
        AppConfig.resultShown = false;

        // Ads are drawn only for non-purchasers; the containers are already set here because
        // onPostCreate runs before onResume.
        if (BillingPrefs.isNotPurchased((Context) this)) {
            AdCardManager.getInstance().showCard(adsViewLayout,
                    4);
            AdCardManager.getInstance().showCard(selfAdLayout,
                    1);
            AdCardManager.getInstance().removeCard
                    (4);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdCardManager.getInstance().pause();
    }

    protected final void showPreviewFragment(String path) {
        if (!FileUtils.exists(path)) {
            ShareUtils.showLongToast(this, getString(R.string.open_image_failed_hint));
        } else {
            View fragContainer = findViewById(R.id.results_page_layout);
            // -1 means no size is known when the container is missing; before layout, an existing
            // view reports 0 instead.
            int previewWidth = fragContainer != null ? fragContainer.getWidth() : -1;
            int previewHeight = fragContainer != null ? fragContainer.getHeight() : -1;
            try {
                // Adding is skipped when a preview is already present, so repeated taps do not
                // stack previews on the back stack.
                boolean isAdd = FragmentFactory.findFragment(this, ImagePreviewFragment.class) != null;
                if (!isAdd) {
                    Bundle bundle = new BundleBuilder().putInt("Key.Preview.Max.Width", previewWidth)
                            .putInt("Key.Preview.Max.Height", previewHeight)
                            .putString("Key.Image.Preview.Path", path).build();
                    Fragment instantiate = Fragment.instantiate(this, ImagePreviewFragment.class.getName(), bundle);
                    // commitAllowingStateLoss avoids the IllegalStateException a plain commit
                    // throws after onSaveInstanceState, and the back stack entry lets Back close
                    // the preview.
                    getSupportFragmentManager().beginTransaction().replace(R.id.full_screen_fragment_container, instantiate,
                            ImagePreviewFragment.class.getName()).addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            } catch (Exception e) {
                // Failures are only printed; the user gets no message on this path.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((ImageResultPresenter) presenter).onSaveBundleState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ((ImageResultPresenter) presenter).onRestoreBundleState(savedInstanceState);
    }

    @Override
    public final void showRateDialog(boolean manual) {
        LogUtils.debug("TesterLog-Rate", "弹出EnjoyApp打分对话框");
        if (manual) {
            RateUtils.showRate(this);
        } else {
            FragmentFactory.createDialog(this, Give5RateFragment.class, null)
                    .show(getSupportFragmentManager());
        }
    }

    @Override
    public void onAdsReady() {

    }

    /** Called after each share; the result page keeps no state of a share to clear. */
    @Override
    public void reset() {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        // Only the SubscribePro key is handled, and only the subscribed case acts on it.
        if (TextUtils.equals(key, "SubscribePro")) {
            View proCard = findViewById(R.id.card_pro);
            if (BillingPrefs.isSubscribed(this)) {
                ViewUtils.setVisible(proCard, false);

                // 显示Pro庆祝页面
                if (AppPreferences.isShowProCelebrateEnabled(this)) {
                    // The flag is disabled before the fragment is shown, so the celebration
                    // appears at most once even if the key changes again.
                    AppPreferences.disableShowProCelebrate(this);

                    FragmentFactory.showFragment(this, ProCelebrateFrament.class,
                            null, R.id.full_screen_fragment_for_pro, true);
                }
            }
        }
    }
}
