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
        // string from a() in purchasesTextView.
        com.android.billingclient.api.h purchase = (com.android.billingclient.api.h) object;
        String purchasesText = purchase.a();
		TextView textView = (TextView) helper.getView(R.id.purchasesTextView);
		textView.setText(purchasesText);
    }
}
