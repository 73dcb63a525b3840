/*
 * Tattoo editing panel: a ViewPager of sticker panels whose tabs come from the shared lists in
 * BaseStickerFragment, rebuilt from the cloud store's tattoo packs. onViewCreated fills those
 * lists and opens the last used or store-requested page. It also swaps the top toolbar for a
 * tattoo toolbar with cancel and apply, and registers with the store for update and download
 * events. A successful download or store update rebuilds the lists and refreshes the pager and
 * tabs, while apply and cancel go to a TattooPresenter. onDestroyView undoes the listeners and
 * toolbars, passing cancel and apply on to ImageTattooFragment when that panel is showing.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jalralin.baseutils.utils.ImageLoader;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.StickerPagerAdapter;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseAttachFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheFactory;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.mvp.presenter.TattooPresenter;
import com.jalralin.collagemaker.mvp.view.PanelCallback;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreStickerFragment;
import com.jalralin.collagemaker.store.bean.StoreStickerBean;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class TattooFragment extends BaseAttachFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener, PanelCallback,
        CloudStoreManager.DownloadListener, CloudStoreManager.StoreUpdateListener {
    @BindView(R.id.btn_apply)
    AppCompatImageButton mBtnApply;
    @BindView(R.id.page_indicator)
    HorizontalTabPageIndicator mPageIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    private View backgroundView;
    // True while the pager adapter is being notified of a panel list change
    public boolean isRefreshing = false;
    private ItemView itemView;
    private View toolBarLayout;
    private View topToolBarLayout;
    private TextView cancelButton;
    private TextView applyButton;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_tattoo_layout;
    }

    @Override
    protected final String getLogTag() {
        return "TattooFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a ready edit activity nothing is set up, and the fragment removes itself from
        // its activity below.
        if (isEditActivityReady()) {
            // The update listener is registered only when ensureStickersLoaded returns true.
            // onStoreUpdated drops it after its first successful update, and onDestroyView drops
            // it in any case.
            if (CloudStoreManager.getInstance().ensureStickersLoaded()) {
                CloudStoreManager.getInstance().addUpdateListener(this);
            }
            this.backgroundView = this.activity.findViewById(R.id.background_view);
            this.itemView = (ItemView) this.activity.findViewById(R.id.item_view);
            // Refills the shared panel lists and stores each pack's index with
            // setStickerUiPosition, before the pager and the autoshow lookup below run.
            TattooFragment.loadStickerPanels();
            StickerPagerAdapter mAdapter = new StickerPagerAdapter(getChildFragmentManager(), 2);
            mViewPager.setAdapter(mAdapter);
            mPageIndicator.setViewPager(mViewPager);
            // Keeps one page on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.addOnPageChangeListener(this);
            // The starting page is the one saved under "DefaultBodyPager" by onPageSelected,
            // default 0, unless the arguments name a store sticker, whose UI position then wins.
            int def = AppPreferences.getPreferences(CollageMakerApplication.getInstance()).getInt("DefaultBodyPager", 0);
            if (getArguments() != null) {
                String stickerName = getArguments().getString("STORE_AUTOSHOW_NAME");
                if (stickerName != null) {
                    def = CloudStoreManager.getInstance().getStickerUiPosition(stickerName);
                }
            }
            mViewPager.setCurrentItem(def);
            ViewUtils.setOnClickListener(view.findViewById(R.id.btn_apply), this);
            this.topToolBarLayout = this.activity.findViewById(R.id.top_tool_bar_layout);
            // The top toolbar is hidden while the tattoo toolbar is shown; onDestroyView decides
            // which one comes back.
            ViewUtils.setVisible(topToolBarLayout, false);
            this.toolBarLayout = this.activity.findViewById(R.id.tattoo_tool_bar_layout);
            this.cancelButton = (TextView) this.activity.findViewById(R.id.btn_tattoo_cancel);
            this.applyButton = (TextView) this.activity.findViewById(R.id.btn_tattoo_apply);
            ViewUtils.applyTypeface(this.appContext, cancelButton);
            ViewUtils.applyTypeface(this.appContext, applyButton);
            ViewUtils.setOnClickListener(cancelButton, this);
            ViewUtils.setOnClickListener(applyButton, this);
            ViewUtils.setVisible(toolBarLayout, true);
            View store = view.findViewById(R.id.btn_store);
            View shadowLine = view.findViewById(R.id.shadow_line_store);
            // The store button and its divider appear only when the store lists sticker items.
            if (!CloudStoreManager.getInstance().getStickerItems().isEmpty()) {
                store.setVisibility(View.VISIBLE);
                shadowLine.setVisibility(View.VISIBLE);
                store.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        EventLogger.logEvent(TattooFragment.this.appContext, "Click_Tattoo", "Store");
                        StoreStickerFragment fragment = new StoreStickerFragment();
                        fragment.refreshItemProgress("TattooFragment");
                        // Opens the sticker store full screen with slide animations. The
                        // back-stack entry lets back close it, and commitAllowingStateLoss lets
                        // the commit go through even after the activity saved its state.
                        TattooFragment.this.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out).replace(R.id.full_screen_fragment_for_store, fragment, StoreStickerFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
                    }
                });
            } else {
                store.setVisibility(View.GONE);
                shadowLine.setVisibility(View.GONE);
            }
            // Registered whenever setup runs, unlike the update listener; finished downloads
            // arrive in onDownloadSuccess.
            CloudStoreManager.getInstance().addDownloadListener(this);
            return;
        }
        if (this.activity != null) {
            FragmentFactory.removeFragment(this.activity, TattooFragment.class);
        }
    }

    // Rebuilds the shared panel lists from the store's tattoo packs, or from the built-in packs if the store list is empty
    private static void loadStickerPanels() {
        BaseStickerFragment.panelIcons.clear();
        BaseStickerFragment.panelNames.clear();
        BaseStickerFragment.panelPackages.clear();
        BaseStickerFragment.panelFlags.clear();
        List<StoreStickerBean> stickers = CloudStoreManager.getInstance().getStickerList();
        // With no store data, the two built-in packs fill the lists, each with its own drawable
        // icon.
        if (stickers.size() == 0) {
            BaseStickerFragment.panelIcons.add(R.drawable.stickerpack_bodyabs);
            BaseStickerFragment.panelNames.add("DarkForcesStickerPanel");
            BaseStickerFragment.panelPackages.add("bodyabs");
            BaseStickerFragment.panelFlags.add(Boolean.valueOf(false));
            BaseStickerFragment.panelIcons.add(R.drawable.stickerpack_tattoogeneral);
            BaseStickerFragment.panelNames.add("GeneralStickerPanel");
            BaseStickerFragment.panelPackages.add("tattoogeneral");
            BaseStickerFragment.panelFlags.add(Boolean.valueOf(false));
        } else {
            for (StoreStickerBean item : stickers) {
                // Keeps only type 2 packs and skips a package already listed (exact-case match).
                // Each kept pack gets the index it is about to take; for example, store packs
                // bodyabs(2), x(1), y(2) give bodyabs 0 and y 1.
                if (item.stickerType == 2 && !BaseStickerFragment.panelPackages.contains(item.packageName)) {
                    CloudStoreManager.getInstance().setStickerUiPosition(item, BaseStickerFragment.panelNames.size());
                    // The two built-in package names, in any letter case, keep their drawable
                    // icons and panel names; every other pack becomes a cloud panel with icon 0.
                    if (item.packageName.equalsIgnoreCase("bodyabs")) {
                        BaseStickerFragment.panelIcons.add(Integer.valueOf(R.drawable.stickerpack_bodyabs));
                        BaseStickerFragment.panelNames.add("DarkForcesStickerPanel");
                        BaseStickerFragment.panelPackages.add(item.packageName);
                        BaseStickerFragment.panelFlags.add(Boolean.valueOf(false));
                    } else if (item.packageName.equalsIgnoreCase("tattoogeneral")) {
                        BaseStickerFragment.panelIcons.add(Integer.valueOf(R.drawable.stickerpack_tattoogeneral));
                        BaseStickerFragment.panelNames.add("GeneralStickerPanel");
                        BaseStickerFragment.panelPackages.add(item.packageName);
                        BaseStickerFragment.panelFlags.add(Boolean.valueOf(false));
                    } else {
                        BaseStickerFragment.panelIcons.add(Integer.valueOf(0));
                        BaseStickerFragment.panelNames.add("CloudStickerPanel");
                        BaseStickerFragment.panelPackages.add(item.packageName);
                        BaseStickerFragment.panelFlags.add(Boolean.valueOf(false));
                    }
                }
            }
        }
        LogUtils.debug("TattooFragment", "BaseStickerPanel.sStickerPanelLabel = " + BaseStickerFragment.panelPackages.size());
    }

    @Override
    protected final BasePresenter updateTintColorButtons() {
        // The apply and cancel cases in onClick cast this.presenter to this TattooPresenter type.
        return new TattooPresenter();
    }

    @Override
    protected final boolean updateTintSeekBar() {
        // The tint seek bar, save and back are enabled only while ImageTattooFragment is not
        // showing.
        return !isFragmentVisible(ImageTattooFragment.class);
    }

    @Override
    protected final boolean isToolBarVisible() {
        return true;
    }

    @Override
    protected final boolean isPreviewEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                // Closes this panel first, then opens ImageTattooFragment only when an emoji item
                // exists and that panel isn't already shown.
                popFragment(TattooFragment.class);
                if (ItemUtils.hasEmoji() && !isFragmentVisible(ImageTattooFragment.class)) {
                    showFragment(ImageTattooFragment.class, null, false, true);
                    return;
                }
                return;
            case R.id.btn_tattoo_apply:
                // Apply and cancel log the click, then leave the work to the presenter; the cast
                // needs this.presenter to be a TattooPresenter.
                EventLogger.logEvent(getContext(), "Click_Tattoo", "Apply");
                ((TattooPresenter) this.presenter).applyTattoo();
                return;
            case R.id.btn_tattoo_cancel:
                EventLogger.logEvent(getContext(), "Click_Tattoo", "Cancel");
                ((TattooPresenter) this.presenter).cancelTattoo();
                return;
            default:
                return;
        }
    }

    /**
     * Jumps to a pack's page by the UI position stored when the lists were last built, and does
     * nothing before the pager is bound.
     */
    public final void selectPanel(String sticker) {
        if (this.mViewPager != null) {
            this.mViewPager.setCurrentItem(CloudStoreManager.getInstance().getStickerUiPosition(sticker));
        }
    }

    /**
     * Start, progress and failure events are ignored; only a finished download changes the panels.
     */
    @Override
    public final void onDownloadStart(String name) {
    }

    @Override
    public final void onDownloadProgress(String name, int process) {
    }

    @Override
    public final void onDownloadSuccess(String name) {
        if (this.mViewPager != null) {
            // Clamps the current page into the list's range so the old package can be read; with 3
            // panels, a page of 5 becomes 2. With an empty list the clamp gives -1, the read is
            // skipped and the package stays empty.
            int oldPos = this.mViewPager.getCurrentItem();
            if (oldPos >= BaseStickerFragment.panelPackages.size()) {
                oldPos = BaseStickerFragment.panelPackages.size() - 1;
            } else if (oldPos < 0) {
                oldPos = 0;
            }
            String oldPanelPackage = "";
            if (!BaseStickerFragment.panelPackages.isEmpty()) {
                oldPanelPackage = BaseStickerFragment.panelPackages.get(oldPos);
            }
            BaseStickerFragment.panelIcons.clear();
            BaseStickerFragment.panelNames.clear();
            BaseStickerFragment.panelPackages.clear();
            BaseStickerFragment.panelFlags.clear();
            // Stays 0 unless the previously shown package reappears, so the pager keeps the same
            // pack when new packs shift its index. For example, a pack at index 1 that now follows
            // a newly downloaded pack reopens at index 2.
            int currentPos = 0;
            for (StoreStickerBean stickerBean : CloudStoreManager.getInstance().getStickerList()) {
                // Same filter and mapping as loadStickerPanels but without the built-in fallback,
                // so an empty store list leaves all four lists empty.
                if (stickerBean.stickerType == 2 && !BaseStickerFragment.panelPackages.contains(stickerBean.packageName)) {
                    if (TextUtils.equals(stickerBean.packageName, oldPanelPackage)) {
                        currentPos = BaseStickerFragment.panelNames.size();
                    }
                    CloudStoreManager.getInstance().setStickerUiPosition(stickerBean, BaseStickerFragment.panelNames.size());
                    if (stickerBean.packageName.equalsIgnoreCase("bodyabs")) {
                        BaseStickerFragment.panelIcons.add(Integer.valueOf(R.drawable.stickerpack_bodyabs));
                        BaseStickerFragment.panelNames.add("DarkForcesStickerPanel");
                        BaseStickerFragment.panelPackages.add(stickerBean.packageName);
                        BaseStickerFragment.panelFlags.add(Boolean.valueOf(false));
                    } else if (stickerBean.packageName.equalsIgnoreCase("tattoogeneral")) {
                        BaseStickerFragment.panelIcons.add(Integer.valueOf(R.drawable.stickerpack_tattoogeneral));
                        BaseStickerFragment.panelNames.add("GeneralStickerPanel");
                        BaseStickerFragment.panelPackages.add(stickerBean.packageName);
                        BaseStickerFragment.panelFlags.add(Boolean.valueOf(false));
                    } else {
                        BaseStickerFragment.panelIcons.add(Integer.valueOf(0));
                        BaseStickerFragment.panelNames.add("CloudStickerPanel");
                        BaseStickerFragment.panelPackages.add(stickerBean.packageName);
                        BaseStickerFragment.panelFlags.add(Boolean.valueOf(false));
                    }
                }
            }
            // isRefreshing is true only for the duration of the adapter notification.
            this.isRefreshing = true;
            this.mViewPager.getAdapter().notifyDataSetChanged();
            this.isRefreshing = false;
            // The page moves without animation, and the indicator's tabs are rebuilt from the new
            // lists before its current tab is set.
            this.mViewPager.setCurrentItem(currentPos, false);
            this.mPageIndicator.refreshTabs();
            this.mPageIndicator.setCurrentTab(currentPos);
        }
    }

    @Override
    public final void onDownloadFailed(String name) {
    }

    @Override
    public final void onStoreUpdated(int msg, boolean success) {
        // Only a successful update with msg 0 reloads; the listener then unregisters itself, so
        // later updates are ignored.
        if (msg == 0 && success) {
            LogUtils.debug("TattooFragment", "onStoreDataChanged");
            TattooFragment.loadStickerPanels();
            this.mViewPager.getAdapter().notifyDataSetChanged();
            this.mPageIndicator.refreshTabs();
            CloudStoreManager.getInstance().removeUpdateListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both store listeners are removed so the store stops calling back into this fragment, and
        // the sticker cache and image loader are released.
        CloudStoreManager.getInstance().removeUpdateListener(this);
        CloudStoreManager.getInstance().removeDownloadListener(this);
        StickerCacheFactory.clearCache();
        ImageLoader.getInstance(this.appContext).release();
        // The tattoo toolbar buttons lose this fragment as their click listener.
        ViewUtils.setOnClickListener(this.applyButton, null);
        ViewUtils.setOnClickListener(this.cancelButton, null);
        // If ImageTattooFragment is showing, the tattoo toolbar stays, and that fragment calls
        // switchToOpacity and takes over the cancel and apply buttons. Otherwise the tattoo
        // toolbar hides and the top toolbar returns.
        final boolean isImageTattooFragment = isFragmentVisible(ImageTattooFragment.class);
        ViewUtils.setVisible(this.toolBarLayout, isImageTattooFragment);
        ViewUtils.setVisible(this.topToolBarLayout, !isImageTattooFragment);
        if (isImageTattooFragment) {
            ImageTattooFragment fragment = (ImageTattooFragment) FragmentFactory.findFragment(this.activity, ImageTattooFragment.class);
            if (fragment != null) {
                fragment.switchToOpacity();
                fragment.bindCancelApply();
            }
        }
    }

    @Override
    protected final boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected final boolean isSaveEnabled() {
        return !isFragmentVisible(ImageTattooFragment.class);
    }

    @Override
    protected final boolean isBackEnabled() {
        return !isFragmentVisible(ImageTattooFragment.class);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Saving each selected page lets the next onViewCreated reopen it as the default.
        AppPreferences.getPreferences(CollageMakerApplication.getInstance()).edit().putInt("DefaultBodyPager", position).apply();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected final Rect computeMaxDisplaySize(int previewTop, int previewBottom) {
        return null;
    }

    @Override
    public final void showBackground() {
        ViewUtils.setVisible(this.backgroundView, true);
    }

    @Override
    public final void hideBackground() {
        ViewUtils.setVisible(this.backgroundView, false);
    }

    @Override
    public final void setBackEnabled(boolean enabled) {
        // Only toggles whether the tattoo toolbar takes clicks; before onViewCreated finds the
        // toolbar, the call does nothing.
        if (this.toolBarLayout != null) {
            this.toolBarLayout.setClickable(enabled);
        }
    }

    @Override
    public final void setItemViewLocked(boolean lock) {
        // Forwarded to the item view found in onViewCreated; if that view is missing, the call
        // does nothing.
        if (this.itemView != null) {
            this.itemView.setLocked(lock);
        }
    }
}
