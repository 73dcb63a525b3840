/*
 * Shows one downloadable sticker pack as a grid, or, while the pack is not on disk or is still
 * locked, shows a preview image with a download, unlock or buy control. loadStickers restores the
 * store bean from saved state if needed and reads the pack's info.json on an io thread through
 * loadStickerModels. It then decides showPreview, and on the main thread either fills the grid or
 * builds the preview and calls updateDownloadButton. Download callbacks from CloudStoreManager and
 * billing preference changes lead back to updateDownloadButton, or to a fresh loadStickers(null)
 * once the pack becomes usable. The two listeners registered on the preview path are removed in
 * onDestroyView.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalralin.baseutils.image.ImageSize;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils2;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.StickerGridAdapter;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentHelper;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;
import com.jalralin.collagemaker.storage.FileStorage;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.FontUtils;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.CloudIAPStickerModel;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.ImageLoadingTarget;
import com.jalralin.collagemaker.store.StoreDetailBaseFragment;
import com.jalralin.collagemaker.store.StoreStickerDetailFragment;
import com.jalralin.collagemaker.store.StoreStickerFragment;
import com.jalralin.collagemaker.store.bean.SaleText;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.bean.StoreStickerBean;
import com.jalralin.collagemaker.store.billing.BillingPrefs;
import com.obrobex.baseadlib.utils.ConnectionChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Acts as the download listener, the billing preference listener and the click handler for the
 * preview image and the download button, so every state change funnels back into this one
 * fragment.
 */
public class CloudStickerFragment extends BaseStickerFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, CloudStoreManager.DownloadListener {

    private View previewLayout;
    private ImageView previewImage;
    private View loadingView;
    private View reloadView;

    private View unlockLayout;
    private View downloadButton;
    /**
     * Written on the io thread inside loadStickers and read by the main-thread subscriber. True
     * means the preview and unlock UI is used instead of the sticker grid.
     */
    protected boolean showPreview;
    private TextView storeText;
    private ProgressBar storeProgress;
    private View proLayout;

    /**
     * Comes either from setStoreBean or from the "storeStickerBean" bundle entry. Most methods
     * below read it, several without a null check.
     */
    private StoreStickerBean storeBean;
    /**
     * Stays empty until the pack is read from disk. loadStickers only reads the disk while this
     * list is empty, so a filled list is reused on later calls. getStickerModel indexes into it.
     */
    private List<BaseStickerModel> stickerModels = new ArrayList<>();

    /**
     * Must be called before the view is created for a new fragment, because loadStickers falls
     * back to the saved bundle only when this field is still null.
     */
    public final void setStoreBean(StoreStickerBean bean) {
        this.storeBean = bean;
    }

