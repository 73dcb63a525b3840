package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import photocollage.photoeditor.photocollageeditor.R;

public final class PurchaseAdapter extends BaseQuickAdapter {

    private Context context;

    public PurchaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object object) {
        // Every item must be this billing purchase type, or the cast throws. Each row shows the
        // SKU in purchasesTextView.
        com.android.billingclient.api.Purchase purchase = (com.android.billingclient.api.Purchase) object;
        String purchasesText = purchase.getSku();
		TextView textView = (TextView) helper.getView(R.id.purchasesTextView);
		textView.setText(purchasesText);
    }
}
