/*
 * Welcome screen that offers the yearly pro subscription and logs analytics events when shown and
 * when buy is clicked. A SubscribeProPresenter starts the purchase. The back and keep buttons
 * remove the screen. On a successful subscription the screen closes and may add a celebration
 * fragment; the celebrate preference is disabled before the add, so later successes skip it. When
 * the view is destroyed, the "EnableShowWelcomeSub" preference is turned off if keep was pressed
 * or the saved count has reached 4.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.mvp.base.LifecyclePresenter;
import com.jalralin.collagemaker.mvp.presenter.SubscribeProPresenter;
import com.jalralin.collagemaker.mvp.subscribeview.ActivityView;
import com.jalralin.collagemaker.mvp.subscribeview.ProPurchaseView;

import photocollage.photoeditor.photocollageeditor.R;

public class WelcomeSubFragment extends MvpFragment implements View.OnClickListener, ProPurchaseView {

    private final String tag = "WelcomeSubFragment";

    /**
     * Set only by the keep button and read in onDestroyView to decide whether the welcome screen
     * stays enabled.
     */
    private boolean keepClicked;

    @Override
    protected final LifecyclePresenter createPresenter(ActivityView view) {
        // The cast in onClick's buy case relies on this returning a SubscribeProPresenter.
        return new SubscribeProPresenter();
    }

    @Override
    protected final String getLogTag() {
        return tag;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_welcome_sub_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For English, the buy text is set to 15 sp, since TextView.setTextSize(float) takes
        // scaled pixels.
        if ("en".equals(DimensionUtils.getLanguage(context))) {
            ((TextView) view.findViewById(R.id.tv_buy)).setTextSize(15f);
        }
        EventLogger.logEvent(context, "Entry_Pro",
                "ResultGuide");

        if (view == null) {
            FragmentFactory.closeFragment((AppCompatActivity) getActivity(),
                    this.getClass());
        } else {
            EventLogger.logEvent(getContext(), "Pro_Welcome", "Show");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // For example, with keep not pressed, a saved count of 3 leaves the flag unchanged, while
        // a count of 4 or more disables it.
        if (keepClicked || AppPreferences.getSavedCount(context) >= 4) {
            AppPreferences.getPreferences(context).edit().
                    putBoolean("EnableShowWelcomeSub", false).apply();
        }
    }

    @Override
    public final void showPrice(String priceStr) {
    }

    @Override
    public final void onSubscribed() {
        EventLogger.logEvent(context, "Entry_Pro_Success",
                "ResultGuide");
        FragmentFactory.closeFragment(activity, this.getClass());
        // Disabling the flag before adding the fragment means a repeated success callback does not
        // add a second celebration.
        if (AppPreferences.isShowProCelebrateEnabled(context)) {
            AppPreferences.disableShowProCelebrate(context);
            FragmentFactory.addFragment(activity, ProCelebrateFrament.class,
                    null, R.id.full_screen_fragment_container, true);
        }
    }

    @Override
    @OnClick
    public void onClick(View v) {
        // Back and keep both remove the fragment the same way; keep also sets keepClicked, which
        // onDestroyView reads.
        switch (v.getId()) {
            case R.id.btn_back:
                FragmentFactory.removeFragment(activity, this.getClass());
                break;
            case R.id.btn_keep:
                keepClicked = true;
                FragmentFactory.removeFragment(activity, this.getClass());
                break;
            // Three analytics events are logged, and then the presenter starts the purchase for
            // the yearly product id on the host activity.
            case R.id.tv_buy:
                EventLogger.logEvent(context, "Pro_Status",
                        "Click");
                EventLogger.logEvent(getContext(), "Pro_Welcome", "Click");
                EventLogger.logEvent(getContext(), "Entry_Pro_Buy",
                        "ResultGuide");
                ((SubscribeProPresenter) presenter).
                        purchase(activity, "photocollage.photoeditor.photocollageeditor.vip.yearly");
                break;
        }
    }
}
