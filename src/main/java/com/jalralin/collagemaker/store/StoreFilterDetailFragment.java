/*
 * Detail page for one filter pack, driven by the hooks of StoreDetailBaseFragment.
 * updateTintSeekBar serves as the use action. It logs a Click_Use event, then returns the pack to
 * StoreActivity, or closes both store pages and applies the pack in the main, image-edit or
 * free-layout screen. restoreState rebuilds storeBean from the JSON kept under the "mStoreBean"
 * key when the fragment is recreated.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.store.bean.StoreColorBean;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreFilterDetailFragment extends StoreDetailBaseFragment
{
    @Override
    protected final String getLogTag()
    {
        return "StoreFilterDetailFragment";
    }

    @Override
    final int setupTintAdjust()
    {
        // Constant handed to the base detail fragment; the font detail page returns 2 for the same
        // hook.
        return 1;
    }

    @Override
    final void updateTintSeekBar()
    {
        // Logged before branching, so every use is counted whichever host is active.
        EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Click_Use", "FilterDetail");
        if(getActivity() instanceof StoreActivity)
        {
            ((StoreActivity) getActivity()).returnResult(storeBean);
        }
        else
        {
            // Both the detail page and the filter list are removed, so the user lands back on the
            // host screen rather than on the store list.
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreFilterDetailFragment.class);
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreFilterFragment.class);
            if(getActivity() instanceof MainActivity)
            {
                ((MainActivity) getActivity()).prepareAutoShow(storeBean);
            }
            else if(getActivity() instanceof ImageEditActivity)
            {
                ImageFilterFragment imageFilterFragment = (ImageFilterFragment) FragmentFactory.findFragment((AppCompatActivity)getActivity(), ImageFilterFragment.class);
                // The filter panel is updated only when it is visible; otherwise the pack is not
                // applied.
                if(imageFilterFragment != null && imageFilterFragment.isVisible())
                {
                    imageFilterFragment.selectFilterByName(storeBean.packageName);
                }
            }
            else if(getActivity() instanceof ImageFreeActivity)
            {
                FreeFilterFragment freeFilterFragment = (FreeFilterFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), FreeFilterFragment.class);
                if(freeFilterFragment != null && freeFilterFragment.isVisible())
                {
                    freeFilterFragment.selectFilterByName(storeBean.packageName);
                }
            }
        }
    }

    @Override
    final void restoreState(Bundle bundle)
    {
        try
        {
            // Restores only when no bean is set yet, so a bean already assigned to the fragment
            // takes precedence over the saved one.
            if(bundle != null && storeBean == null)
            {
                String colorJsonString = bundle.getString("mStoreBean");
                if(!TextUtils.isEmpty(colorJsonString))
                {
                    LogUtils.log("StoreFilterDetailFragment", "restore storeFilterBean from bundle");
                    // The saved JSON is parsed as a StoreColorBean.
                    storeBean = StoreColorBean.fromJson(new JSONObject(colorJsonString));
                }
            }
        }
        catch(JSONException e)
        {
            // Malformed JSON leaves storeBean null; the exception is logged and not rethrown.
            e.printStackTrace();
            LogUtils.log("StoreFilterDetailFragment", "restore storeFilterBean occur exception");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
    }
}
