/*
 * Binds FreeRatioFragment's ratio list, title and inner-border title bar from the inflated layout
 * and connects the apply and cancel buttons to its click handlers through debounced listeners;
 * unbind reverses all of it.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeRatioFragment_ViewBinding implements Unbinder
{
	private FreeRatioFragment target;
	private View viewBtnApply;
	private View viewBtnCancel;

	public FreeRatioFragment_ViewBinding(FreeRatioFragment target, View source)
	{
	    this.target = target;

		// Each lookup throws if the id is missing or the view is not of the requested type, so
		// layout and field types must stay in step.
		target.mRatioRecyclerView = Utils.findRequiredViewAsType(source,
		        R.id.ratio_recyclerView, "field 'mRatioRecyclerView'", RecyclerView.class);
		target.mRatioTitle = Utils.findRequiredViewAsType(source,
		        R.id.ratio_title, "field 'mRatioTitle'", TextView.class);
		target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.adjust_inner_border_layout, "field 'mTitleBar'", RelativeLayout.class);
		viewBtnApply = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
		viewBtnApply.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public final void doClick(View arg0)
			{
				target.onClickBtnApply(arg0);
			}
		});
		viewBtnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickBtnCancel'");
		viewBtnCancel.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public final void doClick(View arg0)
			{
				target.onClickBtnCancel(arg0);
			}
		});
	}

	@Override
	public final void unbind()
	{
		// A local copy is kept because this.target is cleared before the fragment's fields are
		// nulled, which makes a second unbind throw instead of running twice.
		FreeRatioFragment target = this.target;
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mRatioRecyclerView = null;
		target.mRatioTitle = null;
		target.mTitleBar = null;
		// The listeners are removed as well, so the buttons stop holding the anonymous listeners
		// and, through them, the fragment.
		viewBtnApply.setOnClickListener(null);
		viewBtnApply = null;
		viewBtnCancel.setOnClickListener(null);
		viewBtnCancel = null;
	}
}
