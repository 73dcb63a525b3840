/*
 * Binds the apply button in the given view tree to FreeFilterFragment.onClickBtnApply through a
 * debounced click listener and detaches it again on unbind.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeFilterFragment_ViewBinding implements Unbinder
{
	private FreeFilterFragment target;
	private View viewBtnApply;

	public FreeFilterFragment_ViewBinding(FreeFilterFragment target, View source)
	{
		this.target = target;
		// findRequiredView throws if btn_apply is absent from the layout.
		viewBtnApply = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
		viewBtnApply.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public final void doClick(View arg0)
			{
				target.onClickBtnApply(arg0);
			}
		});
	}

	@Override
	public final void unbind()
	{
		// Clearing target makes unbind single-use; a second call throws.
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		target = null;

		viewBtnApply.setOnClickListener(null);
		viewBtnApply = null;
	}
}
