/*
 * Connects ImageResultActivity's annotated view fields and click handler to the inflated layout,
 * and undoes that connection. The constructor looks up each required view by id, casts it and
 * stores it in the activity. It wires the back button, home button and preview image to the
 * activity's onClick method. unbind clears those same fields and listeners, and it may run only
 * once.
 */
package com.jalralin.collagemaker.activity;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageResultActivity_ViewBinding implements Unbinder
{
	/**
	 * Set by the constructor and nulled by unbind, which is how a second unbind call is detected.
	 */
	private ImageResultActivity target;

	/**
	 * Clickable views are also kept here so unbind can remove their listeners after the activity's
	 * fields are cleared.
	 */
	private View viewBtnBack;

	private View viewBtnHome;

	private View viewImagePreview;

	public ImageResultActivity_ViewBinding(final ImageResultActivity target, View source)
	{
		this.target = target;

		View view;
		// A required lookup fails at once if the id is missing, and its message names the field
		// and method so the failing binding is easy to find.
		view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
		target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", AppCompatImageView.class);
		viewBtnBack = view;
		// The debouncing listener drops repeated taps that arrive almost together, so a double tap
		// does not run onClick twice.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public final void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_home, "field 'mBtnHome' and method 'onClick'");
		target.mBtnHome = Utils.castView(view, R.id.btn_home, "field 'mBtnHome'", AppCompatImageView.class);
		viewBtnHome = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public final void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		target.mSaveText = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSaveText'", TextView.class);
		target.mShareRecyclerView = Utils.findRequiredViewAsType(source, R.id.share_recycler_view, "field 'mShareRecyclerView'", RecyclerView.class);
		target.mPreViewProgressbar = Utils.findRequiredViewAsType(source, R.id.results_page_save_progressbar, "field 'mPreViewProgressbar'", ProgressBar.class);
		target.mImageThumbnail = Utils.findRequiredViewAsType(source, R.id.results_page_thumbnail, "field 'mImageThumbnail'", ImageView.class);
		target.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'mPreviewLayout'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.results_page_preview, "field 'mImagePreview' and method 'onClick'");
		target.mImagePreview = Utils.castView(view, R.id.results_page_preview, "field 'mImagePreview'", AppCompatImageView.class);
		viewImagePreview = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public final void doClick(View p0)
			{
				target.onClick(p0);
			}
		});
		target.mImagePreviewLayout = Utils.findRequiredViewAsType(source, R.id.results_page_preview_layout, "field 'mImagePreviewLayout'", FrameLayout.class);
		target.mSaveHintLayout = Utils.findRequiredViewAsType(source, R.id.save_hint_layout, "field 'mSaveHintLayout'", LinearLayout.class);
		target.mSaveProgressBar = Utils.findRequiredViewAsType(source, R.id.save_progressbar, "field 'mSaveProgressBar'", CircularProgressView.class);
		target.mSaveCompleteTV = Utils.findRequiredViewAsType(source, R.id.results_page_save_complete, "field 'mSaveCompleteTV'", TextView.class);
	}

	@Override
	public final void unbind()
	{
		ImageResultActivity target = this.target;
		// A second call throws instead of silently nulling fields that are already gone.
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mBtnBack = null;
		target.mBtnHome = null;
		target.mSaveText = null;
		target.mShareRecyclerView = null;
		target.mPreViewProgressbar = null;
		target.mImageThumbnail = null;
		target.mPreviewLayout = null;
		target.mImagePreview = null;
		target.mImagePreviewLayout = null;
		target.mSaveHintLayout = null;
		target.mSaveProgressBar = null;
		target.mSaveCompleteTV = null;

		// Listeners are removed so the retained views no longer point back at the activity.
		viewBtnBack.setOnClickListener(null);
		viewBtnBack = null;
		viewBtnHome.setOnClickListener(null);
		viewBtnHome = null;
		viewImagePreview.setOnClickListener(null);
		viewImagePreview = null;
	}
}
