/*
 * Shows the pro subscription screen and drives its purchase flow. onViewCreated reads the PRO_FROM
 * entry source and logs it, then fills the feature list and the price texts from the stored yearly
 * SKU price, with "$7.99" as the fallback. It also animates the two label images in. Clicks from
 * the bound views all go through onClick: back closes the screen, buy hands the yearly SKU to
 * SubscribeProPresenter, and details opens or closes the details panel. The presenter calls back
 * into showPrice, which rewrites the same two texts, and into onSubscribed, which closes the
 * screen and may open a one-time celebration screen.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.adapter.ProFeatureAdapter;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.ScrollRecyclerView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.mvp.base.LifecyclePresenter;
import com.jalralin.collagemaker.mvp.presenter.SubscribeProPresenter;
import com.jalralin.collagemaker.mvp.subscribeview.ActivityView;
import com.jalralin.collagemaker.mvp.subscribeview.ProPurchaseView;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import photocollage.photoeditor.photocollageeditor.R;

public class SubscribeProFragment extends MvpFragment implements
        ProPurchaseView, View.OnClickListener {

    @BindView(R.id.btn_back)
    AppCompatImageView mBtnBack;
    @BindView(R.id.recyclerView)
    ScrollRecyclerView mRecyclerView;
    @BindView(R.id.tv_buy)
    TextView mBtnBuy;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.iv_label1)
    AppCompatImageView mIvLabel1;
    @BindView(R.id.iv_label2)
    AppCompatImageView mIvLabel2;
    @BindView(R.id.tv_details)
    TextView mTvDetails;

    /**
     * Details panel; tv_details slides it in, while details_btn_back and onBackPressed slide it
     * out.
     */
    @BindView(R.id.layout_pro_details)
    View mProDetails;
    /**
     * Looked up inside the details panel in onViewCreated rather than bound, so the binding class
     * never sets or clears it.
     */
    private TextView mTvConditions;

    /**
     * Entry source from the "PRO_FROM" argument, passed to every entry and purchase log event;
     * stays null when the fragment has no arguments.
     */
    private String mProFrom;

    public SubscribeProFragment() {
    }

    @Override
    protected String getLogTag() {
        return "SubscribeFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribe_pro_layout;
    }

    @Override
    protected LifecyclePresenter createPresenter(ActivityView view) {
        return new SubscribeProPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning here skips all setup, including the mTvConditions lookup that showPrice writes
        // to later.
        if (getActivity() == null) {
            return;
        }
        if (getArguments() != null) {
            mProFrom = getArguments().getString("PRO_FROM");
            EventLogger.logEvent(getContext(), "Entry_Pro", mProFrom);
            EventLogger.logEvent(context, "Pro页面显示：" + mProFrom);
        }

        mRecyclerView.setClipToPadding(false);
        ProFeatureAdapter adapter = new ProFeatureAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);

        // The stored price of the yearly SKU fills both texts right away, and showPrice overwrites
        // them if the presenter reports a price.
        mTvTip.setText(getString(R.string.pro_price, BillingPrefs
                .getSkuPrice(context, "photocollage.photoeditor.photocollageeditor.vip.yearly", "$7.99")));
        // setFlags replaces every paint flag with the underline flag alone, rather than adding the
        // underline to the existing flags.
        mTvDetails.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mTvConditions = (TextView) mProDetails.findViewById(R.id.tv_conditions);
        mTvConditions.setText(getString(R.string.subscription_detail, BillingPrefs
                .getSkuPrice(context, "photocollage.photoeditor.photocollageeditor.vip.yearly", "$7.99")));
        // The smaller buy text size applies only when the language is "en"; other languages keep
        // the layout's size.
        if ("en".equals(DimensionUtils.getLanguage(context))) {
            mBtnBuy.setTextSize(15);
        }

        // Posted so it runs after the list is laid out. It does nothing while getAdapter() returns null.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                ScrollRecyclerView recyclerView = mRecyclerView;
                if (recyclerView.getAdapter() != null) {
                    recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount());
                }
            }
        });

        // Each label first drops in with push_down_in_500, and only then starts its frame
        // animation; the label's drawable must be an AnimationDrawable or onAnimationEnd throws
        // ClassCastException.
        Animation showAni = AnimationUtils.loadAnimation(getActivity(), R.anim.push_down_in_500);
        showAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((AnimationDrawable) mIvLabel1.getDrawable()).start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIvLabel1.setAnimation(showAni);
        // Starting on a posted Runnable lets the label be attached before the animation runs.
        mIvLabel1.post(new Runnable() {
            @Override
            public void run() {
                showAni.start();
            }
        });

        // Same drop-in and frame-animation sequence as the first label, for the second label.
        Animation showAni2 = AnimationUtils.loadAnimation(getActivity(), R.anim.push_down_in_500);
        showAni2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((AnimationDrawable) mIvLabel2.getDrawable()).start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIvLabel2.setAnimation(showAni2);
        mIvLabel2.post(new Runnable() {
            @Override
            public void run() {
                showAni2.start();
            }
        });
    }

    @Override
    @OnClick
    public void onClick(View v) {
        // Only the four ids wired in SubscribeProFragment_ViewBinding reach here; any other id
        // falls through and does nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                FragmentFactory.removeFragment(activity, SubscribeProFragment.class);
                break;
            case R.id.tv_buy:
                // The log events fire on every tap, whether or not the purchase later succeeds.
                EventLogger.logEvent(context, "Pro_Status", "Click");
                EventLogger.logEvent(context, "Entry_Pro_Buy", mProFrom);
                EventLogger.logEvent(context, "Pro页面点击购买：" + mProFrom);
                ((SubscribeProPresenter) presenter).purchase(activity,
                        "photocollage.photoeditor.photocollageeditor.vip.yearly");
                break;
            case R.id.tv_details:
                EventLogger.logEvent(context, "Click_Pro", "Detail");
                // The panel is made visible before push_up_in starts so the slide-in can be seen.
                ViewUtils.setVisible(mProDetails, true);
                final Animation showAni = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                ViewUtils.startAnimation(mProDetails, showAni);
                break;
            case R.id.details_btn_back:
                EventLogger.logEvent(context, "Click_Pro", "Detail-Back");
                // The panel is hidden first and then given push_down_out, the same sequence
                // onBackPressed uses.
                ViewUtils.setVisible(mProDetails, false);
                final Animation showAni2 = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                ViewUtils.startAnimation(mProDetails, showAni2);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open details panel and keeps the screen open; only a second back
        // with the panel hidden removes the fragment.
        if (ViewUtils.isVisible(mProDetails)) {
            ViewUtils.setVisible(mProDetails, false);
            final Animation showAni = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
            ViewUtils.startAnimation(mProDetails, showAni);
        } else {
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), getClass());
        }
        // Returns true in both branches, so the host never handles this back press itself.
        return true;
    }

    @Override
    public void onSubscribed() {
        // On success the screen closes before the celebration check, so the celebration fragment
        // is added after this one has been removed.
        EventLogger.logEvent(context, "Entry_Pro_Success", mProFrom);
        EventLogger.logEvent(context, "Pro页面购买成功：" + mProFrom);
        FragmentFactory.removeFragment(activity, getClass());
        // The preference is disabled before the celebration fragment is added, so it appears at
        // most once while the preference stays off.
        if (AppPreferences.isShowProCelebrateEnabled(context)) {
            AppPreferences.disableShowProCelebrate(context);
            FragmentFactory.addFragment(activity, ProCelebrateFrament.class,
                    null, R.id.full_screen_fragment_for_pro, true);
        }
    }

    @Override
    public void showPrice(String price) {
        // A price can arrive after the fragment is detached; getString needs an attached fragment,
        // so the update is dropped in that case.
        if (isAdded()) {
            mTvTip.setText(getString(R.string.pro_price, price));
            mTvConditions.setText(getString(R.string.subscription_detail, price));
        }
    }
}
