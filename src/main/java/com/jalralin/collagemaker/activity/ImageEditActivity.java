/*
 * Runs the photo edit and collage screen. On creation it takes image paths from saved state, or
 * from the launching intent if there are none. It passes them, with a screen-derived layout rect,
 * border points for the image count and an optional crop filter, to ImageEditPresenter, which
 * loads the images. The presenter then drives the screen through the ImageEditView methods here:
 * item and doodle views, the collage cell menu, the ratio and background buttons, and fragments.
 * ItemView touch callbacks go to the presenter first and are then synced into whichever fragments
 * are visible. Item state lives in ItemUtils and is shared across these paths. The auto-show
 * extras are used by showAutoShowFragment and then cleared.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalralin.baseutils.utils.BundleBuilder;
import com.jalralin.baseutils.utils.ClickUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.EventBusManager;
import com.jalralin.baseutils.utils.HandlerUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.Tracer;
import com.jalralin.baseutils.utils.TypefaceUtils;
import com.jalralin.collagemaker.activity.callback.PanelVisibilityListener;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BorderFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBgListFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageGalleryFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageMirrorFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRatioFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRotateFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.LayoutFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentHelper;
import com.jalralin.collagemaker.activity.gallery.loader.GalleryLoader;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.advertisement.BannerAdManager;
import com.jalralin.collagemaker.advertisement.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.advertisement.card.AdCardManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BorderHelper;
import com.jalralin.collagemaker.appdata.ButtonAction;
import com.jalralin.collagemaker.appdata.SavedStateHelper;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.image.ImageEditPresenter;
import com.jalralin.collagemaker.presenter.view.ImageEditView;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.SwapOverlapView;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.state.EditTextState;
import com.jalralin.collagemaker.state.ModeChecker;
import com.jalralin.collagemaker.store.StoreBgDetailFragment;
import com.jalralin.collagemaker.store.StoreFilterDetailFragment;
import com.jalralin.collagemaker.store.StoreFilterFragment;
import com.jalralin.collagemaker.store.StoreStickerDetailFragment;
import com.jalralin.collagemaker.store.StoreStickerFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Serves as the presenter's view and as ItemView's item and panel listener. It also handles clicks
 * for back, save, ratio and background. Every cast of presenter to ImageEditPresenter relies on
 * createPresenter below.
 */
