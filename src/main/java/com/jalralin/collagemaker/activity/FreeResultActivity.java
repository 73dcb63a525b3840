/*
 * Shows the result page after a free-layout collage is exported. It either runs a FreeSaveManager
 * save, when launched with nonzero LAYOUT_HEIGHT, LAYOUT_WIDTH and FREE_SAVE_WIDTH extras and no
 * restored path, or it shows an image already saved at a path kept in saved state. While saving,
 * the hint layout and circular progress are visible, and the share list and home button are
 * disabled. The activity is the save manager's callback: onProgress and onSaveFinished switch to
 * the UI thread, first to advance the percentage and then to swap in the preview. savedImagePath
 * is the shared state read by the preview, the share items and the preview click, and it is
 * persisted across recreation.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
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
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.advertisement.card.AdCardManager;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.RestoreStateUtils;
import com.jalralin.collagemaker.presenter.view.ResultView;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ThumbnailLoader;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.freeitem.CollageManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeSaveManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.image.ImageResultPresenter;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeResultActivity extends BaseResultActivity
        implements RecyclerClickHelper.RecyclerViewListener, ResultView, FreeSaveManager.SaveCallback {
    /**
     * Share targets; its items are enabled only once a saved file exists.
     */
    private ShareAdapter shareAdapter;

    /**
     * Null on a fresh launch; set from saved state or from saveManager after a save finishes. Any
     * non-null value stops onCreate from starting another save.
     */
    private String savedImagePath;

    /**
     * Non-null only when this instance started a save; released on back and in onDestroy.
     */
    private FreeSaveManager saveManager;

    @BindView(R.id.btn_back)
    AppCompatImageView mBtnBack;

    @BindView(R.id.save)
    TextView mSaveText;

    @BindView(R.id.share_recycler_view)
    RecyclerView mShareRecyclerView;

    @BindView(R.id.results_page_save_progressbar)
    ProgressBar mPreViewProgressbar;

    @BindView(R.id.results_page_preview)
    AppCompatImageView mImagePreview;

    @BindView(R.id.results_page_preview_layout)
    FrameLayout mImagePreviewLayout;

    @BindView(R.id.results_page_thumbnail)
    ImageView mImageThumbnail;

    @BindView(R.id.preview_layout)
    LinearLayout mPreviewLayout;

    @BindView(R.id.btn_home)
    AppCompatImageView mBtnHome;

    @BindView(R.id.save_hint_layout)
    LinearLayout mSaveHintLayout;

    @BindView(R.id.save_progressbar)
    CircularProgressView mSaveProgressBar;

    @BindView(R.id.results_page_save_complete)
    TextView mSaveCompleteTV;

    /**
     * Set when ads are ready; written to and read back from the instance state bundle.
     */
    private boolean homeButtonEnabled = false;

    /**
     * Passed into handleResultAds on every resume and replaced by its result, then persisted so a
     * recreated page keeps the answer.
     */
    private boolean popupRateShown = false;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_result;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isSaving = false;

        LogUtils.log(getPageName(), "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
        ViewUtils.applyTypeface(this, mSaveText);

        // Read here rather than waiting for onRestoreInstanceState, which runs after onCreate,
        // because the save decision below needs the path now.
        savedImagePath = savedInstanceState != null ? savedInstanceState.getString("mSavedImagePath") : null;
        mShareRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Clicks on share items arrive in onItemClick.
        RecyclerClickHelper.attach(mShareRecyclerView).setOnItemClickListener(this);
        shareAdapter = new ShareAdapter(this);
        mShareRecyclerView.setAdapter(shareAdapter);
        mShareRecyclerView.addItemDecoration(new ShareItemDecoration());

        // save mode
        int saveLayoutHeight = 0;
        int saveLayoutWidth = 0;
        int freeSaveWidth = 0;
        Intent intent = getIntent();
        if (intent != null) {
            saveLayoutHeight = intent.getIntExtra("LAYOUT_HEIGHT", 0);
            saveLayoutWidth = intent.getIntExtra("LAYOUT_WIDTH", 0);
            freeSaveWidth = intent.getIntExtra("FREE_SAVE_WIDTH", 0);
        }
        // A save starts only with no restored path and all three sizes nonzero. For example, after
        // a rotation with a path in the bundle, the existing file is shown instead of being saved
        // twice, and a missing extra (read as 0) also skips saving.
        if (savedImagePath == null && saveLayoutHeight != 0 && saveLayoutWidth != 0 && freeSaveWidth != 0) {
            isSaving = true;
        }

        if (isSaving) {
            saveManager = new FreeSaveManager(this, saveLayoutHeight, saveLayoutWidth, this);
            saveManager.setSaveWidth(freeSaveWidth);
            saveManager.save();
        } else if (!FileUtils.exists(savedImagePath)) {
            goHome();
            return;
        }
        // Determinate mode so the percentages from onProgress show as fill.
        mSaveProgressBar.setIndeterminate(false);
        // The preview and the save hint are mutually exclusive; sharing and home stay disabled
        // until onSaveFinished.
        ViewUtils.setVisible(mPreviewLayout, !isSaving);
        ViewUtils.setVisible(mSaveHintLayout, isSaving);
        shareAdapter.setItemsEnabled(!isSaving);
        mBtnHome.setEnabled(!isSaving);
    }

    @Override
    protected final String getPageName() {
        return "FreeResultActivity";
    }

    public void onResume() {
        super.onResume();
        popupRateShown = ((ImageResultPresenter) presenter).handleResultAds(popupRateShown, this);
        // Runs on every resume; while a save is still running the path is still null.
        refreshPreview();
        LogUtils.log(getPageName(), "onResume pid=" + Process.myPid());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_HAS_POPUP_RATE", popupRateShown);
        outState.putBoolean("KEY_ENABLED_SHOW_BTN_HOME", homeButtonEnabled);
        outState.putString("mSavedImagePath", savedImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so these values replace the defaults set there; the path is read a
        // second time from the same bundle.
        popupRateShown = RestoreStateUtils.hasPopupRate(savedInstanceState);
        homeButtonEnabled = RestoreStateUtils.isHomeButtonEnabled(savedInstanceState);
        savedImagePath = savedInstanceState.getString("mSavedImagePath");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (saveManager != null) {
            saveManager.release();
            saveManager = null;
        }
    }

    public void onBackPressed() {
        // With no fragment on the back stack, Back returns to the editor instead of finishing;
        // otherwise it pops the fragment, such as the preview.
        if (FragmentFactory.getBackStackCount(this) == 0) {
            backToEditor();
        } else {
            super.onBackPressed();
        }
    }

    private void refreshPreview() {
        // Hides the preview spinner through a posted task. It then loads savedImagePath into both
        // the preview and the thumbnail at a 70 dp square, which is 210 px at a density of 3.
        HandlerUtils.post(new Runnable() {
            @Override
            public final void run() {
                ViewUtils.setVisibility(mPreViewProgressbar, View.GONE);
            }
        });
        int previewWidth = DimensionUtils.dpToPx(this, 70.0F);
        ThumbnailLoader.load(this, mImagePreview, mImageThumbnail, savedImagePath, previewWidth, previewWidth);
    }

    @OnClick({R.id.btn_back, R.id.btn_home, R.id.results_page_preview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Stops the save before leaving for the editor.
                if (saveManager != null) {
                    saveManager.release();
                }
                backToEditor();
                EventLogger.logEvent(this, "Click_Result", "BtnBack");
                break;
            case R.id.btn_home:
                EventLogger.logEvent(this, "Click_Result", "BtnHome");
                // Home clears CollageManager before leaving; Back keeps it so the editor can
                // resume.
                CollageManager.reset();
                goHome();
                break;
            case R.id.results_page_preview:
                EventLogger.logEvent(this, "Click_Result", "PreView");
                showPreviewFragment(savedImagePath);
                break;
        }
    }

    @Override
    public final void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position) {
        ((ImageResultPresenter) presenter).shareImage(this, viewHolder, savedImagePath);
    }

    @Override
    public final void onSaveFinished() {
        // Touches views, so it runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Home is re-enabled whatever the result code.
                mBtnHome.setEnabled(true);
                // saveManager is null if the activity was destroyed before this task ran, leaving
                // no result to read.
                if (saveManager == null) {
                    LogUtils.log(getPageName(), "onFinishSaved mSaveManager == null");
                    return;
                }
                String saveResult = saveManager.getResultCode();
                // Code "0" is the success path: the save counts toward the rating prompt only
                // while the user hasn't rated, the path is taken and media-scanned, and the
                // preview replaces the hint. Codes "2" and "3" show error dialogs with their
                // hints. Any other code flags the failure in ItemUtils. On every non-"0" code the
                // hint layout stays on screen.
                switch (saveResult) {
                    case "0":
                        if (!AppPreferences.isRated(FreeResultActivity.this)) {
                            int saveCount = AppPreferences.getSavedCount(FreeResultActivity.this);
                            AppPreferences.setSavedCount(FreeResultActivity.this, saveCount + 1);
                        }
                        savedImagePath = saveManager.getSavedPath();
                        MediaScanUtils.scanFile(FreeResultActivity.this, savedImagePath);
                        refreshPreview();
                        ViewUtils.setVisible(mPreviewLayout, true);
                        ViewUtils.setVisible(mSaveHintLayout, false);
                        shareAdapter.setItemsEnabled(true);
                        break;
                    case "2":
                        FragmentFactory.showErrorDialog(FreeResultActivity.this,
                                getString(R.string.sd_card_not_mounted_hint), 2);
                        EventLogger.logEvent(FreeResultActivity.this, "Error_Save", "SDCardNotMounted");
                        break;
                    case "3":
                        FragmentFactory.showErrorDialog(FreeResultActivity.this,
                                getString(R.string.sd_card_space_not_enough_hint), 3);
                        EventLogger.logEvent(FreeResultActivity.this, "Error_Save", "NoEnoughSpace");
                        break;
                    default:
                        EventLogger.logEvent(FreeResultActivity.this, "Error_Save", "FailedForOtherReason_1");
                        ItemUtils.setSaveFailed(true);
                        break;
                }
                // Leaves the path non-null after any result, so a recreation won't start a second
                // save.
                if (savedImagePath == null) {
                    savedImagePath = "";
                }
            }
        });
    }

    @Override
    public final void onProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Progress only rises: a late 40 after 55 is dropped, so the bar never moves back.
                if (progress > mSaveProgressBar.getProgress()) {
                    mSaveProgressBar.setProgress(progress);
                    mSaveCompleteTV.setText(progress + "%");
                }
            }
        });
    }

    // Returns to the free-layout editor, handing back the original image paths.
    private boolean backToEditor() {
        if (this == null) {
            return false;
        }

        LogUtils.log("AppExitUtils", "appBackEditProcess");
        // The incoming path list is filtered by removeInvalidPaths before being forwarded.
        // CLEAR_TOP removes the activities above an existing ImageFreeActivity, and
        // EXTRA_KEY_FROM_RESULT_PAGE marks the return trip.
        Intent intent = getIntent();
        Intent editIntent = new Intent();
        // Ad cards are cleared before the page leaves.
        AdCardManager.getInstance().clear();
        editIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        editIntent.putExtra("EXTRA_KEY_FROM_RESULT_PAGE", true);
        if (intent != null && intent.hasExtra("EXTRA_KEY_LIST_PATHS")) {
            ArrayList<String> filePaths = intent.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
            ListUtils.removeInvalidPaths(filePaths);
            editIntent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", filePaths);
            LogUtils.log("AppExitUtils", "filePaths=" + filePaths);
        }
        editIntent.setClass(this, ImageFreeActivity.class);
        startActivity(editIntent);
        finish();
        return true;
    }

    @Override
    public final void onAdsReady() {
        // The flag is persisted so a recreated page keeps it.
        homeButtonEnabled = true;
        ViewUtils.setVisibility(mBtnHome, View.VISIBLE);
    }
}
