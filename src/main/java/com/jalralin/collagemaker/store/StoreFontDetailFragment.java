/*
 * Detail page for one font pack. Its use action logs a Click_Use event, then returns the pack to
 * StoreActivity. Elsewhere it closes the detail page and the font list, and selects the font file
 * path in the text editor's font panel. restoreState rebuilds storeBean from JSON saved under
 * "mStoreBean".
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.TextFontPanel;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.FontUtils;
import com.jalralin.collagemaker.store.bean.StoreFilterBean;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreFontDetailFragment extends StoreDetailBaseFragment
{
    @Override
    protected final String getLogTag()
    {
        return "StoreFontDetailFragment";
    }

    @Override
    final int setupTintAdjust()
    {
        // Constant for the base detail hook; the filter detail page passes 1.
        return 2;
    }

    @Override
    final void updateTintSeekBar()
    {
        EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Click_Use", "FontDetail");
        if(getActivity() instanceof StoreActivity)
        {
            ((StoreActivity) getActivity()).returnResult(storeBean);
        }
        else if(storeBean instanceof StoreFilterBean)
        {
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreFontDetailFragment.class);
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreFontFragment.class);
            // The font panel is a child of the text fragment and is reached only while that
            // fragment is visible.
            ImageTextFragment imageTextFragment = (ImageTextFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), ImageTextFragment.class);
            if(imageTextFragment != null && imageTextFragment.isVisible())
            {
                TextFontPanel textFontPanel = (TextFontPanel) FragmentFactory.findChildFragment(imageTextFragment.getChildFragmentManager(), TextFontPanel.class);
                if(textFontPanel != null)
                {
                    // The panel receives a file path built by FontUtils from the pack, not the
                    // package name.
                    textFontPanel.selectStoreFont(FontUtils.getFontPath((StoreFilterBean)storeBean));
                }
            }
        }
    }

    @Override
    final void restoreState(Bundle bundle)
    {
        try
        {
            // Only fills a missing bean; one already set is kept.
            if(bundle != null && storeBean == null)
            {
                String fontJsonString = bundle.getString("mStoreBean");
                if(!TextUtils.isEmpty(fontJsonString))
                {
                    LogUtils.log("StoreFontDetailFragment", "restore storeFontBean from bundle");
                    // Font packs are parsed as StoreFilterBean, the type the use action checks
                    // for.
                    storeBean = StoreFilterBean.fromJson(new JSONObject(fontJsonString));
                }
            }
        }
        catch(JSONException e)
        {
            // On bad JSON storeBean stays null and the error is only logged.
            e.printStackTrace();
            LogUtils.log("StoreFontDetailFragment", "restore storeFontBean occur exception");
        }
    }
}