public class ImageEditActivity extends BaseMvpActivity
    implements View.OnClickListener,
    PanelVisibilityListener,
    ImageEditView,
    ItemView.ItemListener {
  private static final String TAG = "ImageEditActivity";

  /**
   * Starts true. onCreate overwrites it only when paths come from the intent: it takes the
   * fast-collage extra and is forced false for a list of one path. onRestoreInstanceState also
   * sets it.
   */
  private boolean enableShowCollageLayout = true;
  /**
   * Becomes true the first time the collage menu's slide-in animation actually runs. Later
   * showings scroll the menu instead of animating it.
   */
  private boolean menuAnimationShown = false;

  @BindView(R.id.cl_root_view)
  EditLayoutView mEditLayoutView;
  @BindView(R.id.background_view)
  BackgroundView mBackgroundView;

  @BindView(R.id.img_align_line_h)
  ImageView mImgAlignLineH;

  @BindView(R.id.img_align_line_v)
  ImageView mImgAlignLineV;

  @BindView(R.id.doodle_view)
  DoodleView mDoodleView;

  @BindView(R.id.item_view)
  ItemView mItemView;

  @BindView(R.id.rl_top_tool_bar_layout)
  RelativeLayout mTopToolBarLayout;
  @BindView(R.id.btn_save)
  FrameLayout mBtnSave;
  @BindView(R.id.fl_preview_container)
  FrameLayout mPreviewLayout;
  @BindView(R.id.rl_preview_layout)
  FrameLayout mBottomLayout;

  @BindView(R.id.iv_banner_ad_layout)
  ViewGroup mBannerAdLayout;

  @BindView(R.id.ll_inside_layout)
  LinearLayout mInsideLayout;

  @BindView(R.id.ll_ratio_bg_layout)
  LinearLayout mRatioAndBgLayout;

  @BindView(R.id.btn_ratio)
  TextView mBtnRatio;
  @BindView(R.id.tv_background)
  TextView mTvBackground;
  @BindView(R.id.btn_background)
  View mBtnBackground;
  @BindView(R.id.view_background_newmark)
  View mNewMarkBgSingle;

  @BindView(R.id.editPage)
  TextView mEditPage;
  @BindView(R.id.btn_back)
  LinearLayout mBtnBack;

  @BindView(R.id.iv_menu_mask)
  View mMenuMask;

  @BindView(R.id.iv_swap_item_view)
  SwapOverlapView mSwapOverlapView;

  @BindView(R.id.tv_swap_toast)
  TextView mSwapToastView;

  @BindView(R.id.lineLayout)
  EditToolsMenuLayout mEditToolsMenu;

  @BindView(R.id.cl_edit_text_layout)
  ViewGroup mEditTextLayout;

  @BindView(R.id.edittext_view)
  EditText mEditText;

  @BindView(R.id.cl_collage_menu_layout)
  ViewGroup mCollageMenu;
  @BindView(R.id.fl_collage_menu)
  ViewGroup mCollageMenuLayout;

  @BindView(R.id.ll_swap_layout)
  View mSwapLayout;

  @BindView(R.id.ll_crop_layout)
  View mCropLayout;
  @BindView(R.id.ll_filter_layout)
  View mFilterLayout;
  @BindView(R.id.ll_gallery_layout)
  View mGalleryLayout;

  @BindView(R.id.ll_flip_h_layout)
  View mFlipHLayout;
  @BindView(R.id.ll_flip_v_layout)
  View mFlipVLayout;
  @BindView(R.id.tv_rotate)
  TextView mTvRotate;
  @BindView(R.id.iv_rotate)
  AppCompatImageView mIvRotate;
  @BindView(R.id.ll_rotate_layout)
  View mRotateLayout;

  @BindView(R.id.ll_delete_layout)
  View mDeleteLayout;

  /**
   * Set in onCreate when at most one path was loaded. onSingleTapItem uses it to skip notifying
   * the background fragment.
   */
  private boolean isSingleImage;

  // The mode of edit screen
  private int editMode = 0;
  /**
   * Last known orientation, kept so onConfigurationChanged reacts only to a real change. Refreshed
   * in onPause, saved in onSaveInstanceState and restored with a default of 1.
   */
  private int mScreenOrientation;

  /**
   * -1 means nothing to auto-open; 0 to 4 pick the fragment in showAutoShowFragment. Reset to -1
   * after use so the fragment opens once.
   */
  private int mAutoShowType;
  /**
   * Store item name passed to the auto-opened fragment. Null also suppresses auto-open.
   */
  private String mAutoShowName;

  /**
   * The returned instance becomes the presenter field that the rest of this class casts to
   * ImageEditPresenter.
   */
  @Override
  protected final BasePresenter createPresenter() {
    return new ImageEditPresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.debug(TAG, "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
    LogUtils.debug(TAG, "isGridContainerItemValid=" + ItemUtils.hasGridContainerFlag());
    LogUtils.debug(TAG, "gridImageItemSize=" + ItemUtils.getMaxGridCount());

    // When the base class could not load the layout, all setup below is skipped, including
    // loading images and binding the collage menu listeners.
    if (loadXmlError) {
      return;
    }

    // Baseline for the tablet orientation check in onConfigurationChanged.
    mScreenOrientation = getResources().getConfiguration().orientation;

    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("mode")) {
        AppConfig.setMode(savedInstanceState.getInt("mode"));
      }
    }

    // Defaults of -1 and null mean a normal launch: showAutoShowFragment then opens at most the
    // mirror fragment.
    mAutoShowType = getIntent().getIntExtra("STORE_AUTOSHOW_TYPE", -1);
    mAutoShowName = getIntent().getStringExtra("STORE_AUTOSHOW_NAME");
    // editMode defaults to 0. It is only compared with AppConfig.MODE_MIRROR in
    // showAutoShowFragment.
    editMode = getIntent().getIntExtra("EXTRA_KEY_MODE", 0);

    mEditPage.setTypeface(
        TypefaceUtils.getTypeface(this, "Roboto-Medium.ttf"));
    mEditPage.setText(AppConfig.isCollageMode() ? R.string.collage : R.string.edit);

    mBtnBack.setOnClickListener(this);
    mBtnSave.setOnClickListener(this);
    TextView tvSave = (TextView) findViewById(R.id.tv_save);
    ViewUtils.adjustTextView(tvSave, this);
    tvSave.setTypeface(ViewUtils.getDefaultTypeface(this));

    mItemView.setItemListener(this);
    mItemView.setPanelVisibilityListener(this);

    // Set listeners for ratio and background buttons
    mBtnRatio.setOnClickListener(this);
    mBtnBackground.setOnClickListener(this);

    ViewUtils.adjustTextView(mBtnRatio, this);
    ViewUtils.adjustTextView(mTvBackground, this);

    mBtnRatio.setTypeface(
        TypefaceUtils.getTypeface(this, "Roboto-Medium.ttf"));
    mTvBackground.setTypeface(
        TypefaceUtils.getTypeface(this, "Roboto-Medium.ttf"));

    // Resets the collage menu's layout before its entries are wired up. showCollageMenu resets it
    // again each time the menu is shown.
    ViewUtils.resetLayout(this, mCollageMenu);

    // The collage cell actions, the inside/fill toggle and the menu mask share the presenter's
    // listener. Their clicks are handled there, not by onClick in this class.
    View.OnClickListener clickListener = ((ImageEditPresenter) presenter).getClickListener();
    ViewUtils.setOnClickListener(mSwapLayout, clickListener);
    ViewUtils.setOnClickListener(mCropLayout, clickListener);
    ViewUtils.setOnClickListener(mFilterLayout, clickListener);
    ViewUtils.setOnClickListener(mGalleryLayout, clickListener);
    ViewUtils.setOnClickListener(mFlipHLayout, clickListener);
    ViewUtils.setOnClickListener(mFlipVLayout, clickListener);
    ViewUtils.setOnClickListener(mRotateLayout, clickListener);
    ViewUtils.setOnClickListener(mDeleteLayout, clickListener);
    ViewUtils.setOnClickListener(mInsideLayout, clickListener);
    ViewUtils.setOnClickListener(mMenuMask, clickListener);

    ViewUtils.applyTypefaceToChildren(
        this, mCollageMenuLayout, TypefaceUtils.getTypeface(this, "Roboto-Regular.ttf"), true, false);

    // Read only for logging; no branch below depends on it.
    boolean isFromResultPage = getIntent() != null && getIntent().getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false);
    LogUtils.debug(TAG, "isFromResultActivity=" + isFromResultPage);

    ISCropFilter cropFilter = getCropFilter();

    LogUtils.debug(TAG, "getFilePaths, savedInstanceState=" + savedInstanceState);
    // Saved state takes priority. The intent list is used only when nothing was restored. In that
    // case enableShowCollageLayout is left to onRestoreInstanceState, which runs later in the
    // lifecycle.
    ArrayList<String> filePaths =
        SavedStateHelper.restoreFilePaths(savedInstanceState);
    LogUtils.debug(TAG, "restoreFilePaths:" + filePaths);

    if (filePaths == null || filePaths.size() <= 0) {
      LogUtils.debug(TAG, "from savedInstanceState get file paths failed");
      filePaths = getIntent().getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
      enableShowCollageLayout =
          getIntent().getBooleanExtra("EXTRA_KEY_FAST_COLLAGE", false);
      // Example: an intent with 3 paths and EXTRA_KEY_FAST_COLLAGE true keeps the flag true. With
      // 1 path it becomes false whatever the extra says.
      if (filePaths != null && filePaths.size() <= 1) {
        enableShowCollageLayout = false;
      }
    }

    LogUtils.debug(
        TAG, "filePaths=" + filePaths + ", size=" + (filePaths != null ? filePaths.size() : -1));

    // A missing or empty list from both sources ends setup. onImageDeleted exits the editor and
    // shows the no-images toast, and no load starts.
    if (filePaths == null || filePaths.size() == 0) {
      onImageDeleted();
      return;
    }

    // filePaths is non-null here, so this is simply size <= 1.
    isSingleImage = filePaths != null && filePaths.size() <= 1;
    Rect layoutRect = ViewUtils.getLayoutRect(this);
    // Border points are chosen by image count and, with the screen layout rect and crop filter, go
    // to presenter.loadImages. The presenter builds the items from them.
    PointF[][] pointFs =
        BorderHelper.getLayoutPoints(this, filePaths.size());
    LogUtils.debug(TAG, "Layout pointFs=" + (pointFs != null ? pointFs.length : null));

    ((ImageEditPresenter) presenter).loadImages(filePaths, layoutRect, pointFs, cropFilter);

    // The preference defaults to true and is cleared before the animation starts. So the bottom
    // menu animates only on the first editor launch.
    if (mEditToolsMenu != null && AppPreferences.getPreferences(this).getBoolean("EnableShowBottomMenuAnimation", true)) {
      AppPreferences.getPreferences(this).edit().putBoolean("EnableShowBottomMenuAnimation", false).apply();
      mEditToolsMenu.animateShow();
    }

    // Fast collage mode starts with the background view hidden.
    if (AppConfig.isFastCollageMode()) {
      hideBackground();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only tablets relayout here, and only when the orientation differs from the stored one. A
    // repeated callback with the same orientation does nothing.
    if (DimensionUtils.isTablet(this) && mScreenOrientation != newConfig.orientation) {
      mScreenOrientation = newConfig.orientation;
      ((ImageEditPresenter) presenter).onOrientationChanged(this);
    }
  }

  /**
   * Returns the CROP_FILTER parcelable only when the intent has FROM_CROP set to true, otherwise
   * null. onCreate and reloadImagePaths both pass the result to loadImages.
   */
  private ISCropFilter getCropFilter() {
    ISCropFilter cropFilter = null;
    if (getIntent() != null && getIntent().getBooleanExtra("FROM_CROP", false)) {
      cropFilter = getIntent().getParcelableExtra("CROP_FILTER");
    }
    LogUtils.debug(TAG, "ISCropFilter=" + cropFilter);
    return cropFilter;
  }

  @Override
  protected final String getLogTag() {
    return TAG;
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.activity_edit;
  }

  @Override
  public void onClick(View v) {
    // Clicks are throttled through ClickUtils under a shared key. They are ignored while the edit
    // layout view reports it is showing, so nothing runs mid-operation.
    if (!ClickUtils.isValidClick("sclick:button-click")
        || isProgressShowing()) {
      return;
    }
    switch (v.getId()) {
      // Back hides the swap hint and asks ExitManager to leave, passing true. onBackPressed passes
      // false instead.
      case R.id.btn_back:
        EventLogger.logEvent(this, "Click_Editor", "BtnBack");
        ViewUtils.setVisible(mSwapToastView, false);
        ExitManager.exitEditor(this, true);
        break;
      case R.id.btn_save:
        EventLogger.logEvent(this, "Click_Editor", "BtnSave");
        ViewUtils.setVisible(mSwapToastView, false);
        AppPreferences.getPreferences(this).edit().putBoolean("IsClickSave", true).apply();
        LogUtils.debug(TAG, "AppExitStatus=" + ExitManager.isExiting());
        // Save runs only when no exit is in progress. It clears the stored saved-image path and
        // hands the current grid paths to ImageResultActivity. It then finishes this activity, so
        // the editor is not left on the stack.
        if (!ExitManager.isExiting()) {
          EventLogger.logEvent(this, ButtonAction.SAVE);
          Intent intent = new Intent();
          PhotoGridManager.getInstance(this).setSavedImagePath(null);
          GalleryLoader.create(null).load(null);
          final ArrayList<String> filePaths = ItemUtils.getGridPaths();
          LogUtils.debug(TAG, "showImageResultActivity-filePaths=" + filePaths);
          intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", filePaths);
          intent.setClass(this, ImageResultActivity.class);
          startActivity(intent);
          finish();
        }
        break;
      case R.id.btn_ratio:
        // CENTRE_X is screenWidth/2 − 53.75dp, left of centre. Example: 1080px wide at density 3,
        // if dpToPx gives 322, then (1080 − 322) / 2 = 379. The background button below uses the
        // mirror value (1080 + 322) / 2 = 701. CENTRE_Y 61dp is 183px at that density.
        FragmentFactory.showFragmentInContainer(
            this,
            ImageRatioFragment.class,
            new BundleBuilder()
                .putInt("CENTRE_X", (DimensionUtils.getScreenWidth(this)
                    - DimensionUtils.dpToPx(this, 107.5f)) / 2)
                .putInt("CENTRE_Y", DimensionUtils.dpToPx(this, 61))
                .build(),
            R.id.fragment_collage_layout,
            true);
        break;

      case R.id.btn_background:
        // The new-mark dot is cleared on the first tap and disabled in preferences, so
        // updateEditTools and setRatioAndBgVisible keep it hidden afterwards.
        if (ViewUtils.isVisible(mNewMarkBgSingle)) {
          ViewUtils.setVisible(mNewMarkBgSingle, false);
          AppPreferences.disableBgNewMark(this);
        }
        FragmentFactory.showFragmentInContainer(
            this,
            ImageBgListFragment.class,
            new BundleBuilder()
                .putInt("CENTRE_X", (DimensionUtils.getScreenWidth(this)
                    + DimensionUtils.dpToPx(this, 107.5f)) / 2)
                .putInt("CENTRE_Y", DimensionUtils.dpToPx(this, 61))
                .build(),
            R.id.fragment_collage_layout,
            true);
        break;
      default:
        break;
    }
  }

  @Override
  @Subscribe
  public void onEvent(Object object) {
    // An EditTextState goes straight to the presenter. A ModeChecker refreshes the background list
    // selection. That list may be a child of the visible collage fragment or a top-level fragment,
    // so both places are checked.
    ImageBgListFragment bgListFragment = null;
    if (object instanceof EditTextState) {
      EditTextState state = (EditTextState) object;
      ((ImageEditPresenter) presenter).handleEditTextState(state);
    } else if (object instanceof ModeChecker) {
      if (FragmentHelper.isFragmentVisible(this, ImageCollageFragment.class)) {
        ImageCollageFragment collageFragment =
            (ImageCollageFragment) FragmentFactory.findFragment(this, ImageCollageFragment.class);
        if (collageFragment != null) {
          bgListFragment =
              (ImageBgListFragment) FragmentFactory.findChildFragment(
                  collageFragment.getChildFragmentManager(), ImageBgListFragment.class);
        }
      } else if (FragmentHelper.isFragmentVisible(this, ImageBgListFragment.class)) {
        bgListFragment = (ImageBgListFragment) FragmentFactory.findFragment(this, ImageBgListFragment.class);
      }

      if (bgListFragment != null) {
        bgListFragment.refreshSelection();
      }
    }
  }

  @Override
  public void onResume() {
    // The presenter resumes first. The ad calls here are undone one for one in onPause: attach
    // against detach, preload against cancel, show against hide.
    super.onResume();
    ((ImageEditPresenter) presenter).onResume();

    BannerAdManager.getInstance().attachContainer(mBannerAdLayout);

    InterstitialAdManager.preloadDefault();
    AdCardManager.getInstance().show(4);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Reverses the ad work from onResume and hides the swap hint so it does not reappear after
    // returning.
    BannerAdManager.getInstance().detachContainer();

    InterstitialAdManager.cancelLoad();
    AdCardManager.getInstance().hide();

    ViewUtils.setVisible(mSwapToastView, false);
    // Stores the current orientation so a rotation that happened while paused is not handled again
    // in onConfigurationChanged.
    mScreenOrientation = getResources().getConfiguration().orientation;
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Rotation is saved only when a grid container exists. The other keys written below are read
    // back in onRestoreInstanceState.
    GridContainerItem item = ItemUtils.getGridContainer();
    LogUtils.debug("ImageEditBundle", "item=" + item);
    if (item != null) {
      SavedStateHelper.saveRotation(outState, item.hasDegree());
    }
    outState.putBoolean("KEY_ENABLED_SHOW_COLLAGE_LAYOUT", enableShowCollageLayout);
    outState.putInt("mScreenOrientation", mScreenOrientation);
    outState.putString("mAutoShowName", mAutoShowName);
    outState.putInt("mAutoShowType", mAutoShowType);
  }

  @Override
  protected void onRestoreInstanceState(final Bundle savedState) {
    super.onRestoreInstanceState(savedState);
    // Its return value is discarded here; onCreate makes its own call to get the paths. The
    // defaults below are 1 for both the orientation and the auto-show type when a key is missing.
    SavedStateHelper.restoreFilePaths(savedState);
    enableShowCollageLayout =
        SavedStateHelper.isCollageLayoutEnabled(savedState);
    mScreenOrientation = savedState.getInt("mScreenOrientation", 1);
    mAutoShowName = savedState.getString("mAutoShowName");
    mAutoShowType = savedState.getInt("mAutoShowType", 1);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LogUtils.debug(TAG, "onDestroy");
  }

  @Override
  public void onBackPressed() {
    LogUtils.debug(TAG, "onBackPressed");
    // Back is handled in priority order. While the edit layout view is showing, back is ignored.
    // The subscribe fragment takes it next, then any store fragment uses the default back stack.
    // After that come the collage menu, the tattoo picker and the tattoo editor, then exit when no
    // fragments are open, and finally the fragment-specific close methods.
    if (isProgressShowing()) {
      LogUtils.debug(TAG, "Click back pressed but showing progress view");
      return;
    }
    SubscribeProFragment subscribeProFragment =
        (SubscribeProFragment) FragmentFactory.findFragment(this, SubscribeProFragment.class);

    if (subscribeProFragment != null && subscribeProFragment.isVisible()) {
      subscribeProFragment.onBackPressed();
      return;
    }

    if (FragmentHelper.isFragmentVisible(this, StoreBgDetailFragment.class)
        || FragmentHelper.isFragmentVisible(this, StoreFilterDetailFragment.class)
        || FragmentHelper.isFragmentVisible(this, StoreFilterFragment.class)
        || FragmentHelper.isFragmentVisible(this, StoreStickerFragment.class)
        || FragmentHelper.isFragmentVisible(this, StoreStickerDetailFragment.class)) {
      super.onBackPressed();
      return;
    }

    // An open collage cell menu is closed with deselection. Selection stays only if the rotate
    // fragment is visible.
    if (ViewUtils.isVisible(mCollageMenuLayout)) {
      hideCollageMenu(true);
    } else if (FragmentHelper.isFragmentVisible(this, TattooFragment.class)) {
      // After closing the tattoo picker, the tattoo editor is reopened if emoji items remain, so
      // they stay editable.
      popFragment(TattooFragment.class);
      if (ItemUtils.hasEmoji()) {
        if (!FragmentHelper.isFragmentVisible(this, ImageTattooFragment.class)) {
          showFragment(ImageTattooFragment.class, null, false, true);
        }
      }
    } else if (FragmentHelper.isFragmentVisible(this, ImageTattooFragment.class)) {
      ImageTattooFragment fragment =
          (ImageTattooFragment) FragmentFactory.findFragment(this, ImageTattooFragment.class);
      if (fragment != null) {
        fragment.handleBack();
      }
    } else {
      // Exit is tried only with no fragments on screen. If exitEditor returns false, control falls
      // through; since no fragment is then visible, it ends at super.onBackPressed.
      if (FragmentFactory.getFragmentCount(this) == 0 && !isProgressShowing()) {
        EventLogger.logEvent(this, "Click_Editor", "KeyBack");

        if (ExitManager.exitEditor(this, false)) {
          ViewUtils.setVisible(mSwapToastView, false);
          LogUtils.debug(TAG, "ImageEdit onBackPressed exit");
          return;
        }
      }

      if (FragmentHelper.isFragmentVisible(this, ImageBackgroundFragment.class)) {
        ImageBackgroundFragment fragment =
            (ImageBackgroundFragment) FragmentFactory.findFragment(this, ImageBackgroundFragment.class);
        fragment.cancelBackground();
      } else if (FragmentHelper.isFragmentVisible(this, ImageRatioFragment.class)) {
        ImageRatioFragment fragment =
            (ImageRatioFragment) FragmentFactory.findFragment(this, ImageRatioFragment.class);
        fragment.finishEditing();
      } else if (FragmentHelper.isFragmentVisible(this, ImageBgListFragment.class)) {
        ((ImageBgListFragment) FragmentFactory.findFragment(this, ImageBgListFragment.class)).closeFragment();
      } else if (FragmentHelper.isFragmentVisible(this, ImageFilterFragment.class)) {
        ImageFilterFragment fragment =
            (ImageFilterFragment) FragmentFactory.findFragment(this, ImageFilterFragment.class);
        fragment.handleBack();
      } else {
        super.onBackPressed();
      }
    }
  }

  @Override
  public final void setLayoutMode(int mode) {
    // Guarded because the bound view is missing when the layout failed to load.
    if (mEditLayoutView != null) {
      mEditLayoutView.setPanelMode(mode);
    }
  }

  @Override
  public final View getSwapOverlapView() {
    return mSwapOverlapView;
  }

  @Override
  public final boolean isTattooEditing() {
    // This and the next three queries all report the same thing: whether ImageTattooFragment is
    // visible.
    return FragmentHelper.isFragmentVisible(this, ImageTattooFragment.class);
  }

  @Override
  public final boolean isTattooMode() {
    return FragmentHelper.isFragmentVisible(this, ImageTattooFragment.class);
  }

  @Override
  public final boolean isTattooFragmentShowing() {
    return FragmentHelper.isFragmentVisible(this, ImageTattooFragment.class);
  }

  @Override
  public final boolean isTattooPanelShowing() {
    return FragmentHelper.isFragmentVisible(this, ImageTattooFragment.class);
  }

  @Override
  public final float getPreferenceFloat() {
    // Target zoom scale read from AppPreferences for ItemView.
    return AppPreferences.getTargetZoomScale(this);
  }

  // Touch down an item
  @Override
  public final void onTouchDownItem(final GraphicItem item, final GraphicItem selected) {
    // The presenter updates selection first. The tattoo editor switches to opacity only when the
    // touched item differs from the current selection. Any open filter fragment then re-reads the
    // selected item's filter.
    LogUtils.debug(TAG, "onTouchDownItemAction");
    ((ImageEditPresenter) presenter).onTouchDownItem(item, selected);
    final Fragment fragment = FragmentFactory.findFragment(this, ImageTattooFragment.class);
    if (fragment != null && item != selected) {
      ((ImageTattooFragment) fragment).switchToOpacity();
    }
    final ImageFilterFragment filterFragment = (ImageFilterFragment) FragmentFactory.findFragment(this, ImageFilterFragment.class);
    if (filterFragment != null) {
      filterFragment.syncFilterFromItem();
    }
  }

  // Click delete button of an item
  @Override
  public final void onClickDeleteItem(final GraphicItem item) {
    // The presenter deletes first. For an emoji, the tattoo editor stays in opacity mode if other
    // emojis remain; otherwise it is closed because nothing is left to edit.
    LogUtils.debug(TAG, "onClickDeleteItemAction");
    ((ImageEditPresenter) presenter).deleteItem(item);
    if (item instanceof EmojiItem) {
      if (ItemUtils.hasEmoji()) {
        final Fragment fragment = FragmentFactory.findFragment(this, ImageTattooFragment.class);
        if (fragment != null) {
          ((ImageTattooFragment) fragment).switchToOpacity();
        }
      } else {
        popFragment(ImageTattooFragment.class);
      }
    }
  }

  // Click edit button of an item
  @Override
  public final void onClickEditItem(final GraphicItem item) {
    LogUtils.debug(TAG, "onClickEditItemAction");
    // The keyboard opens only for an editable item while the text fragment is visible.
    if (ItemUtils.isEditable(item)) {
      if (FragmentHelper.isFragmentVisible(this, ImageTextFragment.class)) {
        cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(mEditText);
      }
    }
  }

  // Click mirror button of an item
  @Override
  public final void onClickMirrorItem(final GraphicItem item) {
    // Mirroring is left entirely to the presenter.
    LogUtils.debug(TAG, "onClickMirrorItemAction");
    ((ImageEditPresenter) presenter).mirrorItem(item);
  }

  // Double tap an item
  @Override
  public final void onDoubleTapItem(final GraphicItem item) {
    // After the presenter handles the double tap, any open tattoo editor is put into opacity mode.
    LogUtils.debug(TAG, "onDoubleTapItemAction");
    ((ImageEditPresenter) presenter).onDoubleTap(item);
    final Fragment fragment = FragmentFactory.findFragment(this, ImageTattooFragment.class);
    if (fragment != null) {
      ((ImageTattooFragment) fragment).switchToOpacity();
    }
  }

  // Single tap an item
  @Override
  public final void onSingleTapItem(GraphicItem oldItem, GraphicItem newItem) {
    // The presenter handles the tap first. Each visible fragment then syncs to the new selection:
    // filter, background (skipped for a single image), gallery and text. The text fragment syncs
    // only when selection moves from one text item to another.
    LogUtils.debug(TAG, "onSingleTapItemAction");
    ((ImageEditPresenter) presenter).onSingleTap(oldItem, newItem);

    if (FragmentHelper.isFragmentVisible(this, ImageFilterFragment.class)) {
      ((ImageFilterFragment) FragmentFactory.findFragment(this, ImageFilterFragment.class))
          .syncFilterFromItem();
    }
    if (!isSingleImage && FragmentHelper.isFragmentVisible(this, ImageBackgroundFragment.class)) {
      ((ImageBackgroundFragment) FragmentFactory.findFragment(this, ImageBackgroundFragment.class))
          .onItemAdded(newItem);
    }
    if (FragmentHelper.isFragmentVisible(this, ImageGalleryFragment.class)) {
      ((ImageGalleryFragment) FragmentFactory.findFragment(this, ImageGalleryFragment.class))
          .refreshSelectedFolder();
    }
    if (oldItem instanceof TextItem && newItem instanceof TextItem) {
      Fragment fragment = FragmentFactory.findFragment(this, ImageTextFragment.class);
      if (fragment != null) {
        ((ImageTextFragment) fragment).dispatchTextItem((TextItem) newItem);
      }
    }
    // Selecting a grid container keeps an open rotate fragment in step with its selected cell.
    // Selecting any other item closes the rotate fragment.
    if (newItem instanceof GridContainerItem) {
      Fragment fragment = FragmentFactory.findFragment(this, ImageRotateFragment.class);
      if (fragment != null) {
        ((ImageRotateFragment) fragment).syncRotation(
            ((GridContainerItem) newItem).getSelectedItem());
      }
    } else {
      FragmentFactory.popFragment(this, ImageRotateFragment.class);
    }
  }

  // Select again an item which has been selected
  @Override
  public final void onSelectedAgainItem(final GraphicItem item) {
    // Re-selection also re-syncs the filter fragment. For image items it hides the swap hint that
    // the swap flow may have shown.
    LogUtils.debug(TAG, "onSelectedAgainItemAction");
    ((ImageEditPresenter) presenter).onSelectedAgain(item);

    ImageFilterFragment filterFragment = (ImageFilterFragment) FragmentFactory.findFragment(this, ImageFilterFragment.class);
    if (filterFragment != null) {
      filterFragment.syncFilterFromItem();
    }
    if (ItemUtils.isImageItem(item)) {
      ViewUtils.setVisible(mSwapToastView, false);
    }
  }

  // Cancel editing an item
  @Override
  public final void onCancelEditItem() {
    // Only logs; cancelling an edit needs no other action here.
    LogUtils.debug(TAG, "onCancelEditItemAction");
  }

  // Long click an item
  @Override
  public final void onLongClickItem() {
    // Long press is handled entirely by the presenter.
    LogUtils.debug(TAG, "onLongClickItemAction");
    ((ImageEditPresenter) presenter).onLongPress();
  }

  @Override
  public final void showSwapToast() {
    // Stays visible until hideSwapToast, a click or onPause hides it.
    ViewUtils.setVisible(mSwapToastView, true);
    ViewUtils.setText(mSwapToastView, getString(R.string.select_photo_swap));
  }

  @Override
  public final void onDragSwapItem(final GraphicItem fromItem, final GraphicItem toItem) {
    // When the preference is true (the default), the drag hint shows and hides itself after 1500
    // ms. Otherwise any visible hint is hidden at once.
    if (AppPreferences.getPreferences(this).getBoolean("enabledHintDragSwap", true)) {
      ViewUtils.setVisible(mSwapToastView, true);
      ViewUtils.setText(mSwapToastView, getString(R.string.drag_photo_swap));
      HandlerUtils.postDelayed(
          new Runnable() {
            @Override
            public final void run() {
              ViewUtils.setVisible(mSwapToastView, false);
            }
          },
          1500);
    } else {
      ViewUtils.setVisible(mSwapToastView, false);
    }

    // Both items must be non-null before the background fragment is told about the swap.
    if (fromItem != null
        && toItem != null
        && FragmentHelper.isFragmentVisible(this, ImageBackgroundFragment.class)) {
      ((ImageBackgroundFragment) FragmentFactory.findFragment(this, ImageBackgroundFragment.class))
          .onItemSwapped(fromItem, toItem);
    }
  }

  @Override
  public final void updateTextItem(final TextItem textItem) {
    // Only a visible text fragment has its alignment controls refreshed from the item.
    if (FragmentHelper.isFragmentVisible(this, ImageTextFragment.class)) {
      ImageTextFragment fragment = (ImageTextFragment) FragmentFactory.findFragment(this, ImageTextFragment.class);
      if (fragment != null) {
        fragment.refreshAlignment(textItem);
      }
    }
  }

  @Override
  public final void onPanelStateChanged(final boolean alignV, final boolean alignH) {
    // The flags are inverted: true hides the guide line and false shows it. For example, alignV
    // true and alignH false hides the vertical line and shows the horizontal one.
    ViewUtils.setVisibility(mImgAlignLineV, alignV ? View.GONE : View.VISIBLE);
    ViewUtils.setVisibility(mImgAlignLineH, alignH ? View.GONE : View.VISIBLE);
  }

  @Override
  public final boolean isPanelShown() {
    // Reports the panel as shown except while the tattoo editor is visible.
    return !FragmentHelper.isFragmentVisible(this, ImageTattooFragment.class);
  }

  @Override
  public final void showAutoShowFragment() {
    // Without a type or name, only mirror mode opens a fragment. Otherwise type 0 opens stickers,
    // 1 tattoos, 2 filters and 3 text in text mode 1. Type 4 opens the background list. Stickers
    // and tattoos pass replace=true; the rest pass false.
    if (mAutoShowType == -1 || mAutoShowName == null) {
      if (editMode == AppConfig.MODE_MIRROR) {
        showFragment(ImageMirrorFragment.class, null, false, true);
      }
    } else {
      Bundle bundle = new Bundle();
      bundle.putString("STORE_AUTOSHOW_NAME", mAutoShowName);

      if (mAutoShowType == 0) {
        showFragment(StickerFragment.class, bundle, true, true);
      } else if (mAutoShowType == 1) {
        showFragment(TattooFragment.class, bundle, true, true);
      } else if (mAutoShowType == 3) {
        bundle.putInt("EXTRA_KEY_EDIT_TEXT_MODE", 1);
        showFragment(ImageTextFragment.class, bundle, false, true);
      } else if (mAutoShowType == 4) {
        // With a grid container, the background list goes straight into the collage container,
        // using the background button's centre. Otherwise the collage fragment opens with
        // FRAGMENT_TAG naming the list to show.
        if (ItemUtils.hasGridContainer()) {
          bundle.putInt("CENTRE_X", (DimensionUtils.getScreenWidth(this)
              + DimensionUtils.dpToPx(this, 107.5f)) / 2);
          bundle.putInt("CENTRE_Y", DimensionUtils.dpToPx(this, 61));
          FragmentFactory.showFragmentInContainer(this, ImageBgListFragment.class, bundle
              , R.id.fragment_collage_layout, true);
        } else {
          bundle.putString("FRAGMENT_TAG", "ImageBgListFragment");
          showFragment(ImageCollageFragment.class, bundle, false, true);
        }
      } else if (mAutoShowType == 2) {
        showFragment(ImageFilterFragment.class, bundle, false, true);
      }
      // Cleared so a later call, for example after another image load, does not reopen the same
      // fragment.
      mAutoShowType = -1;
      mAutoShowName = null;
    }
    // An open background fragment rebuilds its thumbnails whether or not anything was auto-opened.
    ImageBackgroundFragment backgroundFragment =
        (ImageBackgroundFragment) FragmentFactory.findFragment(this, ImageBackgroundFragment.class);
    if (backgroundFragment != null) {
      backgroundFragment.setupThumbnails();
    }
  }

  @Override
  public final void showItemView() {
    // Visibility only; ItemView keeps its items.
    ViewUtils.setVisibility(mItemView, View.VISIBLE);
  }

  @Override
  public final void setItemViewLocked(boolean locked) {
    // Guarded like setLayoutMode against a missing bound view.
    if (mItemView != null) {
      mItemView.setLocked(locked);
    }
  }

  @Override
  public final void hideItemView() {
    ViewUtils.setVisibility(mItemView, View.GONE);
  }

  @Override
  public final void showDoodleView() {
    ViewUtils.setVisibility(mDoodleView, View.VISIBLE);
  }

  @Override
  public final void hideDoodleView() {
    ViewUtils.setVisibility(mDoodleView, View.GONE);
  }

  @Override
  public final void toggleEditToolsMenu(boolean flag) {
    // Expanding the tools menu also closes the collage fragment, so the two panels are never open
    // at once.
    mEditToolsMenu.setExpanded(flag);

    if (flag) {
      FragmentFactory.popFragment(this, ImageCollageFragment.class);
    }
  }

  @Override
  public final void hideKeyboard() {
    // Counterpart of the keyboard call in onClickEditItem.
    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(mEditText);
  }

  @Override
  public final void postLayoutEvent(final int layout) {
    // Posts an EditTextState only while the text fragment is closed. The event comes back through
    // onEvent to presenter.handleEditTextState.
    if (!FragmentHelper.isFragmentVisible(this, ImageTextFragment.class)) {
      EditTextState state = new EditTextState(EditToolsMenuLayout.TOOL_TEXT);
      state.setEditTextMode(layout);
      EventBusManager.getInstance().post(this, state);
    }
  }

  @Override
  public final void refreshTextFragment() {
    // ItemView's text-editing flag follows the text fragment's visibility before that fragment
    // refreshes.
    mItemView.setTextEditing(FragmentHelper.isFragmentVisible(this, ImageTextFragment.class));
    FragmentFactory.refreshFragment(this, ImageTextFragment.class);
  }

  @Override
  public final void disableItemSelection() {
    // Disables selection in ItemView; no method in this class re-enables it.
    mItemView.setSelectable(false);
  }

  @Override
  public final void showCollageMenu(boolean showSaveInstance) {
    // The cell menu is not shown while filter, gallery, sticker, text or tattoo fragments are
    // open. It is also not shown while the background fragment is open outside custom-background
    // mode, or while the rotate fragment is open.
    if (!FragmentHelper.isFragmentVisible(this, ImageFilterFragment.class)
        && !FragmentHelper.isFragmentVisible(this, ImageGalleryFragment.class)
        && !FragmentHelper.isFragmentVisible(this, StickerFragment.class)
        && !FragmentHelper.isFragmentVisible(this, ImageTextFragment.class)
        && !FragmentHelper.isFragmentVisible(this, TattooFragment.class)) {

      if (FragmentHelper.isFragmentVisible(this, ImageBackgroundFragment.class)) {
        ImageBackgroundFragment fragment =
            (ImageBackgroundFragment) FragmentFactory.findFragment(this, ImageBackgroundFragment.class);
        if (fragment != null && !fragment.isCustomBgMode()) {
          return;
        }
      }
      if (FragmentHelper.isFragmentVisible(this, ImageRotateFragment.class)) {
        return;
      }

      LogUtils.debug("TesterLog-Collage", "在拼图界面点击格子弹出拼图菜单<交换、镜像、旋转、删除>");

      // Delete, swap, crop and filter show only when no grid container exists. Gallery shows only
      // in collage mode.
      ViewUtils.setVisible(mDeleteLayout, !ItemUtils.hasGridContainer());
      ViewUtils.setVisible(mSwapLayout, !ItemUtils.hasGridContainer());
      ViewUtils.setVisible(mCropLayout, !ItemUtils.hasGridContainer());
      ViewUtils.setVisible(mFilterLayout, !ItemUtils.hasGridContainer());
      ViewUtils.setVisible(mGalleryLayout, AppConfig.isCollageMode());

      // An adjusted grid container switches the rotate entry to its 90-degree label and icon.
      boolean gridRotated = ItemUtils.hasGridContainer() && ItemUtils.isGridAdjusted();
      String rotate = gridRotated ? getString(R.string.rotate90) : getString(R.string.rotate);
      ViewUtils.setText(mTvRotate, rotate);
      mTvRotate.setClickable(false);
      mIvRotate.setImageResource(gridRotated ? R.drawable.ic_icon_rotate90_1 : R.drawable.icon_rotate);

      ViewUtils.resetLayout(this, mCollageMenu);

      // With no fragments open the mask is 70dp and the menu margin 39dp. With a fragment open
      // they grow to 180dp and 59dp so the menu sits above it.
      if (FragmentFactory.getFragmentCount(this) == 0) {
        ViewUtils.setHeightDp(this, mMenuMask, 70);
        ViewUtils.setMarginDp(this, mCollageMenu, 39);
      } else {
        ViewUtils.setHeightDp(this, mMenuMask, 180);
        ViewUtils.setMarginDp(this, mCollageMenu, 59);
      }

      // The ratio and background buttons stay hidden while the cell menu is shown. hideCollageMenu
      // decides whether they return.
      hideRatioAndBg();

      ViewUtils.setVisibility(mCollageMenuLayout, View.VISIBLE);

      // Posted so the container has been measured before its width is read.
      if (showSaveInstance && mCollageMenu.getChildCount() > 0 && mCollageMenu.getChildAt(0) instanceof ViewGroup) {
        final ViewGroup menuContainer = (ViewGroup) mCollageMenu.getChildAt(0);

        menuContainer.post(new Runnable() {
          @Override
          public final void run() {
            // moved is content overflow plus a 24dp gap. Example: container 1200px, screen 1080px,
            // gap 72px gives moved 192. The first time, the menu starts at −192 (LTR) and slides
            // to 0 over 800 ms. Later it scrolls to 0, or to 192 in RTL. If the content fits
            // (900px gives −108), nothing animates and the flag stays false.
            int diff = menuContainer.getWidth() - DimensionUtils.getScreenWidth(ImageEditActivity.this);
            int gap = DimensionUtils.dpToPx(ImageEditActivity.this, 24);
            int moved = diff + gap;
            if (!menuAnimationShown) {
              if (moved > 0) {
                menuAnimationShown = true;
                menuContainer.setTranslationX(DimensionUtils.isRtl(ImageEditActivity.this) ? moved : -moved);
                menuContainer.animate()
                        .translationX(0)
                        .setDuration(800)
                        .start();
              }
            } else {
              ((HorizontalScrollView) mCollageMenu).smoothScrollTo(DimensionUtils.isRtl(ImageEditActivity.this) ? moved : 0, 0);
            }
          }
        });
      }
    }
  }

  @Override
  public final void hideCollageMenu(boolean deselectItems) {
    LogUtils.debug("TesterLog-Collage", "隐藏拼图菜单<交换、镜像、旋转、删除>");
    if (deselectItems) {
      // Selection is cleared only when the rotate fragment is closed, and the edit layout panel is
      // reset with it.
      if (!FragmentHelper.isFragmentVisible(this, ImageRotateFragment.class)) {
        ItemUtils.clearSelection();
        showEditLayoutPanel();
      }
    }
    ViewUtils.setVisibility(mCollageMenuLayout, View.GONE);
    // Ratio and background return only for an unadjusted grid container with no fragments open.
    setRatioAndBgVisible(ItemUtils.hasGridContainer() && !ItemUtils.isGridAdjusted()
            && FragmentFactory.getFragmentCount(this) == 0);
  }

  @Override
  public final void updateEditTools() {
    // Runs only for a grid container with no fragments open. A null current grid image leaves the
    // menu unchanged.
    if (ItemUtils.hasGridContainer() && FragmentFactory.getFragmentCount(this) == 0) {
      GridImageItem item = ItemUtils.getCurrentGridImage();
      if (item == null) {
        return;
      }
      // An unlocked layout with position mode 1 selects tools mode 7 with the ratio and background
      // buttons. Otherwise it selects mode 1 and hides them.
      if (!ItemUtils.isGridLayoutLocked()
          && item.getPositionMode() == 1) {
        mEditToolsMenu.setMode(7);
        ViewUtils.setVisible(mRatioAndBgLayout, true);
        ViewUtils.setVisible(mNewMarkBgSingle, AppPreferences.isBgNewMarkEnabled(this));
      } else {
        mEditToolsMenu.setMode(1);
        ViewUtils.setVisible(mRatioAndBgLayout, false);
      }
    } else {
      hideRatioAndBg();
    }
  }

  private void hideRatioAndBg() {
    ViewUtils.setVisible(mRatioAndBgLayout, false);
  }

  @Override
  public final void setBackAndSaveClickable(boolean clickable) {
    // Both buttons are toggled together so neither can start an exit or save on its own.
    mBtnBack.setClickable(clickable);
    mBtnSave.setClickable(clickable);
  }

  @Override
  public final void setToolsMenuClickable(boolean clickable) {
    mEditToolsMenu.setClickable(clickable);
  }

  @Override
  public final void hideEditLayout() {
    mEditLayoutView.setMode(0);
  }

  @Override
  public final void updateEditLayout(final int mode) {
    // Posted to the UI thread so the presenter can call it from other threads. The null check runs
    // inside because the view may be gone by the time the runnable executes.
    runOnUiThread(
        new Runnable() {
          @Override
          public final void run() {
            if (mEditLayoutView != null) {
              mEditLayoutView.setMode(mode);
            }
          }
        });
  }

  @Override
  public final boolean isProgressShowing() {
    // The edit layout view's showing state serves as the busy flag checked by onClick and
    // onBackPressed.
    return mEditLayoutView != null && mEditLayoutView.isShowing();
  }

  @Override
  public final void confirmEditLayout() {
    mEditLayoutView.confirm();
  }

  @Override
  public final void setEditLayoutSize(final int width, final int height) {
    // The rect is anchored at the origin with the given width and height.
    mEditLayoutView.setRect(new Rect(0, 0, width, height));
  }

  @Override
  public final void addItemView(final GraphicItem item) {
    mItemView.addItem(item);
  }

  @Override
  public final void showEditLayoutPanel() {
    // Used by hideCollageMenu after clearing the selection.
    if (mEditLayoutView != null) {
      mEditLayoutView.setPanelMode(15);
    }
  }

  @Override
  public final void hideBackground() {
    ViewUtils.setVisibility(mBackgroundView, View.GONE);
  }

  @Override
  public final void showBackground() {
    ViewUtils.setVisibility(mBackgroundView, View.VISIBLE);
  }

  @Override
  public final void setRatioAndBgVisible(boolean visible) {
    ViewUtils.setVisible(mRatioAndBgLayout, visible);
    // The new-mark dot follows the preference independently of the visible argument.
    ViewUtils.setVisible(mNewMarkBgSingle, AppPreferences.isBgNewMarkEnabled(this));
  }

  @Override
  public final void setEditToolsMode(int mode) {
    mEditToolsMenu.setMode(mode);
  }

  @Override
  public final void hideSwapToast() {
    ViewUtils.setVisible(mSwapToastView, false);
  }

  @Override
  public final void showFragment(
      Class effectClass, Bundle bundle, boolean replace, boolean forceReplace) {
    // Does nothing if the fragment is already visible. The collage fragment always goes into the
    // collage container with only forceReplace. All other fragments go through FragmentFactory
    // with both flags.
    if (FragmentHelper.isFragmentVisible(this, effectClass)) {
      return;
    }
    if (effectClass.getName().equalsIgnoreCase(ImageCollageFragment.class.getName())) {
      FragmentFactory.showFragmentInContainer(this, effectClass, bundle, R.id.fragment_collage_layout
          , forceReplace);
    } else {
      FragmentFactory.showFragment(this, effectClass, bundle, replace, forceReplace);
    }
  }

  @Override
  public final void popFragment(Class effectClass) {
    // A null class pops every fragment.
    if (effectClass == null) {
      FragmentFactory.popAllFragments(this);
    } else {
      FragmentFactory.popFragment(this, effectClass);
    }
  }

  @Override
  public final boolean isFragmentVisible(Class effectClass) {
    return FragmentHelper.isFragmentVisible(this, effectClass);
  }

  @Override
  public final void onImageDeleted() {
    // Leaves the editor with the same flag as the back button, then shows a 3000 ms toast offset
    // by 50dp.
    LogUtils.debug("TesterLog-Image Edit", "图片被删除，返回选图页");
    ExitManager.exitEditor(this, true);
    ShareUtils.showToastWithGravity(
        getString(R.string.no_images_hint),
        3000,
        DimensionUtils.dpToPx(this, 50));
  }

  @Override
  public final void reloadImagePaths(ArrayList<String> paths) {
    // All fragments are closed first so none stays bound to the old items. Loading then follows
    // the same path as onCreate, except the layout rect is chosen with a single-image flag.
    FragmentFactory.popAllFragments(this);

    ISCropFilter cropFilter = getCropFilter();

    LogUtils.debug(
        TAG, "filePaths=" + paths + ", size=" + (paths != null ? paths.size() : -1));
    Rect layoutRect = ViewUtils.getLayoutRect(this, paths != null && paths.size() <= 1);
    PointF[][] pointFs =
        BorderHelper.getLayoutPoints(this, paths.size());
    LogUtils.debug(TAG, "Layout pointFs=" + (pointFs != null ? pointFs.length : null));

    ((ImageEditPresenter) presenter).loadImages(paths, layoutRect, pointFs, cropFilter);
  }

  @Override
  public final void refreshLayoutAndBorderFragments() {
    // Only a visible collage fragment is refreshed. Its layout and border children are looked up
    // in its own child fragment manager.
    if (FragmentHelper.isFragmentVisible(this, ImageCollageFragment.class)) {
      ImageCollageFragment collageFragment =
          (ImageCollageFragment) FragmentFactory.findFragment(this, ImageCollageFragment.class);

      if (collageFragment != null) {
        LayoutFragment layoutFragment =
            (LayoutFragment) FragmentFactory.findChildFragment(
                collageFragment.getChildFragmentManager(), LayoutFragment.class);
        if (layoutFragment != null) {
          layoutFragment.refreshTemplateSelection();
        }

        BorderFragment borderFragment =
            (BorderFragment) FragmentFactory.findChildFragment(
                collageFragment.getChildFragmentManager(), BorderFragment.class);
        if (borderFragment != null) {
          borderFragment.refreshLevels();
        }
      }
    }
  }

  @Override
  public final boolean isFragmentActive(Class cls) {
    return FragmentHelper.isFragmentVisible(this, cls);
  }

  @Override
  public final void setEditToolsVisible(boolean visible) {
    // Guarded because the menu may be missing when the layout failed to load.
    if (mEditToolsMenu != null) {
      mEditToolsMenu.setToolsVisible(visible);
    }
  }

  @Override
  public final void cropSelectedImage() {
    {
      // Each guard returns early with a log: no grid container, no current grid image, no file
      // Uri, or no intent. In those cases the crop screen does not open.
      GridContainerItem item = ItemUtils.getGridContainer();
      if (item == null) {
        LogUtils.debug(TAG, "ItemUtils.getGridContainer() == null");
        return;
      } else {
        GridImageItem peekItem = ItemUtils.getCurrentGridImage();
        if (!ItemUtils.isGridImage(peekItem)) {
          LogUtils.debug(TAG, "ItemUtils.isGridImage(item)=false");
          return;
        } else {
          if (peekItem.getFileUri() == null) {
            LogUtils.debug(TAG, "item.getSrcPath() == null");
            return;
          } else {
            if (getIntent() == null) {
              LogUtils.debug(TAG, "getIntent() == null");
              return;
            } else {
              Tracer.trace("ImageEdit:Crop");
              Uri backUri = peekItem.getFileUri();
              Uri parse = Uri.parse(backUri.toString());
              if (parse == null) {
                LogUtils.debug(TAG, "backUri == null");
                return;
              } else {
                try {
                  Intent intent = new Intent(this, ImageCropActivity.class);

                  intent.putExtra("ORG_FILE_PATH", backUri.toString());

                  intent.putExtra(
                      "EXTRA_KEY_LIST_PATHS",
                      ItemUtils.getGridPaths());

                  // Starts from a copy of the crop filter's matrix and post-concatenates the
                  // background matrix, so the crop transform is applied first. Its 9 values travel
                  // as CROP_MATRIX.
                  Matrix matrix = new Matrix(peekItem.getCropFilter().getMatrix());
                  matrix.postConcat(peekItem.getBackgroundMatrix());
                  float[] matrixValues = new float[9];
                  matrix.getValues(matrixValues);
                  intent.putExtra("CROP_MATRIX", matrixValues);

                  // The grid paths and matrix are already in the intent, so the items can be
                  // cleared once this activity finishes. If anything here throws, the exception is
                  // logged and the editor stays open with its items.
                  startActivity(intent);
                  finish();
                  ItemUtils.clearItems();
                } catch (Exception e) {
                  e.printStackTrace();
                  LogUtils.debug(TAG, "Open ImageCropActivity occur exception");
                }
              }
            }
          }
        }
      }
    }
  }

  @Override
  public final void updateInsideFillButton(final int fillMode) {
    // Expects exactly two children, icon then label; any other layout is left untouched. fillMode
    // 1 shows the fill icon and label, and any other value shows inside.
    if (mInsideLayout != null && mInsideLayout.getChildCount() == 2) {
      boolean fillision = fillMode == 1;
      ((AppCompatImageView) mInsideLayout.getChildAt(0)).setImageResource(fillision ? R.drawable.icon_fill : R.drawable.icon_inside);
      ((TextView) mInsideLayout.getChildAt(1)).setText(fillision ? R.string.fill : R.string.inside);
    }
  }
}
