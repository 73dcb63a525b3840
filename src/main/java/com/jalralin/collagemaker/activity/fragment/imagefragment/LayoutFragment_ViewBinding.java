/*
 * Binds LayoutFragment's five views from its inflated layout into the fragment's fields and clears
 * them again in unbind. No listeners are installed here, because LayoutFragment sets its own
 * scroll and click listeners in onViewCreated. onViewCreated reads these fields, so binding must
 * happen before it. A second unbind throws because target is already null.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class LayoutFragment_ViewBinding implements Unbinder
{
    private LayoutFragment target;
    
    public LayoutFragment_ViewBinding(final LayoutFragment target, final View view) {
        this.target = target;
        target.mTemplatesRecyclerView = Utils.findRequiredViewAsType(view, R.id.templates_recyclerView, "field 'mTemplatesRecyclerView'", RecyclerView.class);
        target.mBtnRatio = Utils.findRequiredViewAsType(view, R.id.layout_ratio, "field 'mBtnRatio'", RelativeLayout.class);
        target.mTvRatio = Utils.findRequiredViewAsType(view, R.id.layout_ratio_tv, "field 'mTvRatio'", TextView.class);
        // mViewLine is fetched as a plain View with no type check, so any widget under
        // templates_line binds.
        target.mViewLine = Utils.findRequiredView(view, R.id.templates_line, "field 'mViewLine'");
        target.mIvShadow = Utils.findRequiredViewAsType(view, R.id.templates_shadow, "field 'mIvShadow'", AppCompatImageView.class);
    }
    
    @Override
    public final void unbind() {
        final LayoutFragment target = this.target;
        // Guards against clearing twice; the first unbind has already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTemplatesRecyclerView = null;
        target.mBtnRatio = null;
        target.mTvRatio = null;
        target.mViewLine = null;
        target.mIvShadow = null;
    }
}
