/*
 * Store list of sticker packs, filtered by which panel opened it. onCreate restores the source,
 * then filters the cached sticker items, or asks CloudStoreManager to load them when the cache is
 * empty. setItems keeps stickerType 1 for "StickerFragment" and 2 for "TattooFragment", keeps all
 * packs for any other source, and drops packs whose activeType is -1. A pack name passed in the
 * arguments opens that pack's detail page once a matching item exists. This is tried when the view
 * is created and again after each successful sticker update. useItem returns a pack to
 * StoreActivity, or selects it in the open panels and closes this list.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.bean.StoreStickerBean;

import java.util.Iterator;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class StoreStickerFragment extends BaseStoreFragment {
    /**
     * An empty string means no filtering. It must stay non-null, because setItems calls equals on
     * it.
     */
    private String fromSource = "";
    /**
     * Taken from the "STORE_AUTOSHOW_NAME" argument and set back to null once its detail page is
     * opened, so the page opens only once.
     */
    private String autoShowName;

    @Override
    protected final String getScreenName() {
        return "StoreStickerFragment";
    }
    /**
     * Sets the filter source only. The list is refiltered the next time setItems runs, so the
     * source should be set before onCreate.
     */
    public final void refreshItemProgress(@NonNull String fromSource) {
        this.fromSource = fromSource;
    }

    @NonNull
    @Override
    protected final List<StoreBean> getItems() {
        return CloudStoreManager.getInstance().getStickerItems();
    }

    @NonNull
    @Override
    protected final StoreDetailBaseFragment getDetailFragment() {
        return new StoreStickerDetailFragment();
    }

    @LayoutRes
    @Override
    protected final int getItemLayoutRes(int viewType) {
        return R.layout.item_store_banner;
    }

    @Override
    protected final int getHeaderCount() {
        return 2;
    }

    @Override
    protected final int getToolbarHeight() {
        return DimensionUtils.dpToPx(getContext(), 15.0f);
    }

    @Override
    protected final int getItemTopMargin() {
        return DimensionUtils.dpToPx(getContext(), 20.0f);
    }

    @Override
    protected final void useItem(@NonNull StoreBean data) {
        // Inside StoreActivity the pack is handed back as the activity result. Elsewhere it is
        // selected in the panels, and only this list is removed.
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) this.getActivity()).returnResult(data);
        } else {
            StickerFragment stickerFragment = (StickerFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), StickerFragment.class);
            if (stickerFragment != null) {
                stickerFragment.selectTab(data.packageName);
            }
            TattooFragment tattooFragment = (TattooFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), TattooFragment.class);
            if (tattooFragment != null) {
                tattooFragment.selectPanel(data.packageName);
            }
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreStickerFragment.class);
        }
    }

    @Override
    protected final void bindCountText(@NonNull TextView textView, int count) {
        ViewUtils.setVisible(textView, true);
        ViewUtils.setText(textView, getString(R.string.sticker_count_desc, count));
    }

    @Override
    protected final void setItems(@NonNull List<StoreBean> items) {
        // Clearing first makes each call replace the list instead of appending to it.
        this.items.clear();
        for (StoreBean data : items) {
            // Example: source "TattooFragment" with packs (activeType 1, stickerType 2),
            // (activeType 1, stickerType 1) and (activeType -1, stickerType 2) keeps only the
            // first. With one of the two named sources, every item must be a StoreStickerBean or
            // the cast throws.
            if (data.activeType != -1) {
                if (fromSource.equals("StickerFragment")) {
                    if (((StoreStickerBean) data).stickerType == 1) {
                        this.items.add(data);
                    }
                } else {
                    if (fromSource.equals("TattooFragment")) {
                        if (((StoreStickerBean) data).stickerType == 2) {
                            this.items.add(data);
                        }
                    } else {
                        this.items.add(data);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments are read here, after onCreate, so the auto-show name exists only while the
            // view is being set up.
            autoShowName = arguments.getString("STORE_AUTOSHOW_NAME");
        }
        if (items != null) {
            toolbarBackText.setText(R.string.sticker_text);
            ViewUtils.applyTypeface(getContext(), toolbarBackText);
            requestStoragePermission();
        }
    }

    @Override
    public final void onStoreUpdated(int kind, boolean success) {
        super.onStoreUpdated(kind, success);

        // kind 0: sticker
        if (kind == 0 && success && items != null) {
            // A successful sticker update retries the auto-show. The earlier attempt matches
            // nothing while the list lacks the pack.
            requestStoragePermission();
        }
    }

    // Opens the detail page of the pack named by STORE_AUTOSHOW_NAME, once
    private void requestStoragePermission() {
        if (this.autoShowName != null) {
            if (null != items && getActivity() != null) {
                Iterator iterator = items.iterator();

                while (iterator.hasNext()) {
                    StoreBean bean = (StoreBean) iterator.next();
                    // The match ignores case, and the first matching pack wins.
                    if (bean.packageName.equalsIgnoreCase(this.autoShowName)) {
                        // The name is cleared before the transaction, so a later retry from
                        // onStoreUpdated does nothing.
                        this.autoShowName = null;
                        if (getArguments() != null) {
                            getArguments().remove("STORE_FROM");
                        }

                        // The detail page is added on top of the full-screen store container, with
                        // slide animations for enter, exit and back-stack pop. It goes on the back
                        // stack, so Back returns to the list. commitAllowingStateLoss lets the
                        // commit run even after the activity state is saved.
                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out).add(R.id.full_screen_fragment_for_store, new StoreStickerDetailFragment().setStoreData(bean, MainActivity.class.getSimpleName()), StoreStickerDetailFragment.class.getName()).addToBackStack((String) null).commitAllowingStateLoss();
                        return;
                    }
                }

            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "mFrom" so that onCreate can restore the filter source before it calls
        // setItems.
        outState.putString("mFrom", fromSource);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The source is restored before setItems below, so the restored filter applies to the
        // first list.
        if (savedInstanceState != null && savedInstanceState.containsKey("mFrom")) {
            fromSource = savedInstanceState.getString("mFrom", "");
        }

        List<StoreBean> stickerItems = CloudStoreManager.getInstance().getStickerItems();
        // An empty cache triggers a store load. Otherwise the cached packs are filtered at once.
        if (stickerItems.isEmpty()) {
            CloudStoreManager.getInstance().loadStoreData();
        } else {
            setItems(stickerItems);
        }
    }
}
