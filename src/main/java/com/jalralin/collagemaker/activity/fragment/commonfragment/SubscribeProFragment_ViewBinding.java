/*
 * Connects SubscribeProFragment's annotated fields and its onClick handler to views found by id in
 * the inflated layout. The constructor assigns the eight fields and attaches debouncing click
 * listeners to four views: back, buy, details and details_btn_back. unbind reverses this by
 * nulling those fields and detaching those listeners, and it may run only once per binding.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.ScrollRecyclerView;

import photocollage.photoeditor.photocollageeditor.R;

public class SubscribeProFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind sees null and throws.
     */
    private SubscribeProFragment target;

    public SubscribeProFragment_ViewBinding(final SubscribeProFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout; the description string
        // names the field and method for that error message.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
        target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", AppCompatImageView.class);
        // The same view is kept in view1 so unbind can detach its listener after the fragment's
        // field has been nulled.
        view1 = view;
        // DebouncingOnClickListener drops rapid repeat clicks before forwarding a click to the
        // fragment's shared onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", ScrollRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_buy, "field 'mBtnBuy' and method 'onClick'");
        target.mBtnBuy = Utils.castView(view, R.id.tv_buy, "field 'mBtnBuy'", TextView.class);
        view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        target.mIvLabel1 = Utils.findRequiredViewAsType(source, R.id.iv_label1, "field 'mIvLabel1'", AppCompatImageView.class);
        target.mIvLabel2 = Utils.findRequiredViewAsType(source, R.id.iv_label2, "field 'mIvLabel2'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_details, "field 'mTvDetails' and method 'onClick'");
        target.mTvDetails = Utils.castView(view, R.id.tv_details, "field 'mTvDetails'", TextView.class);
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mProDetails = Utils.findRequiredView(source, R.id.layout_pro_details, "field 'mProDetails'");
        // details_btn_back has a listener but no fragment field, so view4 is the only reference
        // unbind has to it.
        view = Utils.findRequiredView(source, R.id.details_btn_back, "method 'onClick'");
        view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SubscribeProFragment target = this.target;
        // Second unbind on the same binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnBack = null;
        target.mRecyclerView = null;
        target.mBtnBuy = null;
        target.mTvTip = null;
        target.mIvLabel1 = null;
        target.mIvLabel2 = null;
        target.mTvDetails = null;
        target.mProDetails = null;

        // Listeners are detached so the views no longer hold references to the fragment.
        view1.setOnClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
    }

    /**
     * Views that carry click listeners, in bind order: back, buy, details, details back.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;
}
