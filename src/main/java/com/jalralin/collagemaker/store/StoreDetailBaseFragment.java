/*
 * Shows the detail page of one store item: a list of preview images with a description row, plus a
 * bottom action button whose label, color and click behavior follow the item's download progress,
 * billing flags and subscription state. The caller hands in the item with setStoreData before the
 * view is created; onViewCreated then picks the localized text, builds the list and registers for
 * billing-preference and download callbacks, which onDestroyView removes again. updateActionButton
 * is the one place that redraws the button, and it also rewrites the button's view id, which
 * onClick switches on to choose between download, unlock, buy and use. Actions that need storage
 * access are parked in pendingAction and replayed from onRequestPermissionsResult once access is
 * granted. Subclasses supply restoreState, updateTintSeekBar and setupTintAdjust.
 */
package com.jalralin.collagemaker.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalralin.baseutils.image.ImageSize;
import com.jalralin.baseutils.utils.ConnectionUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration;
import com.jalralin.collagemaker.activity.fragment.base.FilterAdjustFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.FontUtils;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.store.billing.BillingPrefs;
import com.jalralin.collagemaker.store.bean.SaleText;
import com.jalralin.collagemaker.store.bean.SalePage;
import com.jalralin.collagemaker.store.bean.StoreBackgroundBean;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.bean.StoreColorBean;
import com.jalralin.collagemaker.store.bean.StoreFilterBean;
import com.obrobex.baseadlib.utils.ConnectionChecker;

import photocollage.photoeditor.photocollageeditor.R;

public abstract class StoreDetailBaseFragment extends FilterAdjustFragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, CloudStoreManager.DownloadListener {

    /**
     * Label inside the action button; it also carries a left icon in the free-unlock state, so
     * each redraw clears its drawables first.
     */
    protected TextView actionText;

    /**
     * Its id does not stay the layout id: updateActionButton sets it to one of the store_id_* ids
     * that onClick dispatches on.
     */
    protected View downloadButton;

    /**
     * Snapshot of the write permission taken when a request starts; after a denial it tells a user
     * who never had access apart from one who did.
     */
    protected boolean hasStoragePermission;

    /**
     * Keeps the explainer page from being fetched twice within one request; it is reset at the
     * start of each request.
     */
    protected boolean isStorageDialogShowing;

    // 1: download, 2: unlock, 3: buy; run again once the storage permission is granted
    protected int pendingAction;

    protected ProgressBar progressBar;

    protected RecyclerView recyclerView;

    /**
     * Stays null when setStoreData was never called and restoreState supplied nothing; most
     * methods then return early.
     */
    protected StoreBean storeBean;

    protected String from;

    /**
     * When true, a finished download of this item closes the page; setStoreData sets it false and
     * only restored state can make it true.
     */
    private boolean closeWhenDownloaded;

    /**
     * True by default; setStoreData turns it off, so Glide's memory cache is cleared on destroy
     * only for pages that did not get their data through setStoreData.
     */
    private boolean clearMemoryWhenDestroy = true;

    /**
     * Localized text chosen in onViewCreated; it stays null when the text map is empty, and the
     * description row then binds nothing.
     */
    protected SaleText storeItem;

    /**
     * Read only in onViewCreated, so it must be set before the view is created.
     */
    protected boolean showMoreButton;

    private View proLayout;

    private View unlockLayout;

    /**
     * Suffix for event names and for the subscribe page's source tag; it stays "Sticker" unless
     * setStoreData matches one of the three bean types.
     */
    String storeTypeName = "Sticker";

