/*
 * Shared base for the store list screens: it shows the store items from CloudStoreManager in a
 * RecyclerView, with header banner rows, a loading or retry state and a scroll-to-top button.
 * Subclasses supply the items, layouts, margins, header count and what "use" and "import fonts"
 * mean. Every button and banner click is sent to the single onClick handler. That handler
 * dispatches on the view id and tag that StoreAdapter set while binding. Actions that need storage
 * access are stored in pendingAction and selectedItem and resumed from onRequestPermissionsResult.
 * Billing preference changes, download callbacks, store updates and mode events all feed back into
 * the adapter as full or partial rebinds.
 */
package com.jalralin.collagemaker.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalralin.baseutils.image.ImageSize;
import com.jalralin.baseutils.utils.ClickUtils;
import com.jalralin.baseutils.utils.ConnectionUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.EventBusManager;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ProCelebrateFrament;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.FontUtils;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.state.ModeChecker;
import com.jalralin.collagemaker.store.bean.SaleText;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.bean.StoreColorBean;
import com.jalralin.collagemaker.store.billing.BillingPrefs;
import com.obrobex.baseadlib.utils.ConnectionChecker;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Listens to billing preferences, view clicks, download progress and store updates. All four
 * registrations are made in onViewCreated and removed in onDestroyView, so the fragment only
 * reacts while its view exists.
 */
