/*
 * Detail page for the remove-ads purchase. onViewCreated picks the title and description from the
 * store header's sale page for the device language, falls back to "en" and then to built-in
 * strings, sizes the banner image from the screen width, and registers for billing preference
 * changes until onDestroyView. updateBuyButton shows either the purchased state or a price button
 * that starts the purchase through CloudStoreManager. When the remove-ads preference changes, the
 * button is redrawn and every BaseStoreFragment in the activity refreshes its adapter.
 */
package com.jalralin.collagemaker.store;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.base.FilterAdjustFragment;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.store.bean.SaleText;
import com.jalralin.collagemaker.store.bean.StoreHeaderBean;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import java.util.Iterator;

import photocollage.photoeditor.photocollageeditor.R;

public final class StoreRemoveAdDetailFragment extends FilterAdjustFragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener
{
    /**
     * Null until onViewCreated; updateBuyButton skips all work while it is null.
     */
    private TextView buyButton;
    private AppCompatImageView purchasedIcon;

    @Override
    protected final String getLogTag()
    {
        return "StoreRemoveAdDetailFragment";
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.fragment_store_removead_detail;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        String title = null;
        String desc = null;

        super.onViewCreated(view, bundle);
        StoreHeaderBean storeHeader = CloudStoreManager.getInstance().getStoreHeader();
        if(storeHeader != null && storeHeader.salePage != null)
        {
            // Title and description fall back to English separately, e.g. a localized title with
            // an empty description shows that title with the English description.
            SaleText saleText = storeHeader.salePage.textMap.get(DimensionUtils.getLanguage(view.getContext()));
            SaleText saleText2 = storeHeader.salePage.textMap.get("en");
            if(saleText != null)
            {
                title = saleText.title;
                desc = saleText.description;
            }

            if(TextUtils.isEmpty(title) && saleText2 != null)
            {
                title = saleText2.title;
            }

            if(TextUtils.isEmpty(desc) && saleText2 != null)
            {
                desc = saleText2.description;
            }
        }

        // The last fallback is the app's own strings, used when the store header or sale page is
        // missing.
        if(TextUtils.isEmpty(title))
        {
            title = getString(R.string.remove_ads);
        }

        if(TextUtils.isEmpty(desc))
        {
            desc = getString(R.string.remove_ads_desc);
        }

        buyButton = (TextView)view.findViewById(R.id.btn_buy);
        purchasedIcon = (AppCompatImageView)view.findViewById(R.id.icon_purchased);
        // Runs after both views are found, because updateBuyButton dereferences them.
        updateBuyButton();

        TextView textView = (TextView)view.findViewById(R.id.tv_desc);
        TextView tvTitle = (TextView)view.findViewById(R.id.tv_title);
        final AppCompatImageView appCompatImageView = (AppCompatImageView)view.findViewById(R.id.iv_removeads);
        // Posted so it runs once the image is in a layout pass and its layout params exist.
        appCompatImageView.post(new Runnable()
        {
            @Override
            public final void run()
            {
                try
                {
                    // The height is a fixed fraction of the screen width, e.g. a 1080 px wide
                    // screen gives (int)593.28 = 593 px.
                    int height = (int)(0.54933333f * DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext()));
                    appCompatImageView.getLayoutParams().height = height;
                    appCompatImageView.requestLayout();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    ShareUtils.reportException(e);
                }
            }
        });

        tvTitle.setText(title);
        textView.setText(desc);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        // Registered last and paired with the unregister in onDestroyView, so callbacks stop when
        // the view is gone.
        BillingPrefs.registerPrefsListener(this);
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        BillingPrefs.unregisterPrefsListener(this);
    }

    private void updateBuyButton()
    {
        if(this.buyButton != null)
        {
            // Purchased: the button is cleared, loses its listener and is disabled, and the icon
            // is shown (0 is VISIBLE, 8 is GONE).
            if(BillingPrefs.isRemoveAds(CollageMakerApplication.getAppContext()))
            {
                this.buyButton.setText(null);
                this.buyButton.setOnClickListener(null);
                this.buyButton.setEnabled(false);
                this.purchasedIcon.setVisibility(0);
                return;
            }
            this.purchasedIcon.setVisibility(8);
            StoreHeaderBean removeAdItem = CloudStoreManager.getInstance().getStoreHeader();
            String priceText = null;

            if(removeAdItem != null && removeAdItem.salePage != null)
            {
                // Button text also falls back from the device language to English.
                SaleText saleText = removeAdItem.salePage.textMap.get(DimensionUtils.getLanguage(getActivity()));
                SaleText saleText2 = removeAdItem.salePage.textMap.get("en");
                if(saleText != null)
                {
                    priceText = saleText.buttonTitle;
                }
                if(TextUtils.isEmpty(priceText) && saleText2 != null)
                {
                    priceText = saleText2.buttonTitle;
                }
            }

            if(TextUtils.isEmpty(priceText))
            {
                // Fallback price text when the sale page gives no button title.
                priceText = "$2.99";
            }

            // The product id and the fallback text go to getDisplayPrice, and its result is
            // formatted into remove_ads_buy.
            priceText = getString(R.string.remove_ads_buy, new Object[]{CloudStoreManager.getInstance().getDisplayPrice("photocollage.photoeditor.photocollageeditor.removeads", priceText)});
            buyButton.setText(priceText);
            buyButton.setOnClickListener(this);
            buyButton.setEnabled(true);
        }
    }

    @Override
    public final void onClick(View view)
    {
        // Clicks are ignored once the fragment is detached or the activity is finishing.
        if(isAdded() && getActivity() != null && !getActivity().isFinishing())
        {
            switch(view.getId())
            {
                case R.id.btn_back:
                    // commitAllowingStateLoss lets the page close even after the activity state
                    // was saved, with the bottom_out exit animation.
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.bottom_out).remove(this).commitAllowingStateLoss();
                    return;
                case R.id.btn_buy:
                    CloudStoreManager.getInstance().purchaseProduct(getActivity(), "photocollage.photoeditor.photocollageeditor.removeads");
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        LogUtils.log("StoreRemoveAdDetailFragment", "onSharedPreferenceChanged key = " + key);
        // Only the remove-ads key triggers updates; other billing preference changes are just
        // logged.
        if("photocollage.photoeditor.photocollageeditor.removeads".equals(key))
        {
            updateBuyButton();
            // Every store list fragment attached to the activity is refreshed so it redraws with
            // the new purchase state.
            Iterator it = getActivity().getSupportFragmentManager().getFragments().iterator();
            while(it.hasNext())
            {
                Fragment fragment = (Fragment)it.next();
                if(fragment instanceof BaseStoreFragment)
                {
                    ((BaseStoreFragment)fragment).refreshAdapter();
                }
            }
        }
    }
}
