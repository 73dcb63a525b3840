/*
 * Builds the sticker screen: a ViewPager of sticker pages with a tab indicator, holding one
 * built-in emoji page followed by one page for each store sticker package whose type is not 2. The
 * four static panel lists (icons, names, packages, flags) are filled in step, so the entries at
 * one index describe one page, and setStickerUiPosition records that index for each package. In
 * onViewCreated the fragment registers with CloudStoreManager for downloads and, if needed, store
 * updates, and onDestroyView removes both. A finished download or a successful store update
 * rebuilds the lists and refreshes the adapter and indicator. The selected page index is saved
 * under "DefaultStickerPager" and restored on the next open, unless the arguments name a package
 * to show.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.ListSerializer;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.StickerPagerAdapter;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreStickerFragment;
import com.jalralin.collagemaker.store.bean.StoreStickerBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class StickerFragment extends BaseStickerFragment implements HorizontalTabPageIndicator.OnTabSelectedListener,
        CloudStoreManager.DownloadListener, CloudStoreManager.StoreUpdateListener {
    @BindView(R.id.top_tab_layout)
    ViewGroup mTopTabLayout;

    @BindView(R.id.page_indicator)
    HorizontalTabPageIndicator mPageIndicator;

    @BindView(R.id.btn_apply)
    AppCompatImageButton mBtnApply;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Package of the last selected page. While it is still "Unknown", the first Apply, Cancel or
     * Return page may claim it; after that, only other package names replace it.
     */
    private String sourceTag = "Unknown";
    // Set while the pager adapter is being refreshed after a download
    public boolean dataUpdating = false;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_sticker_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The update listener is added only when ensureStickersLoaded returns true, and
        // onStoreUpdated removes it after the first successful type-0 update.
        boolean result = CloudStoreManager.getInstance().ensureStickersLoaded();
        if (result) {
            CloudStoreManager.getInstance().addUpdateListener(this);
        }
        StickerPagerAdapter mPagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), 1);

        // Panels are rebuilt before the adapter is attached, so the pager sees the current list
        // when it first asks for pages.
        StickerFragment.initStickerPanels();
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mPageIndicator.setViewPager(mViewPager);
        mPageIndicator.setOnTabSelectedListener(this);

        // Defaults to 0, the emoji page, when nothing was saved.
        int pos = AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).getInt("DefaultStickerPager", 0);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String autoShowPackageName = bundle.getString("STORE_AUTOSHOW_NAME");
            if (autoShowPackageName != null) {
                // A package named in the arguments overrides the saved page, using the index that
                // initStickerPanels just recorded for it.
                pos = CloudStoreManager.getInstance().getStickerUiPosition(autoShowPackageName);
            }
        }
        mViewPager.setCurrentItem(pos);

        final View storeButton = view.findViewById(R.id.btn_store);
        final View storeShadow = view.findViewById(R.id.shadow_line_store);
        // The store button and its shadow appear only when the store has sticker items; otherwise
        // both are removed from layout.
        boolean stickerFlag = !CloudStoreManager.getInstance().getStickerItems().isEmpty();
        if (stickerFlag) {
            storeButton.setVisibility(View.VISIBLE);
            storeShadow.setVisibility(View.VISIBLE);
            storeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    EventLogger.logEvent(context, "Click_Sticker", "Store");
                    StoreStickerFragment fragment = new StoreStickerFragment();
                    // The progress refresh is requested before the fragment is attached.
                    fragment.refreshItemProgress("StickerFragment");
                    if (getActivity() != null) {
                        // commitAllowingStateLoss avoids an exception if the activity has already
                        // saved its state, and the back-stack entry lets Back close the store
                        // again.
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.bottom_in,
                                        R.anim.bottom_out,
                                        R.anim.bottom_in,
                                        R.anim.bottom_out
                                )
                                .replace(R.id.full_screen_fragment_for_store,
                                        fragment,
                                        StoreStickerFragment.class.getName())
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                }
            });
        } else {
            storeButton.setVisibility(View.GONE);
            storeShadow.setVisibility(View.GONE);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public final void onPageScrollStateChanged(int state) {
            }

            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Example: selecting "Apply" while sourceTag is "Unknown" sets it to "Apply", a later
            // "Cancel" leaves it unchanged, and a page such as "EMOJI" always overwrites it. Every
            // selection is also saved as the default page.
            public final void onPageSelected(int position) {
                String panel = getPanelPackage(position);
                if (panel.equals("Apply") || panel.equals("Cancel")
                        || panel.equals("Return")) {
                    if (sourceTag.equals("Unknown")) {
                        sourceTag = panel;
                    }
                } else {
                    sourceTag = panel;
                }
                AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit().putInt("DefaultStickerPager", position).apply();
            }
        });
        CloudStoreManager.getInstance().addDownloadListener(this);
    }

    @Override
    protected final String getStickerTag(int pos) {
        // Returns "RecentSticker" for every page, the same key that onDestroyView writes the
        // recent list under.
        return "RecentSticker";
    }

    /**
     * Does nothing before the pager is bound; otherwise it jumps to the index the store recorded
     * for the label.
     */
    public final void selectTab(String panelLabel) {
        if (mViewPager != null) {
            int p = CloudStoreManager.getInstance().getStickerUiPosition(panelLabel);
            mViewPager.setCurrentItem(p);
        }
    }

    @Override
    protected final BaseStickerModel getStickerModel(int index) {
        // Yields null when the cache list is null or the index falls outside it.
        List<BaseStickerModel> models = StickerCacheFactory.getModels();
        if (models != null && index >= 0 && index < models.size()) {
            return models.get(index);
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enables the sticker menu and locks graphic items while this screen is shown;
        // onDestroyView reverses all three settings.
        if (stickerMenu != null) {
            stickerMenu.setMenuEnabled(true);
        }
        ItemUtils.setEditable(false);
        ItemUtils.setSelectable(false);
    }

    /**
     * Static, so it resets lists shared by every instance. Example: store list [A type 1, B type
     * 2, A type 1, C type 1] gives packages [EMOJI, A, C] with A at 1 and C at 2. B is skipped for
     * its type and the second A as a duplicate, and cloud pages get icon 0.
     */
    private static void initStickerPanels() {
        panelIcons.clear();
        panelNames.clear();
        panelPackages.clear();
        panelFlags.clear();

        panelIcons.add(R.drawable.stickerpack_emoji);
        panelNames.add("TwitterStickerPanel");
        panelPackages.add("EMOJI");
        panelFlags.add(false);
        List<StoreStickerBean> stickerBeans = CloudStoreManager.getInstance().getStickerList();
        for (StoreStickerBean item : stickerBeans) {
            if (item.stickerType != 2 && !panelPackages.contains(item.packageName)) {
                CloudStoreManager.getInstance().setStickerUiPosition(item, panelNames.size());
                panelIcons.add(0);
                panelNames.add("CloudStickerPanel");
                panelPackages.add(item.packageName);
                panelFlags.add(false);
            }
        }
        LogUtils.info("StickerFragment", "BaseStickerPanel.sStickerPanelLabel = " + panelPackages.size());
    }

    @Override
    public final void onTabSelected(int position) {
        LogUtils.info("TesterLog-Sticker", "点击Tab切换贴纸页面：" + getPanelPackage(position));
    }

    @Override
    public final String getLogTag() {
        return "StickerFragment";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CloudStoreManager.getInstance().removeDownloadListener(StickerFragment.this);
        CloudStoreManager.getInstance().removeUpdateListener(StickerFragment.this);
        // Resets the preview layout's margins to zero as the screen closes.
        View gallery = rootView.findViewById(R.id.preview_layout);
        if (gallery != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gallery.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            gallery.setLayoutParams(layoutParams);
        }
        if (stickerMenu != null) {
            stickerMenu.setMenuEnabled(false);
        }

        ItemUtils.setEditable(true);
        ItemUtils.setSelectable(true);

        releaseResources();
        // Persist the recently used stickers
        ArrayList<String> recentStickers = StickerCacheFactory.getRecentStickers();
        try {
            // The recent list is serialized and stored before the cache is cleared below. On
            // IOException nothing is saved, but the cache is still cleared.
            String serialized = ListSerializer.serialize(recentStickers);
            AppPreferences.getPreferences(context).edit().putString("RecentSticker", serialized).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
        StickerCacheFactory.clearCache();
    }

    @OnClick(R.id.btn_apply)
    public void onClickBtnApply(View view) {
        // Passes this fragment's class to FragmentFactory.showFragment, then logs the click.
        FragmentFactory.showFragment(activity, StickerFragment.class);
        LogUtils.info("TesterLog-Sticker", "点击应用贴纸按钮");
        EventLogger.logEvent(context, "Click_Sticker", "Apply");
    }

    @Override
    public final void onDownloadStart(String packageName) {
    }

    @Override
    public final void onDownloadProgress(String packageName, int progress) {
    }

    @Override
    public final void onDownloadSuccess(String packageName) {
        // Ignores the call when the view is not bound and when the package already has a page.
        if (mViewPager == null || panelPackages.contains(packageName)) {
            return;
        }

        // Clamps the current page into the list. With 3 panels and page 5, p becomes 2; with empty
        // lists p ends at -1, and the isEmpty guard leaves packName empty.
        int p = mViewPager.getCurrentItem();
        if (p >= panelPackages.size()) {
            p = panelPackages.size() - 1;
        } else if (p < 0) {
            p = 0;
        }
        String packName = "";
        if (!panelPackages.isEmpty()) packName = panelPackages.get(p);

        // Rebuild the panels and keep the previously selected package selected
        panelIcons.clear();
        panelNames.clear();
        panelPackages.clear();
        panelFlags.clear();

        panelIcons.add(R.drawable.stickerpack_emoji);
        panelNames.add("TwitterStickerPanel");
        panelPackages.add("EMOJI");
        panelFlags.add(false);
        // Stays 0, the emoji page, when the previous package was EMOJI or is no longer listed.
        int position = 0;
        List<StoreStickerBean> stickerBeans = CloudStoreManager.getInstance().getStickerList();
        for (StoreStickerBean item : stickerBeans) {
            if (item.stickerType != 2 && !panelPackages.contains(item.packageName)) {
                if (TextUtils.equals(item.packageName, packName)) {
                    position = panelNames.size();
                }
                CloudStoreManager.getInstance().setStickerUiPosition(item, panelNames.size());
                panelIcons.add(0);
                panelNames.add("CloudStickerPanel");
                panelPackages.add(item.packageName);
                panelFlags.add(false);
            }
        }
        // The flag is true only while the adapter refresh runs.
        dataUpdating = true;
        mViewPager.getAdapter().notifyDataSetChanged();
        dataUpdating = false;
        // Jumps without animation to the rebuilt index of the package that was showing before.
        mViewPager.setCurrentItem(position, false);
        mPageIndicator.notifyDataSetChanged();
        mPageIndicator.setCurrentTab(position);
    }

    @Override
    public final void onDownloadFailed(String packageName) {
    }

    @Override
    public final void onStoreUpdated(int type, boolean result) {
        LogUtils.info("StickerFragment", "onStoreDataChanged : " + result);
        // Only a successful type-0 update rebuilds the panels. The listener is then removed, so
        // later updates are ignored.
        if (type == 0 && result) {
            StickerFragment.initStickerPanels();
            mViewPager.getAdapter().notifyDataSetChanged();
            mPageIndicator.notifyDataSetChanged();
            CloudStoreManager.getInstance().removeUpdateListener(this);
        }
    }

}
