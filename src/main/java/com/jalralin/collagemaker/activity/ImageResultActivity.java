/*
 * Shows the result page after a collage has been saved: it either starts saving the current grid
 * and tracks progress, or previews an image already saved, then offers share targets. onCreate
 * picks the mode, PhotoGridManager reports back through onSaveProgress and onSaveResult, and
 * savedImagePath links saving, preview, sharing and state restore. Share items and the home button
 * stay disabled until the save finishes. Back leaves for the editor and home leaves for the start
 * screen, and the ad presenter is asked once per page.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.HandlerUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.MediaScanUtils;
import com.jalralin.baseutils.utils.RecyclerClickHelper;
import com.jalralin.collagemaker.activity.adapter.ShareAdapter;
import com.jalralin.collagemaker.activity.adapter.ShareItemDecoration;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ImagePreviewFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentHelper;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.advertisement.card.AdCardManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.RestoreStateUtils;
import com.jalralin.collagemaker.presenter.view.ResultView;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ThumbnailLoader;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.presenter.image.ImageResultPresenter;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageResultActivity extends BaseResultActivity implements RecyclerClickHelper.RecyclerViewListener, ResultView, PhotoGridManager.ImageSaveInfo, PhotoGridManager.SaveProgressListener {
	@BindView(R.id.btn_back)
	AppCompatImageView mBtnBack;
	@BindView(R.id.btn_home)
	AppCompatImageView mBtnHome;
	@BindView(R.id.results_page_preview_layout)
	FrameLayout mImagePreviewLayout;
	@BindView(R.id.results_page_preview)
	AppCompatImageView mImagePreview;
	@BindView(R.id.save)
	TextView mSaveText;
	@BindView(R.id.share_recycler_view)
	RecyclerView mShareRecyclerView;
	@BindView(R.id.results_page_save_progressbar)
	ProgressBar mPreViewProgressbar;
	@BindView(R.id.results_page_thumbnail)
	ImageView mImageThumbnail;
	@BindView(R.id.preview_layout)
	LinearLayout mPreviewLayout;
	@BindView(R.id.save_hint_layout)
	LinearLayout mSaveHintLayout;
	@BindView(R.id.save_progressbar)
	CircularProgressView mSaveProgressBar;
	@BindView(R.id.results_page_save_complete)
	TextView mSaveCompleteTV;

	/**
	 * Null while a grid save is running; set to the saved file once onSaveResult reports success,
	 * or restored from the bundle on recreation.
	 */
	private String savedImagePath;
	private ShareAdapter shareAdapter;
	/**
	 * Set only by onAdsReady and kept in the saved state so the visible home button can be
	 * restored after recreation.
	 */
	private boolean homeButtonEnabled = false;

	private boolean ratePopupShown = false; // mark rate dialog whether shown in each result page

	@Override
	protected final String getLogTag()
	{
		return "ImageResultPageActivity";
	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.activity_result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtils.log(getLogTag(), "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
		LogUtils.log(getLogTag(), "isGridContainerItemValid=" + ItemUtils.isGridContainerItemValid());
		// Views are set up only when the layout loaded. Otherwise this whole block is skipped.
		if (!loadXmlError)
		{
			// Null on a first launch; a path here means the page is being recreated after a save
			// already finished.
			savedImagePath = getSavedImagePath(savedInstanceState);
			mShareRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
			shareAdapter = new ShareAdapter(this);
			RecyclerClickHelper.attach(mShareRecyclerView).setOnItemClickListener(this);
			mShareRecyclerView.setAdapter(shareAdapter);
			mShareRecyclerView.addItemDecoration(new ShareItemDecoration());
			// A grid save starts only when no path was restored and the grid item is valid, so
			// recreation never saves the same grid twice.
			final boolean isGridSave = null == savedImagePath && ItemUtils.isGridContainerItemValid();
			if (isGridSave)
			{
				final PhotoGridManager photoGridManager = PhotoGridManager.getInstance(this);
				photoGridManager.setSavedImagePath(savedImagePath);
				photoGridManager.savePhotoGrid(this, this);
			}
			else if (!FileUtils.exists(savedImagePath))
			{
				goHome();
				return;
			}

			ViewUtils.applyTypeface(this, mSaveText);
			// Until the first progress callback the spinner has no value, so it runs
			// indeterminate.
			mSaveProgressBar.setIndeterminate(true);
			ViewUtils.setVisible(mSaveCompleteTV, isGridSave);
			ViewUtils.setVisible(mPreviewLayout, !isGridSave);
			ViewUtils.setVisible(mSaveHintLayout, isGridSave);
			// Sharing and going home are blocked during a save; onSaveResult enables them again.
			shareAdapter.setItemsEnabled(!isGridSave);
			mBtnHome.setEnabled(!isGridSave);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so the preview is reloaded after returning from another screen or
		// after the path changes.
		loadPreviewImage();
		LogUtils.log(getLogTag(), "onResume pid=" + android.os.Process.myPid());
		// The flag is saved in onSaveInstanceState and read back in onRestoreInstanceState, so
		// rotating the screen does not ask for ads again.
		if (!ratePopupShown)
		{
			((ImageResultPresenter) mPresenter).handleResultAds(false, this);
			ratePopupShown = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("KEY_HAS_POPUP_RATE", ratePopupShown);
		outState.putBoolean("KEY_ENABLED_SHOW_BTN_HOME", homeButtonEnabled);
		outState.putString("mSavedImagePath", savedImagePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		ratePopupShown = RestoreStateUtils.hasPopupRate(savedInstanceState);
		homeButtonEnabled = RestoreStateUtils.isHomeButtonEnabled(savedInstanceState);
		// Reads the same key that onCreate reads, so the path stays in step with the bundle.
		savedImagePath = getSavedImagePath(savedInstanceState);
	}

	private static String getSavedImagePath(Bundle savedInstanceState)
	{
		return savedInstanceState != null ? savedInstanceState.getString("mSavedImagePath") : null;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Back first closes a visible full preview, then goes to the editor when the back stack is
		// empty, and only otherwise pops a fragment.
		if (FragmentHelper.isFragmentVisible(this, ImagePreviewFragment.class))
		{
			((ImagePreviewFragment) FragmentFactory.findFragment(this, ImagePreviewFragment.class)).openPreview();
		}
		else if (FragmentFactory.getBackStackEntryCount(this) == 0)
		{
			returnToEditor();
		}
		else
		{
			super.onBackPressed();
		}
	}

	private void loadPreviewImage()
	{
		HandlerUtils.post(() -> ViewUtils.setVisibility(mPreViewProgressbar, View.GONE));

		// The thumbnail is loaded as a square of 70 dp on each side, converted to pixels for this
		// screen's density.
		final int px = DimensionUtils.dpToPx(this, 70.0F);
		ThumbnailLoader.load(this, mImagePreview, mImageThumbnail, savedImagePath, px, px);
	}

	@OnClick
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_back:
				returnToEditor();
				EventLogger.logEvent(this, "Click_Result", "BtnBack");
				break;
			case R.id.btn_home:
				EventLogger.logEvent(this, "Click_Result", "BtnHome");
				// Removes the temporary folder under the save path before leaving for the home
				// screen.
				FileUtils.deleteDirectory(this, AppPreferences.getSavePath(this) + "/.tattooTemp");
				goHome();
				break;
			case R.id.results_page_preview:
				EventLogger.logEvent(this, "Click_Result", "PreView");
				showPreviewFragment(savedImagePath);
				break;
		}
	}

	@Override
	public final void onItemClick(RecyclerView parent, RecyclerView.ViewHolder itemHolder, int position)
	{
		((ImageResultPresenter) mPresenter).shareImage(this, itemHolder, savedImagePath);
	}

	@Override
	public final String getWidth()
	{
		// Gives PhotoGridManager the save directory from preferences.
		return AppPreferences.getSavePath(this);
	}

	@Override
	public final String getHeight()
	{
		// Gives PhotoGridManager a fixed text prefix.
		return "PhotoCollage_";
	}

	@Override
	public final void onSaveProgress(final int progress)
	{
		// Progress may be reported from a worker thread, so view updates are posted to the UI
		// thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public final void run()
			{
				// Progress only moves forward: after 40, a late report of 35 is ignored, so the
				// bar and the percent text never go back.
				if (progress > mSaveProgressBar.getProgress())
				{
					mSaveProgressBar.setProgress(progress);
					mSaveCompleteTV.setText(progress + "%");
				}
			}
		});
	}

	@Override
	public final void onSaveResult(final int resultCode, String savedPath)
	{
		// Home is enabled again whatever the result, so a failed save never leaves the user stuck
		// on this page.
		mBtnHome.setEnabled(true);
		// The path is cleared first and set again only in the success case.
		savedImagePath = "";
		ViewUtils.setVisible(mSaveCompleteTV, false);
		switch (resultCode)
		{
			case 0:
				// Saves are counted only while the user has not rated the app.
				if (!AppPreferences.isRated(this))
				{
					AppPreferences.setSavedCount(this, AppPreferences.getSavedCount(this) + 1);
				}
				savedImagePath = savedPath;
				loadPreviewImage();
				ViewUtils.setVisible(mPreviewLayout, true);
				ViewUtils.setVisible(mSaveHintLayout, false);
				mSaveProgressBar.stopAnimation();
				shareAdapter.setItemsEnabled(true);
				ItemUtils.setSaveFailed(false);
				// Registers the new file with the media scanner so gallery apps can see it.
				MediaScanUtils.scanFile(this, savedPath);
				LogUtils.log("TesterLog-Save", "图片保存成功");
				break;
			case 256:
				FragmentFactory.showErrorDialog(this, getString(R.string.sd_card_not_mounted_hint), resultCode);
				EventLogger.logEvent(this, "Error_Save", "SDCardNotMounted");
				break;
			case 257:
				EventLogger.logEvent(this, "Error_Save", "NoEnoughSpace");
				FragmentFactory.showErrorDialog(this, getString(R.string.sd_card_space_not_enough_hint), resultCode);
				break;
			case 261:
				EventLogger.logEvent(this, "Error_Save", "OOM");
				FragmentFactory.showErrorDialogWithCallback(this, getString(R.string.oom_tip), resultCode, null);
				break;
			default:
				EventLogger.logEvent(this, "Error_Save", "FailedForOtherReason_" + resultCode);
				FragmentFactory.showErrorDialogWithCallback(this, getString(R.string.save_image_failed_hint),
						resultCode, null);
				// Only this default case marks the save as failed; the specific error cases leave
				// that flag unchanged.
				ItemUtils.setSaveFailed(true);
				break;
		}
	}

	private boolean returnToEditor()
	{
		// Pending save work is cancelled before leaving, so it cannot call back into a finished
		// activity.
		PhotoGridManager.getInstance(this).cancelTasks();
		boolean canEdit = true;
		if (this != null)
		{
			LogUtils.log("AppExitUtils", "appBackEditProcess");
			final Intent srcIntent = getIntent();
			final Intent intent = new Intent();
			AdCardManager.getInstance().release();
			// CLEAR_TOP reuses the editor already on the back stack instead of stacking a new
			// copy, and the extra tells it the return came from this page.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXTRA_KEY_FROM_RESULT_PAGE", true);
			intent.setClass(this, ImageEditActivity.class);
			if (srcIntent != null && srcIntent.hasExtra("EXTRA_KEY_LIST_PATHS"))
			{
				final ArrayList<String> filePaths = srcIntent.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
				// Invalid paths are removed from the original list before it is passed on, so the
				// editor receives only valid entries.
				ListUtils.removeInvalidPaths(filePaths);
				intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", filePaths);
				LogUtils.log("AppExitUtils", "filePaths=" + filePaths);
			}
			startActivity(intent);
			finish();
		}
		else
		{
			canEdit = false;
		}
		return canEdit;
	}

	@Override
	public final boolean isCollageMode()
	{
		return AppConfig.isCollageMode();
	}

	@Override
	public final void onAdsReady()
	{
		// Records that the home button was shown, so the state can be restored after recreation.
		homeButtonEnabled = true;
		ViewUtils.setVisibility(mBtnHome, View.VISIBLE);
	}

}
