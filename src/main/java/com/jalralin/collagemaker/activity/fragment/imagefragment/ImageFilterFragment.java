/*
 * Runs the filter editing screen: a strip of filter thumbnails, a strength/adjust tab, a compare
 * button and a purchase panel for paid store filters. onViewCreated registers for store download
 * and billing preference callbacks. The presenter then calls onFilterLoaded, which builds the
 * thumbnail adapter the first time and rebinds it on later calls. Choosing a filter by tap, by
 * name or after a preview download follows the same steps: reset the old entry's strength to 1,
 * update purchase state through bindStoreBean, take the new property into filterAdjuster, move
 * filterIndex and apply it through onIntensityChanged. needPay and previewFilterName survive
 * recreation through the saved state, and onDestroyView removes both listeners.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.HandlerUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.RecyclerClickHelper;
import com.jalralin.collagemaker.activity.adapter.FilterThumbnailAdapter;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.view.FilterView;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.filter.info.FilterInfo;
import com.jalralin.collagemaker.photoproc.freeitem.FreeImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.presenter.image.ImageFilterPresenter;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreFilterFragment;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.model.FilterProperty;
import photocollage.photoeditor.photocollageeditor.R;

public class ImageFilterFragment extends BaseAttachFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, FilterView,
        CloudStoreManager.DownloadListener {
    /**
     * Null until the first onFilterLoaded call builds it; later calls only rebind its bitmap, path
     * and cache.
     */
    private FilterThumbnailAdapter filterAdapter;
    /** Position of the applied filter in the filter list. */
    private int filterIndex;
    /**
     * Asset path from the "STORE_AUTOSHOW_NAME" argument; selected once when the adapter is first
     * built, then cleared together with the argument so a rebuild does not select it again.
     */
    private String autoShowName;

    /**
     * Compared ignoring case and replaced by the localized "original" text. Removing the pending
     * hide before posting a new one restarts the one-second timer, so each quick selection keeps
     * the tip up for the full second.
     */
    private void showFilterName(String name) {
        if (name.equalsIgnoreCase("No Filter")) {
            name = ViewUtils.getString(getContext(), R.string.original);
        }
        filterTipView.setText(name);
        filterTipView.setVisibility(View.VISIBLE);
        HandlerUtils.removeCallbacks(hideTipRunnable);
        HandlerUtils.postDelayed(hideTipRunnable, 1000L);
        LogUtils.info("TesterLog-Filter", "选取滤镜类型：" + name);
    }
    
    /**
     * True when the chosen filter's package is flagged in the billing prefs and the user has no
     * subscription; the apply button then shows the purchase panel instead of continuing.
     */
    private boolean needPay;
    /**
     * Asset path of the paid filter being previewed; it is also the billing preference key watched
     * in onSharedPreferenceChanged.
     */
    private String previewFilterName;
    /**
     * Store entry used to fill the purchase panel; null whenever the selected filter needs no
     * payment.
     */
    private StoreBean storeBean;
    /**
     * Runs a second after posting, possibly after the view or activity is gone, hence the checks
     * before hiding.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (filterTipView != null && activity != null && !activity.isFinishing()) {
                filterTipView.setVisibility(View.GONE);
            }
        }
    };
    private TextView filterTipView;
    /**
     * False from view creation, true after onDestroyView; updateApplyButton uses it to keep the
     * compare button hidden after teardown.
     */
    private boolean destroyed;
    
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_filter_edit_layout;
    }

    @Override
    protected final Rect computeMaxDisplaySize(int width, int height) {
        // Reserves 180dp below the image for the filter controls; at a density of 3 that is 540px,
        // so a 1080×1920 area yields a 1080×1380 rect.
        height -= DimensionUtils.dpToPx(appContext, 180.0F);
        return new Rect(0, 0, width, height);
    }

    @Override
    protected final BasePresenter updateTintColorButtons() {
        // Returns the presenter for this screen; every cast of presenter to ImageFilterPresenter
        // in this class depends on this.
        return new ImageFilterPresenter();
    }

    @Override
    protected final String getLogTag() {
        return "ImageFilterFragment";
    }
    
    private GridImageItem currentItem;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All setup, including listener registration, happens only when a grid container item
        // exists.
        if (mGridContainerItem != null) {
            EventLogger.logEvent(appContext, "Filter编辑页显示");
            // Remembered so resetFilterItem can tell when the selected grid image has changed.
            currentItem = ItemUtils.getCurrentGridImage();
            ItemView itemView = mItemView;
            if (itemView != null) {
                itemView.setFilterMode(true);
            }

            destroyed = false;
            filterTipView = (TextView) activity.findViewById(R.id.tv_filter_tip);
            if (getArguments() != null) {
                // The adjust-mode argument opens tab 1 directly, so syncFilterFromItem loads the
                // adjust values from the image's filter.
                if (getArguments().getBoolean("Key.Adjust.Mode", false)) {
                    tabPosition = 1;
                }
                autoShowName = getArguments().getString("STORE_AUTOSHOW_NAME");
            }
            // Views are set up before syncing, since syncing updates the adjust seek bar.
            initViews();
            syncFilterFromItem();
            if (mGridContainerItem != null) {
                mGridContainerItem.refresh();
                // Locked only while a grid container exists.
                mGridContainerItem.setLocked(ItemUtils.hasGridContainer());
            }

            // Both registrations are undone in onDestroyView.
            CloudStoreManager.getInstance().addDownloadListener(this);
            BillingPrefs.registerPrefsListener(this);
        }
    }

    /**
     * On the adjust tab, copies the current image's filter property into filterAdjuster and
     * refreshes the seek bar. In the free version the free image item's filter replaces the grid
     * image's, and a null there leaves filterAdjuster unchanged. The presenter reloads the filter
     * UI whatever the tab.
     */
    public final void syncFilterFromItem() {
        if (tabPosition == 1) {
            ImageItem2 imageItem = ItemUtils.getCurrentGridImage();
            ISGPUFilter gpuFilter = imageItem != null ? imageItem.getGpuFilter() : null;
            if (AppConfig.isFreeVersion()) {
                FreeImageItem freeItem = ItemUtils.getFreeImageItem();
                gpuFilter = freeItem != null ? freeItem.getGpuFilter() : null;
            }
            if (gpuFilter != null) {
                filterAdjuster = gpuFilter.getFilterProperty();
                updateAdjustSeekBar();
            }
        }
        if (presenter != null) {
            ((ImageFilterPresenter) presenter).loadFilterUi();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the purchase state so a recreated fragment still blocks applying an unpaid
        // preview.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("mPreviewFilterName", previewFilterName);
            outState.putBoolean("mNeedPay", needPay);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            previewFilterName = savedInstanceState.getString("mPreviewFilterName");
            needPay = savedInstanceState.getBoolean("mNeedPay");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same guard as onViewCreated, so filter mode is entered again on each resume only when
        // setup ran.
        if (mGridContainerItem != null) {
            ((ImageFilterPresenter) presenter).enterFilterMode();
        }
    }

    /**
     * Does nothing while a grid container exists or while the selected image is unchanged. For a
     * paid preview it drops the preview and restores the old item's filter; otherwise it resyncs
     * the UI from the new image.
     */
    public final void resetFilterItem() {
        if (ItemUtils.hasGridContainer()) {
            return;
        }
        GridImageItem newItem = ItemUtils.getCurrentGridImage();
        if (currentItem != newItem) {
            if (previewFilterName != null && BillingPrefs.getFlag(appContext, previewFilterName)) {
                needPay = false;
                previewFilterName = null;
                hideProPanel();
                ((ImageFilterPresenter) presenter).restoreFilter(currentItem);
            } else {
                syncFilterFromItem();
                updateApplyButton();
            }
            // Updated last so restoreFilter above still receives the previous item.
            currentItem = newItem;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.info("ImageFilterFragment", "onDestroyView");
        ItemView itemView = mItemView;
        if (itemView != null) {
            itemView.setFilterMode(false);
        }

        // Dropping the payment flag and panel here means a preview is not blocked when the view
        // comes back.
        needPay = false;
        hideProPanel();
        destroyed = true;
        if (mGridContainerItem != null) {
            mGridContainerItem.setLocked(false);
        }
        ViewUtils.setVisible(compareButton, false);
        // Thumbnails and the presenter's filter exist only after onFilterLoaded built the adapter.
        if (filterAdapter != null && presenter != null) {
            ((ImageFilterPresenter) presenter).destroyFilter();
            filterAdapter.clearThumbnails();
            ((ImageFilterPresenter) presenter).clearThumbnailCache();
        }

        CloudStoreManager.getInstance().removeDownloadListener(this);
        BillingPrefs.unregisterPrefsListener(this);
    }

    /**
     * Writes the adjusted strength back into the selected thumbnail's property and redraws that
     * row, so the strip shows the current strength.
     */
    @Override
    protected final void onFilterChanged() {
        ((ImageFilterPresenter) presenter).setEffectVisible(0);
        filterAdapter.getFilterInfo(filterIndex).getFilterProperty().setStrength(filterAdjuster.getStrength());
        filterAdapter.notifyItemChanged(filterIndex);
    }

    @Override
    protected final void onTabChanged() {
        ((ImageFilterPresenter) presenter).setEffectVisible(tabPosition);
    }

    @Override
    protected final void onCompareTouched(boolean touched) {
        // Acts only when the touch state actually changes and no work is running, so repeated
        // touch events do not resend the same request.
        if (compareShown != touched && !isBusy()) {
            compareShown = touched;
            ((ImageFilterPresenter) presenter).showOriginal(compareShown);
        }
    }

    @Override
    protected final void onIntensityChanged() {
        // Refreshes the thumbnails' state before the presenter applies the filter.
        updateFilterItemState();
        LogUtils.debug("ImageFilterFragment", "updateFilter");
        // The presenter receives a clone rather than filterAdjuster itself; if cloning fails the
        // filter is not applied.
        try {
            ((ImageFilterPresenter) presenter).applyFilter(filterIndex, (FilterProperty) filterAdjuster.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onStrengthShown() {
        ((ImageFilterPresenter) presenter).setEffectVisible(1);
    }

    /**
     * When payment is needed, switches back to tab 0 and shows the purchase panel with the
     * package's filter count. Without a store entry it falls back to no filter. Otherwise this
     * fragment's class goes to FragmentFactory.showFragment.
     */
    @OnClick
    public void onClickBtnApply(View v) {
        LogUtils.info("TesterLog-Filter", "点击应用滤镜按钮");
        if (needPay) {
            if (tabPosition == 1) {
                tabPosition = 0;
                ((TabLayout) filterMenuLayout.findViewById(R.id.tabs)).getTabAt(tabPosition).select();
            }
            LogUtils.info("ImageFilterFragment", "点击应用按钮时显示购买弹窗");
            if (storeBean != null) {
                showProPanel(storeBean, getString(R.string.filter_count_desc, storeBean.count));
            } else {
                LogUtils.info("ImageFilterFragment", "获取StoreBean失败，无法显示购买弹窗，应用原图");
                resetFilter();
            }
        } else {
            FragmentFactory.showFragment(activity, ImageFilterFragment.class);
        }
    }

    @Override
    public final void updateApplyButton() {
        // Shown only when a grid container exists and the view has not been torn down.
        ViewUtils.setVisible(compareButton, ItemUtils.hasGridContainer() && ItemUtils.getGridContainer() != null && !destroyed);
    }
    
    @Override
    public final void showLoading() {
        ViewUtils.setVisible(editLayout, true);
    }

    @Override
    public final void hideProgress() {
        hideEditLayout();
    }

    @Override
    public final void resetFilterList() {
        // Before the adapter exists there is no list to select or scroll.
        if (filterAdapter != null) {
            filterAdapter.setSelectedPosition(filterIndex);
            filterListManager.scrollToPositionWithOffset(filterIndex, filterItemWidth);
        }
    }

    @Override
    public final void showFilterMode() {
        if (mItemView != null) mItemView.setFilterMode(true);
    }

    @Override
    public final void hideFilterMode() {
        if (mItemView != null) mItemView.setFilterMode(false);
    }

    @Override
    public final void refreshView() {
        requestRender(1);
    }

    /**
     * Matches on the asset path, not the display name; the first match wins and no match changes
     * nothing. The old entry's strength is reset while filterIndex still points to it.
     * filterAdjuster becomes the list entry's own property object, not a clone.
     */
    public final void selectFilterByName(String name) {
        if (filterAdapter == null || filterAdapter.getFilterInfos() == null)
            return;
        for (int i = 0; i < filterAdapter.getFilterInfos().size(); i++) {
            FilterInfo filterInfo = filterAdapter.getFilterInfo(i);
            if (filterInfo != null && TextUtils.equals(filterInfo.getAssetPath(), name)) {
                bindStoreBean(filterInfo);
                filterAdapter.setSelectedPosition(i);
                filterListManager.scrollToPositionWithOffset(i, filterItemWidth);
                
                filterAdapter.getFilterInfo(filterIndex).getFilterProperty().setStrength(1.0F);
                filterAdjuster = filterInfo.getFilterProperty();
                filterIndex = i;
                selectedFilter = 0;
                updateToolSelection();
                showFilterName(filterInfo.getName());
                onIntensityChanged();
                break;
            }
        }
    }

    /**
     * Closes the strength panel and writes its value back to the list first. A paid preview is
     * reset to no filter instead of leaving. Only otherwise does this class go to
     * FragmentFactory.showFragment.
     */
    public final void handleBack() {
        if (ViewUtils.isVisible(strengthAdjustLayout)) {
            hideStrengthAdjust();
            onFilterChanged();
        } else if (previewFilterName != null && BillingPrefs.getFlag(appContext, previewFilterName)) {
            resetFilter();
        } else {
            FragmentFactory.showFragment(activity, getClass());
        }
    }

    /**
     * Returns to index 0 with a fresh default property and shows the "No Filter" label, clearing
     * any paid preview.
     */
    private void resetFilter() {
        previewFilterName = null;
        needPay = false;
        hideProPanel();
        // Must run before filterIndex is set to 0, or the old entry would keep its adjusted
        // strength.
        filterAdapter.getFilterInfo(filterIndex).getFilterProperty().setStrength(1.0F);
        filterAdjuster = new FilterProperty();
        filterIndex = 0;
        selectedFilter = 0;
        filterAdapter.setSelectedPosition(filterIndex);
        filterListManager.scrollToPositionWithOffset(filterIndex, filterItemWidth);
        updateToolSelection();
        updateFilterItemState();
        updateStrengthSeekBar();
        showFilterName("No Filter");
        onIntensityChanged();
    }

    /**
     * Payment is required only when the filter's resource is ready, its package is flagged in the
     * billing prefs and there is no subscription. In every other case all purchase state is
     * cleared and the panel is hidden.
     */
    private void bindStoreBean(FilterInfo filterInfo) {
        if (filterInfo.isResourceReady()) {
            StoreBean storeBean = filterInfo.getResource();
            if (BillingPrefs.getFlag(appContext, storeBean.packageName) && !BillingPrefs.isSubscribed(appContext)) {
                needPay = true;
                previewFilterName = filterInfo.getAssetPath();
                this.storeBean = storeBean;
                return;
            }
        }
        needPay = false;
        hideProPanel();
        previewFilterName = null;
        storeBean = null;
    }

    @Override
    public final void onFilterLoaded(BitmapCache2 bitmapCache, String path, int filterIndex, FilterProperty filterProperty, Bitmap resultBitmap) {
        this.filterIndex = filterIndex;
        this.filterAdjuster = filterProperty;
        if (filterAdapter == null) {// create adapter
            LogUtils.info("ImageFilterFragment", "onCreateFilterThumbnailAdapter mAdapter = null");
            List<FilterInfo> list = getFilters();
            // With no filters, no adapter is built, so a later call will try again.
            if (list == null || list.size() == 0) {
                return;
            }

            this.filterAdapter = new FilterThumbnailAdapter(appContext, list, resultBitmap, bitmapCache, path);
            // Gives the loaded filter's entry the saved strength so its thumbnail matches the
            // image.
            filterAdapter.getFilterInfos().get(filterIndex).getFilterProperty().setStrength(filterProperty.getStrength());
            filterList.setAdapter(filterAdapter);

            // An auto-show name wins over the jump to new filters; both paths turn the preference
            // off so the jump happens once.
            if (!TextUtils.isEmpty(autoShowName)) {
                selectFilterByName(autoShowName);
                autoShowName = null;
                if (getArguments() != null) {
                    getArguments().remove("STORE_AUTOSHOW_NAME");
                }
                AppPreferences.disableMove2NewFilter(appContext);
            } else if (AppPreferences.isMove2NewFilterEnabled(appContext) && !CloudStoreManager.getInstance().getDisplayFilters().isEmpty()) {
                // Posted so the scroll runs after the list has laid out the new adapter.
                filterList.post(new Runnable() {
                    @Override
                    public void run() {
                        filterList.smoothScrollToPosition(23);
                    }
                });
                AppPreferences.disableMove2NewFilter(appContext);
            }
            bindStoreBean(filterAdapter.getFilterInfos().get(filterIndex));
            RecyclerClickHelper.attach(filterList).setOnItemClickListener(new RecyclerClickHelper.RecyclerViewListener() {
                        @Override
                        public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position) {
                            if (position != -1) {
                                hideProPanel();
                                // The last item opens the filter store in full screen instead of
                                // selecting a filter.
                                if (position == filterAdapter.getItemCount() - 1) { // last item opens the filter store
                                    if (getActivity() != null) {
                                        getActivity().getSupportFragmentManager()
                                                .beginTransaction()
                                                .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                                                .replace(R.id.full_screen_fragment_for_store, new StoreFilterFragment(), StoreFilterFragment.class.getName())
                                                .addToBackStack(null)
                                                .commitAllowingStateLoss();
                                    }
                                } else if (position == ImageFilterFragment.this.filterIndex) {
                                    // Tapping the selected filter opens strength adjustment; the
                                    // original at position 0 qualifies only if the adapter allows
                                    // it.
                                    if (position != 0 || filterAdapter.canAdjustOriginal()) {
                                        showStrengthAdjust();
                                    }
                                } else {
                                    filterAdapter.setSelectedPosition(position);
                                    try {
                                        // Centers the tapped thumbnail: with child left 300 and
                                        // right 500 its center is 400; a 1080-wide list has center
                                        // 540, so it scrolls by -140. A child that is not laid out
                                        // throws, and only the centering is skipped.
                                        int index = filterListManager.findFirstVisibleItemPosition();
                                        View childView = filterList.getChildAt(position - index);
                                        int right = childView.getRight();
                                        int left = childView.getLeft();
                                        int half = right + left;
                                        half /= 2;
                                        int width = filterList.getRight() - filterList.getLeft();
                                        width /= 2;
                                        filterList.smoothScrollBy(half - width, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    FilterInfo filterInfo = filterAdapter.getFilterInfo(position);
                                    // Resets the old entry before filterIndex moves to the tapped
                                    // position.
                                    filterAdapter.getFilterInfo(filterIndex).getFilterProperty().setStrength(1.0F);
                                    bindStoreBean(filterInfo);

                                    // A store filter whose lookup file is missing is downloaded
                                    // first; onDownloadSuccess applies it if it is still the
                                    // selected position.
                                    if (filterInfo.getResource() != null && !FileUtils.exists(filterInfo.getFilterProperty().getLookupPath())) {
                                        LogUtils.info("ImageFilterFragment", "onClickAdapter begin download");
                                        CloudStoreManager.getInstance().downloadFilterPreview(filterInfo.getResource(), filterInfo.getRank());
                                    } else {
                                        try {
                                            // A clone here, unlike in selectFilterByName, so
                                            // strength changes do not touch the list entry until
                                            // onFilterChanged writes them back.
                                            ImageFilterFragment.this.filterAdjuster = (FilterProperty) filterInfo.getFilterProperty().clone();
                                            ImageFilterFragment.this.filterIndex = position;
                                            selectedFilter = 0;
                                            updateToolSelection();
                                            showFilterName(filterInfo.getName());
                                            onIntensityChanged();
                                        } catch (CloneNotSupportedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    });
            filterAdapter.setSelectedPosition(this.filterIndex);
            updateFilterItemState();
            filterListManager.scrollToPositionWithOffset(this.filterIndex, filterItemWidth);
        } else {// update adapter
            filterAdapter.clearThumbnails();
            filterAdapter.setSourceBitmap(resultBitmap);
            filterAdapter.setImagePath(path);
            filterAdapter.setBitmapCache(bitmapCache);
            filterAdapter.getFilterInfos().get(filterIndex).getFilterProperty().setStrength(filterProperty.getStrength());
            filterAdapter.setSelectedPosition(this.filterIndex);
            filterAdapter.notifyDataSetChanged();
            filterListManager.scrollToPositionWithOffset(this.filterIndex, filterItemWidth);
            updateFilterItemState();
            updateStrengthSeekBar();
        }
    }

    @Override
    public void onDownloadStart(String packageName) {
        // Only packages with the "filter_" prefix concern this list; the row is redrawn to show
        // download state.
        if (filterAdapter != null && packageName != null && packageName.startsWith("filter_")) {
            int position = filterAdapter.getPositionByPackage(packageName);
            filterAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDownloadProgress(String packageName, int progress) {

    }

    @Override
    public void onDownloadSuccess(String packageName) {
        LogUtils.info("ImageFilterFragment", "downloadSuccess packageName = " + packageName);
        if (filterAdapter != null && packageName != null && packageName.startsWith("filter_")) {
            // When the downloaded filter is usable, its row is refreshed and, if still selected,
            // applied like a tap; otherwise the whole list is reloaded.
            if (ListUtils.isFilterAvailable(packageName)) {
                int position = filterAdapter.getPositionByPackage(packageName);
                if (position != -1) {
                    filterAdapter.notifyItemChanged(position);
                    if (position == filterAdapter.getSelectedPosition()) {
                        LogUtils.info("ImageFilterFragment", "downloadSuccess apply filter");
                        filterList.smoothScrollToPosition(position);
                        FilterInfo filterInfo = filterAdapter.getFilterInfo(position);
                        // Resets the old entry while filterIndex still points to it.
                        filterAdapter.getFilterInfo(filterIndex).getFilterProperty().setStrength(1.0F);
                        filterIndex = position;
                        filterAdjuster = filterInfo.getFilterProperty();
                        selectedFilter = 0;
                        updateToolSelection();
                        showFilterName(filterInfo.getName());
                        onIntensityChanged();
                    }
                }
            } else {
                filterAdapter.setFilterInfos(getFilters());
                filterAdapter.refreshSelection();
                filterAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDownloadFailed(String packageName) {
        if (filterAdapter != null && packageName != null && packageName.startsWith("filter_")) {
            int position = filterAdapter.getPositionByPackage(packageName);
            filterAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // If the previewed filter's billing flag is cleared, the fragment is removed. A
        // subscription either removes the fragment while the panel is open or just drops the
        // payment flag and redraws the list.
        if (TextUtils.equals(key, previewFilterName)) {
            LogUtils.info("ImageFilterFragment", "onSharedPreferenceChanged key = " + key);
            if (!BillingPrefs.getFlag(appContext, key)) {
                FragmentFactory.removeFragment(activity, ImageFilterFragment.class);
            }
        } else if (TextUtils.equals("SubscribePro", key) && BillingPrefs.isSubscribed(appContext)) {
            if (isProPanelShown()) {
                FragmentFactory.removeFragment(activity, ImageFilterFragment.class);
            } else {
                needPay = false;
                filterAdapter.notifyDataSetChanged();
            }
        }
    }
}
