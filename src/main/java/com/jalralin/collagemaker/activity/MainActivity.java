/*
 * Runs the home screen of a collage editor. Mode buttons open an image selector, and a horizontal
 * banner carousel shows store items with download, use, unlock or buy buttons. onCreate wires the
 * carousel, an optional one-pixel GPU probe view and the store listeners. CloudStoreManager then
 * pushes item lists and download progress back through onItemsLoaded and the download callbacks,
 * which rebind banner cells. Mode choices and store actions need storage permission first, so the
 * chosen mode (mAutoShowType) and any pending store action (mPendingAction with mPendingStoreBean)
 * are held until onRequestPermissionsResult finishes them. MainHandler drives both the carousel's
 * 3000 ms auto-scroll and the GPU probe result.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.image.ImageSize;
import com.jalralin.baseutils.utils.ConnectionUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.widget.BannerSnapHelper;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration2;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.gallery.loader.MediaLoader;
import com.jalralin.collagemaker.activity.widget.CustomToast;
import com.jalralin.collagemaker.advertisement.AdAnimator;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BundleUtils;
import com.jalralin.collagemaker.appdata.ButtonAction;
import com.jalralin.collagemaker.camera.ContextUtils;
import com.jalralin.collagemaker.camera.DeviceUtils;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.filter.GpuTestView;
import com.jalralin.collagemaker.filter.GpuUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter3;
import com.jalralin.collagemaker.presenter.image.ImageMainPresenter;
import com.jalralin.collagemaker.presenter.view.MainView;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.ImageLoadingTarget;
import com.jalralin.collagemaker.store.StoreActivity;
import com.jalralin.collagemaker.store.StoreBgDetailFragment;
import com.jalralin.collagemaker.store.StoreDetailBaseFragment;
import com.jalralin.collagemaker.store.StoreFilterDetailFragment;
import com.jalralin.collagemaker.store.StoreStickerDetailFragment;
import com.jalralin.collagemaker.store.bean.SaleText;
import com.jalralin.collagemaker.store.bean.StoreBackgroundBean;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.bean.StoreColorBean;
import com.jalralin.collagemaker.store.bean.StoreStickerBean;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Acts as the presenter's MainView, the store manager's item and download listener, and the click
 * listener for banner buttons. While ads are not purchased, it also listens to billing
 * preferences.
 */
