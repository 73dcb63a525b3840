/*
 * Detail screen for one background pack from the store, with behavior tied to the activity that
 * hosts it. The bean is rebuilt from its saved JSON form after the fragment is recreated. When the
 * item is chosen, the host activity decides what happens: the store activity gets the bean as its
 * result, while the other hosts have both store fragments removed and the pack handed to the home
 * screen or selected by its package name in the matching background list.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgListFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgRatioBorderFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBgListFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.bean.StoreBackgroundBean;
import com.jalralin.collagemaker.camera.EventLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBgDetailFragment extends StoreDetailBaseFragment {

    @Override
    final void restoreState(Bundle savedInstanceState) {
        try {
            // Restores only when a saved bundle exists and the bean has not already been set, so a
            // bean that is already present is never overwritten.
            if (savedInstanceState != null && storeBean == null) {
                String jsonString = savedInstanceState.getString("mStoreBean");
                if (!TextUtils.isEmpty(jsonString)) {
                    LogUtils.log("StoreBgDetailFragment", "restore storeBgBean from bundle");
                    storeBean = StoreBackgroundBean.fromJson(new JSONObject(jsonString));
                }
            }
        } catch (JSONException e) {
            // A malformed JSON string is logged and leaves storeBean null.
            e.printStackTrace();
            LogUtils.log("StoreBgDetailFragment", "restore storeBgBean occur exception");
        }
    }

    @Override
    protected final String getLogTag() {
        return "StoreBgDetailFragment";
    }

    @Override
    final int setupTintAdjust() {
        return 3;
    }

    /**
     * Logs a "Click_Use" event and then delivers storeBean to whichever activity hosts this
     * fragment.
     */
    @Override
    final void updateTintSeekBar() {
        EventLogger.logEvent(CollageMakerApplication.getContext(), "Click_Use", "BgDetail");
        // Inside the store activity the bean is returned as the activity's result, and no
        // fragments are removed.
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).returnResult(storeBean);
        } else {
            // Both the detail fragment and the background store list are removed from the host
            // before the pack is applied.
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreBgDetailFragment.class);
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreBackgroundFragment.class);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).prepareAutoShow(storeBean);
            } else if (getActivity() instanceof ImageEditActivity) {
                ImageCollageFragment imageCollageFragment = (ImageCollageFragment) FragmentFactory.findFragment(
                        (AppCompatActivity) getActivity(), ImageCollageFragment.class);
                // When the collage fragment is showing, its background list is a child fragment,
                // so it is looked up through the collage fragment's child manager.
                if (imageCollageFragment != null && imageCollageFragment.isVisible()) {
                    ImageBgListFragment bgListFragment = (ImageBgListFragment) FragmentFactory.findChildFragment(
                            imageCollageFragment.getChildFragmentManager(), ImageBgListFragment.class);
                    if (bgListFragment != null) {
                        bgListFragment.selectStoreItem(storeBean.packageName);
                    }
                } else {
                    // Otherwise the background list is looked up as a top-level fragment of the
                    // activity.
                    ImageBgListFragment imageBgListFragment = (ImageBgListFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), ImageBgListFragment.class);
                    if (imageBgListFragment != null) {
                        imageBgListFragment.selectStoreItem(storeBean.packageName);
                    }
                }
            } else if (getActivity() instanceof ImageFreeActivity) {
                // In free mode the background list sits inside the ratio/border fragment, and the
                // pack is selected by its package name used as the background id.
                FreeBgRatioBorderFragment ratioBorderFragment = (FreeBgRatioBorderFragment)FragmentFactory.findFragment(
                        (AppCompatActivity) getActivity(), FreeBgRatioBorderFragment.class);
                if (ratioBorderFragment != null) {
                    FreeBgListFragment buffer = (FreeBgListFragment)FragmentFactory.findChildFragment(
                            ratioBorderFragment.getChildFragmentManager(), FreeBgListFragment.class);
                    if (buffer != null) {
                        buffer.selectBgById(storeBean.packageName);
                    }
                }
            }
        }
    }
}
