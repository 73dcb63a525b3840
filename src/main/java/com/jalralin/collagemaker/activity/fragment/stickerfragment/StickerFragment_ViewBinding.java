/*
 * Binds StickerFragment's four view fields from the inflated root and sends apply-button clicks to
 * onClickBtnApply through a debouncing listener. unbind nulls those fields and detaches the
 * listener, and a second unbind throws.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;

import photocollage.photoeditor.photocollageeditor.R;

public class StickerFragment_ViewBinding implements Unbinder {
    private StickerFragment target;
    /**
     * Kept so unbind can detach the click listener.
     */
    private View btnApplyView;

    public StickerFragment_ViewBinding(final StickerFragment target, View source) {
        this.target = target;
        target.mTopTabLayout = Utils.findRequiredViewAsType(source, R.id.top_tab_layout, "field 'mTopTabLayout'", ViewGroup.class);
        target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'",
                HorizontalTabPageIndicator.class);
        // One lookup serves both the field and the click handler, and the message names both for
        // the error raised when the view is missing.
        View view = Utils.findRequiredView(source, R.id.btn_apply, "field 'mBtnApply' and method 'onClickBtnApply'");
        target.mBtnApply = Utils.castView(view, R.id.btn_apply, "field 'mBtnApply'", AppCompatImageButton.class);
        btnApplyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickBtnApply(v);
            }
        });
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public final void unbind() {
        StickerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so any repeated unbind hits the IllegalStateException
        // above.
        this.target = null;
        target.mTopTabLayout = null;
        target.mPageIndicator = null;
        target.mBtnApply = null;
        target.mViewPager = null;
        btnApplyView.setOnClickListener(null);
        btnApplyView = null;
    }
}