public class MainActivity extends BaseMvpActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, MainView, CloudStoreManager.DownloadListener,
                   CloudStoreManager.StoreItemsListener {
    @BindView(R.id.btn_pro)
    AppCompatImageView mBtnPro;
    @BindView(R.id.new_mark)
    TextView mNewMark;
    @BindView(R.id.home_gift)
    ImageView mHomeGift;
    @BindView(R.id.main_layout)
    FrameLayout mMainLayout;
    @BindView(R.id.tv_collage)
    TextView mTvCollage;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.tv_mirror)
    TextView mTvMirror;
    @BindView(R.id.tv_pin_board)
    TextView mTvPinBoard;
    @BindView(R.id.main_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.progress)
    FrameLayout mProgressView;
    /**
     * Camera image Uri. Here it is only saved to and restored from the instance state, and it is
     * written as an empty string when null.
     */
    private Uri mCameraImageUri;
    /**
     * Set once the presenter's handleShareResult returns a negative value. It is passed back to
     * that call later and kept across recreation.
     */
    private boolean mHasReportedFeedback = false;
    /**
     * True when handleShareResult returned 2. A later storage grant runs the share handling again,
     * and a denial shows the share-without-permission toast.
     */
    private boolean mIsShareRequest = false;
    /**
     * Limits the allow-storage fragment to one showing per permission request;
     * requestStoragePermission clears it.
     */
    private boolean mAllowStorageFragmentShown;
    /**
     * Holds the rationale answer captured just before the system request. After a denial it is
     * checked to decide whether to offer the settings screen.
     */
    private boolean mHasWriteStoragePermission;
    private MainHandler mHandler;
    /**
     * The bean a download or unlock click targeted, kept so that the action can still run after
     * storage permission is granted.
     */
    private StoreBean mPendingStoreBean;
    /**
     * The mode the image selector should open in once permission allows it. -1 means none is
     * pending, and every result of permission request 2 resets it to -1.
     */
    private int mAutoShowType = -1;
    /**
     * After a grant, 1 downloads mPendingStoreBean and 2 shows its unlock fragment; 0 and -1 run
     * nothing.
     */
    private int mPendingAction = -1;
    /**
     * Store items behind the carousel. It is never empty after onCreate, because a placeholder
     * bean fills an empty list and onItemsLoaded ignores empty results.
     */
    private List<StoreBean> mBeans = new ArrayList<>();
    private BannerAdapter mAdapter;
    /**
     * True while a MSG_AUTO_SCROLL message is pending, so enabling twice does not queue two scroll
     * loops.
     */
    private boolean mAutoScrollScheduled;
    /**
     * Chooses between the loading view and the reload view on the placeholder banner. A reload
     * click resets it to false.
     */
    private boolean mAdLoading;
    /**
     * Adapter position the carousel auto-scrolls from. Each auto-scroll tick increments it, and an
     * idle state after a user drag replaces it with the first visible position.
     */
    int mBannerPosition;
    /**
     * Set when the user starts dragging. The idle state that follows syncs mBannerPosition to
     * where the user stopped, and the next auto-scroll tick clears the flag.
     */
    boolean mUserDragged;

    @Override
    protected final BasePresenter3 createPresenter() {
        // The share handling casts mPresenter to ImageMainPresenter, so this must keep returning
        // that type.
        return new ImageMainPresenter();
    }

    @Override
    protected final String getTagName() {
        return "MainActivity";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy. Download callbacks that arrive before the adapter exists do
        // nothing, because of the null check in notifyStickerProgress.
        CloudStoreManager.getInstance().addDownloadListener(this);
        LogUtils.log(getTagName(), "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
        // Launch and share handling run only on a fresh start, not on recreation from saved state,
        // so a rotation does not repeat them.
        if (getIntent() != null && savedInstanceState == null) {
            ContextUtils.onAppLaunch(this);
            boolean isFromShare = getIntent().getBooleanExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", false);
            LogUtils.log(getTagName(), "from share=" + isFromShare);
            if (isFromShare) {
                // The returned code decides the follow-ups. 2 marks a share that is retried after
                // a storage grant, and any negative value marks feedback as handled.
                int from = ((ImageMainPresenter) mPresenter).handleShareResult(this, mHasReportedFeedback);
                mIsShareRequest = from == 2;
                mHasReportedFeedback = from < 0 || mHasReportedFeedback;
            }
        }
        // Media loading starts here only if permission is already granted; otherwise the grant
        // branch of onRequestPermissionsResult starts it.
        if (ConnectionUtils.hasStoragePermission(this)) {
            MediaLoader.getInstance(null).startLoad("image/*");
        }
        // Created before the GPU probe and the auto-scroll calls below, because both post through
        // it.
        mHandler = new MainHandler(this);
        // The probe runs only while no GPU model is stored and the device checks ask for it.
        if (AppPreferences.getGpuModel(this).isEmpty() && AppPreferences.getGpuModel(this).equals("") &&
                GpuUtils.isGpuTestNeeded(this) && !DeviceUtils.isGpuTestBlocked(this) && !DeviceUtils.isGpuTestExempt(this)) {
            LogUtils.log(getTagName(), "Start GPU Test");
            GpuTestView testView = new GpuTestView(this);
            // A 1x1 pixel size keeps the probe view practically invisible while it is still
            // attached to the layout.
            testView.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
            testView.setVisibility(View.VISIBLE);

            if (mMainLayout != null) {
                try {
                    mMainLayout.addView(testView);
                } catch (Exception e) {
                    LogUtils.log(getTagName(), "doGpuTest addView failed");
                    e.printStackTrace();
                }
            }
            LogUtils.log(getTagName(), "Start GPU Test2");
            // MainHandler's case 8 expects this view as msg.obj. It stores the view's GPU model
            // and removes the view from main_layout.
            testView.setHandler(mHandler);
        }

        ViewUtils.setVisible(mBtnPro, !BillingPrefs.isSubscribed(this));
        // The store new-mark shows until the user opens the store, which writes false to
        // EnableStoreNewMark.
        boolean showNewMark = Boolean.valueOf(AppPreferences.getPreferences(this).getBoolean("EnableStoreNewMark", true));
        ViewUtils.setVisible(mNewMark, showNewMark);
        mBeans = CloudStoreManager.getInstance().getRecentItems();
        if (mBeans.size() == 0) {
            // A type-0 sticker bean is the banner's loading slot until the store items arrive.
            mBeans.add(new StoreStickerBean());
        }
        // Makes this activity the receiver of onItemsLoaded; onDestroy sets the listener back to
        // null.
        CloudStoreManager.getInstance().setItemsListener(this);
        ViewUtils.applyTypeface(this, mTvCollage);
        ViewUtils.applyTypeface(this, mTvPinBoard);
        ViewUtils.applyTypeface(this, mTvEdit);
        ViewUtils.applyTypeface(this, mTvMirror);
        ViewUtils.adjustTextView(mTvCollage, this);
        ViewUtils.adjustTextView(mTvEdit, this);
        ViewUtils.adjustTextView(mTvMirror, this);
        // The gift button and its frame animation appear only while nothing has been purchased;
        // onPause stops the animation and onResume restarts it.
        if (BillingPrefs.isNotPurchased(this)) {
            ViewUtils.setVisible(mHomeGift, true);
            AdAnimator.startFrameAnimation(mHomeGift);
        } else {
            ViewUtils.setVisible(mHomeGift, false);
        }
        // The third argument reverses the layout for right-to-left locales, so the carousel runs
        // in reading direction.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                                                                    DimensionUtils.isRtl(this));
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) findViewById(R.id.main_recycler_view);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        // The snap helper makes each swipe and each auto-scroll settle on a single banner.
        BannerSnapHelper snapHelper = new BannerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration2(DimensionUtils.dpToPx(this, 10.0F)));
        mAdapter = new BannerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Dragging pauses auto-scroll. The next idle state after a drag takes the first visible
        // position as the new base and restarts it. A scroll that goes idle without a drag leaves
        // mBannerPosition alone.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                switch (newState) {
                    // idle
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (mUserDragged) {
                            mBannerPosition = position;
                            setAutoScrollEnabled(true);
                        }
                        break;
                    // dragging
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mUserDragged = true;
                        setAutoScrollEnabled(false);
                        break;
                    default:
                        break;
                }
            }
        });
        // Never intercepts, so the list still scrolls normally. It only pauses auto-scroll while a
        // finger is down and resumes it on release or cancel.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setAutoScrollEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setAutoScrollEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        });
        if (mBeans != null && mBeans.size() > 1) {
            // Starts near the middle of the endless adapter, at a multiple of the item count, so
            // the position maps to bean 0 and the user can swipe both ways. With 5 beans,
            // Integer.MAX_VALUE / 2 is 1073741823 and its remainder by 5 is 3, so the start is
            // 1073741820.
            mBannerPosition = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % mBeans.size();
            mRecyclerView.scrollToPosition(mBannerPosition);
            // With exactly two beans this queues nothing, because setAutoScrollEnabled needs more
            // than two.
            setAutoScrollEnabled(true);
        }
        // The listener is registered only while ads are not purchased. onSharedPreferenceChanged
        // then rebinds the banners when the remove-ads key changes.
        if (BillingPrefs.isNotPurchased(this)) {
            BillingPrefs.registerPrefsListener(this);
        }
    }

    @Override
    protected final void releaseResources() {
        // Asks the store manager for store data; the items come back through onItemsLoaded.
        CloudStoreManager.getInstance().loadStoreData();
    }

    /**
     * Writes the bean's package name and kind into the launch intent, then opens the selector in
     * collage mode. Sticker beans with stickerType 2 use edit mode instead and also carry their
     * sticker sub type. A null bean or missing intent does nothing.
     */
    public final void prepareAutoShow(StoreBean bean) {
        if (bean == null || getIntent() == null) {
            return;
        }
        getIntent().putExtra("STORE_AUTOSHOW_NAME", bean.packageName);
        getIntent().putExtra("STORE_AUTOSHOW_TYPE", bean.kind);
        mAutoShowType = AppConfig.MODE_COLLAGE;
        if (bean instanceof StoreStickerBean && ((StoreStickerBean) bean).stickerType == 2) {
            mAutoShowType = AppConfig.MODE_EDIT;
            getIntent().putExtra("STICKER_SUB_TYPE", ((StoreStickerBean) bean).stickerSubType);
        }
        showAutoShowPage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Once the stored user-flow state is at or past HOME's ordinal it is set to 100; otherwise
        // the HOME step is logged as an event.
        if (AppPreferences.getUserFlowState(this) >= ButtonAction.HOME.ordinal()) {
            AppPreferences.setUserFlowState(this, 100);
        } else {
            EventLogger.logEvent(this, ButtonAction.HOME);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("ImageMainPresenter", "processFileSource:" + AppConfig.getFileSource());
        // The file source names the mode the app came back from. Edit, collage, free and mirror
        // reopen the image selector in that mode, and camera only logs.
        switch (AppConfig.getFileSource()) {
            case AppConfig.MODE_EDIT: {
                LogUtils.log("TesterLog-Select Photo",
                        "\u7f16\u8f91\u9875\u56de\u9000\u5230\u56fe\u7247\u5355\u9009\u754c\u9762");
                ImageMainPresenter.showImageSelector(this, AppConfig.MODE_EDIT);
                break;
            }
            case AppConfig.MODE_COLLAGE: {
                LogUtils.log("TesterLog-Select Photo",
                        "\u7f16\u8f91\u9875\u56de\u9000\u5230\u56fe\u7247\u591a\u9009\u754c\u9762");
                ImageMainPresenter.showImageSelector(this, AppConfig.MODE_COLLAGE);
                break;
            }
            case AppConfig.MODE_CAMERA: {
                LogUtils.log("TesterLog-Select Photo",
                        "\u7f16\u8f91\u9875\u56de\u9000\u5230\u62cd\u6444\u56fe\u7247\u754c\u9762");
                break;
            }
            case AppConfig.MODE_FREE: {
                LogUtils.log("TesterLog-Select Photo",
                        "Free\u7f16\u8f91\u9875\u56de\u9000\u5230\u56fe\u7247\u591a\u9009\u754c\u9762");
                ImageMainPresenter.showImageSelector(this, AppConfig.MODE_FREE);
                break;
            }
            case AppConfig.MODE_MIRROR: {
                LogUtils.log("TesterLog-Select Photo",
                        "Mirror\u7f16\u8f91\u9875\u56de\u9000\u5230\u56fe\u7247\u5355\u9009\u754c\u9762");
                ImageMainPresenter.showImageSelector(this, AppConfig.MODE_MIRROR);
                break;
            }
            default:
                break;
        }

        // Restarts the gift animation and the auto-scroll that onPause stopped.
        if (BillingPrefs.isNotPurchased(this) && mHomeGift != null) {
            AdAnimator.startFrameAnimation(mHomeGift);
        }
        setAutoScrollEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the gift's frame animation while the screen is not in front. Cancelling
        // auto-scroll below means no scroll messages run in the background.
        if (mHomeGift != null) {
            Drawable drawable = mHomeGift.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
        setAutoScrollEnabled(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.log(getTagName(), "onSaveInstanceState");
        // The feedback flag and the camera Uri survive recreation; onRestoreInstanceState reads
        // them back through BundleUtils.
        outState.putBoolean("HAS_REPORT_FEEDBACK", mHasReportedFeedback);
        outState.putString("IMAGE_PATH_FROM_CAMERA", mCameraImageUri != null ? mCameraImageUri.toString() : "");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.log(getTagName(), "onRestoreInstanceState");
        mHasReportedFeedback = BundleUtils.getHasReportFeedback(savedInstanceState);
        mCameraImageUri = BundleUtils.getCameraImageUri(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log(getTagName(), "onActivityResult start");
        super.onActivityResult(requestCode, resultCode, data);
        // Request 13 is the store opened from home_material. A result naming a store item copies
        // its name and type into the launch intent. Type 1 also copies the sticker sub type and
        // switches to edit mode; any other type uses collage mode. Results missing either value
        // are ignored.
        if (requestCode == 13 && data != null) {
            int type = data.getIntExtra("STORE_AUTOSHOW_TYPE", -1);
            String name = data.getStringExtra("STORE_AUTOSHOW_NAME");
            if (type == -1 || TextUtils.isEmpty(name)) {
                return;
            }
            getIntent().putExtra("STORE_AUTOSHOW_NAME", name);
            getIntent().putExtra("STORE_AUTOSHOW_TYPE", type);
            mAutoShowType = AppConfig.MODE_COLLAGE;
            if (type == 1) {
                getIntent().putExtra("STICKER_SUB_TYPE", data.getIntExtra("STICKER_SUB_TYPE", 0));
                mAutoShowType = AppConfig.MODE_EDIT;
            }
            // The selector opens only if storage permission is already granted; no permission
            // request is made from this path.
            if (ConnectionUtils.hasStoragePermission(this)) {
                ImageMainPresenter.showImageSelector(this, mAutoShowType);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled below; other codes are delegated and the method returns.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        LogUtils.debug(getTagName(), "Received response for storage permissions request.");
        // On a grant, local store configs are reloaded and a pending share is retried. Then either
        // the pending store action runs and media loading starts (when no mode is waiting), or the
        // selector opens in the waiting mode.
        if (ConnectionUtils.verifyPermissions(grantResults)) {
            // Storage permission has been granted.
            CloudStoreManager.getInstance().loadLocalConfigs();
            if (mIsShareRequest) {
                int from = ((ImageMainPresenter) mPresenter).handleShareResult(this, mHasReportedFeedback);
                mHasReportedFeedback = from < 0 || mHasReportedFeedback;
            }

            if (mAutoShowType == -1) {
                if (mPendingAction == 1) {
                    CloudStoreManager.getInstance().downloadItem(mPendingStoreBean);
                } else if (mPendingAction == 2) {
                    FragmentFactory.showUnlockFragment(this, mPendingStoreBean);
                }
                MediaLoader.getInstance(null).startLoad("image/*");
            } else {
                ImageMainPresenter.showImageSelector(this, mAutoShowType);
            }
            EventLogger.logEvent(this, "Permission", "true");
        } else {
            // Permission request was denied.
            if (mIsShareRequest) {
                CustomToast.makeText(this, R.string.share_without_storage_permission, Toast.LENGTH_SHORT).show();
            }
            EventLogger.logEvent(this, "Permission", "false");
            // Clearing the autoshow extras and the pending action drops whatever was waiting on
            // the grant, so nothing replays later.
            if (getIntent() != null) {
                getIntent().removeExtra("EXTRA_KEY_MODE");
                getIntent().removeExtra("STORE_AUTOSHOW_NAME");
                getIntent().removeExtra("STORE_AUTOSHOW_TYPE");
            }
            mPendingAction = 0;
            // The settings prompt appears only for a user with an earlier recorded denial, and
            // only when the system advises a rationale both now and before this request.
            if (AppPreferences.hasDeniedStorageAccess(this)
                    && ConnectionUtils.shouldShowRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                    && mHasWriteStoragePermission) {
                // A null fragment means it was already shown during this request; the app settings
                // screen then opens directly.
                AllowStorageAccessFragment fragment = showAllowStorageFragment();
                if (fragment != null) {
                    fragment.setCallback(new AllowStorageAccessFragment.StorageAccessCallback() {
                        @Override
                        public void onAllow() {
                            FragmentFactory.openAppSettings(MainActivity.this);
                        }

                        @Override
                        public void onDeny() {
                            if (getIntent() != null) {
                                getIntent().removeExtra("STORE_AUTOSHOW_NAME");
                                getIntent().removeExtra("STORE_AUTOSHOW_TYPE");
                                getIntent().removeExtra("EXTRA_KEY_MODE");
                            }
                            mAutoShowType = -1;
                            mPendingAction = 0;
                        }
                    });
                } else {
                    FragmentFactory.openAppSettings(this);
                }
            }
            // Recorded after the check above, so that check sees only denials recorded earlier.
            AppPreferences.markStorageAccessDenied(this);
        }
        // Every result of request 2, granted or denied, ends with no mode pending.
        mAutoShowType = -1;
    }

    private AllowStorageAccessFragment showAllowStorageFragment() {
        // Returns the fragment at most once per permission request and null after that.
        if (!mAllowStorageFragmentShown) {
            mAllowStorageFragmentShown = true;
            return FragmentFactory.showAllowStorageAccessFragment(this);
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners that onCreate registered on the store manager and billing
        // preferences.
        CloudStoreManager.getInstance().setItemsListener(null);
        CloudStoreManager.getInstance().removeDownloadListener(this);
        BillingPrefs.unregisterPrefsListener(this);
    }

    @Override
    public void onClick(View v) {
        StoreBean bean;
        // The adapter sets the buy button's id and tag to match its state, so the id picks the
        // action and the tag carries the bean.
        switch (v.getId()) {
            case R.id.store_id_download:
                EventLogger.logEvent(this, "Click_Main", "Download");
                // When this check fails, a network_unavailable toast is shown and no download
                // starts.
                if (!com.obrobex.baseadlib.d.e.a(CollageMakerApplication.getContext())) {
                    CustomToast.makeText(CollageMakerApplication.getContext(), R.string.network_unavailable, Toast.LENGTH_LONG).show();
                    return;
                }
                // The bean is kept so that the download can run from onRequestPermissionsResult
                // once permission is granted, with mPendingAction set to 1.
                mPendingStoreBean = (StoreBean) v.getTag();
                if (ConnectionUtils.hasStoragePermission(this)) {
                    CloudStoreManager.getInstance().downloadItem(mPendingStoreBean);
                } else {
                    mPendingAction = 1;
                    requestStoragePermission();
                }
                break;
            case R.id.store_id_use:
                EventLogger.logEvent(this, "Click_Main", "Use");
                prepareAutoShow((StoreBean) v.getTag());
                break;
            case R.id.store_id_buy:
                // Passes the button's tag straight to purchaseProduct for this activity.
                CloudStoreManager.getInstance().purchaseProduct(this, (String) v.getTag());
                break;
            case R.id.store_id_banner:
                bean = (StoreBean) v.getTag();
                if (bean != null) {
                    EventLogger.logEvent(this, "Click_Main", "MainBanner");
                    StoreDetailBaseFragment fragment = null;
                    // The detail fragment is chosen by the bean's class. Any other class opens
                    // nothing.
                    if (bean instanceof StoreStickerBean) {
                        fragment = new StoreStickerDetailFragment()
                                .setStoreData(bean, MainActivity.class.getSimpleName());
                    } else if (bean instanceof StoreBackgroundBean) {
                        fragment = new StoreBgDetailFragment()
                                .setStoreData(bean, MainActivity.class.getSimpleName());
                    } else if (bean instanceof StoreColorBean) {
                        fragment = new StoreFilterDetailFragment()
                                .setStoreData(bean, MainActivity.class.getSimpleName());
                    }
                    if (fragment != null) {
                        // Slides the fragment in over the full-screen store container and adds it
                        // to the back stack. commitAllowingStateLoss lets the commit run even
                        // after state was saved.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out,
                                                     R.anim.bottom_in, R.anim.bottom_out)
                                .replace(R.id.full_screen_fragment_for_store,
                                         fragment, fragment.getClass().getName())
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                } else {
                    EventLogger.logEvent(this, "Click_Main", "bean = null");
                }
                break;
            case R.id.store_id_unlock:
                // Works like download: the unlock fragment shows at once, or after a grant through
                // mPendingAction 2.
                mPendingStoreBean = (StoreBean) v.getTag();
                if (ConnectionUtils.hasStoragePermission(this)) {
                    FragmentFactory.showUnlockFragment(this, mPendingStoreBean);
                } else {
                    mPendingAction = 2;
                    requestStoragePermission();
                }
                break;
            default:
                break;
        }
    }

    private void showAutoShowPage() {
        int type = mAutoShowType;
        // Resets the per-mode ShowFullAdTag counter to 0 before the selector is shown.
        AppPreferences.getPreferences(this).edit().putInt("ShowFullAdTag" + type, 0).apply();
        // Without permission, the grant branch of onRequestPermissionsResult opens the selector
        // for the mAutoShowType kept here.
        if (ConnectionUtils.hasStoragePermission(this)) {
            ImageMainPresenter.showImageSelector(MainActivity.this, mAutoShowType);
        } else {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // Reset so this request may show the allow fragment once.
        mAllowStorageFragmentShown = false;
        // Captured before the request, because the rationale answer can change once the user
        // responds.
        mHasWriteStoragePermission = ConnectionUtils.shouldShowRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        // A user with a recorded denial first sees the in-app fragment. Its allow button issues
        // the system request, and its deny button drops the pending mode and action. Everyone else
        // gets the system request directly.
        if (AppPreferences.hasDeniedStorageAccess(this)) {
            AllowStorageAccessFragment fragment = showAllowStorageFragment();
            if (fragment != null) {
                fragment.setCallback(new AllowStorageAccessFragment.StorageAccessCallback() {
                    @Override
                    public void onAllow() {
                        ConnectionUtils.requestStoragePermission(MainActivity.this);
                    }

                    @Override
                    public void onDeny() {
                        if (getIntent() != null) {
                            getIntent().removeExtra("STORE_AUTOSHOW_NAME");
                            getIntent().removeExtra("STORE_AUTOSHOW_TYPE");
                        }
                        mAutoShowType = -1;
                        mPendingAction = 0;
                    }
                });
            }
        } else {
            ConnectionUtils.requestStoragePermission(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes first to a visible pro fragment, then to an existing unlock fragment, which
        // handles it through setupTintAdjust. Only with an empty back stack may BackPressHandler
        // consume it for exit before the default behaviour runs.
        SubscribeProFragment proFragment = (SubscribeProFragment) FragmentFactory
                .findFragment(this, SubscribeProFragment.class);
        if (proFragment != null && proFragment.isVisible()) {
            proFragment.onBackPressed();
            return;
        }
        UnLockStickerFragment fragment = (UnLockStickerFragment)
                FragmentFactory.findFragment(this, UnLockStickerFragment.class);
        if (fragment != null) {
            fragment.setupTintAdjust();
            return;
        }
        if (FragmentFactory.getBackStackCount(this) == 0 && BackPressHandler.handleExit((Activity) this)) {
            LogUtils.log(getTagName(), "\u70b9\u51fb\u4e86\u8fd4\u56de\u952e");
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void showProgress() {
        // Posted to the UI thread so the presenter may call it from any thread; hideProgress does
        // the same.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ViewUtils.setVisible(mProgressView, true);
            }
        });
    }

    @Override
    public final void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ViewUtils.setVisible(mProgressView, false);
            }
        });
    }

    @Override
    public final void onItemsLoaded(ArrayList<StoreBean> beans) {
        LogUtils.log(getTagName(), new StringBuilder("onLoad beans = ").append(beans != null ? beans.size() : "null").toString());
        // Null or empty lists are ignored, so the current items or the loading placeholder stay.
        if (beans != null && beans.size() > 0) {
            mBeans = beans;
            // A new list rebinds every cell, recenters the carousel with the same formula as
            // onCreate and resumes auto-scroll.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                if (mBeans.size() > 1) {
                    mBannerPosition = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % mBeans.size();
                    mRecyclerView.scrollToPosition(mBannerPosition);
                    setAutoScrollEnabled(true);
                }
            }
        }
    }

    @Override
    public final void onDownloadStart(String stickerName) {
        LogUtils.log(getTagName(), "downloadStart stickerName = " + stickerName);
        // All four download callbacks only rebind the matching banner cell. The button text comes
        // from CloudStoreManager's progress for that package.
        notifyStickerProgress(stickerName);
    }

    @Override
    public final void onDownloadProgress(String stickerName, int progress) {
        notifyStickerProgress(stickerName);
    }

    @Override
    public final void onDownloadSuccess(String stickerName) {
        LogUtils.log(getTagName(), "downloadSuccess stickerName = " + stickerName);
        notifyStickerProgress(stickerName);
    }

    @Override
    public final void onDownloadFailed(String stickerName) {
        LogUtils.log(getTagName(), "downloadFailed stickerName = " + stickerName);
        notifyStickerProgress(stickerName);
    }

    private void notifyStickerProgress(String stickerName) {
        // Rounds the first visible position down to the start of its cycle through mBeans, then
        // notifies each matching bean's position in that cycle with the progress payload. With 5
        // beans and first visible 1073741822, start becomes 1073741820, so bean 3 is notified at
        // 1073741823.
        if (mAdapter != null && mBeans != null) {
            LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int start = manager.findFirstVisibleItemPosition();
            start -= start % mBeans.size();
            for (int i = 0, j = mBeans.size(); i < j; i++) {
                StoreBean bean = mBeans.get(i);
                if (TextUtils.equals(stickerName, bean.packageName)) {
                    mAdapter.notifyItemChanged(i + start, "progress");
                }
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogUtils.log(getTagName(), "onSharedPreferenceChanged key = " + key);
        // Only the remove-ads key triggers a full rebind, which lets the banner buttons reflect
        // the new purchase state.
        if (key.equalsIgnoreCase("photocollage.photoeditor.photocollageeditor.removeads")) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick({R.id.btn_pro, R.id.home_collage, R.id.home_edit, R.id.home_mirror, R.id.home_material, R.id.home_pin_board, R.id.home_gift, R.id.btn_setting})
    public void onViewClicked(View view) {
        // Each mode button sets mAutoShowType before showAutoShowPage, so that a later permission
        // result can still open that mode.
        switch (view.getId()) {
            case R.id.btn_pro:
                EventLogger.logEvent(this, "\u9996\u9875Pro\u70b9\u51fb");
                Bundle bundle = new Bundle();
                bundle.putString("PRO_FROM", "Main");
                FragmentFactory.showFragment(this, SubscribeProFragment.class, bundle, R.id.full_screen_fragment_for_pro, true);
                break;
            case R.id.btn_setting:
                // Settings opens SettingActivity and finishes this activity; a failed start is
                // logged as an error.
                if (this == null) {
                    LogUtils.log("ImageMainPresenter", "showSettingActivity failed: activity = null");
                } else {
                    try {
                        Intent settingIntent = new Intent();
                        settingIntent.setClass(this, SettingActivity.class);
                        startActivity(settingIntent);
                        finish();
                    } catch (Exception e) {
                        LogUtils.error("ImageMainPresenter", "SettingActivity occur exception", e);
                    }
                }
                EventLogger.logEvent(this, "Click_Main", "Setting");
                break;
            case R.id.home_collage:
                mAutoShowType = AppConfig.MODE_COLLAGE;
                EventLogger.logEvent(this, "Click_Main", "Collage");
                showAutoShowPage();
                break;
            case R.id.home_edit:
                mAutoShowType = AppConfig.MODE_EDIT;
                EventLogger.logEvent(this, "Click_Main", "Edit");
                showAutoShowPage();
                break;
            // The gift opens FunnyAdActivity; a failed start is only printed.
            case R.id.home_gift:
                if (this == null) {
                    LogUtils.log("ImageMainPresenter", "showFunnyAdActivity failed: activity = null");
                } else {
                    try {
                        startActivity(new Intent(this, FunnyAdActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EventLogger.logEvent(this, "Click_Main", "AppWall");
                break;
            case R.id.home_material:
                EventLogger.logEvent(this, "Click_Main", "SeeAll");
                // Opening the store hides the new mark for good by writing false to
                // EnableStoreNewMark.
                if (ViewUtils.isVisible(mNewMark)) {
                    ViewUtils.setVisible(mNewMark, false);
                    AppPreferences.getPreferences(this).edit().putBoolean("EnableStoreNewMark", false).apply();
                }
                Intent intent = new Intent(this, StoreActivity.class);
                // Started for result 13, which onActivityResult turns into an autoshow of the
                // chosen item.
                startActivityForResult(intent, 13);
                break;
            case R.id.home_mirror:
                mAutoShowType = AppConfig.MODE_MIRROR;
                EventLogger.logEvent(this, "Click_Main", "Mirror");
                showAutoShowPage();
                break;
            case R.id.home_pin_board:
                mAutoShowType = AppConfig.MODE_FREE;
                EventLogger.logEvent(this, "Click_Main", "Free");
                showAutoShowPage();
                break;
            default:
                break;
        }
    }

    /**
     * Enabling queues the first scroll message 3000 ms ahead, but only with more than two beans
     * and the adapter set. Disabling removes the pending scroll messages. Calls that repeat the
     * current state change nothing, and synchronized keeps the flag and the queue consistent
     * between callers.
     */
    public final synchronized void setAutoScrollEnabled(boolean enabled) {
        if (!mAutoScrollScheduled && enabled && mAdapter != null && mBeans.size() > 2) {
            mHandler.sendEmptyMessageDelayed(MainHandler.MSG_AUTO_SCROLL, 3000);
            mAutoScrollScheduled = true;
        } else if (mAutoScrollScheduled && !enabled) {
            // Clears only pending MSG_AUTO_SCROLL messages, so a GPU-test result that has not been
            // delivered yet still arrives.
            mHandler.removeMessages(MainHandler.MSG_AUTO_SCROLL);
            mAutoScrollScheduled = false;
        }
    }

    /**
     * Holds the activity through a WeakReference, so delayed messages do not keep a finished
     * activity alive. Messages that arrive after it is collected are dropped.
     */
    private static final class MainHandler extends Handler {

        /**
         * Kept distinct from 8, the GPU probe result, so removeMessages cancels scrolling alone.
         */
        private static final int MSG_AUTO_SCROLL = 9;
        private final WeakReference<MainActivity> mActivityRef;

        MainHandler(MainActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            MainActivity activity = mActivityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // The GPU probe result. A non-empty model is saved under gpuModel, and the
                    // probe view is then removed from main_layout. A message without an object is
                    // ignored.
                    case 8:
                        if (msg.obj != null) {
                            GpuTestView testView = (GpuTestView) msg.obj;
                            String gpuModel = testView.getGpuModel();
                            LogUtils.log(activity.getTagName(), "HandleMessage gpuModel=" + gpuModel);
                            if (gpuModel != null && !gpuModel.equals("")) {
                                AppPreferences.getPreferences(activity).edit().putString("gpuModel", gpuModel).apply();
                                LogUtils.log(activity.getTagName(), "HandleMessage set gpuModel");
                            }
                            ViewGroup mainLayout = (ViewGroup) activity.findViewById(R.id.main_layout);
                            LogUtils.log(activity.getTagName(), "HandleMessage mainLayout=" + mainLayout);
                            if (mainLayout != null) {
                                try {
                                    mainLayout.removeView(testView);
                                } catch (Exception e) {
                                    LogUtils.log(activity.getTagName(), "HandleMessage removeView failed");
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case MSG_AUTO_SCROLL:
                        // Scrolling continues with two or more beans. The scroll loop stops when
                        // fewer remain, because no new message is queued then.
                        if (activity.mAdapter != null && activity.mBeans.size() >= 2) {
                            if (activity.mUserDragged) {
                                activity.mUserDragged = false;
                            }
                            // The pre-increment advances the stored base before scrolling, so
                            // consecutive ticks move one banner each.
                            activity.mRecyclerView.smoothScrollToPosition(++activity.mBannerPosition);
                            // Reschedules itself, so one message keeps the carousel moving every
                            // 3000 ms. mAutoScrollScheduled stays true until
                            // setAutoScrollEnabled(false) clears the pending scroll.
                            sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 3000);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Views of one banner cell, looked up once when the cell is inflated.
     */
    private final class BannerHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView buyButton;
        private final ImageView bannerImage;
        private final View loadingView;
        private final View reloadView;

        private BannerHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.store_title);
            buyButton = (TextView) v.findViewById(R.id.btn_buy);
            bannerImage = (ImageView) v.findViewById(R.id.store_banner);
            loadingView = v.findViewById(R.id.image_loading);
            reloadView = v.findViewById(R.id.image_reload);
        }
    }

    /**
     * Reports Integer.MAX_VALUE items and maps each position to mBeans by remainder, so the
     * carousel appears endless in both directions from the centered start.
     */
    private final class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int screenWidth;
        private int sidePadding;
        private String language;

        BannerAdapter() {
            // The screen width minus 30 dp of side padding fixes every banner's width. The
            // language selects the sale text.
            screenWidth = CollageMakerApplication.getContext().getResources().getDisplayMetrics().widthPixels;
            sidePadding = DimensionUtils.dpToPx(MainActivity.this, 30.0F);
            language = DimensionUtils.getLanguage(MainActivity.this);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BannerHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_store_banner_home, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position, List<Object> payloads) {
            // Handles only the progress payload and updates just the buy button. Any other bind,
            // including one with an empty mBeans, falls back to super, which does a full bind
            // through the two-argument method.
            if (!mBeans.isEmpty() && baseHolder instanceof BannerHolder) {
                position %= mBeans.size();
                if (position < 0) {
                    position += mBeans.size();
                }
                final BannerHolder holder = (BannerHolder) baseHolder;
                StoreBean bean = mBeans.get(position);
                // Progress -1 shows a red retry button that downloads again. Any other progress
                // shows the percent with no click listener. With no progress, the button offers
                // use or a free download, based on isItemDownloaded.
                if (payloads.indexOf("progress") >= 0) {
                    holder.buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    Integer progress = CloudStoreManager.getInstance().getDownloadProgress(bean.packageName);
                    if (progress != null) {
                        if (progress == -1) {
                            holder.buyButton.setText(R.string.retry);
                            holder.buyButton.setBackgroundResource(R.drawable.btn_red_selector);
                            holder.buyButton.setId(R.id.store_id_download);
                            holder.buyButton.setTag(bean);
                            holder.buyButton.setOnClickListener(MainActivity.this);
                        } else {
                            // For example, progress 42 reads "42%".
                            holder.buyButton.setText(String.format(Locale.getDefault(), "%d%%", progress));
                            holder.buyButton.setBackgroundResource(R.drawable.btn_white_selector2);
                            holder.buyButton.setTag(bean);
                            holder.buyButton.setOnClickListener(null);
                        }
                    } else {
                        if (CloudStoreManager.isItemDownloaded(bean)) {
                            holder.buyButton.setText(R.string.use);
                            holder.buyButton.setBackgroundResource(R.drawable.btn_white_selector2);
                            holder.buyButton.setTag(bean);
                            holder.buyButton.setId(R.id.store_id_use);
                            holder.buyButton.setOnClickListener(MainActivity.this);
                        } else {
                            holder.buyButton.setText(R.string.free);
                            holder.buyButton.setBackgroundResource(R.drawable.btn_white_selector2);
                            holder.buyButton.setTag(bean);
                            holder.buyButton.setId(R.id.store_id_download);
                            holder.buyButton.setOnClickListener(MainActivity.this);
                        }
                    }
                    return;
                }
            }
            super.onBindViewHolder(baseHolder, position, payloads);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
            if (!mBeans.isEmpty()) {
                // With one bean every position maps to index 0.
                if (mBeans.size() == 1) {
                    position = 0;
                } else {
                    position %= mBeans.size();
                }
                // Guards a negative remainder by shifting it back into the 0..size-1 range.
                if (position < 0) {
                    position += mBeans.size();
                }
                StoreBean bean = mBeans.get(position);
                if (bean == null) {
                    return;
                }
                final BannerHolder holder = (BannerHolder) baseHolder;
                // A type-0 sticker bean is the loading placeholder. It gets a fixed 483:221 frame:
                // with a 1080 px screen and 30 dp = 90 px of padding, the width is 990 and the
                // height is 990 * 221 / 483 = 452 after integer division.
                if ((bean instanceof StoreStickerBean) && bean.type == 0) {
                    int width = screenWidth - sidePadding;
                    int height = width * 221 / 483;
                    ViewGroup.LayoutParams params = holder.bannerImage.getLayoutParams();
                    params.height = height;
                    params.width = width;
                    holder.bannerImage.setLayoutParams(params);
                    holder.bannerImage.setImageResource(R.drawable.bg_banner_loading);
                    // Reload shows the loading view again and asks the store for data, which comes
                    // back through onItemsLoaded.
                    holder.reloadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mAdLoading = false;
                            ViewUtils.setVisible(holder.loadingView, true);
                            ViewUtils.setVisible(holder.reloadView, false);
                            CloudStoreManager.getInstance().loadStoreData();
                        }
                    });
                    // This result, together with mAdLoading, decides whether the loading view or
                    // the reload view is visible.
                    boolean hasNetwork = com.obrobex.baseadlib.d.e.a(MainActivity.this);
                    ViewUtils.setVisible(holder.loadingView, !mAdLoading && hasNetwork);
                    ViewUtils.setVisible(holder.reloadView, mAdLoading || !hasNetwork);
                    ViewUtils.setVisible(holder.buyButton, false);
                    ViewUtils.setVisible(holder.title, false);
                } else {
                    ViewUtils.setVisible(holder.loadingView, false);
                    ViewUtils.setVisible(holder.reloadView, false);
                    ViewUtils.setVisible(holder.buyButton, true);
                    ViewUtils.setVisible(holder.title, true);

                    // An empty title color falls back to white; otherwise Color.parseColor reads
                    // it, for example #RRGGBB.
                    String titleColor = bean.salePage.titleColor;
                    holder.title.setTextColor(TextUtils.isEmpty(titleColor) ? Color.WHITE : Color.parseColor(titleColor));

                    // Sale text falls back from the device language to "en" and then to the first
                    // entry in the map. If the map is empty, the title keeps its previous text.
                    SaleText saleText = bean.salePage.textMap.get(language);
                    if (saleText == null || TextUtils.isEmpty(saleText.title)) {
                        saleText = bean.salePage.textMap.get("en");
                        if (saleText == null && bean.salePage.textMap.size() > 0) {
                            saleText = bean.salePage.textMap.entrySet().iterator().next().getValue();
                        }
                    }
                    holder.buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    if (saleText != null) {
                        holder.title.setText(ViewUtils.formatText(saleText.title));
                    }
                    // Active download progress takes priority over purchase state: -1 offers a red
                    // retry, and any other value shows the percent.
                    Integer progress = CloudStoreManager.getInstance().getDownloadProgress(bean.packageName);
                    if (progress != null) {
                        if (progress == -1) {
                            holder.buyButton.setText(R.string.retry);
                            holder.buyButton.setBackgroundResource(R.drawable.btn_red_selector);
                            holder.buyButton.setId(R.id.store_id_download);
                            holder.buyButton.setOnClickListener(MainActivity.this);
                        } else {
                            holder.buyButton.setText(String.format(Locale.getDefault(), "%d%%", progress));
                            holder.buyButton.setBackgroundResource(R.drawable.btn_white_selector2);
                            holder.buyButton.setOnClickListener(null);
                        }
                    } else {
                        // When the flag is set for this package and the user has no subscription,
                        // the bean's active type picks the button. Type one unlocks with the
                        // play-ad icon, and type two shows getDisplayPrice, passing the sale
                        // button title (empty without sale text). Any other type downloads for
                        // free. Otherwise a downloaded item offers use, and any other shows a gray
                        // free download.
                        if (BillingPrefs.getFlag(MainActivity.this, bean.packageName) && !BillingPrefs.isSubscribed(MainActivity.this)) {
                            if (bean.isActiveTypeOne()) {
                                holder.buyButton.setText(R.string.free);
                                holder.buyButton.setId(R.id.store_id_unlock);
                                holder.buyButton.setBackgroundResource(R.drawable.btn_white_selector2);
                                holder.buyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_playad1, 0, 0, 0);
                            } else if (bean.isActiveTypeTwo()) {
                                holder.buyButton.setText(CloudStoreManager.getInstance().getDisplayPrice(bean.packageId, saleText != null ? saleText.buttonTitle : ""));
                                holder.buyButton.setId(R.id.store_id_buy);
                                holder.buyButton.setBackgroundResource(R.drawable.btn_white_selector2);
                            } else {
                                holder.buyButton.setText(R.string.free);
                                holder.buyButton.setBackgroundResource(R.drawable.btn_white_selector2);
                                holder.buyButton.setId(R.id.store_id_download);
                                holder.buyButton.setOnClickListener(MainActivity.this);
                            }
                        } else {
                            if (CloudStoreManager.isItemDownloaded(bean)) {
                                holder.buyButton.setText(R.string.use);
                                holder.buyButton.setBackgroundResource(R.drawable.btn_white_selector2);
                                holder.buyButton.setId(R.id.store_id_use);
                                holder.buyButton.setOnClickListener(MainActivity.this);
                            } else {
                                holder.buyButton.setText(R.string.free);
                                holder.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                                holder.buyButton.setId(R.id.store_id_download);
                            }
                        }
                    }
                    // Set after all branches, so every state ends with this activity as the
                    // listener and the bean as the tag; onClick acts on the id chosen above.
                    holder.buyButton.setOnClickListener(MainActivity.this);
                    holder.buyButton.setTag(bean);
                    String imageUrl = bean.salePage.headImageUrl;
                    ImageSize imageSize = bean.salePage.headImageSize;
                    //左右固定30dp
                    final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) baseHolder.itemView.getLayoutParams();
                    final int width = screenWidth - sidePadding;
                    // The height keeps the head image's aspect ratio; for example, a width of 990
                    // with a 1000x500 image gives 495.
                    int height = Math.round((float) width * imageSize.getHeight() / imageSize.getWidth());
                    layoutParams.width = width;
                    layoutParams.height = height;
                    holder.bannerImage.getLayoutParams().width = width;
                    holder.bannerImage.getLayoutParams().height = height;

                    // The whole cell opens the bean's detail page through the store_id_banner case
                    // in onClick.
                    baseHolder.itemView.setTag(bean);
                    baseHolder.itemView.setId(R.id.store_id_banner);
                    baseHolder.itemView.setOnClickListener(MainActivity.this);

                    String preview = CloudStoreManager.getPreviewUrl(imageUrl);
                    // The image load is skipped off the main thread or while the activity is
                    // finishing, so the cell keeps whatever image it had.
                    if (!com.bumptech.glide.util.Util.isOnMainThread() || isFinishing()) {
                        return;
                    }
                    // Caches the source on disk, shows the loading drawable as a placeholder and
                    // does not animate. ImageLoadingTarget receives the loading and reload views
                    // to toggle them.
                    Glide.with(MainActivity.this).load(preview)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.bg_banner_loading)
                            .dontAnimate()
                            .into(new ImageLoadingTarget(holder.bannerImage, holder.loadingView, holder.reloadView, preview));
                }
            }
        }

        @Override
        public final int getItemCount() {
            // Makes the list effectively endless; the bind methods map positions back to beans by
            // remainder.
            return Integer.MAX_VALUE;
        }
    }
}
