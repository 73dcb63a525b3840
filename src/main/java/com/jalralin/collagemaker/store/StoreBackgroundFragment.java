/*
 * Lists background packs from the cloud store catalogue in the shared store list screen, then
 * hands a chosen pack back to the screen that opened it. BaseStoreFragment drives the list through
 * the overridden hooks: items, detail page, layout, header count, spacing and count label.
 * onCreate fills the list from CloudStoreManager's cached items, or asks for a store load when
 * that cache is empty. useItem first removes this fragment, then returns the pack to StoreActivity
 * or selects it by package name in the image-edit or free-layout editor's background list.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgListFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgRatioBorderFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBgListFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.store.bean.StoreBean;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class StoreBackgroundFragment extends BaseStoreFragment
{
    @Override
    protected final String getScreenName()
    {
        return "StoreBgFragment";
    }

    @Override
    protected final List<StoreBean> getItems()
    {
        // Reads the cached catalogue, which is empty until store data has been loaded.
        return CloudStoreManager.getInstance().getBgItems();
    }

    @Override
    protected final StoreDetailBaseFragment getDetailFragment()
    {
        return new StoreBgDetailFragment();
    }

    @Override
    protected final int getItemLayoutRes(int viewType)
    {
        // Every view type gets the same banner layout, so viewType is not consulted.
        return R.layout.item_store_banner;
    }

    @Override
    protected final int getHeaderCount()
    {
        // Tells the base list there are two header rows ahead of the pack items.
        return 2;
    }

    @Override
    protected final int getToolbarHeight()
    {
        // 15 dp converted for the current screen density, e.g. about 30 px on a density-2.0
        // screen.
        return DimensionUtils.dpToPx(getContext(), 15.0f);
    }

    @Override
    protected final int getItemTopMargin()
    {
        // Twice the toolbar spacing: 20 dp, about 40 px at density 2.0.
        return DimensionUtils.dpToPx(getContext(), 20.0f);
    }

    @Override
    protected final void useItem(StoreBean storeBean)
    {
        // The fragment is removed before any host is told, so the store list closes on every path,
        // even for a host that matches no branch below.
        FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreBackgroundFragment.class);
        if(getActivity() instanceof StoreActivity)
        {
            ((StoreActivity) getActivity()).returnResult(storeBean);
        }
        else if(getActivity() instanceof ImageEditActivity)
        {
            // In the image editor the background list may sit as a child of the collage fragment;
            // that path is used only while the collage fragment is visible.
            ImageCollageFragment collageFragment = (ImageCollageFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), ImageCollageFragment.class);
            if(collageFragment != null && collageFragment.isVisible())
            {
                ImageBgListFragment imageBgListFragment = (ImageBgListFragment) FragmentFactory.findChildFragment(collageFragment.getChildFragmentManager(), ImageBgListFragment.class);
                if(imageBgListFragment != null)
                {
                    imageBgListFragment.selectStoreItem(storeBean.packageName);
                }
            }
            else
            {
                // Otherwise a background list attached directly to the activity is looked up; if
                // there is none, the pack is not applied.
                ImageBgListFragment imageBgListFragment = (ImageBgListFragment) FragmentFactory.findFragment((AppCompatActivity)getActivity(), ImageBgListFragment.class);
                if(imageBgListFragment != null)
                {
                    imageBgListFragment.selectStoreItem(storeBean.packageName);
                }
            }
        }
        else if(getActivity() instanceof ImageFreeActivity)
        {
            // In the free-layout editor only the list inside a visible ratio/border fragment is
            // updated; when that fragment is hidden nothing is selected.
            FreeBgRatioBorderFragment freeBgRatioBorderFragment = (FreeBgRatioBorderFragment)FragmentFactory.findFragment((AppCompatActivity)getActivity(), FreeBgRatioBorderFragment.class);
            if(freeBgRatioBorderFragment != null && freeBgRatioBorderFragment.isVisible())
            {
                FreeBgListFragment freeBgListFragment = (FreeBgListFragment)FragmentFactory.findChildFragment(freeBgRatioBorderFragment.getChildFragmentManager(), FreeBgListFragment.class);
                if(freeBgListFragment != null)
                {
                    freeBgListFragment.selectBgById(storeBean.packageName);
                }
            }
        }
    }

    @Override
    protected final void bindCountText(TextView textView, int count)
    {
        ViewUtils.setVisible(textView, true);
        // The count is formatted into bg_count_desc, and the label is always made visible first.
        ViewUtils.setText(textView, getString(R.string.bg_count_desc, new Object[]{Integer.valueOf(count)}));
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        List<StoreBean> list = CloudStoreManager.getInstance().getBgItems();
        // An empty cache triggers a store load instead of setting an empty list.
        if(list.isEmpty())
        {
            CloudStoreManager.getInstance().loadStoreData();
        }
        else
        {
            setItems(list);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Runs after super.onViewCreated so the inherited toolbarBackText view is already bound.
        toolbarBackText.setText(R.string.background);
        ViewUtils.applyTypeface(getContext(), toolbarBackText);
    }
}