    /**
     * Builds one CloudIAPStickerModel per entry in the pack's info.json, accepting either an
     * object with a "tattooItemsURL" array or a bare array of file names. Returns an empty list,
     * never null, when the file is missing or unreadable, or when neither format parses.
     */
    private static List<BaseStickerModel> loadStickerModels(StoreStickerBean bean) {
        List<BaseStickerModel> stickerModels = new ArrayList<>();
        String packageDir = FileStorage.getPackagePath(CollageMakerApplication.getAppContext(), bean.packageName);
        File infoFile = new File(packageDir + "/info.json");
        if (infoFile.exists()) {
            String s = FileUtils2.readText(infoFile, "utf-8");
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optBoolean yields false when the key is absent, so packs without the flag
                    // are not multiplied.
                    boolean needMultiply = jsonObject.optBoolean("needMultiply");
                    JSONArray jsonArray = jsonObject.optJSONArray("tattooItemsURL");
                    // An object without "tattooItemsURL" produces no models and no fallback
                    // attempt, so the caller keeps showing the preview.
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CloudIAPStickerModel stickerModel = new CloudIAPStickerModel();
                            stickerModel.setStickerType(bean.stickerType);
                            stickerModel.setNeedMultiply(needMultiply);
                            stickerModel.setItemPerRow(bean.itemPerRow);
                            // Each path is the package directory joined with the listed file name:
                            // entry "a.png" under directory D becomes "D/a.png".
                            stickerModel.setPath(packageDir + "/" + jsonArray.getString(i));
                            stickerModel.setDefaultScale(bean.defaultScale);
                            stickerModels.add(stickerModel);
                        }
                    }
                } catch (JSONException e) {
                    // Reached when the text is not a JSON object, or when an array element is not
                    // a string.
                    LogUtils.log("CloudStickerPanel", "getSticker e: " + e);
                    e.printStackTrace();
                    // Falls back to reading info.json as a plain array of file names
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0, count = jsonArray.length(); i < count; i++) {
                            CloudIAPStickerModel stickerModel = new CloudIAPStickerModel();
                            stickerModel.setStickerType(bean.stickerType);
                            // The bare-array format carries no multiply flag, so the value comes
                            // from the store bean instead.
                            stickerModel.setNeedMultiply(bean.needMultiply);
                            stickerModel.setItemPerRow(bean.itemPerRow);
                            stickerModel.setPath(packageDir + "/" + jsonArray.getString(i));
                            stickerModel.setDefaultScale(bean.defaultScale);
                            stickerModels.add(stickerModel);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        LogUtils.log("CloudStickerPanel", "getSticker error2 s = " + s);
                        ShareUtils.reportException(e1);
                    }
                } catch (Exception e) {
                    // Any other runtime failure is only logged and reported, and the models built
                    // up to that point are still returned.
                    LogUtils.log("CloudStickerPanel", "getSticker error s = " + s);
                    ShareUtils.reportException(e);
                }
            }
        }
        return stickerModels;
    }

    @Override
    protected final int getLayoutId() {
        // This layout must contain every view id looked up in onViewCreated and in
        // updateDownloadButton.
        return R.layout.fragment_emoji_sticker_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigns the gridView field inherited from BaseStickerFragment, which the load subscriber
        // later fills.
        gridView = (HeaderGridView) view.findViewById(R.id.sticker_gridView);
        previewLayout = view.findViewById(R.id.layout_preview);
        previewImage = (ImageView) view.findViewById(R.id.sticker_preview);
        loadingView = view.findViewById(R.id.image_loading);
        reloadView = view.findViewById(R.id.image_reload);

        unlockLayout = view.findViewById(R.id.unlock_layout);
        downloadButton = view.findViewById(R.id.store_download_btn);
        storeText = (TextView) view.findViewById(R.id.store_text);
        storeProgress = (ProgressBar) view.findViewById(R.id.store_progress);
        proLayout = view.findViewById(R.id.bottom_pro_layout);

        // Runs only after every view is bound, because the main-thread subscriber touches these
        // fields directly.
        loadStickers(savedInstanceState);
    }

    @SuppressLint("CheckResult")
    private void loadStickers(Bundle savedInstanceState) {

        // The body runs on Schedulers.io(), and the result callback runs on the Android main
        // thread.
        io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<List<BaseStickerModel>>) emitter -> {
            LogUtils.log("CloudStickerPanel", "initCloudStickerModel start...");

            try {
                // Restores only when no bean was set, so a bean passed through setStoreBean takes
                // precedence over the saved JSON.
                if (savedInstanceState != null && this.storeBean == null) {
                    String stickerBeanJson = savedInstanceState.getString("storeStickerBean");
                    if (!TextUtils.isEmpty(stickerBeanJson)) {
                        LogUtils.log("CloudStickerPanel", "restore storeStickerBean from bundle");
                        this.storeBean = StoreStickerBean.fromJson(new JSONObject(stickerBeanJson));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.log("CloudStickerPanel", "restore storeStickerBean occur exception");
            }

            if (storeBean != null) {
                // Reads the disk only while the list is empty and the manager reports the pack as
                // downloaded.
                if (stickerModels.isEmpty() && CloudStoreManager.isItemDownloaded(storeBean)) {
                    stickerModels = loadStickerModels(storeBean);
                }
                // The preview is shown while the pack is missing or still locked
                showPreview = stickerModels.isEmpty() || BillingPrefs.getFlag(context, storeBean.packageName) && !BillingPrefs.isSubscribed(getContext());
                if (showPreview) {
                    // Registers for progress and success callbacks so the button and preview can
                    // follow an ongoing download.
                    CloudStoreManager.getInstance().addDownloadListener(this);
                }
            }

            // The subscriber reads the fields rather than this emitted list.
            emitter.onNext(stickerModels);
            emitter.onComplete();

        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                result -> {

                    // Grid path: the column count comes from the bean, and item clicks go to the
                    // inherited click handling of this fragment.
                    if (!showPreview) {
                        gridView.setNumColumns(storeBean.itemPerRow);
                        final StickerGridAdapter stickerAdapter = new StickerGridAdapter(CollageMakerApplication.getAppContext(), stickerModels);
                        gridView.setAdapter(stickerAdapter);
                        gridView.setOnItemClickListener(CloudStickerFragment.this);
                    } else {
                        // The visibility check keeps the preview from being set up twice when
                        // loadStickers runs again while the preview is already showing.
                        if (isAdded() && activity != null && storeBean != null && !ViewUtils.isVisible(previewLayout)) {
                            previewImage.setOnClickListener(CloudStickerFragment.this);
                            ViewUtils.setVisible(previewLayout, true);
                            // Only the first preview image is used, so sampleImages must not be
                            // empty.
                            String imageUrl = storeBean.salePage.sampleImages.get(0).first;
                            ImageSize imageSize = storeBean.salePage.sampleImages.get(0).second;
                            // Scales the preview height to the screen width while keeping the
                            // image's aspect ratio: a 1080 px screen and a 600x400 image give 1080
                            // * 400 / 600 = 720.
                            previewImage.getLayoutParams().height = DimensionUtils.getScreenWidth(context) * imageSize.getHeight() / imageSize.getWidth();
                            // ImageLoadingTarget receives the loading and reload views so it can
                            // switch them as the image loads or fails.
                            Glide.with(CloudStickerFragment.this)
                                    .load(imageUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(new ColorDrawable(0xff8b8f98))
                                    .dontAnimate()
                                    .into(new ImageLoadingTarget(previewImage, loadingView, reloadView, imageUrl));

                            ViewUtils.setVisible(unlockLayout, true);
                            downloadButton.setOnClickListener(CloudStickerFragment.this);
                            updateDownloadButton();

                            // Lets a purchase, an unlock or a subscription change arrive through
                            // onSharedPreferenceChanged.
                            BillingPrefs.registerPrefsListener(CloudStickerFragment.this);
                        }
                    }

                    LogUtils.log("CloudStickerPanel", "initCloudStickerModel finished...");
                }, throwable -> LogUtils.error("CloudStickerPanel", "构建云端贴纸模型抛出异常", throwable), () -> {
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && storeBean != null) {
            // Stores the bean's raw JSON, which loadStickers parses back with
            // StoreStickerBean.fromJson.
            outState.putString("storeStickerBean", storeBean.rawJson);
        }
    }

    /**
     * Picks the button state in order: an active download, a failed download, free or subscribed,
     * unlock (activeType 1), the pro panel (activeType 2), and otherwise free download. The
     * button's id is rewritten on each path so onClick can dispatch on it.
     */
    private void updateDownloadButton() {
        if (downloadButton != null && storeBean != null && isAdded()) {
            ViewUtils.setVisible(unlockLayout, true);
            ViewUtils.setVisible(proLayout, false);
            // The same TextView is reused across states, so an icon left over from the unlock
            // state is cleared first.
            storeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            Integer progress = CloudStoreManager.getInstance().getDownloadProgress(storeBean.packageName);
            // A null progress means no download is tracked for this package, and -1 marks a failed
            // one.
            if (progress != null) {
                if (progress != -1) {
                    storeProgress.setVisibility(View.VISIBLE);
                    storeProgress.setProgress(progress);
                    // A progress of 45, for example, is shown as "45%".
                    storeText.setText(progress + "%");
                    downloadButton.setBackgroundDrawable(null);
                    downloadButton.setOnClickListener(null);
                    downloadButton.setEnabled(false);
                    // Returns before the final re-enable, so the button stays disabled until a
                    // later callback redraws it.
                    return;
                } else {
                    storeProgress.setVisibility(View.GONE);
                    storeText.setText(R.string.retry);
                    // Changing the id retargets the click, because onClick switches on v.getId().
                    downloadButton.setId(R.id.store_id_download);
                    downloadButton.setBackgroundResource(R.drawable.btn_red_selector);
                }
            } else {
                storeProgress.setVisibility(View.GONE);
                // Usable without payment when the package flag is not set or the user is
                // subscribed. A pack already on disk offers "use", and any other pack offers a
                // download.
                if (!BillingPrefs.getFlag(getContext(), storeBean.packageName) || BillingPrefs.isSubscribed(getContext())) {
                    if (CloudStoreManager.isItemDownloaded(storeBean)) {
                        storeText.setText(R.string.use);
                        downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                        downloadButton.setId(R.id.store_id_use);
                    } else {
                        storeText.setText(R.string.free_download);
                        downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                        downloadButton.setId(R.id.store_id_download);
                    }
                } else if (storeBean.activeType == 1) {
                    storeText.setText(R.string.unlock_for_free);
                    downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                    downloadButton.setId(R.id.store_id_unlock);
                    storeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_playad, 0, 0, 0);
                    storeText.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 10.0f));
                } else if (storeBean.activeType == 2) {
                    final StoreBean currentBean = storeBean;
                    if (currentBean == null) {
                        return;
                    }
                    EventLogger.logEvent(context, "Sticker编辑页底部Pro显示");
                    TextView titleView = (TextView) proLayout.findViewById(android.support.v4.R.id.title);
                    TextView descView = (TextView) proLayout.findViewById(R.id.desc);
                    TextView priceView = (TextView) proLayout.findViewById(R.id.price);
                    View btnProView = proLayout.findViewById(R.id.btn_pro);
                    View btnBuyView = proLayout.findViewById(R.id.btn_buy);

                    // Both pro-panel buttons are given a fixed height of 52 dp, converted to
                    // pixels.
                    btnProView.getLayoutParams().height = DimensionUtils.dpToPx(context, 52.0f);
                    btnBuyView.getLayoutParams().height = DimensionUtils.dpToPx(context, 52.0f);

                    ViewUtils.setVisible(unlockLayout, false);
                    ViewUtils.setVisible(proLayout, true);

                    SaleText saleText = FontUtils.getSaleText(currentBean);
                    if (saleText != null) {
                        titleView.setText(saleText.title);
                        // With the flag set, the price text comes from the store's display price.
                        // Otherwise it mirrors the download state: "free" when there is none,
                        // "retry" on -1, and a percentage while loading.
                        if (BillingPrefs.getFlag(context, currentBean.packageName)) {
                            if (currentBean.activeType == 2) {
                                priceView.setText(CloudStoreManager.getInstance().getDisplayPrice(currentBean.packageId, saleText.buttonTitle));
                                priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                priceView.setCompoundDrawablePadding(0);
                            } else if (currentBean.activeType == 1) {
                                priceView.setText(R.string.free);
                                priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_watchads, 0, 0, 0);
                                priceView.setCompoundDrawablePadding(DimensionUtils.dpToPx(context, 2.0f));
                            }
                        } else {
                            Integer downloadProgress = CloudStoreManager.getInstance().getDownloadProgress(currentBean.packageName);
                            if (downloadProgress == null) {
                                priceView.setText(R.string.free);
                            } else if (downloadProgress == -1) {
                                priceView.setText(R.string.retry);
                            } else {
                                // A progress of 30, for example, formats as "30%".
                                priceView.setText(String.format("%d%%", downloadProgress));
                            }

                            priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            priceView.setCompoundDrawablePadding(0);
                        }
                    }

                    // The pack's sticker count is formatted into the description string.
                    descView.setText(getString(R.string.sticker_count_desc, currentBean.count));

                    proLayout.findViewById(R.id.btn_pro).setOnClickListener(v -> {
                        EventLogger.logEvent(context, "Sticker编辑页底部Pro点击");
                        Bundle bundle = new Bundle();
                        bundle.putString("PRO_FROM", "Sticker编辑页底部Pro");
                        FragmentFactory.showFragment(activity, SubscribeProFragment.class, bundle, R.id.full_screen_fragment_for_pro, true);
                    });

                    // The buy button purchases when the pack is flagged as locked, and otherwise
                    // starts the download directly.
                    proLayout.findViewById(R.id.btn_buy).setOnClickListener(v -> {
                        if (BillingPrefs.getFlag(context, currentBean.packageName)) {
                            if (currentBean.activeType == 2) {
                                CloudStoreManager.getInstance().purchaseProduct(activity, currentBean.packageId);
                            } else if (currentBean.activeType == 1) {
                                FragmentFactory.showUnlockFragment(activity, currentBean);
                            }
                        } else {
                            CloudStoreManager.getInstance().downloadItem(currentBean);
                        }
                    });
                } else {
                    storeText.setText(R.string.free_download);
                    downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                    downloadButton.setId(R.id.store_id_download);
                }
            }
            // Reattaches the listener and re-enables the button, undoing the disabled state left
            // by an active download.
            downloadButton.setOnClickListener(this);
            downloadButton.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops download and preference callbacks once the views they update are gone.
        CloudStoreManager.getInstance().removeDownloadListener(this);
        BillingPrefs.unregisterPrefsListener(this);
    }

    @Override
    protected final String getStickerTag(int position) {
        // Uses the package name as the tag, or "CloudSticker" when no bean is set.
        return storeBean != null ? storeBean.packageName : "CloudSticker";
    }

    @Override
    protected final BaseStickerModel getStickerModel(int position) {
        // Returns null for any position outside the loaded list.
        return (position >= 0 && position < stickerModels.size()) ? stickerModels.get(position) : null;
    }

    @Override
    protected final String getLogTag() {
        return "CloudStickerPanel";
    }

    @Override
    public final void onDownloadStart(String packageName) {
        // Callbacks arrive for every package, so only those matching this pack refresh the button.
        if (TextUtils.equals(storeBean.packageName, packageName)) {
            updateDownloadButton();
        }
    }

    @Override
    public final void onDownloadProgress(String packageName, int progress) {
        if (TextUtils.equals(storeBean.packageName, packageName)) {
            updateDownloadButton();
        }
    }

    @Override
    public final void onDownloadSuccess(String packageName) {
        // On success the preview is hidden and loading restarts with a null bundle. The
        // still-empty model list is then read from disk and the grid is shown.
        if (TextUtils.equals(storeBean.packageName, packageName)) {
            ViewUtils.setVisible(previewLayout, false);
            ViewUtils.setVisible(unlockLayout, false);
            loadStickers(null);
        }
    }

    @Override
    public final void onDownloadFailed(String packageName) {
        if (TextUtils.equals(storeBean.packageName, packageName)) {
            updateDownloadButton();
        }
    }

    @Override
    public void onClick(View v) {
        // Except for the preview image, the ids matched here are those that updateDownloadButton
        // assigns to the download button.
        switch (v.getId()) {
            case R.id.sticker_preview:
                EventLogger.logEvent(context, "Click_Sticker", "Preview");
                // Ignores preview taps while a store screen is already open or the parent
                // StickerFragment reports dataUpdating.
                if (FragmentHelper.isFragmentShown(activity, StoreStickerDetailFragment.class)
                        || FragmentHelper.isFragmentShown(activity, StoreStickerFragment.class)
                        || (getParentFragment() instanceof StickerFragment && ((StickerFragment) getParentFragment()).dataUpdating)) {
                    return;
                }
                StoreStickerDetailFragment fragment = new StoreStickerDetailFragment();
                StoreDetailBaseFragment storeFragment = fragment.setStoreData(storeBean, CloudStickerFragment.class.getSimpleName());
                // commitAllowingStateLoss lets the transaction commit even after state was saved,
                // at the risk of the transaction being lost on restore.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                        .replace(R.id.full_screen_fragment_for_store, storeFragment, StoreStickerDetailFragment.class.getName())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            case R.id.store_id_use:
                if (storeBean != null) {
                    ViewUtils.setVisible(previewLayout, false);
                    ViewUtils.setVisible(unlockLayout, false);
                    ViewUtils.setVisible(proLayout, false);
                    loadStickers(null);
                }
                break;
            case R.id.store_id_buy:
                if (activity != null && storeBean != null) {
                    CloudStoreManager.getInstance().purchaseProduct(activity, storeBean.packageId);
                }
                break;

            case R.id.store_id_download:
                EventLogger.logEvent(context, "Click_Sticker", "Download");
                // Without a network the user gets a toast and no download is started.
                if (!ConnectionChecker.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
                    ShareUtils.showToast(getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
                    return;
                }

                if (storeBean != null) {
                    CloudStoreManager.getInstance().downloadItem(storeBean);
                }
                break;

            case R.id.store_id_unlock:
                EventLogger.logEvent(context, "Click_Sticker", "Unlock");
                if (storeBean != null) {
                    FragmentFactory.showUnlockFragment(activity, storeBean);
                }
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogUtils.log("CloudStickerPanel", "onSharedPreferenceChanged, key = " + key);
        // A change to this pack's key means it was unlocked, so the views are reset and reloaded.
        // A "SubscribePro" change only redraws the button, and only while the lock UI is visible.
        if (storeBean != null && getActivity() != null) {
            if (TextUtils.equals(key, storeBean.packageName)) {
                ViewUtils.setVisible(previewLayout, false);
                ViewUtils.setVisible(unlockLayout, false);
                ViewUtils.setVisible(proLayout, false);
                loadStickers(null);
            } else if (TextUtils.equals(key, "SubscribePro") && (ViewUtils.isVisible(unlockLayout) || ViewUtils.isVisible(proLayout))) {
                updateDownloadButton();
            }
        }
    }
}