    /**
     * Final so every detail page shares one layout, whose ids the lookups in onViewCreated and in
     * the adapter depend on.
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_store_detail;
    }

    /**
     * Returns this so the call can be chained onto construction. Both flags are reset here; a
     * later restore from saved state can set them again.
     */
    public final StoreDetailBaseFragment setStoreData(StoreBean storeBean, String from) {
        this.storeBean = storeBean;
        clearMemoryWhenDestroy = false;
        closeWhenDownloaded = false;
        this.from = from;
        if (storeBean instanceof StoreFilterBean) {
            storeTypeName = "Font";
        } else if (storeBean instanceof StoreColorBean) {
            storeTypeName = "Filter";
        } else if (storeBean instanceof StoreBackgroundBean) {
            storeTypeName = "BG";
        }
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only set when the fragment is recreated; the keys must match the ones written in
        // onSaveInstanceState, spelling included.
        if (savedInstanceState != null) {
            closeWhenDownloaded = savedInstanceState.getBoolean("closeWhenDownloadOK");
            clearMemoryWhenDestroy = savedInstanceState.getBoolean("clearMemoryWhenDestory");
            from = savedInstanceState.getString("from");
        }
        // Runs before the null check below, so a subclass can rebuild storeBean from the saved raw
        // JSON; if it stays null the page is left unbound.
        restoreState(savedInstanceState);

        if (storeBean == null) {
            return;
        }
        // Text lookup order: device language, then "en", then any entry. For example, with
        // language "de" and a map holding only "en" and "fr", the "de" lookup misses and the "en"
        // text is used; a language entry with an empty title also falls back.
        storeItem = storeBean.salePage.textMap.get(DimensionUtils.getLanguage(getContext()));
        if (storeItem == null || TextUtils.isEmpty(storeItem.title)) {
            storeItem = storeBean.salePage.textMap.get("en");
            // If "en" is missing too, the first entry in the map's iteration order is taken; an
            // empty map leaves storeItem null.
            if (storeItem == null && storeBean.salePage.textMap.size() > 0) {
                storeItem = storeBean.salePage.textMap.entrySet().iterator().next().getValue();
            }
        }
        downloadButton = view.findViewById(R.id.store_download_btn);
        actionText = view.findViewById(R.id.store_text);
        progressBar = view.findViewById(R.id.store_progress);
        unlockLayout = view.findViewById(R.id.bottom_layout_unlock);
        proLayout = view.findViewById(R.id.bottom_layout_pro);
        // Called only after all views are found, because it returns early while downloadButton is
        // null.
        updateActionButton();

        view.findViewById(R.id.store_back).setOnClickListener(this);
        View moreButton = view.findViewById(R.id.store_more);
        // The more button is hidden unless the subclass asked for it, and only then gets a
        // listener.
        ViewUtils.setVisible(moreButton, showMoreButton);
        if (showMoreButton) {
            moreButton.setOnClickListener(this);
        }

        recyclerView = view.findViewById(R.id.recycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DimensionUtils.dpToPx(getContext(), 60.0F), DimensionUtils.dpToPx(getContext(), 90.0F)));
        // The adapter reads the concrete subclass type to decide row order and image margins.
        StoreAdapter adapter = new StoreAdapter(storeBean.salePage);
        recyclerView.setAdapter(adapter);

