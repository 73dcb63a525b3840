/*
 * Shows the store pages in tabs and handles a purchase restore, and it can return a chosen store
 * item to the activity that started it. onCreate passes the launch extras, with the top bar
 * switched off, to the pager adapter and opens the tab named by EXTRA_KEY_STORE_TAB. The restore
 * button installs a result listener on CloudStoreManager before calling restorePurchases, and the
 * listener reports the outcome. returnResult puts the item's kind and name in the result intent
 * and closes the activity.
 */
package com.jalralin.collagemaker.store;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import com.jalralin.baseutils.utils.EventBusManager;
import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.adapter.StorePagerAdapter;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.CustomTabLayout;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.state.ModeChecker;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.bean.StoreStickerBean;
import com.jalralin.collagemaker.store.billing.BillingManager;

import photocollage.photoeditor.photocollageeditor.R;

public class StoreActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected final String getLogTag() {
        return "StoreActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // An empty bundle stands in when there are no extras, so putBoolean below always has a
        // target and the tab index stays 0.
        Bundle bundle = new Bundle();
        int idx = 0;
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
            idx = getIntent().getIntExtra("EXTRA_KEY_STORE_TAB", 0);
        }
        bundle.putBoolean("STORE_SHOW_TOPBAR", false);
        CustomTabLayout tabLayout = (CustomTabLayout) findViewById(R.id.store_tablayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.store_viewpager);
        viewPager.setAdapter(new StorePagerAdapter(this, getSupportFragmentManager(), bundle));
        tabLayout.setupWithPager(viewPager);
        viewPager.setCurrentItem(idx);

        findViewById(R.id.icon_back).setOnClickListener(this);
        findViewById(R.id.btn_restore).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_restore:
                EventLogger.logEvent(this, "Click_Store", "ReStore");
                final ProgressDialog progressDialog = ProgressDialog.show(StoreActivity.this,
                        null, getString(R.string.loading_progress_title));
                progressDialog.setCancelable(true);
                // The listener is set before restorePurchases so no query result can arrive
                // unheard.
                CloudStoreManager.getInstance().setPurchaseListener(new BillingManager.QueryListener() {
                    @Override
                    public void onQueryFinished(String skuType, int resultCode, List<com.android.billingclient.api.Purchase>
                            purchases) {
                        // resultCode 0 counts as success. A subscription result only reports
                        // failure and leaves the dialog open, and the dialog is cancelable so a
                        // user is never stuck.
                        if (skuType.equals("subs")) {
                            if (resultCode != 0) {
                                ShareUtils.showToast(getString(R.string.restore_failed), Toast.LENGTH_SHORT);
                            }
                        } else if (skuType.equals("inapp")) {
                            // Only the inapp result closes the flow: it shows a toast, posts
                            // ModeChecker(2), dismisses the dialog and clears the listener.
                            if (resultCode == 0) {
                                ShareUtils.showToast(getString(R
                                        .string.restore_success), Toast.LENGTH_SHORT);
                            } else {
                                ShareUtils.showToast(getString(R.string.restore_failed), Toast.LENGTH_SHORT);
                            }
                            EventBusManager.getInstance().post(new ModeChecker(2));
                            progressDialog.dismiss();
                            // Clearing the listener stops later query results from showing toasts
                            // through this dialog.
                            CloudStoreManager.getInstance().setPurchaseListener(null);
                        }
                    }
                });
                CloudStoreManager.getInstance().restorePurchases();
                break;
            case R.id.icon_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the subscribe fragment is visible, back is passed to it instead of closing the
        // store.
        SubscribeProFragment fragment = (SubscribeProFragment) FragmentFactory.findFragment(this, SubscribeProFragment.class);
        if (fragment == null || !fragment.isVisible()) {
            super.onBackPressed();
            return;
        }
        fragment.onBackPressed();
    }

    public final void returnResult(StoreBean storeBean) {
        Intent intent = new Intent();
        intent.putExtra("STORE_AUTOSHOW_TYPE", storeBean.kind);
        intent.putExtra("STORE_AUTOSHOW_NAME", storeBean.packageName);
        // The sticker subtype is added only for StoreStickerBean items whose stickerType is 2.
        if (storeBean instanceof StoreStickerBean && ((StoreStickerBean) storeBean).stickerType == 2) {
            intent.putExtra("STICKER_SUB_TYPE", ((StoreStickerBean) storeBean).stickerSubType);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
