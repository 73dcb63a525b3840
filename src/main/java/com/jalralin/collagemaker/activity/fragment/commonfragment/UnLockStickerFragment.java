/*
 * Shows a dialog that unlocks one store item (sticker, background, color or filter) by watching a
 * rewarded video, with an interstitial ad as the fallback and a free download when no ad arrives
 * in time. Clicks, the video and interstitial listeners and the lifecycle callbacks all feed one
 * message handler. That handler redraws the dialog for each stage and runs the ad timeouts. The
 * flags videoShowing, unlocked, canceled and hasClickWatch record how far the flow got, so
 * onResume and onPause can decide whether to dismiss the dialog, report failure or start the
 * download. setStoreBean must be called before the view is created, or the icon is not loaded.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.NetworkUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.base.FilterAdjustFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.advertisement.VideoAdManager;
import com.jalralin.collagemaker.advertisement.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.ImageLoadingTarget;
import com.jalralin.collagemaker.store.bean.StoreBackgroundBean;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.bean.StoreColorBean;
import com.jalralin.collagemaker.store.bean.StoreFilterBean;
import com.jalralin.collagemaker.store.bean.StoreStickerBean;
import com.obrobex.baseadlib.config.AdPrefs;

import java.lang.ref.WeakReference;

import photocollage.photoeditor.photocollageeditor.R;

public class UnLockStickerFragment extends FilterAdjustFragment {
    @BindView(R.id.tv_title)
    TextView mTextTitle;
    @BindView(R.id.tv_desc)
    TextView mTextDesc;
    @BindView(R.id.iv_icon)
    AppCompatImageView mIvIcon;
    @BindView(R.id.iv_loading)
    CircularProgressView mProgress;
    @BindView(R.id.iv_reload)
    ImageView mIvRetry;
    @BindView(R.id.tv_watch)
    TextView mBtnWatch;
    @BindView(R.id.tv_joinpro)
    TextView mBtnJoinPro;
    private String tag = "UnLockStickerFragment";
    private StoreBean mStoreBean;
    /**
     * Set once a rewarded video is considered on screen; onResume then checks the watch state to
     * decide between download and failure.
     */
    private boolean videoShowing;
    /**
     * Set once any ad path has granted the item; the next onResume removes the dialog.
     */
    private boolean unlocked;
    /**
     * Set when the user dismisses the dialog, so onPause does not request a second removal.
     */
    private boolean canceled;
    /**
     * Saved and restored so that a recreated fragment re-attaches the ad listeners for a flow that
     * was already started.
     */
    private boolean hasClickWatch;
    private Handler handler;
    /**
     * Label appended to analytics events; it stays "Sticker" for sticker beans and for any other
     * bean type that setStoreBean does not match.
     */
    private String typeName = "Sticker";
    /**
     * Milliseconds to wait for a video to load before message 6 tries an interstitial; the
     * interstitial timeout below delays message 4 the same way.
     */
    private int videoTimeout;
    private int interstitialTimeout;

    /**
     * Picks the analytics label from the bean's runtime type and logs that the dialog was shown;
     * it does not redraw, because message 1 reads mStoreBean when the view is created.
     */
    public void setStoreBean(StoreBean storeBean) {
        this.mStoreBean = storeBean;
        if (mStoreBean instanceof StoreBackgroundBean) {
            typeName = "BG";
        } else if (mStoreBean instanceof StoreColorBean) {
            typeName = "Filter";
        } else if (mStoreBean instanceof StoreFilterBean) {
            typeName = "Font";
        }
        EventLogger.logEvent(getContext(), "显示解锁弹窗：" + typeName);
    }

    @Override
    public String getLogTag() {
        return tag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unlock_sticker_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the bean is rebuilt from the saved type code (0 sticker, 1 color, 2
        // filter, 3 background), but only if none was set again; only the four saved fields are
        // restored.
        if (savedInstanceState != null) {
            if (mStoreBean == null) {
                int type = savedInstanceState.getInt("type", 0);
                switch (type) {
                    case 1:
                        mStoreBean = new StoreColorBean();
                        break;
                    case 2:
                        mStoreBean = new StoreFilterBean();
                        break;
                    case 3:
                        mStoreBean = new StoreBackgroundBean();
                        break;
                    default:
                        mStoreBean = new StoreStickerBean();
                        break;
                }
                // A missing activeType defaults to 1, the only value for which the watch button
                // starts the ad flow.
                mStoreBean.activeType = savedInstanceState.getInt("activeType", 1);
                mStoreBean.packageName = savedInstanceState.getString("packageName");
                mStoreBean.iconUrl = savedInstanceState.getString("iconURL");
                mStoreBean.packageUrl = savedInstanceState.getString("packageURL");
            }
            videoShowing = savedInstanceState.getBoolean("mVideoShowing", false);
            hasClickWatch = savedInstanceState.getBoolean("mHasClickWatch", false);
        }
        // Message 1 draws the initial prompt and loads the item icon, so the bean must already be
        // set at this point.
        handler = new UnLockStickerHandler(this);
        handler.sendEmptyMessage(1);
        // Both timeouts come from ad preferences, with defaults of 10000 ms for the video and 4000
        // ms for the interstitial.
        videoTimeout = AdPrefs.getInt(getContext(), null, "unlockVideoTimeout", 10000);
        interstitialTimeout = AdPrefs.getInt(getContext(), null, "unlockInterstitialTimeout", 4000);
        // Re-attaches the listeners lost when the fragment was recreated; the interstitial one is
        // skipped if a video was already showing, since that path no longer needs it.
        if (hasClickWatch) {
            VideoAdManager.getInstance().setListener(videoListener);
            if (!videoShowing) {
                InterstitialAdManager.setListener(interstitialListener);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved without a bean, so a restored dialog with no bean also loses its flags;
        // the type codes must match the switch in onViewCreated.
        if (mStoreBean != null) {
            int type = 0;
            if (mStoreBean instanceof StoreColorBean) {
                type = 1;
            } else if (mStoreBean instanceof StoreFilterBean) {
                type = 2;
            } else if (mStoreBean instanceof StoreBackgroundBean) {
                type = 3;
            }
            outState.putInt("type", type);
            outState.putString("packageName", mStoreBean.packageName);
            outState.putInt("activeType", mStoreBean.activeType);
            outState.putString("iconURL", mStoreBean.iconUrl);
            outState.putString("packageURL", mStoreBean.packageUrl);
            outState.putBoolean("mVideoShowing", videoShowing);
            outState.putBoolean("mHasClickWatch", hasClickWatch);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the icon rotation that onPause cancelled.
        if (mIvIcon != null && mIvIcon.getAnimation() != null) {
            mIvIcon.getAnimation().start();
        }
        // Watch state 2 means the video was watched through, so the item is downloaded and the
        // dialog closed; any other state shows the failure screen. The watch state is reset after
        // both branches so a stale result is not read on the next resume.
        if (unlocked) {
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
        } else if (videoShowing) {
            if (VideoAdManager.getInstance().getWatchState() == 2) {
                CloudStoreManager.getInstance().downloadItem(mStoreBean);
                FragmentFactory.removeFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
            } else if (handler != null) {
                handler.sendEmptyMessage(3);
            }
        }
        // reset
        VideoAdManager.getInstance().resetWatchState();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIvIcon != null && mIvIcon.getAnimation() != null) {
            mIvIcon.getAnimation().cancel();
        }
        // Leaving the screen while the dialog is idle dismisses it; it stays open while a video is
        // showing or after an unlock, so that onResume can finish the flow.
        if (!unlocked && !videoShowing && !canceled) {
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), this.getClass());
        }
    }

    /**
     * Performs the same cancel as the close button: it sets the canceled flag, detaches both ad
     * listeners so late callbacks do nothing, and removes the dialog.
     */
    public void setupTintAdjust() {
        canceled = true;
        VideoAdManager.getInstance().setListener(null);
        InterstitialAdManager.setListener(null);
        FragmentFactory.removeFragment((AppCompatActivity) getActivity(), this.getClass());
    }

    @OnClick({R.id.tv_watch, R.id.tv_joinpro, R.id.iv_cancel})
    public void onClick(View view) {
        // The close button detaches both listeners before removal so that ad callbacks arriving
        // later do not touch this fragment.
        switch (view.getId()) {
            case R.id.iv_cancel:
                canceled = true;
                VideoAdManager.getInstance().setListener(null);
                InterstitialAdManager.setListener(null);
                FragmentFactory.removeFragment((AppCompatActivity) getActivity(), this.getClass());
                break;
            case R.id.tv_joinpro:
                EventLogger.logEvent(appContext, "解锁弹窗点击订阅按钮：" + typeName);
                Bundle bundle = new Bundle();
                // The source tag tells the subscription screen which item type led there, for
                // example "Unlock_BG".
                bundle.putString("PRO_FROM", "Unlock_" + typeName);
                FragmentFactory.addFragment(
                        (AppCompatActivity) getActivity(), SubscribeProFragment.class, bundle,
                        R.id.full_screen_fragment_for_pro, true
                );
                break;
            case R.id.tv_watch:
                EventLogger.logEvent(appContext, "解锁弹窗点击Unlock按钮：" + typeName);
                EventLogger.logEvent(getActivity(), "Click_UnlockFragment", "Watch");
                // Without a bean there is nothing to download, so the dialog just closes.
                if (mStoreBean == null) {
                    LogUtils.log(tag, "mStoreBean is null !!!");
                    FragmentFactory.removeFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
                    return;
                }
                // With no network the dialog stays in its prompt state and only shows a toast, so
                // the user can try again.
                if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getInstance())) {
                    ShareUtils.showToast(getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
                    EventLogger.logEvent(getActivity(), "Unlock_Result", "NoNetwork");
                    return;
                }
                // Only activeType 1 starts the ad flow; other values leave the click without
                // effect beyond the logged events.
                if (mStoreBean.activeType == 1) {
                    handler.sendEmptyMessage(2);
                    hasClickWatch = true;
                    VideoAdManager.getInstance().setListener(videoListener);
                    // A video already loaded marks videoShowing at once; otherwise a load is
                    // started and message 6 is scheduled as the timeout that falls back to an
                    // interstitial.
                    if(VideoAdManager.getInstance().isVideoReady()) {
                        EventLogger.logEvent(getActivity(), "Unlock_Result", "Video");
                        videoShowing = true;
                    } else {
                        VideoAdManager.getInstance().loadAd(AppConfig.currentActivity);
                        handler.sendEmptyMessageDelayed(6, videoTimeout);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.log(tag, "onDestroyView");
        VideoAdManager.getInstance().resetWatchState();
        VideoAdManager.getInstance().setListener(null);
        InterstitialAdManager.setListener(null);
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Drops pending timeout messages so that a timeout cannot download or redraw after the
        // view is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Fades the detached view to transparent over 200 ms; fillAfter keeps it invisible when
        // the fade ends.
        if (getView() != null) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            getView().startAnimation(animation);
        }
    }

    /**
     * Receives the video result. Ready cancels both timeouts, a failure falls back to an
     * interstitial, and the finish callback either grants the item or reports failure.
     */
    private VideoAdManager.VideoAdListener videoListener = new VideoAdManager.VideoAdListener() {
        @Override
        public void onVideoReady() {
            LogUtils.log(tag, "onVideoAdLoaded");
            // Readiness is checked again, and a callback without a loaded ad is treated as a
            // failure.
            if (VideoAdManager.getInstance().isVideoReady()) {
                if (handler != null) {
                    handler.removeMessages(4);
                    handler.removeMessages(6);
                    InterstitialAdManager.setListener(null);
                    EventLogger.logEvent(CollageMakerApplication.getInstance(), "Unlock_Result", "Video");
                    videoShowing = true;
                    // Message 5 only stops the icon rotation; the dialog keeps its loading text.
                    handler.sendEmptyMessage(5);
                }
            } else {
                onVideoFailed();
            }
        }

        @Override
        public void onVideoFailed() {
            // no more ad show interstitial
            VideoAdManager.getInstance().setListener(null);
            // A pending message 4 means an interstitial wait is already running, so a repeated
            // failure does not start a second one.
            if (!handler.hasMessages(4)) {
                handler.removeMessages(6);
                // Showing an interstitial immediately counts as an unlock and starts the download
                // without waiting for the ad to close.
                if (InterstitialAdManager.show(3)) {
                    unlocked = true;
                    CloudStoreManager.getInstance().downloadItem(mStoreBean);
                    EventLogger.logEvent(CollageMakerApplication.getInstance(), "Unlock_Result", "InterstitialAd");
                } else {
                    InterstitialAdManager.setListener(interstitialListener);
                    InterstitialAdManager.preload(getContext());
                    handler.removeMessages(4);
                    // If no interstitial is ready, one is preloaded and message 4 will grant the
                    // item for free once interstitialTimeout expires, unless an interstitial
                    // callback acts first.
                    handler.sendEmptyMessageDelayed(4, interstitialTimeout);
                }
            }
        }

        @Override
        public void onVideoFinished(final boolean isCompletedView) {
            LogUtils.log(tag, "onRewarded isCompletedView = " + isCompletedView);
            // Only a completed view grants the item; a skipped or partial view shows the failure
            // screen with a retry button.
            if (isCompletedView) {
                unlocked = true;
                LogUtils.log(tag, "onRewarded begin download");
                CloudStoreManager.getInstance().downloadItem(mStoreBean);
            } else {
                if (handler != null) {
                    handler.sendEmptyMessage(3);
                }
            }
        }
    };

    /**
     * Each callback acts only when its flag is true; otherwise it is ignored.
     */
    private InterstitialAdManager.InterstitialListener interstitialListener = new InterstitialAdManager.InterstitialListener() {

        @Override
        public void onAdClosed(boolean isFacebook) {
            if (isFacebook) {
                LogUtils.log(tag, "onFullAdLoaded");
                // Acts only while the message 4 timeout is still pending, that is, while the
                // fallback wait runs; it tries to show the interstitial and, on success, cancels
                // the timeout so the free-download path does not also fire.
                if (handler != null && handler.hasMessages(4)) {
                    if (InterstitialAdManager.show(3)) {
                        unlocked = true;
                        VideoAdManager.getInstance().setListener(null);
                        EventLogger.logEvent(CollageMakerApplication.getInstance(), "Unlock_Result", "InterstitialAd");
                        handler.removeMessages(4);
                        handler.sendEmptyMessage(5);
                    }
                }
            }
        }

        @Override
        public void onAdFailed(boolean isFacebook) {
            if (isFacebook) {
                InterstitialAdManager.setListener(null);
                handler.removeMessages(4);
                // An interstitial failure skips the rest of the timeout and sends message 4 at
                // once, which downloads the item and shows the no-ads screen.
                handler.sendEmptyMessage(4);
            }
        }

        @Override
        public void onAdShown(boolean isFacebook) {
            // Grants the item as soon as this callback reports the interstitial shown.
            if (isFacebook) {
                unlocked = true;
                LogUtils.log(tag, "FullAdClosed begin download");
                CloudStoreManager.getInstance().downloadItem(mStoreBean);
            }
        }
    };

    /**
     * Holds the fragment only through a weak reference, so delayed timeout messages do not keep a
     * destroyed fragment alive; messages arriving after it is collected are dropped.
     */
    private static final class UnLockStickerHandler extends Handler {
        private final WeakReference<UnLockStickerFragment> reference;

        UnLockStickerHandler(UnLockStickerFragment fragment) {
            this.reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            UnLockStickerFragment fragment = reference.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Message 1 is the initial prompt: both buttons visible and the item icon
                    // loaded. Stickers get a URL built from packageName; other beans use their
                    // unlockIconUrl. The loading target switches between the progress view and the
                    // retry view.
                    case 1:
                        ViewUtils.setVisible(fragment.mBtnWatch, true);
                        ViewUtils.setVisible(fragment.mBtnJoinPro, true);
                        ViewUtils.setText(fragment.mBtnWatch, fragment.getString(R.string.watch));
                        ViewUtils.setText(fragment.mTextTitle, fragment.getString(R.string.unlock_for_free));
                        ViewUtils.setText(fragment.mTextDesc, fragment.getString(R.string.unlock_for_sticker_tip) + "(" + fragment.getString(R.string.unlock_in_24) + ")");
                        ViewUtils.applyTypeface(fragment.getContext(), fragment.mTextTitle);
                        ViewUtils.clearAnimation(fragment.mIvIcon);
                        if (fragment.mStoreBean != null) {
                            String urlString;
                            if (fragment.mStoreBean instanceof StoreStickerBean) {
                                urlString = "http://cdn.example/collagemaker/stickerIcons/" + fragment.mStoreBean.packageName + ".png";
                            } else {
                                urlString = fragment.mStoreBean.unlockIconUrl;
                            }
                            Glide.with(ShareUtils.getAppContext()).load(urlString).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(new ImageLoadingTarget(fragment.mIvIcon, fragment.mProgress, fragment.mIvRetry, urlString));
                        }
                        break;
                    // Message 2 is the waiting state: buttons hidden, any pending icon load
                    // cleared, and a loading image spun around its centre every 2000 ms with a
                    // linear, endless rotation.
                    case 2:
                        ViewUtils.setVisible(fragment.mBtnWatch, false);
                        ViewUtils.setVisible(fragment.mBtnJoinPro, false);
                        ViewUtils.setVisible(fragment.mProgress, false);
                        ViewUtils.setVisible(fragment.mIvRetry, false);
                        ViewUtils.setText(fragment.mTextTitle, fragment.getString(R.string.loading_progress_title));
                        ViewUtils.setText(fragment.mTextDesc, fragment.getString(R.string.unlock_wait));
                        ViewUtils.applyTypeface(fragment.getContext(), fragment.mTextTitle);
                        Glide.clear(fragment.mIvIcon);
                        ViewUtils.setImageResource(fragment.mIvIcon, R.drawable.icon_unlock_loading);
                        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        rotateAnimation.setDuration(2000);
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setStartOffset(10);
                        ViewUtils.startAnimation(fragment.mIvIcon, rotateAnimation);
                        break;
                    // Message 3 is the failure state; both ad listeners are detached and the watch
                    // button is relabelled as retry, which runs the whole click flow again.
                    case 3:
                        VideoAdManager.getInstance().setListener(null);
                        InterstitialAdManager.setListener(null);
                        EventLogger.logEvent(fragment.getActivity(), "Unlock_Result", "UnlockFailed");
                        ViewUtils.setVisible(fragment.mBtnWatch, true);
                        ViewUtils.setVisible(fragment.mBtnJoinPro, true);
                        ViewUtils.setVisible(fragment.mProgress, false);
                        ViewUtils.setText(fragment.mTextTitle, fragment.getString(R.string.unlock_failed));
                        ViewUtils.setText(fragment.mTextDesc, fragment.getString(R.string.unlock_failed_tip));
                        ViewUtils.setText(fragment.mBtnWatch, fragment.getString(R.string.retry));
                        ViewUtils.applyTypeface(fragment.getContext(), fragment.mTextTitle);
                        ViewUtils.clearAnimation(fragment.mIvIcon);
                        ViewUtils.setImageResource(fragment.mIvIcon, R.drawable.icon_unlock_fail);
                        break;
                    // Message 4 is the no-ad outcome: the item is downloaded anyway, and both
                    // buttons are hidden, so the user can only close the dialog.
                    case 4:
                        VideoAdManager.getInstance().setListener(null);
                        InterstitialAdManager.setListener(null);
                        EventLogger.logEvent(fragment.getActivity(), "Unlock_Result", "NoAd");
                        if (fragment.mStoreBean != null) {
                            CloudStoreManager.getInstance().downloadItem(fragment.mStoreBean);
                        }
                        ViewUtils.setVisible(fragment.mBtnWatch, false);
                        ViewUtils.setVisible(fragment.mBtnJoinPro, false);
                        ViewUtils.setVisible(fragment.mProgress, false);
                        ViewUtils.setText(fragment.mTextTitle, fragment.getString(R.string.noads_dialog_title));
                        ViewUtils.setText(fragment.mTextDesc, fragment.getString(R.string.noads_dialog_desc));
                        ViewUtils.clearAnimation(fragment.mIvIcon);
                        ViewUtils.setImageResource(fragment.mIvIcon, R.drawable.icon_lucky);
                        break;
                    // Sent once a video is ready or an interstitial is shown, so the loading
                    // spinner stops.
                    case 5:
                        ViewUtils.clearAnimation(fragment.mIvIcon);
                        break;
                    // Message 6 is the video-load timeout. Like onVideoFailed, it tries an
                    // interstitial first and otherwise schedules the no-ad message 4 after
                    // interstitialTimeout.
                    case 6:
                        if (InterstitialAdManager.show(3)) {
                            VideoAdManager.getInstance().setListener(null);
                            fragment.unlocked = true;
                            if (fragment.mStoreBean != null) {
                                CloudStoreManager.getInstance().downloadItem(fragment.mStoreBean);
                            }
                            EventLogger.logEvent(CollageMakerApplication.getInstance(), "Unlock_Result", "InterstitialAd");
                        } else {
                            InterstitialAdManager.setListener(fragment.interstitialListener);
                            InterstitialAdManager.preload(fragment.getContext());
                            sendEmptyMessageDelayed(4, fragment.interstitialTimeout);
                        }
                        break;
                }
            }
        }
    }
}
