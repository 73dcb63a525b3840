/*
 * Runs the filter tab of the free-layout editor. It lists filter thumbnails, applies the chosen
 * filter and strength through FreeFilterPresenter, and keeps paid filters behind a purchase panel
 * until they are bought or a subscription is active. The presenter calls back through
 * onCreateThumbnailAdapter, which builds the adapter and attaches the click handler, and through
 * onFilterApplied, which syncs the selection. Taps, finished downloads, name lookups and resets
 * all set the shared selectedIndex and filterAdjuster before onIntensityChanged pushes them to the
 * presenter. needPay, previewFilterName and storeBean together record whether the current choice
 * still needs paying for, and the download and billing listeners registered in onViewCreated are
 * removed in onDestroyView.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.RecyclerClickHelper;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.FilterThumbnailAdapter;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.filter.info.FilterInfo;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.freepresenter.FreeFilterPresenter;
import com.jalralin.collagemaker.mvp.freeview.FreeFilterView;
import com.jalralin.collagemaker.photoproc.freeitem.CollageManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreFilterFragment;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.billing.BillingPrefs;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.model.FilterProperty;
import photocollage.photoeditor.photocollageeditor.R;

public class FreeFilterFragment extends FreeBaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener, FreeFilterView, CloudStoreManager.DownloadListener {
    private FreeImageItem currentItem;
    private FilterThumbnailAdapter filterAdapter;
    /**
     * Posted on tipText by showFilterTip; the checks skip hiding when the view is gone or the
     * activity is finishing by the time the delay ends.
     */
    private Runnable hideTipTask = new Runnable() {
        @Override
        public final void run() {
            if (FreeFilterFragment.this.tipText != null && FreeFilterFragment.this.activity != null && !FreeFilterFragment.this.activity.isFinishing()) {
                FreeFilterFragment.this.tipText.setVisibility(View.GONE);
            }
        }
    };
    /**
     * True while the selected filter is locked; apply and back then show the purchase panel
     * instead of leaving.
     */
    private boolean needPay;
    /** Position of the applied filter in the filter list. */
    private int selectedIndex;
    /**
     * Asset path of the locked filter being previewed, or null; it is also compared with changed
     * preference keys.
     */
    private String previewFilterName;
    /**
     * Store entry for the locked filter, used for the purchase panel and its count text; null
     * means the panel cannot be shown.
     */
    private StoreBean storeBean;
    private TextView tipText;
    /**
     * Both belong to the activity, not to this fragment's view. They are hidden while the purchase
     * panel is up and shown again whenever it closes.
     */
    private View backView;
    private View saveView;

    /**
     * Called when a photo is removed, so that currentItem does not keep pointing at it and
     * updateTintSeekBar treats the next selected item as a change.
     */
    public final void onItemRemoved(FreeImageItem freeImageItem) {
        if (this.currentItem == freeImageItem) {
            this.currentItem = null;
        }
    }

    @Override
    protected final void onFilterChanged() {
        ((FreeFilterPresenter) this.presenter).onFilterSwitch(0);
        this.filterAdapter.getFilterInfo(this.selectedIndex).getFilterProperty().setStrength(this.filterAdjuster.getStrength());
        this.filterAdapter.notifyItemChanged(this.selectedIndex);
    }

    @Override
    protected final void onTabChanged() {
        ((FreeFilterPresenter) this.presenter).onFilterSwitch(this.tabPosition);
    }

    @Override
    protected final void onIntensityChanged() {
        updateFilterItemState();
        LogUtils.debug(getLogTag(), "updateFilter");
        try {
            ((FreeFilterPresenter) this.presenter).applyFilter(this.selectedIndex, (FilterProperty) this.filterAdjuster.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onStrengthShown() {
        ((FreeFilterPresenter) this.presenter).onFilterSwitch(1);
    }

    @Override
    protected final BasePresenter updateTintColorButtons() {
        return new FreeFilterPresenter((ImageFreeActivity) getActivity());
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_filter_edit_layout;
    }

    @Override
    protected final String getLogTag() {
        return "FreeFilterFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        EventLogger.logEvent(this.appContext, "Filter编辑页显示");
        // The item being edited when the tab opens; updateTintSeekBar compares against it to
        // detect a switch to another photo.
        this.currentItem = ItemUtils.getFreeImageItem();
        this.backView = this.activity.findViewById(R.id.free_back);
        this.saveView = this.activity.findViewById(R.id.free_save);
        initViews();
        // Looked up in the activity rather than in this fragment's view.
        this.tipText = (TextView) this.activity.findViewById(R.id.tv_filter_tip);
        setupTintAdjust();
        // Both registrations are removed in onDestroyView.
        CloudStoreManager.getInstance().addDownloadListener(this);
        BillingPrefs.registerPrefsListener(this);
    }

    private void showFilterTip(String filterName) {
        // The no-filter entry is shown under the localized original string; the match ignores
        // case.
        if (filterName.equalsIgnoreCase("No Filter")) {
            filterName = ViewUtils.getString(getContext(), R.string.original);
        }
        this.tipText.setText(filterName);
        this.tipText.setVisibility(View.VISIBLE);
        // Cancelling the pending hide first restarts the 1000 ms timer, so after quick successive
        // selections the tip stays until one second after the last one.
        this.tipText.removeCallbacks(this.hideTipTask);
        this.tipText.postDelayed(this.hideTipTask, 1000);
        LogUtils.info("TesterLog-Filter", "选取滤镜类型：" + filterName);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putString("mPreviewFilterName", this.previewFilterName);
            bundle.putBoolean("mNeedPay", this.needPay);
        }
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        // Only the purchase-preview state is restored here; this fragment does not save the
        // selection itself.
        if (bundle != null) {
            this.previewFilterName = bundle.getString("mPreviewFilterName");
            this.needPay = bundle.getBoolean("mNeedPay");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((FreeFilterPresenter) this.presenter).onPauseFilter();
    }

    public final void setupTintAdjust() {
        // When the strength tab (position 1) is open, the adjuster is reloaded from the current
        // item's filter so the seek bar shows that photo's strength. A null item or a null filter
        // leaves it unchanged.
        if (this.tabPosition == 1) {
            FreeImageItem item = ItemUtils.getFreeImageItem();
            if (!(item == null || item.getGpuFilter() == null)) {
                this.filterAdjuster = item.getGpuFilter().getFilterProperty();
                updateAdjustSeekBar();
            }
        }
        // Loading is skipped while presenter is null.
        if (this.presenter != null) {
            ((FreeFilterPresenter) this.presenter).loadFilterImage();
        }
    }

    /**
     * Acts only when the collage has more than one photo and the selected item differs from the tracked one.
     * A pending paid preview is cleared, and the old item's filter is restored before switching.
     */
    public final void updateTintSeekBar() {
        // The test is != 1, so a count of zero also passes; only a single-photo collage skips the
        // refresh.
        if (CollageManager.getInstance().getImageCount() != 1) {
            FreeImageItem item = ItemUtils.getFreeImageItem();
            if (this.currentItem != item) {
                // Leaving a locked preview first reverts currentItem's filter, so the old photo
                // does not keep the unpaid filter. This must happen before currentItem is
                // reassigned below.
                if (this.previewFilterName != null && BillingPrefs.getFlag(this.appContext, this.previewFilterName)) {
                    this.needPay = false;
                    this.previewFilterName = null;
                    hideProPanel();
                    ((FreeFilterPresenter) this.presenter).restoreFilter(this.currentItem);
                }
                setupTintAdjust();
                this.currentItem = item;
            }
        }
    }

    /**
     * Scans the list for the first entry whose asset path matches. With no adapter or no match,
     * nothing changes.
     */
    public final void selectFilterByName(String assetPath) {
        if (this.filterAdapter != null && this.filterAdapter.getFilterInfos() != null) {
            for (int i = 0; i < this.filterAdapter.getFilterInfos().size(); i++) {
                FilterInfo filterInfo = this.filterAdapter.getFilterInfo(i);
                if (filterInfo != null && TextUtils.equals(filterInfo.getAssetPath(), assetPath)) {
                    updatePayState(filterInfo);
                    this.filterAdapter.setSelectedPosition(i);
                    this.filterListManager.scrollToPositionWithOffset(i, this.filterItemWidth);
                    // Unlike the click handler, this takes the adapter's own FilterProperty
                    // without cloning and resets its strength to 1.0 directly on it.
                    this.filterAdjuster = filterInfo.getFilterProperty();
                    this.filterAdjuster.setStrength(1.0f);
                    this.selectedIndex = i;
                    this.selectedFilter = 0;
                    updateToolSelection();
                    showFilterTip(filterInfo.getName());
                    // Runs last so the presenter receives the fully updated selection.
                    onIntensityChanged();
                    return;
                }
            }
        }
    }

    public final void handleBack() {
        // Back first closes the strength panel, then drops a locked preview back to no filter, and
        // only otherwise removes the fragment.
        if (ViewUtils.isVisible(this.strengthAdjustLayout)) {
            hideStrengthAdjust();
            onFilterChanged();
        } else if (this.previewFilterName != null && BillingPrefs.getFlag(this.appContext, this.previewFilterName)) {
            resetFilter();
        } else {
            FragmentFactory.removeFragment(this.activity, getClass());
        }
    }

    public final boolean interceptBack() {
        // true tells the caller nothing is pending and it may proceed. false means the purchase
        // panel, or a reset, has taken over the back press.
        if (!this.needPay) {
            return true;
        }
        // Switches from the strength tab to tab 0 before the panel is shown.
        if (this.tabPosition == 1) {
            this.tabPosition = 0;
            ((TabLayout) getView().findViewById(R.id.tabs)).getTabAt(this.tabPosition).select();
        }
        LogUtils.info("FreeFilterFragment", "点击应用按钮时显示购买弹窗");
        if (this.storeBean != null) {
            // Visibility 4 is View.INVISIBLE, so back and save keep their place in the layout but
            // cannot be tapped while the panel is up.
            showProPanel(this.storeBean, getString(R.string.filter_count_desc, new Object[]{Integer.valueOf(this.storeBean.count)}));
            ViewUtils.setVisibility(this.backView, 4);
            ViewUtils.setVisibility(this.saveView, 4);
        } else {
            LogUtils.info("FreeFilterFragment", "获取StoreBean失败，无法显示购买弹窗，应用原图");
            // Without a store entry no panel can be built, so the locked filter is dropped
            // instead.
            resetFilter();
        }
        return false;
    }

    private void resetFilter() {
        this.previewFilterName = null;
        this.needPay = false;
        hideProPanel();
        ViewUtils.setVisible(this.backView, true);
        ViewUtils.setVisible(this.saveView, true);
        // The old entry's strength is reset while selectedIndex still points at it. Moving this
        // below the index change would reset entry 0 instead.
        this.filterAdapter.getFilterInfo(this.selectedIndex).getFilterProperty().setStrength(1.0f);
        // A fresh FilterProperty stands for no filter at index 0, and onIntensityChanged at the
        // end sends it to the presenter.
        this.filterAdjuster = new FilterProperty();
        this.selectedIndex = 0;
        this.selectedFilter = 0;
        this.filterAdapter.setSelectedPosition(this.selectedIndex);
        this.filterListManager.scrollToPositionWithOffset(this.selectedIndex, this.filterItemWidth);
        updateToolSelection();
        updateFilterItemState();
        updateStrengthSeekBar();
        showFilterTip("No Filter");
        onIntensityChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.info(getLogTag(), "onDestroyView");
        this.needPay = false;
        hideProPanel();
        ViewUtils.setVisible(this.backView, true);
        ViewUtils.setVisible(this.saveView, true);
        // Thumbnails and the presenter's filter state are released only if both were created; no
        // adapter is built when the filter list was empty.
        if (!(this.presenter == null || this.filterAdapter == null)) {
            ((FreeFilterPresenter) this.presenter).onDestroyFilter();
            this.filterAdapter.clearThumbnails();
            ((FreeFilterPresenter) this.presenter).clearThumbnailCache();
        }
        CloudStoreManager.getInstance().removeDownloadListener(this);
        BillingPrefs.unregisterPrefsListener(this);
    }

    @OnClick
    public void onClickBtnApply(View view) {
        // Taps are ignored while an ImageFreeActivity host is processing; hosts of other types are
        // never blocked.
        if (!(this.activity instanceof ImageFreeActivity) || !((ImageFreeActivity) this.activity).getProcessing()) {
            // Same purchase gating as interceptBack: a locked filter opens the panel, or is reset
            // when no store entry exists, instead of closing the fragment.
            if (this.needPay) {
                if (this.tabPosition == 1) {
                    this.tabPosition = 0;
                    ((TabLayout) getView().findViewById(R.id.tabs)).getTabAt(this.tabPosition).select();
                }
                LogUtils.info("FreeFilterFragment", "点击应用按钮时显示购买弹窗");
                if (this.storeBean != null) {
                    showProPanel(this.storeBean, getString(R.string.filter_count_desc, new Object[]{Integer.valueOf(this.storeBean.count)}));
                    ViewUtils.setVisibility(this.backView, 4);
                    ViewUtils.setVisibility(this.saveView, 4);
                } else {
                    LogUtils.info("FreeFilterFragment", "获取StoreBean失败，无法显示购买弹窗，应用原图");
                    resetFilter();
                }
            } else {
                FragmentFactory.removeFragment(this.activity, FreeFilterFragment.class);
                LogUtils.info("TesterLog-Filter", "点击应用滤镜按钮");
            }
        }
    }

    @Override
    public final void onCreateThumbnailAdapter(BitmapCache2 bitmapCache2, String imagePath, int index, FilterProperty filterProperty, Bitmap bitmap) {
        // index and filterProperty come from the presenter and become the selection. index must be
        // a valid position in the filter list, because it is read with get.
        this.selectedIndex = index;
        this.filterAdjuster = filterProperty;
        // The first call builds the adapter and attaches the click handler. Later calls only swap
        // in the new source bitmap, path and cache, then redraw.
        if (this.filterAdapter == null) {
            LogUtils.info(getLogTag(), "onCreateFilterThumbnailAdapter mAdapter = null");
            List<FilterInfo> list = getFilters();
            // With a null or empty list no adapter is made, so filterAdapter stays null and the
            // next call tries again.
            if (list != null && list.size() != 0) {
                this.filterAdapter = new FilterThumbnailAdapter(this.appContext, list, bitmap, bitmapCache2, imagePath);
                this.filterAdapter.getFilterInfos().get(this.selectedIndex).getFilterProperty().setStrength(this.filterAdjuster.getStrength());
                this.filterList.setAdapter(this.filterAdapter);
                // A one-time jump: the preference is cleared right after, so later openings do not
                // scroll. Posting the scroll lets it run after the adapter has been set.
                if (AppPreferences.isMove2NewFilterEnabled(this.appContext) && !CloudStoreManager.getInstance().getDisplayFilters().isEmpty()) {
                    this.filterList.post(new Runnable() {
                        @Override
                        public final void run() {
                            FreeFilterFragment.this.filterList.smoothScrollToPosition(23);
                        }
                    });
                    AppPreferences.disableMove2NewFilter(this.appContext);
                }
                FilterInfo filterInfo = this.filterAdapter.getFilterInfos().get(this.selectedIndex);
                updatePayState(filterInfo);
                RecyclerClickHelper.attach(this.filterList).setOnItemClickListener(new RecyclerClickHelper.RecyclerViewListener() {
                    @Override
                    public final void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int position) {
                        // -1 is RecyclerView.NO_POSITION; clicks are also dropped while the
                        // activity is processing. Any accepted click first closes the purchase
                        // panel.
                        if (position != -1 && (!(FreeFilterFragment.this.activity instanceof ImageFreeActivity) || !((ImageFreeActivity) FreeFilterFragment.this.activity).getProcessing())) {
                            FreeFilterFragment.this.hideProPanel();
                            ViewUtils.setVisible(FreeFilterFragment.this.backView, true);
                            ViewUtils.setVisible(FreeFilterFragment.this.saveView, true);
                            // The last cell opens the filter store in the full-screen container
                            // instead of selecting a filter.
                            if (position == FreeFilterFragment.this.filterAdapter.getItemCount() - 1) {
                                FreeFilterFragment.this.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out).replace(R.id.full_screen_fragment_for_store, new StoreFilterFragment(), StoreFilterFragment.class.getName()).addToBackStack((String) null).commitAllowingStateLoss();
                            } else if (position == FreeFilterFragment.this.selectedIndex) {
                                if (position != 0 || FreeFilterFragment.this.filterAdapter.canAdjustOriginal()) {
                                    FreeFilterFragment.this.showStrengthAdjust();
                                }
                            } else {
                                FreeFilterFragment.this.filterAdapter.setSelectedPosition(position);
                                // Scroll the clicked thumbnail to the middle of the list
                                try {
                                    // The child index is the position minus the first visible
                                    // position. For example, a child with left 300 and right 500
                                    // has center 400; a list 1080 wide gives a half-width of 540,
                                    // so the list scrolls by -140 and the cell's center lands at
                                    // 540. Any failure here, such as a missing child, is caught,
                                    // so selection still proceeds.
                                    int firstPosition = FreeFilterFragment.this.filterListManager.findFirstVisibleItemPosition();
                                    View childAt = FreeFilterFragment.this.filterList.getChildAt(position - firstPosition);
                                    int right = childAt.getRight();
                                    int center = (childAt.getLeft() + right) / 2;
                                    int halfWidth = (FreeFilterFragment.this.filterList.getRight() - FreeFilterFragment.this.filterList.getLeft()) / 2;
                                    FreeFilterFragment.this.filterList.smoothScrollBy(center - halfWidth, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                FilterInfo clickedInfo = FreeFilterFragment.this.filterAdapter.getFilterInfo(position);
                                // The previous entry's strength goes back to 1.0 before the
                                // selection moves, so its thumbnail no longer shows the adjusted
                                // value.
                                FreeFilterFragment.this.filterAdapter.getFilterInfo(FreeFilterFragment.this.selectedIndex).getFilterProperty().setStrength(1.0f);
                                FreeFilterFragment.this.updatePayState(clickedInfo);
                                // Filters without a resource, and downloaded ones whose lookup
                                // file exists, are applied at once from a clone. Others start a
                                // download, and onDownloadSuccess applies the filter if its cell
                                // is still selected then.
                                if (clickedInfo.getResource() == null || FileUtils.exists(clickedInfo.getFilterProperty().getLookupPath())) {
                                    try {
                                        FreeFilterFragment.this.filterAdjuster = (FilterProperty) clickedInfo.getFilterProperty().clone();
                                        FreeFilterFragment.this.selectedIndex = position;
                                        FreeFilterFragment.this.selectedFilter = 0;
                                        FreeFilterFragment.this.updateToolSelection();
                                        FreeFilterFragment.this.showFilterTip(clickedInfo.getName());
                                        FreeFilterFragment.this.onIntensityChanged();
                                    } catch (CloneNotSupportedException e2) {
                                        e2.printStackTrace();
                                    }
                                } else {
                                    LogUtils.info(FreeFilterFragment.this.getLogTag(), "onClickAdapter begin download");
                                    CloudStoreManager.getInstance().downloadFilterPreview(clickedInfo.getResource(), clickedInfo.getIndex());
                                }
                            }
                        }
                    }
                });
                // The initial selection is set after the click handler is attached.
                this.filterAdapter.setSelectedPosition(this.selectedIndex);
                updateFilterItemState();
                this.filterListManager.scrollToPositionWithOffset(this.selectedIndex, this.filterItemWidth);
            }
        } else {
            this.filterAdapter.clearThumbnails();
            this.filterAdapter.setSourceBitmap(bitmap);
            this.filterAdapter.setImagePath(imagePath);
            this.filterAdapter.setBitmapCache(bitmapCache2);
            this.filterAdapter.getFilterInfos().get(this.selectedIndex).getFilterProperty().setStrength(this.filterAdjuster.getStrength());
            this.filterAdapter.setSelectedPosition(this.selectedIndex);
            this.filterAdapter.notifyDataSetChanged();
            this.filterListManager.scrollToPositionWithOffset(this.selectedIndex, this.filterItemWidth);
            updateFilterItemState();
            updateStrengthSeekBar();
        }
    }

    @Override
    public final void onFilterApplied(int index, FilterProperty filterProperty) {
        if (this.filterAdapter != null) {
            this.selectedIndex = index;
            this.filterAdjuster = filterProperty;
            this.filterAdapter.getFilterInfos().get(this.selectedIndex).getFilterProperty().setStrength(this.filterAdjuster.getStrength());
            this.filterAdapter.setSelectedPosition(this.selectedIndex);
            this.filterAdapter.notifyDataSetChanged();
            // Jumps without animation, unlike the centering scroll after a tap.
            this.filterList.scrollToPosition(this.selectedIndex);
            updateFilterItemState();
            updateStrengthSeekBar();
        }
    }

    @Override
    public final void onDownloadStart(String packageName) {
        // Only packages whose names start with filter_ concern this list; their cell is redrawn.
        if (this.filterAdapter != null && packageName != null && packageName.startsWith("filter_")) {
            this.filterAdapter.notifyItemChanged(this.filterAdapter.getPositionByPackage(packageName));
        }
    }

    @Override
    public final void onDownloadProgress(String packageName, int progress) {
    }

    @Override
    public final void onDownloadSuccess(String packageName) {
        LogUtils.info(getLogTag(), "downloadSuccess packageName = " + packageName);
        if (this.filterAdapter != null && packageName != null && packageName.startsWith("filter_")) {
            // When isFilterAvailable holds and the finished package's cell is still selected, the
            // filter is applied as if tapped. Otherwise the whole list is reloaded from getFilters
            // and the selection recomputed.
            if (ListUtils.isFilterAvailable(packageName)) {
                int position = this.filterAdapter.getPositionByPackage(packageName);
                if (position != -1) {
                    this.filterAdapter.notifyItemChanged(position);
                    if (position == this.filterAdapter.getSelectedPosition()) {
                        LogUtils.info(getLogTag(), "downloadSuccess apply filter");
                        this.filterList.smoothScrollToPosition(position);
                        FilterInfo filterInfo = this.filterAdapter.getFilterInfo(position);
                        // Same order as the click path: the old strength is reset before
                        // selectedIndex moves. Here the adapter's property is taken without
                        // cloning.
                        this.filterAdapter.getFilterInfo(this.selectedIndex).getFilterProperty().setStrength(1.0f);
                        this.selectedIndex = position;
                        this.filterAdjuster = filterInfo.getFilterProperty();
                        this.selectedFilter = 0;
                        updateToolSelection();
                        showFilterTip(filterInfo.getName());
                        onIntensityChanged();
                    }
                }
            } else {
                this.filterAdapter.setFilterInfos(getFilters());
                this.filterAdapter.refreshSelection();
                this.filterAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onDownloadFailed(String packageName) {
        if (this.filterAdapter != null && packageName != null && packageName.startsWith("filter_")) {
            this.filterAdapter.notifyItemChanged(this.filterAdapter.getPositionByPackage(packageName));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        // If the previewed filter's flag is cleared, this fragment closes. When a subscription
        // turns on, the fragment closes if the purchase panel is up, and otherwise the current
        // filter is simply unlocked.
        if (TextUtils.equals(str, this.previewFilterName)) {
            LogUtils.info(getLogTag(), "onSharedPreferenceChanged key = " + str);
            if (!BillingPrefs.getFlag(this.appContext, str)) {
                FragmentFactory.popFragment(this.activity, FreeFilterFragment.class);
            }
        } else if (TextUtils.equals("SubscribePro", str) && BillingPrefs.isSubscribed(this.appContext)) {
            if (isProPanelShown()) {
                FragmentFactory.popFragment(this.activity, FreeFilterFragment.class);
                return;
            }
            this.needPay = false;
            // Redraws every cell after the subscription unlock.
            this.filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * needPay becomes true only when the filter is paid, its billing flag is set and no
     * subscription is active. Every other case clears the purchase state and shows back and save.
     * getResource() is read only for paid filters.
     */
    private void updatePayState(FilterInfo filterInfo) {
        if (!filterInfo.isResourceReady() || !BillingPrefs.getFlag(this.appContext, filterInfo.getResource().packageName) || BillingPrefs.isSubscribed(this.appContext)) {
            this.needPay = false;
            hideProPanel();
            ViewUtils.setVisible(this.backView, true);
            ViewUtils.setVisible(this.saveView, true);
            this.previewFilterName = null;
            this.storeBean = null;
            return;
        }
        // The asset path stored here is what handleBack, updateTintSeekBar and
        // onSharedPreferenceChanged later use as the preference key.
        this.needPay = true;
        this.previewFilterName = filterInfo.getAssetPath();
        this.storeBean = filterInfo.getResource();
    }
}