        // Both registrations are undone in onDestroyView; through them purchases, subscription
        // changes and download progress redraw the button.
        BillingPrefs.registerPrefsListener(this);
        CloudStoreManager.getInstance().addDownloadListener(this);
    }

    abstract void restoreState(Bundle savedInstanceState);

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Nothing is saved without an item; the raw JSON is what lets restoreState rebuild it
        // later.
        if (storeBean != null) {
            savedInstanceState.putBoolean("closeWhenDownloadOK", closeWhenDownloaded);
            savedInstanceState.putBoolean("clearMemoryWhenDestory", clearMemoryWhenDestroy);
            savedInstanceState.putString("from", from);
            savedInstanceState.putString("mStoreBean", storeBean.rawJson);
        }
    }

    @SuppressLint("DefaultLocale")
    private void updateActionButton() {
        // Download and preference callbacks can arrive before onViewCreated has found the button
        // or when no item is set; nothing is drawn then.
        if (downloadButton == null || storeBean == null) {
            return;
        }
        // Resets to the plain layout first, because later branches only change what they need and
        // an earlier call may have left an icon, the pro panel or another look behind.
        ViewUtils.setVisible(unlockLayout, true);
        ViewUtils.setVisible(proLayout, false);
        actionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        actionText.setTextColor(getResources().getColor(R.color.color_212026));
        // The code reads null as no download in progress, -1 as a failed download and any other
        // value as percent done.
        Integer progress = CloudStoreManager.getInstance().getDownloadProgress(storeBean.packageName);
        if (progress != null) {
            // A failed download offers retry under the download id, so a tap goes through the same
            // network and permission checks as a first download.
            if (progress.intValue() == -1) {
                progressBar.setVisibility(View.GONE);
                actionText.setText(R.string.retry);
                downloadButton.setId(R.id.store_id_download);
                downloadButton.setBackgroundResource(R.drawable.btn_red_selector);
                downloadButton.setOnClickListener(this);
                downloadButton.setEnabled(true);
            } else {
                // For example, progress 42 fills the bar to 42 and shows "42%"; the button is
                // disabled with no listener so a second download cannot start meanwhile.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress.intValue());
                actionText.setText(String.format("%d%%", progress));
                downloadButton.setBackgroundDrawable(null);
                downloadButton.setOnClickListener(null);
                downloadButton.setEnabled(false);
            }

        } else {
            progressBar.setVisibility(View.GONE);
            // An item flagged in billing prefs without an active subscription is locked, and
            // activeType decides how it is opened.
            if (BillingPrefs.getFlag(getContext(), storeBean.packageName) && !BillingPrefs.isSubscribed(getContext())){
                // Type 1 is unlocked for free, marked with an ad icon; the tap reaches the
                // store_id_unlock case in onClick.
                if (storeBean.activeType == 1){
                    actionText.setText(R.string.unlock_for_free);
                    downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                    downloadButton.setId(R.id.store_id_unlock);
                    actionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_playad, 0, 0, 0);
                    actionText.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 10.0F));
                } else if(storeBean.activeType == 2) {
                    // Final local copy so the anonymous click listeners below can read it.
                    final StoreBean storeBean = this.storeBean;

                    if (storeBean != null){
                        EventLogger.logEvent(appContext, "付费商品详情页显示：" + storeTypeName);
                        TextView titleView = proLayout.findViewById(android.support.v4.R.id.title);
                        TextView descView = proLayout.findViewById(R.id.desc);
                        TextView priceView = proLayout.findViewById(R.id.price);
                        ViewUtils.setVisible(unlockLayout, false);
                        ViewUtils.setVisible(proLayout, true);

                        // If no sale text is found, the title and price views keep whatever they
                        // showed before.
                        SaleText saleText = FontUtils.getSaleText(storeBean);
                        if (saleText != null) {
                            titleView.setText(saleText.title);
                            // Inside this branch the flag was already true, so the price shows the
                            // store price for type 2.
                            if (BillingPrefs.getFlag(getContext(), storeBean.packageName)) {
                                if (storeBean.activeType == 2) {
                                    priceView.setText(CloudStoreManager.getInstance().getDisplayPrice(storeBean.packageId, saleText.buttonTitle));
                                    priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                    priceView.setCompoundDrawablePadding(0);
                                } else if (storeBean.activeType == 1){
                                    priceView.setText(R.string.free);
                                    priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_watchads, 0, 0, 0);
                                    priceView.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 2.0F));
                                }
                            } else {
                                // Without the flag the price view mirrors the download state,
                                // using the same null, -1 and percent reading as the action
                                // button.
                                Integer progressPrice = CloudStoreManager.getInstance().getDownloadProgress(storeBean.packageName);
                                if (progressPrice == null) {
                                    priceView.setText(R.string.free);
                                } else if (progressPrice.intValue() == -1) {
                                    priceView.setText(R.string.retry);
                                } else {
                                    priceView.setText(String.format("%d%%", progressPrice));
                                }
                                priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                priceView.setCompoundDrawablePadding(0);
                            }
                        }
                        // Count wording defaults to stickers; for example, a background item with
                        // count 30 formats bg_count_desc with 30.
                        int countDesc = R.string.sticker_count_desc;
                        if (storeBean instanceof StoreBackgroundBean) {
                            countDesc = R.string.bg_count_desc;
                        } else if (storeBean instanceof StoreColorBean) {
                            countDesc = R.string.filter_count_desc;
                        }
                        descView.setText(getString(countDesc, storeBean.count));
                        // Opens the subscribe page tagged with the item type, for example
                        // "Detail_BG" for a background item.
                        proLayout.findViewById(R.id.btn_pro).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventLogger.logEvent(appContext, "付费商品详情页点击订阅按钮：" + storeTypeName);
                                Bundle args = new Bundle();
                                args.putString("PRO_FROM", "Detail_" + storeTypeName);
                                FragmentFactory.showFragment((AppCompatActivity) getActivity(), SubscribeProFragment.class, args, R.id.full_screen_fragment_for_pro, true);
                            }
                        });
                        // The flag is read again on tap, so a purchase made in the meantime turns
                        // this button into a plain download.
                        proLayout.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (BillingPrefs.getFlag(getContext(), storeBean.packageName)) {
                                    if (storeBean.activeType == 2) {
                                        CloudStoreManager.getInstance().purchaseProduct(getActivity(), storeBean.packageId);
                                    } else if (storeBean.activeType == 1) {
                                        FragmentFactory.showStoreItem((AppCompatActivity) getActivity(), storeBean);
                                    }
                                } else {
                                    CloudStoreManager.getInstance().downloadItem(storeBean);
                                }
                            }
                        });
                    }
                }  else{
                    // Any other activeType on a locked item is still offered as a free download.
                    actionText.setText(R.string.free_download);
                    downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                    downloadButton.setId(R.id.store_id_download);
                }
            } else if (CloudStoreManager.isItemDownloaded(storeBean)){
                actionText.setText(R.string.use);
                downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                downloadButton.setId(R.id.store_id_use);
            } else {
                actionText.setText(R.string.free_download);
                downloadButton.setBackgroundResource(R.drawable.btn_blue_selector);
                downloadButton.setId(R.id.store_id_download);
            }
            // Every branch without a running download ends here, hiding the bar and re-enabling
            // the button that the progress branch disabled; in the pro case the hidden button
            // keeps its id.
            progressBar.setVisibility(View.GONE);
            downloadButton.setOnClickListener(this);
            downloadButton.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undone here, not in onDestroy, because the callbacks touch views that no longer exist
        // after this point.
        BillingPrefs.unregisterPrefsListener(this);
        CloudStoreManager.getInstance().removeDownloadListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity is checked because onDestroy can run after the fragment has left its
        // activity.
        if (clearMemoryWhenDestroy && getActivity() != null) {
            Glide.get((Context) getActivity()).clearMemory();
        }
    }

    private void requestStoragePermission() {
        // Each new request starts with the dialog flag cleared, so the explainer may be shown once
        // again.
        isStorageDialogShowing = false;
        // Snapshot read by onRequestPermissionsResult when the user denies.
        hasStoragePermission = ConnectionUtils.hasPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
        // After an earlier recorded denial, an explainer page comes first and the system request
        // follows only if the user allows; denying there leaves the pending action unsent.
        if (AppPreferences.hasDeniedStorageAccess(getActivity())) {
            AllowStorageAccessFragment allowStorageAccessFragment = getStorageAccessFragment();
            if (allowStorageAccessFragment != null) {
                allowStorageAccessFragment.setOnStorageAccessListener(new AllowStorageAccessFragment.OnStorageAccessListener() {
                    @Override
                    public final void onDenied() {
                    }

                    @Override
                    public final void onAllowed() {
                        ConnectionUtils.requestStoragePermission(StoreDetailBaseFragment.this);
                    }
                });
            }
        } else {
            ConnectionUtils.requestStoragePermission(StoreDetailBaseFragment.this);
        }
    }

    private AllowStorageAccessFragment getStorageAccessFragment() {
        // Returns null while an explainer is already up during this request, so callers do not
        // attach a second listener.
        if (isStorageDialogShowing) {
            return null;
        }
        isStorageDialogShowing = true;
        return FragmentFactory.getAllowStorageAccessFragment((AppCompatActivity) getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled here; other codes go to the superclass.
        switch (requestCode) {
            case 2:
                if (ConnectionUtils.verifyPermissions(grantResults)) {
                    // Local configs are reloaded before the action is replayed, now that storage
                    // can be read.
                    CloudStoreManager.getInstance().loadLocalConfigs();
                    // pendingAction keeps its value after the replay; the next click that needs
                    // permission sets it anew.
                    if (pendingAction == 1) {
                        CloudStoreManager.getInstance().downloadItem(storeBean);
                    } else if (pendingAction == 2) {
                        FragmentFactory.showStoreItem((AppCompatActivity) getActivity(), storeBean);
                    } else if (pendingAction == 3) {
                        CloudStoreManager.getInstance().purchaseProduct(getActivity(), storeBean.packageId);
                    }
                    EventLogger.logEvent(getActivity(), "Permission", "true");
                } else {
                    EventLogger.logEvent(getActivity(), "Permission", "false");
                    // The settings route is taken only when a denial was already recorded before
                    // this one, the permission is still missing and it was also missing when the
                    // request began; so a first denial only gets recorded below, while a second
                    // leads toward settings.
                    if (AppPreferences.hasDeniedStorageAccess(getActivity()) && !ConnectionUtils.hasPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") && !hasStoragePermission) {
                        AllowStorageAccessFragment allowStorageAccessFragment = getStorageAccessFragment();
                        // With an explainer available, settings open only when the user allows; if
                        // one is already up, settings open directly.
                        if (allowStorageAccessFragment != null) {
                            allowStorageAccessFragment.setOnStorageAccessListener(new AllowStorageAccessFragment.OnStorageAccessListener() {
                                @Override
                                public final void onDenied() {
                                }

                                @Override
                                public final void onAllowed() {
                                    FragmentFactory.showStorageSettings((AppCompatActivity) getActivity());
                                }
                            });
                        } else {
                            FragmentFactory.showStorageSettings((AppCompatActivity) getActivity());
                        }
                    }
                    // Recorded after the check above, so that check sees only earlier denials.
                    AppPreferences.markStorageAccessDenied(getActivity());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the fragment is detached or while its activity is finishing are
        // dropped, since every case needs the activity.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (storeBean == null) {
            return;
        }
        // Besides back and more, the ids here are the ones updateActionButton assigns to the
        // action button.
        switch (v.getId()) {
            case R.id.store_back:
                FragmentFactory.closeFragment((AppCompatActivity) getActivity(), getClass());
                break;
            // This page closes before the full store opens; the tab index comes from the subclass.
            case R.id.store_more:
                EventLogger.logEvent(getActivity(), "Click_Store_Detail", "More");
                FragmentFactory.closeFragment((AppCompatActivity) getActivity(), getClass());
                Intent intent = new Intent(getContext(), StoreActivity.class);
                intent.putExtra("EXTRA_KEY_STORE_TAB", setupTintAdjust());
                getActivity().startActivity(intent);
                break;
            case R.id.store_id_download:
                EventLogger.logEvent(getActivity(), "Click_Store_Detail", "Download");
                // Network is checked before permission, so an offline tap never prompts for
                // storage access.
                if (!ConnectionChecker.isNetworkAvailable(CollageMakerApplication.getInstance())){
                    ShareUtils.showToast(appContext.getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
                    break;
                }
                if (ConnectionUtils.hasStoragePermission(getActivity())) {
                    CloudStoreManager.getInstance().downloadItem(storeBean);
                    break;
                }
                // Parked so the download can be replayed once the permission result arrives.
                pendingAction = 1;
                requestStoragePermission();
                break;
            case R.id.store_id_unlock:
                EventLogger.logEvent(getActivity(), "Click_Store_Detail", "ClickUnlock");
                if (ConnectionUtils.hasStoragePermission(getContext())) {
                    FragmentFactory.showStoreItem((AppCompatActivity) getActivity(), storeBean);
                    break;
                }
                // Unlocking also waits for storage access; the pending value 2 replays it.
                pendingAction = 2;
                requestStoragePermission();
                break;
            case R.id.store_id_buy:
                if (ConnectionUtils.hasStoragePermission(getContext())) {
                    CloudStoreManager.getInstance().purchaseProduct(getActivity(), storeBean.packageId);
                    break;
                }
                // Buying waits for storage access the same way, replayed as pending value 3.
                pendingAction = 3;
                requestStoragePermission();
                break;
            case R.id.store_id_use:
                // The use action is entirely up to the subclass.
                updateTintSeekBar();
                break;
        }
    }

    abstract void updateTintSeekBar();

    abstract int setupTintAdjust();

    /**
     * Download callbacks come for every package; each filters to this item before redrawing, and
     * being final keeps subclasses from skipping that filter.
     */
    @Override
    public final void onDownloadStart(String packageName) {
        if (storeBean != null && TextUtils.equals(storeBean.packageName, packageName)) {
            updateActionButton();
        }
    }

    @Override
    public final void onDownloadProgress(String packageName, int progress) {
        if (storeBean != null && TextUtils.equals(storeBean.packageName, packageName)) {
            updateActionButton();
        }
    }

    @Override
    public final void onDownloadSuccess(String packageName) {
        if (storeBean != null && TextUtils.equals(storeBean.packageName, packageName)) {
            updateActionButton();
            // Closes only when closeWhenDownloaded came back true from saved state, since
            // setStoreData clears it.
            if (closeWhenDownloaded) {
                FragmentFactory.closeFragment((AppCompatActivity) getActivity(), getClass());
            }
        }
    }

    @Override
    public final void onDownloadFailed(String packageName) {
        // A failure redraws the button, which then reads -1 and offers retry.
        if (storeBean != null && TextUtils.equals(storeBean.packageName, packageName)) {
            updateActionButton();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Refreshes when the subscription key or this item's package key changes, the two inputs
        // of the locked check in updateActionButton.
        if (TextUtils.equals(s, "SubscribePro") || TextUtils.equals(s, storeBean.packageName)) {
            updateActionButton();
        }
    }

    /**
     * Row order depends on the page type. Sticker pages: head image, description, then samples.
     * Filter pages: samples, then description last. Others: first sample, description, then the
     * remaining samples; for example, with 3 samples the rows are sample 0, description, sample 1,
     * sample 2.
     */
    private final class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Rows besides the samples: the description, plus the head image on sticker pages.
         */
        final int headerCount;

        private int screenWidth;

        private SalePage data;

        private boolean hasHeader;

        /**
         * Compact pages use a 20dp total side margin instead of 45dp and keep the description
         * last.
         */
        private boolean isCompact;

        private int horizontalMargin;

        StoreAdapter(SalePage data) {
            this.data = data;
            screenWidth = CollageMakerApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
            hasHeader = StoreDetailBaseFragment.this instanceof StoreStickerDetailFragment;
            isCompact = StoreDetailBaseFragment.this instanceof StoreFilterDetailFragment;
            // The margin is split evenly on both sides when rows are bound.
            horizontalMargin = DimensionUtils.dpToPx(getContext(), isCompact ? 20.0F : 45.0F);
            headerCount = hasHeader ? 2 : 1;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 is the description, type 0 the first image layout, and any other value,
            // meaning positions 2 and up on non-compact pages, the second image layout.
            if (viewType == 1) {
                return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_desc, parent, false));
            } else if (viewType == 0) {
                return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_image, parent, false));
            } else {
                return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_image2, parent, false));
            }
        }

        @Override
        public final int getItemViewType(int position) {
            // Compact pages show the description last; otherwise the position is the view type
            if (isCompact){
                return position == getItemCount() - 1 ? 1 : 0;
            }
            return position;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof TextViewHolder) {
                // Without data or text the description row keeps its inflated placeholder content.
                if (storeBean == null || storeItem == null) {
                    return;
                }
                TextViewHolder textViewHolder = (TextViewHolder) viewHolder;
                textViewHolder.titleView.setText(ViewUtils.formatText(storeItem.title));
                if (storeBean instanceof StoreColorBean){
                    // Color items get their own padding and a swatch; other items hide the swatch
                    // and show the package size instead.
                    textViewHolder.itemView.setPadding(DimensionUtils.dpToPx(getContext(), 2.5f), DimensionUtils.dpToPx(getContext(), 20.0F), DimensionUtils.dpToPx(getContext(), 2.5f), 0);
                    ViewUtils.setVisible(textViewHolder.colorView, true);
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // read, so the bean's color must be a valid color string.
                    textViewHolder.colorView.setBackgroundColor(Color.parseColor(((StoreColorBean) storeBean).color));
                    // For example, count 12 and letter "A" give the count wording followed by "
                    // A1-A12".
                    ViewUtils.setText(textViewHolder.sizeView, getString(R.string.filter_count_desc, storeBean.count) + "  " + ((StoreColorBean) storeBean).letter + "1-" + ((StoreColorBean) storeBean).letter + storeBean.count);
                } else {
                    ViewUtils.setVisible(textViewHolder.colorView, false);
                    textViewHolder.sizeView.setText(getString(R.string.size, data.packageSize));
                }
            } else {
                String url;
                ImageSize size;
                if (hasHeader){
                    if (position == 0){
                        url = data.headImageUrl;
                        size = data.headImageSize;
                    } else {
                        // On sticker pages the first two rows are the head image and description,
                        // so position 2 maps to sample 0.
                        Pair<String, ImageSize> pair = data.sampleImages.get(position - 2);
                        url = pair.first;
                        size = pair.second;
                    }
                } else {
                    // Non-compact pages put the description at position 1, so later samples shift by one.
                    Pair<String, ImageSize> pair = data.sampleImages.get(isCompact || position == 0 ? position : position - 1);
                    url = pair.first;
                    size = pair.second;
                }

                ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
                // Worked example: a 1080px screen at 3x density with the 45dp margin gives 135px,
                // so images are 945px wide with 67px on each side after integer halving.
                int displayWidth = screenWidth - horizontalMargin;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                layoutParams.width = displayWidth;
                // Height keeps the image's aspect ratio: a 600x400 sample at 945px width becomes
                // round(945 * 400 / 600) = 630px.
                layoutParams.height = Math.round((float) displayWidth * size.getHeight() / size.getWidth());
                layoutParams.leftMargin = horizontalMargin / 2;
                layoutParams.rightMargin = horizontalMargin / 2;
                // Loads through a target that also gets the row's loading and reload views plus
                // the url; a white placeholder shows meanwhile, with no crossfade, and the source
                // image is kept in the disk cache.
                Glide.with(StoreDetailBaseFragment.this).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(new ColorDrawable(Color.WHITE)).dontAnimate().into(new ImageLoadingTarget(imageViewHolder.image, imageViewHolder.loadingView, imageViewHolder.reloadView, url));
            }
        }

        @Override
        public final int getItemCount() {
            // Without sample images only the header rows are shown.
            if (data != null && data.sampleImages != null) {
                return data.sampleImages.size() + headerCount;
            }
            return headerCount;
        }
    }

    /**
     * Views of the description row; colorView is made visible only for color items.
     */
    final class TextViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        final TextView sizeView;

        final View colorView;

        TextViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.store_title);
            this.sizeView = itemView.findViewById(R.id.store_size);
            this.colorView = itemView.findViewById(R.id.store_color);
        }
    }

    /**
     * Views of an image row; the target built in onBindViewHolder receives loadingView and
     * reloadView along with the image.
     */
    protected final class ImageViewHolder extends RecyclerView.ViewHolder {
        final View loadingView;

        final View reloadView;

        protected final ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.store_image);
            this.loadingView = itemView.findViewById(R.id.image_loading);
            this.reloadView = itemView.findViewById(R.id.image_reload);
        }
    }
}
