/*
 * Lists filter packs from the cloud store catalogue and applies a chosen one in the editor that
 * opened the store. BaseStoreFragment calls the overridden hooks for items, detail page, layout,
 * header count, spacing and count label. onCreate uses CloudStoreManager's cached filter items
 * when there are any, and otherwise requests a store load. useItem removes this list first, then
 * returns the pack to StoreActivity or selects it by package name in a visible image-edit or
 * free-layout filter panel.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.store.bean.StoreBean;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class StoreFilterFragment extends BaseStoreFragment
{
    @Override
    protected final String getScreenName()
    {
        return "StoreFilterFragment";
    }

    @Override
    protected final List<StoreBean> getItems()
    {
        // Cached filter packs; the list is empty before store data has loaded.
        return CloudStoreManager.getInstance().getFilterItems();
    }

    @Override
    protected final StoreDetailBaseFragment getDetailFragment()
    {
        return new StoreFilterDetailFragment();
    }

    @Override
    protected final int getItemLayoutRes(int viewType)
    {
        // A single banner layout for all view types.
        return R.layout.item_store_banner;
    }

    @Override
    protected final int getHeaderCount()
    {
        // Two header rows ahead of the pack items in the base list.
        return 2;
    }

    @Override
    protected final int getToolbarHeight()
    {
        // 15 dp in pixels, e.g. about 45 px at density 3.0.
        return DimensionUtils.dpToPx(getContext(), 15.0f);
    }

    @Override
    protected final int getItemTopMargin()
    {
        // 20 dp item gap, about 60 px at density 3.0.
        return DimensionUtils.dpToPx(getContext(), 20.0f);
    }

    @Override
    protected final void useItem(StoreBean storeBean)
    {
        // Removed before the host is notified, so the list closes even when no host below matches
        // or the target panel is hidden.
        FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreFilterFragment.class);
        if(getActivity() instanceof StoreActivity)
        {
            ((StoreActivity) getActivity()).returnResult(storeBean);
        }
        else if(getActivity() instanceof ImageEditActivity)
        {
            // In the image editor the filter panel is found on the activity and changed only while
            // visible.
            ImageFilterFragment imageFilterFragment = (ImageFilterFragment)FragmentFactory.findFragment((AppCompatActivity)getActivity(), ImageFilterFragment.class);
            if(imageFilterFragment != null && imageFilterFragment.isVisible())
            {
                imageFilterFragment.selectFilterByName(storeBean.packageName);
            }
        }
        else if(getActivity() instanceof ImageFreeActivity)
        {
            // Same lookup for the free-layout editor's filter panel.
            FreeFilterFragment freeFilterFragment = (FreeFilterFragment)FragmentFactory.findFragment((AppCompatActivity)getActivity(), FreeFilterFragment.class);
            if(freeFilterFragment != null && freeFilterFragment.isVisible())
            {
                freeFilterFragment.selectFilterByName(storeBean.packageName);
            }
        }
    }

    @Override
    protected final void bindCountText(TextView textView, int count)
    {
        ViewUtils.setVisible(textView, true);
        // Shows the count label with the number formatted into filter_count_desc.
        ViewUtils.setText(textView, getString(R.string.filter_count_desc, new Object[]{Integer.valueOf(count)}));
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        List<StoreBean> list = CloudStoreManager.getInstance().getFilterItems();
        // With nothing cached, a store load is requested rather than setting an empty list.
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
        // Toolbar text is set after super.onViewCreated has bound toolbarBackText.
        toolbarBackText.setText(R.string.filter);
        ViewUtils.applyTypeface(getContext(), toolbarBackText);
    }
}
