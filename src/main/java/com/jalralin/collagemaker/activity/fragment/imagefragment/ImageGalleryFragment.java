/*
 * Shows a photo picker panel under the collage canvas, turns picked photos into a reloaded collage
 * through ImageGalleryPresenter, and covers the canvas with a loading view while images load.
 * onViewCreated hides the edit tools and shrinks the middle layout to make room for the panel;
 * onDestroyView undoes both and resizes the canvas again. The gallery mode argument decides
 * between single-select replacement and multi-select adding, with 18 photos at most. isSingle and
 * the camera URI are saved in the instance state and read back, so they last through recreation.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.HandlerUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.MediaScanUtils;
import com.jalralin.collagemaker.activity.callback.SelectionCallback;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.gallery.utils.GalleryModeUtils;
import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BorderHelper;
import com.jalralin.collagemaker.appdata.BundleUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.view.ImageGalleryView;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.presenter.image.ImageGalleryPresenter;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageGalleryFragment extends BaseAttachFragment
    implements SelectionCallback, ImageGalleryView, PhotoGridManager.GridLoadListener {
  @BindView(R.id.btn_apply)
  AppCompatImageView mBtnApply;
  @BindView(R.id.btn_cancel)
  AppCompatImageView mBtnCancel;
  @BindView(R.id.photo_folder)
  TextView mBtnSelectedFolder;
  @BindView(R.id.gallery_view)
  GalleryMultiSelectGroupView mGalleryGroupView;
  @BindView(R.id.sign_more_less_view)
  AppCompatImageView mSignMoreLessView;
  /**
   * Set when selectIndex starts the camera, and handed to the presenter in onActivityResult so it
   * can find the captured file.
   */
  private Uri cameraImageUri;
  /**
   * True while the collage holds one image. setItems reads a change from one image to two as the
   * moment to copy the background settings.
   */
  private boolean isSingle;

  @Override
  protected final String getLogTag() {
    return "ImageGalleryFragment";
  }

  @Override
  protected final BasePresenter updateTintColorButtons() {
    // The presenter is built with the single-select flag taken from the gallery mode argument.
    return new ImageGalleryPresenter(GalleryModeUtils.isSingleSelect(getGalleryMode()));
  }

  @Override
  protected final Rect computeMaxDisplaySize(int width, int height) {
    int padding = DimensionUtils.dpToPx(appContext, 50);
    // The display area loses 50 dp plus the panel's default height, so the collage is laid out in
    // the space above the panel.
    height = height - padding - GalleryMultiSelectGroupView.getDefaultHeight(appContext);
    return new Rect(0, 0, width, height);
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_gallery_layout;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Hides the edit tool menu while the panel takes its place; detachPanel in onDestroyView shows
    // it again.
    attachPanel();
    isSingle = ItemUtils.hasGridContainer();

    ViewUtils.applyTypeface(appContext, mBtnSelectedFolder);
    mGalleryGroupView.setStartPosition(0);
    mGalleryGroupView.setCallback(this);
    mGalleryGroupView.initView();
    mGalleryGroupView.setGalleryMode(getGalleryMode());

    editLayout.reset();
    // The 18 cap matches the checks in onImageClick and onImageCount.
    mGalleryGroupView.setMaxSelectCount(18);
    updateLayoutHeight(true);
    // The refresh is posted 100 ms later rather than run now, after updateLayoutHeight has set the
    // new layout params.
    HandlerUtils.postDelayed(
        new Runnable() {
          @Override
          public final void run() {
            editLayout.refresh();
          }
        },
        100);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);

    // Photos already in the collage start out selected in the gallery.
    if (mGridContainerItem != null) {
      mGalleryGroupView.setSelectedPaths(mGridContainerItem.getFilePaths());
    }

    cameraImageUri = BundleUtils.getCameraImageUri(savedInstanceState);

    // onViewStateRestored runs after onViewCreated, so a saved flag replaces the one taken from
    // hasGridContainer.
    if (savedInstanceState != null) {
      isSingle = savedInstanceState.getBoolean("mIsSingle");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    ((ImageGalleryPresenter) this.presenter)
        .processActivityResult(activity, requestCode, resultCode, data, cameraImageUri);
  }

  @Override
  public void onResume() {
    super.onResume();
    mGalleryGroupView.refresh();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      outState.putBoolean("mIsSingle", this.isSingle);
    }
    outState.putString(
        "IMAGE_PATH_FROM_CAMERA", this.cameraImageUri != null ? cameraImageUri.toString() : "");
  }

  @Override
  public void onPause() {
    super.onPause();
    mGalleryGroupView.pause();
  }

  @Override
  public void onStop() {
    super.onStop();
    mGalleryGroupView.stop();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The order matters: the gallery is released, the middle layout gets its full height back, and
    // then the canvas is resized for the template ratio before the tools return.
    mGalleryGroupView.release();
    updateLayoutHeight(false);
    // Photos added here were laid out in the room above the panel; the canvas takes its full size
    // again.
    ItemUtils.setRatio(appContext, ItemUtils.getTemplateRatio(appContext, ItemUtils.hasGridContainer()),
        ItemUtils.hasGridContainer());
    setEditLayoutSize(mGridContainerItem.getLayoutWidth(), mGridContainerItem.getLayoutHeight());
    detachPanel();
    ItemUtils.clearSelection();
  }

  private int getGalleryMode() {
    // Mode 6 is the fallback when there are no arguments or no mode key.
    return this.getArguments() != null ? this.getArguments().getInt("Key.Gallery.Mode", 6) : 6;
  }

  public final void refreshSelectedFolder() {
    GridImageItem item = ItemUtils.getCurrentGridImage();

    // Nothing is selected when the current item is not a grid image.
    if (ItemUtils.isGridImage(item)) {
      String folderName = ListUtils.getParentPath(item.getFileUri().getPath());
      mGalleryGroupView.selectFolder(folderName);
    }
  }

  // Sizes the middle layout to leave room for the gallery panel when it is shown.
  private void updateLayoutHeight(boolean update) {
    if (middleLayout == null || editLayout == null) {
      return;
    }

    LinearLayout.LayoutParams params =
        (LinearLayout.LayoutParams) middleLayout.getLayoutParams();

    editLayout.setGalleryShowing(update);

    // For example, with a 1920 px screen, 50 dp equal to 100 px and a 600 px panel, the open state
    // gives the middle layout a fixed 1220 px, and weight 0 lets that height apply.
    int editHeight =
        DimensionUtils.getScreenHeight(appContext) - DimensionUtils.dpToPx(appContext, 50);
    int editWidth =
        mGalleryGroupView.getPanelHeight(appContext) - DimensionUtils.dpToPx(appContext, 25);
    if (update) {
      params.height =
          DimensionUtils.getScreenHeight(appContext)
              - (DimensionUtils.dpToPx(appContext, 50) + mGalleryGroupView.getPanelHeight(appContext));
      params.weight = 0;
      LogUtils.log("ImageGalleryFragment", "layoutParams.height: " + params.height);
      editLayout.setGalleryBounds(editHeight, editWidth);
    } else {
      // When closed, height 0 with weight 1 lets the middle layout fill the space that is left.
      params.height = 0;
      params.weight = 1;
      params.gravity = Gravity.CENTER;
      editLayout.setGalleryBounds(0, editWidth);
    }
    middleLayout.setLayoutParams(params);
  }

  @OnClick
  public void onClickBtnApply(View view) {
    // Apply and Cancel make the same call. Picks are loaded into the collage as they are made, so
    // Cancel does not undo them.
    FragmentFactory.a(activity, ImageGalleryFragment.class);
  }

  @OnClick
  public void onClickBtnCancel(View view) {
    FragmentFactory.a(activity, ImageGalleryFragment.class);
  }

  @OnClick
  public void onClickBtnFolder(View view) {
    mGalleryGroupView.toggleFolderList();
  }

  // 点击照片项
  @Override
  public final void onImageClick(final String path) {
    // A null or empty path is ignored.
    if (TextUtils.isEmpty(path)) {
      return;
    }

    ArrayList<String> newPaths = mGalleryGroupView.getSelectedPaths();
    // In multi-select mode a path is added only while fewer than 18 are selected, and the whole
    // selection is then reloaded through setItems. At 18 the tap adds nothing, but the refresh
    // steps below still run.
    if (GalleryModeUtils.isMultiSelect(this.getGalleryMode())) {
      // 最新的照片总数小于18
      if (newPaths.size() < 18) {
        newPaths.add(path);
        mGalleryGroupView.addSelectedPath(path);
        mGalleryGroupView.setSelectedPaths(newPaths);
        setItems(mGalleryGroupView.getSelectedPaths());
      }
    }

    // Single-select mode only updates the gallery's index list here.
    if (GalleryModeUtils.isSingleSelect(this.getGalleryMode())) {
      mGalleryGroupView.updateIndexList(path);
    }

    mGalleryGroupView.onPathSelected(path);
    MediaScanUtils.scanFile(activity, path);
    // Each tap records "/Recent" as the recent folder.
    AppPreferences.setRecentPhotoFolder(appContext, "/Recent");
    mGalleryGroupView.refresh();
  }

  @Override
  public final boolean hasSelection() {
    return true;
  }

  // 照相
  @Override
  public final void selectIndex(int position) {
    // position is not read. The camera starts in the gallery's current folder, and the returned
    // URI is kept for onActivityResult.
    this.cameraImageUri =
        ((ImageGalleryPresenter) presenter)
            .processStartUpCamera(this, mGalleryGroupView.getCurrentFolder());
  }

  @Override
  public final int getSelectedIndex() {
    return ItemUtils.getGridFocusIndex();
  }

  /**
   * The path goes to the presenter to replace an item, the same way as a single-select camera
   * shot.
   */
  @Override
  public final void showMessage(String path) {
    ((ImageGalleryPresenter) this.presenter).replaceItem(path);
  }

  // 加载所有相关的照片
  @Override
  public final void setItemsForKey(ArrayList<String> images, String key) {
    // The folder key is stored as the recent folder before its images load.
    AppPreferences.setRecentPhotoFolder(appContext, key);
    setItems(images);
  }

  @Override
  public final void setItems(ArrayList<String> images) {
    // Loads are dropped once the fragment is not added or is being removed.
    if (!isActive()) {
      return;
    }

    // A null or empty list leaves the current collage as it is.
    if (images == null || images.size() <= 0) {
      return;
    }
    LogUtils.log("TesterLog-Collage", "本次拼图选图，张数：" + images.size());
    // Going from one image to two copies the background id and mode stored under the true flag to
    // the false flag, and the pattern URI too when the mode is 16. Clearing isSingle makes this
    // run once per change.
    if (this.isSingle && images.size() == 2) {
      isSingle = false;
      AppPreferences.setBackgroundId(appContext, AppPreferences.getBackgroundId(appContext, true), false);
      int bgMode = AppPreferences.getBackgroundMode(appContext, true);
      AppPreferences.setBackgroundMode(appContext, bgMode, false);
      if (bgMode == 16) {
        AppPreferences.setBgPatternUri(appContext, AppPreferences.getBgPatternUri(appContext, true), false);
      }
    }
    mGridContainerItem.resetSelectedIndex();
    // The template drawable is stored per image count, so 5 images get the default template for 5.
    AppPreferences.setTemplateDrawableId(
        appContext, images.size(), BorderHelper.getDefaultTemplateDrawableId(images.size()));

    // The presenter gets a copy, so it cannot change mMaxDisplaySize.
    Rect initRegion = new Rect(mMaxDisplaySize);
    ((ImageGalleryPresenter) this.presenter).loadImages(images, initRegion, null,
        null);

    ItemUtils.clearSelection();
  }

  @Override
  public final void removeItem(String key) {
    // The folder name is the last part of the key, and "Recent" in any letter case shows the
    // localized string instead.
    if (!TextUtils.isEmpty(key)) {
      String folderName = ListUtils.getFileName(key);
      mBtnSelectedFolder.setText(folderName);
      if (folderName.equalsIgnoreCase("Recent")) {
        mBtnSelectedFolder.setText(R.string.recent);
      }
    }
  }

  @Override
  public final void selectItem(String key) {}

  @Override
  public final void setLoading(boolean loadMore) {
    int resId;
    // An up arrow shows when loadMore is true, and a down arrow otherwise.
    if (loadMore) {
      resId = R.drawable.ic_icon_arrow_up;
    } else {
      resId = R.drawable.ic_icon_arrow_down;
    }

    ViewUtils.setImageResource(mSignMoreLessView, resId);
  }

  @Override
  public final void onImageCount(int imageCount) {
    // Before a load, the item, background and doodle views are hidden behind the loading view. One
    // image turns on single mode, and 18 or more disables the gallery panel.
    ViewUtils.setVisibility(mItemView, View.GONE);
    ViewUtils.setVisibility(backgroundView, View.GONE);
    ViewUtils.setVisibility(mDoodleView, View.GONE);
    showLoadingView();
    setSingleImageMode(imageCount == 1);
    setAddButtonEnabled(imageCount < 18);
  }

  @Override
  public final void onLoadModeChanged(boolean finished) {
    // finished sets single mode directly, and the progress view is hidden.
    setSingleImageMode(finished);
    setProgressVisible(false);
  }

  @Override
  public final void onProgress(int progress) {
    updateProgress(progress);
  }

  @Override
  public final void onLoadFinished() {
    // Reverses onImageCount once loading ends and refreshes the edit layout.
    ViewUtils.setVisibility(mItemView, View.VISIBLE);
    ViewUtils.setVisibility(backgroundView, View.VISIBLE);
    ViewUtils.setVisibility(mDoodleView, View.VISIBLE);
    hideLoadingView();
    refreshEditLayout();
  }

  /**
   * The gallery takes the tool bar's place while it is open.
   */
  private void attachPanel() {
    setEditToolsMenuShown(false);
  }

  private void detachPanel() {
    setEditToolsMenuShown(true);
  }

  private boolean isActive() {
    return isAdded() && !isRemoving();
  }

  private void showLoadingView() {
    updateEditLayout(1);
  }

  private void hideLoadingView() {
    hideEditLayout();
  }

  private void setProgressVisible(boolean visible) {
    if (visible) {
      showLoadingView();
    } else {
      hideLoadingView();
    }
  }

  private void updateProgress(int progress) {
    // Progress below 100 keeps the loading view, and 100 or more hides it.
    setProgressVisible(progress < 100);
  }

  private void setSingleImageMode(boolean single) {
    this.isSingle = single;
  }

  private void setAddButtonEnabled(boolean enabled) {
    ViewUtils.setViewEnabled(mGalleryGroupView, enabled);
  }

  private void refreshEditLayout() {
    if (editLayout != null) {
      editLayout.refresh();
    }
  }

  /**
   * A camera shot takes the selected photo's place, or joins the collage.
   */
  @Override
  public final void onPhotoTaken(String path) {
    // In single-select mode the shot replaces an item. Otherwise it goes through onImageClick, so
    // the 18 cap applies.
    if (GalleryModeUtils.isSingleSelect(getGalleryMode())) {
      ((ImageGalleryPresenter) presenter).replaceItem(path);
    } else {
      onImageClick(path);
    }
  }

  @Override
  public final void lock() {
    // Locking and unlocking enable or disable the items as a whole.
    setItemEnabled(false);
  }

  @Override
  public final void unlock() {
    setItemEnabled(true);
  }

  @Override
  public final void setState(int state) {
    // The state value is not read; only a render is requested.
    requestRender(15);
  }
}
