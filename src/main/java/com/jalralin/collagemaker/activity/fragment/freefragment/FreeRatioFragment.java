/*
 * Bottom panel for choosing the canvas aspect ratio of a free-form collage. On view creation it
 * seeds a horizontal RatioAdapter with the current ratio from CollageManager and keeps that value
 * in the ratio field, which survives state save and restore. Each ratio picked in the adapter is
 * stored in AppPreferences and pushed to FreeBorderPresenter2 at once. Cancel pushes the kept
 * starting ratio back, and both apply and cancel then remove the panel with an animation centred
 * on the coordinates passed in the arguments.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.ImageCenterUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.RatioAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration2;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.RatioStateHelper;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.freeitem.CollageManager;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.freepresenter.FreeBorderPresenter2;
import com.jalralin.collagemaker.presenter.freeview.FreeBorderView;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeRatioFragment extends FreeBaseFragment implements RatioAdapter.RatioChangeListener,
        FreeBorderView
{
	@BindView(R.id.ratio_recyclerView)
	RecyclerView mRatioRecyclerView;
	@BindView(R.id.ratio_title)
	TextView mRatioTitle;
	@BindView(R.id.adjust_inner_border_layout)
	RelativeLayout mTitleBar;

	/**
	 * Set on the first apply or cancel, so the removal animation starts only once even if both
	 * buttons are tapped.
	 */
	private boolean hasApplied;
	/**
	 * Ratio in effect when the panel opened, or as restored, and the value cancel reverts to;
	 * onRatioChanged uses its own local, so picks do not overwrite it.
	 */
	private float ratio = -1f;
	private int centreX;
	private int centreY;

	@Override
	protected final int getLayoutId()
	{
		return R.layout.fragment_ratio_layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		LogUtils.log(getLogTag(), "onViewCreated: savedInstanceState=" + savedInstanceState);
		ViewUtils.setVisible(mTitleBar, false);
		ViewUtils.applyTypeface(appContext, mRatioTitle);

		// The cast requires the RecyclerView's parent in the layout to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRatioRecyclerView.getLayoutParams();
		layoutParams.height = DimensionUtils.dpToPx(appContext, 89f);
		layoutParams.bottomMargin = DimensionUtils.dpToPx(appContext, 20f);
		mRatioRecyclerView.setLayoutParams(layoutParams);

		float defaultRatio = CollageManager.getInstance().getRatio();
		// When the collage keeps its original ratio, 0 is what both the adapter and the ratio
		// field receive.
		if (CollageManager.getInstance().isOriginalRatio())
		{
			defaultRatio = 0f;
		}

		LinearLayoutManager ratioLayoutManager = new LinearLayoutManager(activity,
		        LinearLayoutManager.HORIZONTAL, false);
		mRatioRecyclerView.setLayoutManager(ratioLayoutManager);
		mRatioRecyclerView.addItemDecoration(new SpaceItemDecoration2(DimensionUtils.dpToPx(appContext, 15f)));
		RatioAdapter ratioAdapter = new RatioAdapter(appContext, defaultRatio);
		mRatioRecyclerView.setAdapter(ratioAdapter);
		ratioAdapter.setOnRatioChangeListener(this);
		ratio = defaultRatio;
		if (getArguments() != null)
		{
			// With no arguments both stay 0, and getInt also returns 0 for an absent key, so the
			// animation centre falls back to (0, 0).
			centreX = getArguments().getInt("CENTRE_X");
			centreY = getArguments().getInt("CENTRE_Y");
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		// This runs after onViewCreated, so a saved ratio replaces the default just read from
		// CollageManager.
		ratio = RatioStateHelper.restoreRatio(savedInstanceState, ratio);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		RatioStateHelper.saveRatio(outState, ratio);
	}

	private void setupTintAdjust()
	{
		if (hasApplied)
		{
			return;
		}
		hasApplied = true;
		ImageCenterUtils.removeWithAnimation(activity, this, centreX, centreY);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	protected final String getLogTag() {
		return "FreeRatioFragment";
	}

	@OnClick(R.id.btn_apply)
	public void onClickBtnApply(View view)
	{
		setupTintAdjust();
	}

	@OnClick(R.id.btn_cancel)
	public void onClickBtnCancel(View view)
	{
		AppPreferences.setFreeRatio(appContext, ratio);
		((FreeBorderPresenter2) presenter).setSpacing(ratio);
		setupTintAdjust();
	}

	@Override
	public final void onRatioChanged(int widthRatio, int heightRatio)
	{
		// For example, a 16 by 9 choice yields about 1.778; float division means a zero height
		// gives Infinity rather than an exception.
		float ratio = (float)widthRatio / (float)heightRatio;
		AppPreferences.setFreeRatio(appContext, ratio);
		((FreeBorderPresenter2) presenter).setSpacing(ratio);
	}

	@Override
	protected final BasePresenter updateTintColorButtons() {
		return new FreeBorderPresenter2((ImageFreeActivity) getActivity());
	}
}
