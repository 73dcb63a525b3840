/*
 * Detail page for one sticker pack in the store. After a recreate it rebuilds its pack bean from
 * JSON saved in the bundle. The updateTintSeekBar hook passes the chosen pack on according to the
 * host activity. StoreActivity gets the bean back as a result, and MainActivity prepares it for
 * auto-show. With any other host, the hook closes this page and the store list, then selects the
 * pack in whichever sticker and tattoo panels are open.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.bean.StoreStickerBean;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreStickerDetailFragment extends StoreDetailBaseFragment {
    private static final String TAG = "StoreStickerDetailFragment";

    @Override
    protected final String getLogTag() {
        return TAG;
    }

    @Override
    final int setupTintAdjust() {
        return 0;
    }

    @Override
    final void restoreState(Bundle savedInstanceState) {
        try {
            // A bean that is already held is kept, so the bundle copy under "mStoreBean" is used
            // only when the fragment was recreated without one.
            if (savedInstanceState != null && storeBean == null) {
                String json = savedInstanceState.getString("mStoreBean");
                if (!TextUtils.isEmpty(json)) {
                    LogUtils.log(TAG, "restore storeStickerBean from bundle");
                    storeBean = StoreStickerBean.fromJson(new JSONObject(json));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.log(TAG, "restore storeStickerBean occur exception");
        }
    }

    @Override
    final void updateTintSeekBar() {
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).returnResult(storeBean);
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).prepareAutoShow(storeBean);
        } else {
            // Both the detail page and the list are removed before the panels are told which pack
            // to show, so the panels come back to the front with that pack selected.
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreStickerDetailFragment.class);
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), StoreStickerFragment.class);
            StickerFragment stickerFragment = (StickerFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), StickerFragment.class);
            // The sticker and tattoo panels may be absent independently, so each is looked up and
            // null-checked before its pack is selected.
            if (stickerFragment != null) {
                stickerFragment.selectTab(storeBean.packageName);
            }
            TattooFragment tattooFragment = (TattooFragment) FragmentFactory.findFragment((AppCompatActivity) getActivity(), TattooFragment.class);
            if (tattooFragment != null) {
                tattooFragment.selectPanel(storeBean.packageName);
            }
        }
    }
}