public abstract class BaseStoreFragment extends Fragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,
        CloudStoreManager.DownloadListener, CloudStoreManager.StoreUpdateListener {
    /**
     * Filtered list behind the adapter; adapter position p maps to items.get(p - headerCount), and
     * rows below headerCount are banners.
     */
    protected List<StoreBean> items = new ArrayList<>();
    protected StoreAdapter adapter;
    protected RecyclerView recyclerView;
    protected TextView toolbarBackText;
    private AppCompatImageView reloadButton;
    private AppCompatImageView loadingView;
    private View loadFailedLayout;
    /**
     * Item a buy, download or unlock click was made for, kept so the same item can be acted on
     * after the permission result arrives.
     */
    protected StoreBean selectedItem;
    // Action to resume after storage permission: 1 download, 2 unlock, 3 buy, 4 import fonts.
    protected int pendingAction;
    /**
     * Set once the storage explanation dialog has been shown in the current request cycle, so
     * getStorageDialog returns it at most once per cycle.
     */
    protected boolean storageDialogShown;
    /**
     * Holds whether the system would show a permission rationale at the moment a request started;
     * the denial path needs this to be true before it offers app settings.
     */
    protected boolean hadStoragePermission;
    /**
     * Read from the STORE_SHOW_TOPBAR argument; it controls the toolbar's visibility and whether
     * 56dp is added to the first row's top margin.
     */
    protected boolean showTopBar = true;

    /**
     * Replaces the contents of the existing list rather than the reference, so the adapter, which
     * reads the field directly, sees the new data after a notify.
     */
    protected void setItems(List<StoreBean> list) {
        items.clear();
        // Filter invalid items.
        for (StoreBean bean : list) {
            // Items with activeType -1 are dropped. Every other activeType value is kept; the
            // binder handles 1 and 2 specially and treats the rest as free downloads.
            if (bean.activeType != -1) {
                items.add(bean);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the toolbar, the recycleView, the btn_to_top button and the
        // loading and failed views that onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_store_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribe to eventBus
        EventBusManager.getInstance().register(this);
        // Returning here skips all listener registration; onDestroyView still unregisters, so
        // those calls must tolerate a listener that was never added.
        if (items == null) return;

        if (getArguments() != null) {
            // Defaults to true when the key is absent, so the toolbar shows unless a caller passes
            // false.
            showTopBar = getArguments().getBoolean("STORE_SHOW_TOPBAR", true);
        }

        // The screen events are logged here only when STORE_FROM is false or missing;
        // setUserVisibleHint logs the same two events when the page becomes visible.
        if (getArguments() == null || !getArguments().getBoolean("STORE_FROM", false)) {
            EventLogger.logEvent(getContext(), "Screen", getScreenName());
            EventLogger.logEvent(getContext(), getScreenName());
        }

        // The toolbar is drawn at 90% opacity over the list, which is why the first visible row
        // gets firstTopMargin to start below it.
        View toolbarLayout = view.findViewById(R.id.toolbar_layout);
        toolbarLayout.setAlpha(0.9f);
        ViewUtils.setVisible(toolbarLayout, showTopBar);
        toolbarBackText = (TextView) toolbarLayout.findViewById(R.id.btn_text_back);
        toolbarLayout.findViewById(R.id.btn_back).setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);

        // The adapter is created after showTopBar is read, because its constructor uses showTopBar
        // to work out firstTopMargin.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StoreAdapter();
        recyclerView.setAdapter(adapter);

        View floatImageView = view.findViewById(R.id.btn_to_top);
        floatImageView.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button shows only once the first visible row is past position 0, and
                // scrolling back to the top hides it again.
                boolean show = ((LinearLayoutManager) BaseStoreFragment.this.recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition() > 0;
                ViewUtils.setVisible(floatImageView, show);
            }
        });

        loadFailedLayout = view.findViewById(R.id.store_load_failed_layout);
        reloadButton = (AppCompatImageView) view.findViewById(R.id.store_reload);
        loadingView = (AppCompatImageView) view.findViewById(R.id.store_loading);
        reloadButton.setOnClickListener(this);
        // With no items yet a spinner is shown and the failed layout hidden; onStoreUpdated later
        // swaps these for the list or the failed layout.
        if (items == null || items.isEmpty()) {
            ViewUtils.setVisible(loadingView, true);
            ViewUtils.startLoading(loadingView);
            ViewUtils.setVisible(loadFailedLayout, false);
        } else {
            ViewUtils.stopLoading(loadingView);
            ViewUtils.setVisible(loadingView, false);
        }

        // The listeners are added after the adapter exists, because their callbacks all check or
        // use the adapter.
        BillingPrefs.registerPrefsListener(this);
        CloudStoreManager.getInstance().addDownloadListener(this);
        CloudStoreManager.getInstance().addUpdateListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment whose list is null removes itself; commitAllowingStateLoss lets this run even
        // after the activity's state has been saved.
        if (items == null && getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().
                    remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is cleared first, so callbacks that arrive while the view is being torn down
        // see null and return early.
        adapter = null;
        super.onDestroyView();
        // Unsubscribe to eventBus
        EventBusManager.getInstance().unregister(this);
        BillingPrefs.unregisterPrefsListener(this);
        CloudStoreManager.getInstance().removeDownloadListener(this);
        CloudStoreManager.getInstance().removeUpdateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            // Frees Glide's memory cache of banner bitmaps when the fragment itself is destroyed,
            // not only its view.
            Glide.get((Context) getActivity()).clearMemory();
        }
    }

    @Subscribe
    public void onEvent(ModeChecker event) {
        // Only the mode-two event causes a rebind; any other ModeChecker state is ignored.
        if (event.isModeTwo()) {
            refreshAdapter();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This path also runs for pages held in a pager, so each page logs its screen when it is
        // shown and resets its loading state.
        if (isVisibleToUser) {
            EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Screen", getScreenName());
            EventLogger.logEvent(CollageMakerApplication.getAppContext(), getScreenName());

            if (items == null || items.isEmpty()) {
                ViewUtils.setVisible(loadingView, true);
                ViewUtils.startLoading(loadingView);
                ViewUtils.setVisible(loadFailedLayout, false);
            } else {
                ViewUtils.stopLoading(loadingView);
                ViewUtils.setVisible(loadingView, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are throttled under one shared key, so a fast second tap on any store button is
        // dropped.
        if (!ClickUtils.isValidClick("sclick:button-click")) return;
        // Without a live activity the fragment transactions and casts below would fail, so the
        // click is ignored.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) return;
        if (items == null) return;

        // The ids below are reassigned on the buy button during binding, so one button can act as
        // buy, download, use or unlock depending on its last bind.
        switch (v.getId()) {
            case R.id.btn_back:
                FragmentFactory.removeFragment((AppCompatActivity) getActivity(), getClass());
                break;

            case R.id.btn_to_top:
                recyclerView.smoothScrollToPosition(0);
                break;

            case R.id.store_id_buy:
                // A String tag is a product id from a header banner and is purchased directly. A
                // StoreBean tag is an item row and first needs storage permission.
                if (v.getTag() instanceof String) {
                    CloudStoreManager.getInstance().purchaseProduct(getActivity(),
                            (String) v.getTag());
                } else if (v.getTag() instanceof StoreBean) {
                    // Saved before the permission check, because the permission result resumes the
                    // purchase with selectedItem.packageId.
                    selectedItem = (StoreBean) v.getTag();
                    if (ConnectionUtils.hasStoragePermission(getContext())) {
                        CloudStoreManager.getInstance().purchaseProduct(getActivity(),
                                selectedItem.packageId);
                    } else {
                        // pendingAction 3 tells onRequestPermissionsResult to resume the purchase
                        // once access is granted.
                        pendingAction = 3;
                        requestStoragePermission();
                    }
                }
                break;

            case R.id.store_id_download:
                EventLogger.logEvent(getContext(), "Click_Store", "Download");
                // The network check comes first, so offline taps only show a toast and never touch
                // the permission flow or selectedItem.
                if (!ConnectionChecker.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
                    ShareUtils.showToast(CollageMakerApplication.getAppContext().getString(
                            R.string.network_unavailable), Toast.LENGTH_SHORT);
                    break;
                }

                // The tag is cast without a type check; the download and retry bindings always set
                // the row's StoreBean as the tag.
                selectedItem = (StoreBean) v.getTag();
                if (ConnectionUtils.hasStoragePermission(getActivity())) {
                    CloudStoreManager.getInstance().downloadItem(selectedItem);
                } else {
                    pendingAction = 1;
                    requestStoragePermission();
                }
                break;

            case R.id.store_id_use:
                EventLogger.logEvent(getContext(), "Click_Store", "Use");
                // Applying a downloaded item is left to the subclass; no permission or network
                // check is made for it.
                useItem((StoreBean) v.getTag());
                break;

            case R.id.store_id_unlock:
                // Unlock rows are bound with activeType 1; granting permission continues to the
                // unlock dialog via pendingAction 2.
                selectedItem = (StoreBean) v.getTag();
                if (ConnectionUtils.hasStoragePermission(getContext())) {
                    FragmentFactory.showUnlockFragment((AppCompatActivity) getActivity(), selectedItem);
                } else {
                    pendingAction = 2;
                    requestStoragePermission();
                }
                break;
            case R.id.store_id_banner:
                // An item row's whole view carries its StoreBean and opens a detail page; header
                // banners carry a String id or "ImportFonts" instead.
                if (v.getTag() instanceof StoreBean) {
                    EventLogger.logEvent(getContext(), "Click_Store", "Banner");

                    // The detail page is told which list class opened it, added over the store
                    // container with a bottom slide, and put on the back stack so Back closes it.
                    StoreDetailBaseFragment detailFragment = getDetailFragment();
                    detailFragment.setStoreData((StoreBean) v.getTag(), getClass().getSimpleName());
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                            .add(R.id.full_screen_fragment_for_store, detailFragment, detailFragment.getClass().getName())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } else if (v.getTag() instanceof String) {
                    // Each String tag here is one that onBindViewHolder sets on a header row, so
                    // these constants must match the ones used there.
                    if ("photocollage.photoeditor.photocollageeditor.removeads".equals(v.getTag())) {
                        EventLogger.logEvent(getContext(), "Click_Store", "RemoveAds");
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out)
                                .add(R.id.full_screen_fragment_for_store, new StoreRemoveAdDetailFragment())
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    } else if ("photocollage.photoeditor.photocollageeditor.vip.yearly".equals(v.getTag())) {
                        EventLogger.logEvent(getContext(), "商店里点击Pro Banner");
                        Bundle bundle = new Bundle();
                        bundle.putString("PRO_FROM", "Store");
                        FragmentFactory.showFragment((AppCompatActivity) getActivity(),
                                SubscribeProFragment.class, bundle, R.id.full_screen_fragment_for_pro, true);
                    } else if ("ImportFonts".equals(v.getTag())) {
                        // Import fonts also needs storage access; with it granted the subclass
                        // hook runs at once, otherwise pendingAction 4 defers it.
                        if (ConnectionUtils.hasStoragePermission(getContext())) {
                            onImportFontsGranted();
                        } else {
                            pendingAction = 4;
                            requestStoragePermission();
                        }
                    }
                }
                break;

            case R.id.store_reload:
                // Reload hides the failed layout and shows the spinner again; onStoreUpdated will
                // hide one or the other when the new data arrives.
                ViewUtils.setVisible(loadFailedLayout, false);
                ViewUtils.setVisible(loadingView, true);
                ViewUtils.startLoading(loadingView);
                CloudStoreManager.getInstance().loadStoreData();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogUtils.info("BaseStoreFragment", "onSharedPreferenceChanged key = " + key);
        // Preference changes can arrive before the view exists or after it is gone, when there is
        // no adapter to refresh.
        if (items == null || adapter == null) return;

        if (key == null) return;
        // Only the remove-ads and SubscribePro keys cause a rebind; every other billing key is
        // only logged.
        if (key.equals("photocollage.photoeditor.photocollageeditor.removeads")) {
            adapter.refreshPurchaseState();
        } else if (key.equals("SubscribePro")) {
            adapter.refreshPurchaseState();
            // The celebration shows only when the user is now subscribed, it has not been shown
            // yet, and the subscribe page is not on screen.
            if (BillingPrefs.isSubscribed(getContext())
                    && AppPreferences.isShowProCelebrateEnabled(getContext())
                    && !FragmentUtils.isFragmentShown((AppCompatActivity) getActivity(), SubscribeProFragment.class)) {
                // The flag is cleared before the fragment is shown, so a second SubscribePro
                // change cannot show the celebration twice.
                AppPreferences.disableShowProCelebrate(getContext());
                FragmentFactory.showFragment((AppCompatActivity) getActivity(), ProCelebrateFrament.class, null,
                        R.id.full_screen_fragment_for_pro, true);
            }
        }
    }

    /**
     * Re-reads the billing flags and rebinds every row; it does nothing while no view, and so no
     * adapter, exists.
     */
    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.refreshPurchaseState();
        }
    }

    /**
     * All four download callbacks do the same thing. The current state is read back from
     * CloudStoreManager at bind time, so each one only needs to trigger a rebind of the rows
     * concerned.
     */
    @Override
    public final void onDownloadStart(String packageName) {
        refreshItemProgress(packageName);
    }

    @Override
    public final void onDownloadProgress(String packageName, int progress) {
        refreshItemProgress(packageName);
    }

    @Override
    public final void onDownloadSuccess(String packageName) {
        refreshItemProgress(packageName);
    }

    @Override
    public final void onDownloadFailed(String packageName) {
        refreshItemProgress(packageName);
    }

    /**
     * Updates only the rows whose packageName matches, by sending the "progress" payload. A
     * partial bind then redraws the buy button without reloading the banner image.
     */
    private void refreshItemProgress(String packageName) {
        if (adapter != null && items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(packageName, items.get(i).packageName)) {
                    // Header rows come before the items, so item i sits at adapter position
                    // headerCount + i; for example, with two headers item 0 is position 2.
                    adapter.notifyItemChanged(adapter.headerCount + i, "progress");
                }
            }
        }
    }

    @Override
    public void onStoreUpdated(int type, boolean success) {
        // On success the list is rebuilt from the subclass's getItems and fully rebound. On
        // failure the failed layout shows only if there is nothing to display, so items already
        // shown stay visible.
        if (success) {
            setItems(getItems());
            ViewUtils.stopLoading(loadingView);
            ViewUtils.setVisible(loadingView, false);
            ViewUtils.setVisible(loadFailedLayout, false);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (items == null || items.isEmpty()) {
            ViewUtils.stopLoading(loadingView);
            ViewUtils.setVisible(loadingView, false);
            ViewUtils.setVisible(loadFailedLayout, true);
        }
    }

    /**
     * Starts one permission request cycle. If the user has denied before, an explanation dialog
     * comes first and its Allow button asks the system; otherwise the system is asked at once.
     */
    private void requestStoragePermission() {
        if (getActivity() == null) return;
        // Reset so that this cycle, and the denial handling that follows it, can show the dialog
        // once.
        storageDialogShown = false;
        // Records the rationale state before the request, for comparison in
        // onRequestPermissionsResult.
        hadStoragePermission = ConnectionUtils
                .shouldShowRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");

        // Deny leaves the pending action set but does nothing else, so no request is made in that
        // case.
        if (AppPreferences.hasDeniedStorageAccess(getActivity())) {
            AllowStorageAccessFragment fragment = getStorageDialog();
            if (fragment != null) {
                fragment.setOnActionListener(new AllowStorageAccessFragment.OnActionListener() {
                    @Override
                    public final void onAllow() {
                        ConnectionUtils.requestStoragePermission(BaseStoreFragment.this);
                    }

                    @Override
                    public final void onDeny() {
                    }
                });
            }
        } else {
            ConnectionUtils.requestStoragePermission(BaseStoreFragment.this);
        }
    }

    /**
     * Returns null if the dialog was already shown in this cycle; otherwise it shows the dialog
     * and returns it so the caller can attach the listener.
     */
    private AllowStorageAccessFragment getStorageDialog() {
        if (storageDialogShown) return null;
        storageDialogShown = true;
        return FragmentFactory.showAllowStorageAccessFragment((AppCompatActivity) getActivity());
    }

    /**
     * Results for request code 2 run the pending action when access is granted, or handle the
     * denial; results for other codes are passed to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            if (ConnectionUtils.verifyPermissions(grantResults)) {
                // Local configs are reloaded and the rows rebound first, so the downloaded state
                // read from storage is current before the pending action runs.
                CloudStoreManager.getInstance().loadLocalConfigs();
                refreshAdapter();
                // pendingAction is not cleared here; it keeps its value until the next request
                // sets it again.
                if (pendingAction == 1) {
                    // User has just granted storage permission.
                    CloudStoreManager.getInstance().downloadItem(selectedItem);
                } else if (pendingAction == 2) {
                    FragmentFactory.showUnlockFragment((AppCompatActivity) getActivity(), selectedItem);
                } else if (pendingAction == 3) {
                    CloudStoreManager.getInstance().purchaseProduct(getActivity(),
                            selectedItem.packageId);
                } else if (pendingAction == 4) {
                    onImportFontsGranted();
                }
                EventLogger.logEvent(getActivity(), "Permission", "true");
            } else {
                // The denied branch offers app settings only if the user has denied before, the
                // system still reports a rationale, and it reported one when the request started.
                EventLogger.logEvent(getActivity(), "Permission", "false");
                if (AppPreferences.hasDeniedStorageAccess(getActivity())
                        && ConnectionUtils
                        .shouldShowRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")
                        && hadStoragePermission) {
                    // If the dialog already appeared in this cycle, getStorageDialog returns null
                    // and the else branch opens app settings directly.
                    AllowStorageAccessFragment fragment = getStorageDialog();
                    if (fragment != null) {
                        fragment.setOnActionListener(new AllowStorageAccessFragment.OnActionListener() {
                            @Override
                            public final void onAllow() {
                                FragmentFactory.openAppSettings((AppCompatActivity) getActivity());
                            }

                            @Override
                            public final void onDeny() {
                            }
                        });
                    } else {
                        FragmentFactory.openAppSettings((AppCompatActivity) getActivity());
                    }
                }
                // Marked on every denial, so the next request goes through the explanation dialog
                // first.
                AppPreferences.markStorageAccessDenied(getActivity());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Raw list for this store; setItems filters it on each successful store update.
     */
    protected abstract List<StoreBean> getItems();

    /**
     * Top margin in pixels for each item row after the first visible one.
     */
    protected abstract int getItemTopMargin();

    /**
     * Receives the value from getItemViewType: 0 for the pro banner row and 1 for every other row.
     */
    protected abstract int getItemLayoutRes(int viewType);

    /**
     * A new detail page is requested for each banner click and filled with the clicked item.
     */
    protected abstract StoreDetailBaseFragment getDetailFragment();

    protected abstract String getScreenName();

    /**
     * Empty by default; only subclasses that show the import banner need to override it.
     */
    protected void onImportFontsGranted() {
    }

    /**
     * Called for the Use button, which is bound only when CloudStoreManager reports the item as
     * downloaded.
     */
    protected abstract void useItem(StoreBean storeBean);

    /**
     * Receives the countText view and the item's count; the binder hides the view just before
     * calling this, so the subclass decides whether to show it.
     */
    protected abstract void bindCountText(TextView textView, int count);

    /**
     * Pixel height added to firstTopMargin, on top of the 56dp toolbar when showTopBar is true.
     */
    protected abstract int getToolbarHeight();

    /**
     * Read once when the adapter is built; it sets how many leading positions are banner rows
     * rather than items.
     */
    protected abstract int getHeaderCount();

    /**
     * Every row type is inflated into the same holder, so each layout returned by getItemLayoutRes
     * must provide these ids.
     */
    private final class StoreItemHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final TextView countText;
        private final View colorView;
        private final TextView buyButton;
        private final ImageView bannerImage;
        private final View imageLoading;
        private final View imageReload;
        private final View proLayout;

        private StoreItemHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.store_title);
            countText = (TextView) v.findViewById(R.id.store_count);
            colorView = v.findViewById(R.id.store_color);
            buyButton = (TextView) v.findViewById(R.id.btn_buy);
            bannerImage = (ImageView) v.findViewById(R.id.store_banner);
            imageLoading = v.findViewById(R.id.image_loading);
            imageReload = v.findViewById(R.id.image_reload);
            proLayout = v.findViewById(R.id.layout_pro);
        }
    }

    /**
     * Lays out the header banners at positions 0 and 1, then one row per item. The pro and
     * remove-ads banners collapse to zero height when they do not apply.
     */
    @SuppressLint("DefaultLocale")
    protected final class StoreAdapter extends RecyclerView.Adapter {
        /**
         * Fixed when the adapter is built; refreshItemProgress reads it to turn item indexes into
         * adapter positions.
         */
        private int headerCount = getHeaderCount();
        private int itemMargin;
        private int itemTopMargin;
        private int firstTopMargin;
        private int contentWidth;
        private int iconPadding;
        private boolean removeAds;
        private boolean subscribed;
        private boolean showRemoveAdsBanner;// Show the remove-ads banner.
        private boolean showImportFonts;// Show the import-fonts banner.

        /**
         * All sizes are worked out once here. For example, with a 1080px screen and a 24px item
         * margin, contentWidth is 1080 - 48 = 1032.
         */
        StoreAdapter() {
            final int screenWidth = CollageMakerApplication.getAppContext().getResources().
                    getDisplayMetrics().widthPixels;
            itemMargin = CollageMakerApplication.getAppContext().getResources().
                    getDimensionPixelSize(R.dimen.store_item_margin);
            itemTopMargin = getItemTopMargin();
            // The first visible row must start below the toolbar, so its top margin is the
            // subclass toolbar height plus 56dp when the top bar is shown.
            firstTopMargin = getToolbarHeight() + (showTopBar ?
                    DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 56.0F) : 0);
            // The shift doubles the margin to take away both sides: 24 << 1 is 48.
            contentWidth = screenWidth - (itemMargin << 1);
            iconPadding = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 5.0F);
            removeAds = BillingPrefs.isRemoveAds(CollageMakerApplication.getAppContext());
            subscribed = BillingPrefs.isSubscribed(CollageMakerApplication.getAppContext());
            // The remove-ads banner is offered only on the sticker list inside StoreActivity.
            showRemoveAdsBanner = (BaseStoreFragment.this instanceof StoreStickerFragment
                    && BaseStoreFragment.this.getActivity() instanceof StoreActivity);
            // The import banner shows only for the font list outside StoreActivity, so the two
            // banner kinds never share row 1.
            showImportFonts = BaseStoreFragment.this instanceof StoreFontFragment
                    && !(BaseStoreFragment.this.getActivity() instanceof StoreActivity);
        }

        /**
         * Both view types use the same holder; only the layout from getItemLayoutRes differs.
         */
        @Override
        public final StoreItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(BaseStoreFragment.this.getItemLayoutRes(viewType), parent, false);
            return new StoreItemHolder(itemView);
        }

        /**
         * A partial bind used for download updates. Rows at or past headerCount that carry the
         * "progress" payload redraw only the buy button; anything else falls through to a full
         * bind.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            StoreItemHolder storeHolder = (StoreItemHolder) holder;
            // Header rows never take the partial path, because their buttons are banners, not
            // downloads.
            if (position > headerCount - 1 && !items.isEmpty()) {
                StoreBean item = items.get(position - headerCount);
                storeHolder.buyButton.setTextColor(-14671840);
                // The compound icon is removed, since an unlock row's ad icon must not stay on a
                // button now showing progress.
                if (payloads.indexOf("progress") >= 0) {
                    storeHolder.buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    Integer progress = CloudStoreManager.getInstance()
                            .getDownloadProgress(item.packageName);
                    // A null progress means no download is tracked, so the button shows Use if the
                    // files are present and Free otherwise.
                    if (progress == null) {
                        if (CloudStoreManager.isItemDownloaded(item)) {
                            // Item has downloaded before.
                            storeHolder.buyButton.setText(R.string.use);
                            storeHolder.buyButton.setTextColor(
                                    getResources().getColor(R.color.white_color));
                            storeHolder.buyButton.setBackgroundResource(R.drawable.btn_black_selector);
                            storeHolder.buyButton.setTag(item);
                            storeHolder.buyButton.setId(R.id.store_id_use);
                            storeHolder.buyButton.setOnClickListener(BaseStoreFragment.this);
                        } else {
                            storeHolder.buyButton.setText(R.string.free);
                            storeHolder.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                            storeHolder.buyButton.setTag(item);
                            storeHolder.buyButton.setId(R.id.store_id_download);
                            storeHolder.buyButton.setOnClickListener(BaseStoreFragment.this);
                        }
                    } else {
                        // Progress -1 means the download failed; the button becomes Retry and is
                        // wired back to store_id_download.
                        if (progress == -1) {
                            // Download failed. Show "RETRY" instead.
                            storeHolder.buyButton.setText(R.string.retry);
                            storeHolder.buyButton.setTextColor(
                                    getResources().getColor(R.color.white_color));
                            storeHolder.buyButton.setBackgroundResource(R.drawable.btn_red_selector);
                            storeHolder.buyButton.setId(R.id.store_id_download);
                            storeHolder.buyButton.setTag(item);
                            storeHolder.buyButton.setOnClickListener(BaseStoreFragment.this);
                        } else {
                            // Downloading
                            storeHolder.buyButton.setText(String.format("%d%%", progress));
                            storeHolder.buyButton.setTextColor(
                                    getResources().getColor(R.color.white_color));
                            storeHolder.buyButton.setBackgroundResource(R.drawable.btn_black_selector);
                            storeHolder.buyButton.setTag(item);
                            // While downloading, the listener is removed so taps cannot start a
                            // second download; the percent comes from the progress value, for
                            // example 42 shows "42%".
                            storeHolder.buyButton.setOnClickListener(null);
                        }
                    }
                    return;
                }
            }
            // The base implementation calls the two-argument onBindViewHolder, so this is where
            // full rebinds happen.
            super.onBindViewHolder(storeHolder, position, payloads);
        }

        /**
         * Full bind for one row. Holders are recycled, so visibility, ids, margins, colors and
         * icons are reset at the start before each row type sets its own.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StoreItemHolder storeHolder = (StoreItemHolder) holder;
            // Nothing is bound without a live activity or with an empty list; with no items
            // getItemCount is 0 anyway.
            if (getActivity() == null || getActivity().isFinishing() || items.isEmpty()) return;

            // The margins are changed on the existing layout params object, so they apply on the
            // next layout without calling setLayoutParams.
            final ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) storeHolder.itemView.getLayoutParams();
            layoutParams.leftMargin = itemMargin;
            layoutParams.rightMargin = itemMargin;
            layoutParams.topMargin = itemTopMargin;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Each row's root view gets the banner id, so any tap on the row body goes to the
            // store_id_banner case in onClick.
            storeHolder.itemView.setVisibility(View.VISIBLE);
            storeHolder.itemView.setId(R.id.store_id_banner);
            storeHolder.buyButton.setCompoundDrawablePadding(0);
            storeHolder.buyButton.setTextColor(-14671840);
            ViewUtils.setVisible(storeHolder.countText, false);
            ViewUtils.setVisible(storeHolder.proLayout, false);

            // On the font screen outside StoreActivity the title is hidden and the button shown by
            // default; row 1 then turns them around for the import banner.
            if (showImportFonts) {
                ViewUtils.setVisible(storeHolder.titleText, false);
                ViewUtils.setVisible(storeHolder.buyButton, true);
            }

            // Row 0 is the pro banner. Subscribers see it collapsed to zero height, so later rows
            // must make up for the missing toolbar offset.
            if (position == 0) {
                if (subscribed) {
                    layoutParams.topMargin = 0;
                    layoutParams.height = 0;
                    storeHolder.itemView.setVisibility(View.GONE);
                } else {
                    ViewUtils.setVisible(storeHolder.titleText, true);
                    ViewUtils.setVisible(storeHolder.buyButton, true);
                    // This row is then the first visible one, so it takes the full offset below
                    // the toolbar.
                    layoutParams.topMargin = firstTopMargin;
                    ViewUtils.setVisible(storeHolder.proLayout, true);
                    final ImageSize imageSize = new ImageSize(668, 216);
                    String proTitle = getString(R.string.pro_setting_title);
                    storeHolder.titleText.setText(ViewUtils.formatText(proTitle));
                    int width = contentWidth;
                    // The banner is scaled to the content width at a 668:216 ratio; for example, a
                    // width of 1032 gives round(1032 * 216 / 668) = 334.
                    int height = Math.round((float) contentWidth * imageSize.getHeight() / imageSize.getWidth());
                    storeHolder.bannerImage.getLayoutParams().width = width;
                    storeHolder.bannerImage.getLayoutParams().height = height;
                    storeHolder.buyButton.setText(getString(R.string.pro_buy_store));
                    storeHolder.buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    storeHolder.buyButton.setBackgroundResource(R.drawable.bg_banner_buy);
                    storeHolder.buyButton.setId(R.id.store_id_buy);
                    // The same product id goes on the button and the row, so tapping either one
                    // leads to the vip.yearly branch in onClick.
                    storeHolder.buyButton.setTag("photocollage.photoeditor.photocollageeditor.vip.yearly");
                    storeHolder.buyButton.setOnClickListener(BaseStoreFragment.this);
                    storeHolder.itemView.setTag("photocollage.photoeditor.photocollageeditor.vip.yearly");
                    storeHolder.itemView.setOnClickListener(BaseStoreFragment.this);
                    Glide.with(BaseStoreFragment.this).load(
                            Integer.valueOf(R.drawable.banner_pro_shop)).dontAnimate().
                            override(width, height).into(storeHolder.bannerImage);
                    storeHolder.imageLoading.setVisibility(View.GONE);
                    storeHolder.imageReload.setVisibility(View.GONE);
                }
            } else if (position == 1) {
                // Row 1 is either the import-fonts banner or the remove-ads banner; the remove-ads
                // banner collapses whenever it does not apply.
                if (showImportFonts) {
                    // A subscriber's row 0 is collapsed, making this the first visible row, so it
                    // needs the toolbar offset.
                    layoutParams.topMargin = subscribed ? firstTopMargin : itemTopMargin;
                    // The import banner uses a 668:98 ratio; a width of 1032 gives round(1032 * 98
                    // / 668) = 151.
                    int height = Math.round(contentWidth * 98.0F / 668.0F);
                    storeHolder.bannerImage.getLayoutParams().width = contentWidth;
                    storeHolder.bannerImage.getLayoutParams().height = height;
                    storeHolder.bannerImage.setImageResource(R.drawable.banner_import);
                    String title = getString(R.string.font_import);
                    storeHolder.titleText.setText(ViewUtils.formatText(title));
                    ViewUtils.setVisible(storeHolder.titleText, true);
                    ViewUtils.setVisible(storeHolder.buyButton, false);
                    storeHolder.itemView.setTag("ImportFonts");
                    storeHolder.itemView.setOnClickListener(BaseStoreFragment.this);
                } else if (removeAds || subscribed || !showRemoveAdsBanner) {
                    layoutParams.topMargin = 0;
                    layoutParams.height = 0;
                    storeHolder.itemView.setVisibility(View.GONE);
                } else {
                    final ImageSize bannerImageSize = new ImageSize(668, 216);
                    String removeAdsTitle = getString(R.string.remove_ads);
                    storeHolder.titleText.setText(removeAdsTitle);
                    int width = contentWidth;
                    int height = Math.round((float) contentWidth * bannerImageSize.getHeight() / bannerImageSize.getWidth());
                    storeHolder.bannerImage.getLayoutParams().width = width;
                    storeHolder.bannerImage.getLayoutParams().height = height;
                    // The price comes from CloudStoreManager, with the given text used when no
                    // price is available.
                    storeHolder.buyButton.setText(CloudStoreManager.getInstance()
                            .getDisplayPrice("photocollage.photoeditor.photocollageeditor.removeads", "$2.99"));
                    storeHolder.buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    storeHolder.buyButton.setBackgroundResource(R.drawable.bg_banner_buy);
                    storeHolder.buyButton.setId(R.id.store_id_buy);
                    storeHolder.buyButton.setTag("photocollage.photoeditor.photocollageeditor.removeads");
                    storeHolder.buyButton.setOnClickListener(BaseStoreFragment.this);
                    storeHolder.itemView.setTag("photocollage.photoeditor.photocollageeditor.removeads");
                    storeHolder.itemView.setOnClickListener(BaseStoreFragment.this);
                    Glide.with(BaseStoreFragment.this).load(
                            Integer.valueOf(R.drawable.banner_remove_ads)).dontAnimate().
                            override(width, height).into(storeHolder.bannerImage);
                    storeHolder.imageLoading.setVisibility(View.GONE);
                    storeHolder.imageReload.setVisibility(View.GONE);
                }
            } else {
                // When subscribed and no import banner shows, rows 0 and 1 are both collapsed, so
                // row 2 is the first visible row and takes the toolbar offset.
                if (subscribed && !showImportFonts && position == 2) {
                    layoutParams.topMargin = firstTopMargin;
                } else {
                    layoutParams.topMargin = itemTopMargin;
                }

                // Items start after the header rows, so the row position minus headerCount is the
                // item index.
                StoreBean item = items.get(position - headerCount);
                String textColor = item.salePage.titleColor;
                // Falls back to the default color when the sale page gives none; Color.parseColor
                // throws IllegalArgumentException if the string is not a valid color.
                storeHolder.titleText.setTextColor(TextUtils.isEmpty(textColor) ? -14671840
                        : Color.parseColor(textColor));

                // The sale text supplies both the row title and the paid button's caption; when it
                // is null, the previous title and caption stay in place.
                SaleText saleText = FontUtils.getSaleText(item);

                bindCountText(storeHolder.countText, item.count);

                // Only color items show a swatch, and only when they have a non-empty color.
                if (item instanceof StoreColorBean) {
                    String color = ((StoreColorBean) item).color;
                    if (!TextUtils.isEmpty(color)) {
                        storeHolder.colorView.setBackgroundColor(Color.parseColor(color));
                        ViewUtils.setVisible(storeHolder.colorView, true);
                    } else {
                        ViewUtils.setVisible(storeHolder.colorView, false);
                    }
                } else {
                    ViewUtils.setVisible(storeHolder.colorView, false);
                }

                storeHolder.buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                if (saleText != null) {
                    storeHolder.titleText.setText(ViewUtils.formatText(saleText.title));
                }

                Integer progress = CloudStoreManager.getInstance()
                        .getDownloadProgress(item.packageName);
                if (progress != null) {
                    if (progress == -1) {
                        // Download failed. Show "RETRY" instead.
                        storeHolder.buyButton.setText(R.string.retry);
                        storeHolder.buyButton.setTextColor(BaseStoreFragment.this.
                                getResources().getColor(R.color.white_color));
                        storeHolder.buyButton.setBackgroundResource(R.drawable.btn_red_selector);
                        storeHolder.buyButton.setId(R.id.store_id_download);
                        storeHolder.buyButton.setOnClickListener(BaseStoreFragment.this);
                    } else {
                        // Downloading
                        storeHolder.buyButton.setText(String.format("%d%%", progress));
                        storeHolder.buyButton.setBackgroundResource(R.drawable.btn_black_selector);
                        storeHolder.buyButton.setOnClickListener(null);
                    }
                } else if (needsPurchase(item)) {
                    // The button state goes in this order: an active or failed download, then
                    // purchase state by activeType (1 unlock via ad, 2 paid, otherwise free), then
                    // downloaded (Use), then free download.
                    if (item.activeType == 1) {
                        storeHolder.buyButton.setText(R.string.free);
                        storeHolder.buyButton.setId(R.id.store_id_unlock);
                        storeHolder.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                        storeHolder.buyButton.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.icon_playad1, 0, 0, 0);
                        storeHolder.buyButton.setCompoundDrawablePadding(iconPadding);
                    } else if (item.activeType == 2) {
                        if (saleText != null) {
                            storeHolder.buyButton.setText(CloudStoreManager.getInstance()
                                    .getDisplayPrice(item.packageId, saleText.buttonTitle));
                        }
                        storeHolder.buyButton.setId(R.id.store_id_buy);
                        storeHolder.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                    } else {
                        storeHolder.buyButton.setText(R.string.free);
                        storeHolder.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                        storeHolder.buyButton.setId(R.id.store_id_download);
                    }
                } else if (CloudStoreManager.isItemDownloaded(item)) {
                    storeHolder.buyButton.setText(R.string.use);
                    storeHolder.buyButton.setTextColor(
                            BaseStoreFragment.this.getResources().getColor(R.color.white_color));
                    storeHolder.buyButton.setBackgroundResource(R.drawable.btn_black_selector);
                    storeHolder.buyButton.setId(R.id.store_id_use);
                } else {
                    storeHolder.buyButton.setText(R.string.free);
                    storeHolder.buyButton.setId(R.id.store_id_download);
                    storeHolder.buyButton.setBackgroundResource(R.drawable.btn_gray_selector);
                }

                // A downloading row keeps the null listener set above; every other state takes the
                // shared click handler.
                if (progress == null || progress == -1) {
                    storeHolder.buyButton.setOnClickListener(BaseStoreFragment.this);
                }
                // Every item state tags the button with its StoreBean, which the onClick cases for
                // buy, download, use and unlock read back.
                storeHolder.buyButton.setTag(item);

                final String url = item.salePage.headImageUrl;
                ImageSize originSize = item.salePage.headImageSize;
                int width = contentWidth;
                // Banner height follows the image's own ratio; for example, a 668x334 image at
                // width 1032 gives round(1032 * 334 / 668) = 516.
                int height = Math.round((float) contentWidth * originSize.getHeight() / originSize.getWidth());
                storeHolder.bannerImage.getLayoutParams().width = width;
                storeHolder.bannerImage.getLayoutParams().height = height;
                storeHolder.itemView.setTag(item);
                storeHolder.itemView.setOnClickListener(BaseStoreFragment.this);

                // The last row repeats its top margin at the bottom; every other row's bottom
                // margin is reset to zero because holders are reused.
                if (position == items.size() - 1 + headerCount) {
                    layoutParams.bottomMargin = layoutParams.topMargin;
                } else {
                    layoutParams.bottomMargin = 0;
                }

                // The download is cached on disk and resized to the row's size, and
                // ImageLoadingTarget is given the loading and reload views along with the url.
                Glide.with(BaseStoreFragment.this).load(url).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        placeholder(new ColorDrawable(-1)).dontAnimate().
                        override(width, height).into(new ImageLoadingTarget(
                                storeHolder.bannerImage,
                                storeHolder.imageLoading,
                                storeHolder.imageReload, url));
            }
        }

        /**
         * Called when billing flags change. It re-reads them and rebinds every row, since the
         * banner visibility, margins and button states all depend on them.
         */
        public final void refreshPurchaseState() {
            removeAds = BillingPrefs
                    .isRemoveAds(CollageMakerApplication.getAppContext());
            subscribed = BillingPrefs
                    .isSubscribed(CollageMakerApplication.getAppContext());
            notifyDataSetChanged();
        }

        /**
         * Position 0 gets view type 0 only when the pro banner is shown; a subscriber's row 0 is
         * bound with type 1 and then collapsed.
         */
        @Override
        public final int getItemViewType(int position) {
            if (subscribed || position != 0) {
                return 1;
            }
            return 0;
        }

        /**
         * With no items the count is 0, so the header banners are not shown either.
         */
        @Override
        public final int getItemCount() {
            return items != null && !items.isEmpty() ? items.size() + headerCount : 0;
        }
    }

    /**
     * True only for users who are not subscribed and whose billing flag for the item's packageName
     * is set; subscribers never need to purchase.
     */
    protected static boolean needsPurchase(StoreBean item) {
        return !BillingPrefs.isSubscribed(CollageMakerApplication.getAppContext())
                && BillingPrefs.getFlag(CollageMakerApplication.getAppContext(), item.packageName);
    }
}
