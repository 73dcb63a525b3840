/*
 * Binds TattooFragment's pager, apply button and tab indicator by view ID, and unbind clears those
 * fields so the fragment drops its view references.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;

import photocollage.photoeditor.photocollageeditor.R;

public class TattooFragment_ViewBinding implements Unbinder {
    private TattooFragment target;

    public TattooFragment_ViewBinding(TattooFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when a view is missing or is of another type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mBtnApply = Utils.findRequiredViewAsType(source, R.id.btn_apply, "field 'mBtnApply'", AppCompatImageButton.class);
        target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", HorizontalTabPageIndicator.class);
    }

    @Override
    public final void unbind() {
        TattooFragment target = this.target;
        if (target == null) {
            // A second unbind throws, since the target was already cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mViewPager = null;
        target.mBtnApply = null;
        target.mPageIndicator = null;
    }
}
