/*
 * Shared base for the free-layout editing fragments: it answers the FreeView callbacks by turning
 * screen requests into fragment operations on the host activity and by asking an ImageFreeActivity
 * host to redraw. The loading and back-button callbacks do nothing, and because they are final,
 * subclasses cannot change that.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.os.Bundle;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.base.BaseMvpFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentHelper;
import com.jalralin.collagemaker.mvp.view.FreeView;
import com.jalralin.collagemaker.mvp.freepresenter.FreeItemPresenter;

public abstract class FreeBaseFragment<V extends FreeView, P extends FreeItemPresenter<V>> extends BaseMvpFragment<V, P>
		implements FreeView<P>
{
	@Override
	public void refreshView()
	{
		// Other host types get no refresh, and the check keeps the cast below from failing.
		if (activity instanceof ImageFreeActivity)
		{
			((ImageFreeActivity) activity).refreshFreeView();
		}
	}
	@Override
	public final void setLoadingVisible(boolean visible) {

	}

	@Override
	public final void setBackEnabled(boolean backEnabled) {

	}
	
	@Override
	public final void startActivityWithParams(Class clazz, Bundle args, boolean add,
	        boolean anim)
	{
		// A request from a presenter to open a screen is served by FragmentFactory inside the
		// current activity instead of launching an activity.
		FragmentFactory.addFragment(activity, clazz, args, add, anim);
	}

	@Override
	public final void startActivity(Class clazz)
	{
		FragmentFactory.showFragment(activity, clazz);
	}

	@Override
	public final boolean isActivityOpened(Class clazz)
	{
		return FragmentHelper.isFragmentVisible(activity, clazz);
	}
}
