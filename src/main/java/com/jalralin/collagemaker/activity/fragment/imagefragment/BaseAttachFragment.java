/*
 * Base for editor panel fragments that sit on top of an editing activity and borrow its shared
 * views. onCreateView looks those views up through the activity. onViewCreated sizes the preview
 * and hides or shows the activity's chrome according to the settings hooks, and onDestroyView
 * restores the chrome and rescales the layout. Preview sizing runs from the window layout rect
 * through the subclass's computeMaxDisplaySize and a fit to the current aspect ratio into
 * mPreviewRect, DisplayManager and the presenter. Most helpers act only when the host is
 * ImageEditActivity, and a few have a separate branch for ImageFreeActivity.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.widget.AnimCircleView;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.base.BaseMvpFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentHelper;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.advertisement.AdAnimator;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.presenter.BasePresenter2;
import com.jalralin.collagemaker.mvp.view.AttachView;
import com.jalralin.collagemaker.photoproc.helper.DisplayManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.store.billing.BillingPrefs;
import com.jalralin.collagemaker.camera.ViewUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Subclasses supply computeMaxDisplaySize and override the boolean hooks below to change which
 * chrome is hidden while the panel is open and what is restored when it closes.
 */
public abstract class BaseAttachFragment<V extends AttachView, P extends BasePresenter2<V>>
    extends BaseMvpFragment<V, P>
    implements AttachView<P> {

  /**
   * Shared container item taken from ItemManager; it stays null on the pin board, and
   * isEditActivityReady fills it in later if it appears.
   */
  protected GridContainerItem mGridContainerItem;

  protected FrameLayout bottomLayout;
  protected LinearLayout ratioAndBgLayout;
  protected EditToolsMenuLayout editToolsMenu;
  protected EditLayoutView editLayout;
  protected EditText editInput;
  protected ViewGroup editTextLayout, textAlignLayout;
  protected View middleLayout, adLayout;
  protected BackgroundView backgroundView;

  /**
   * Picks the aspect ratio for the preview. When a grid container exists and its source is
   * original, the current grid image's own ratio is used if it is a grid image; every other case
   * falls back to the template ratio.
   */
  protected float computeDisplayScale() {
    float scale;
    if (ItemUtils.hasGridContainer() && ItemUtils.isGridSourceOriginal()) {
      GridImageItem gridImageItem = ItemUtils.getCurrentGridImage();
      if (ItemUtils.isGridImage(gridImageItem))
        scale = ItemUtils.getGridImageRatio(gridImageItem);
      else
        scale = ItemUtils.getTemplateRatio(appContext, ItemUtils.hasGridContainer());
    } else
      scale = ItemUtils.getTemplateRatio(appContext, ItemUtils.hasGridContainer());
    return scale;
  }

  /**
   * The activity's views are looked up before super.onCreateView, so they are already set when
   * onViewCreated sizes the preview and toggles visibility.
   */
  public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup,
      Bundle bundle) {
    LogUtils.debug(getLogTag(),
        "isGridContainerItemValid=" + ItemUtils.hasGridContainerFlag());
    LogUtils
        .debug(getLogTag(),
            "gridImageItemSize=" + ItemUtils.getMaxGridCount());
    // If no container item exists, this fragment removes its own class from the activity; the
    // pin board (ImageFreeActivity) has none and keeps its panels.
    mGridContainerItem = (GridContainerItem) ItemManager.getInstance().containerItem;
    LogUtils.debug(getLogTag(), "mGridContainerItem=" + mGridContainerItem);
    // The method does not return after this call; it still looks up the views and returns the view
    // built by super.
    if (null == mGridContainerItem && !(activity instanceof ImageFreeActivity)) {
      popFragment(getClass());
    }

    // The back, save and ad controls are looked up only on the pin board; on other hosts these
    // fields stay null.
    if (activity instanceof ImageFreeActivity) {
      mFreeItemView = ((ImageFreeActivity) activity).getFreeItemView();
      mFreeBack = activity.findViewById(R.id.free_back);
      mFreeSave = activity.findViewById(R.id.free_save);
      mFreeAd = activity.findViewById(R.id.free_ad);
    }

    // Lookups go through the activity, not this fragment's view, so they reach the editor's shared
    // views; an id absent from the host layout leaves its field null, which is why later helpers
    // test for null.
    mItemView = activity.findViewById(R.id.item_view);
    mDoodleView = activity.findViewById(R.id.doodle_view);

    editInput = activity.findViewById(R.id.edittext_input);
    textAlignLayout = activity.findViewById(R.id.text_align_layout);
    editTextLayout = activity.findViewById(R.id.edit_text_layout);
    backgroundView = activity.findViewById(R.id.background_view);
    middleLayout = activity.findViewById(R.id.middle_layout);
    editLayout = activity.findViewById(R.id.edit_layout);
    editToolsMenu = activity.findViewById(R.id.edit_tools_menu);
    ratioAndBgLayout = activity.findViewById(R.id.ratio_and_bg_layout);
    bottomLayout = activity.findViewById(R.id.bottom_layout);
    adLayout = activity.findViewById(R.id.ad_layout);
    return super.onCreateView(layoutinflater, viewgroup, bundle);
  }

  // Do not use it in initialization
  final public Rect getMaxDisplaySize() {
    // mMaxDisplaySize is set only in updateDisplaySize, which first runs in onViewCreated, so
    // before that this returns null.
    return mMaxDisplaySize;
  }

  /**
   * Only tablets resize on rotation, and only when the orientation really changed: portrait to
   * landscape recomputes the preview, while a configuration change that keeps the orientation does
   * nothing.
   */
  public void onConfigurationChanged(Configuration conf) {
    super.onConfigurationChanged(conf);
    if (DimensionUtils.isTablet(getContext())) {
      if (mOrientation != conf.orientation) {
        mOrientation = conf.orientation;
        updateDisplaySize();
      }
    }
  }

  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);

    // The current orientation is stored before the first sizing so onConfigurationChanged has
    // something to compare against.
    mOrientation = getResources().getConfiguration().orientation;
    updateDisplaySize();

    // Each hook's result is passed straight in as the visible flag, so the default false hides the
    // ad layout, top toolbar and tools while the panel is open; onDestroyView shows them again
    // through the shouldShow hooks.
    setAdLayoutVisible(isAdLayoutHidden());
    setTopToolBarVisible(isTopToolBarHidden());
    setEditToolsVisible(isEditToolsHidden());

    if (shouldHideRatioAndBg()) {
      ViewUtils.setVisible(ratioAndBgLayout, false);
    }

    if (shouldUpdateMiddleColor()) {
      setMiddleLayoutColor(true);
    }
  }

  /**
   * Gets the preview area, lets the subclass cap it, then fits the current aspect ratio inside the
   * cap with a margin. If the subclass returns null, the preview rect is null and that null still
   * goes to DisplayManager and, when enabled, to the presenter.
   */
  private void updateDisplaySize() {
    Rect previewSize = ViewUtils.getLayoutRect(appContext);
    mMaxDisplaySize = computeMaxDisplaySize(previewSize.width(), previewSize.height());
    final float scale = computeDisplayScale();
    Rect displayRect;
    if (mMaxDisplaySize == null) {
      LogUtils.debug(getLogTag(), "mMaxDisplaySize == null");
      displayRect = null;
    } else {
      // The 30 dp margin is converted to pixels for the device, so the gap around the fitted
      // preview looks the same on every screen density.
      int margin = DimensionUtils.dpToPx(appContext, 30f);
      displayRect = ViewUtils.fitRect(mMaxDisplaySize, scale, margin);
    }
    mPreviewRect = displayRect;

    // DisplayManager gets the new rect on every call, even when the presenter is not told about
    // the change.
    DisplayManager.getInstance(appContext).setDisplayRect(mPreviewRect);

    // Callers can stop the presenter from reacting by passing false for this key in the fragment
    // arguments.
    if (isDisplaySizeChangeEnabled()) {
      presenter.onDisplaySizeChanged(mPreviewRect, scale);
    }

    // Only the tattoo panel stores the current grid image's fit scale with margin in the
    // preferences; with no grid image nothing is stored.
    if (this instanceof ImageTattooFragment) {
      GridImageItem mTargetItem = ItemUtils.getCurrentGridImage();
      if (ItemUtils.isGridImage(mTargetItem))
        AppPreferences
            .setTargetZoomScale(
                appContext, (float) mTargetItem.getFitScaleWithMargin());
    }
  }

  /**
   * Undoes what onViewCreated changed, so the editor returns to its normal layout once the panel
   * goes away.
   */
  public void onDestroyView() {
    super.onDestroyView();

    // Uses the same ratio selection as computeDisplayScale, computed after the panel is gone, and
    // hands it to the presenter so the layout is rescaled.
    if (shouldApplyScaleOnDestroy()) {
      float scale;
      if (ItemUtils.hasGridContainer() && ItemUtils.isGridSourceOriginal()) {
        GridImageItem gridImageItem = ItemUtils.getCurrentGridImage();
        if (ItemUtils.isGridImage(gridImageItem))
          scale = ItemUtils.getGridImageRatio(gridImageItem);
        else
          scale = ItemUtils.getTemplateRatio(appContext, ItemUtils.hasGridContainer());
      } else
        scale = ItemUtils.getTemplateRatio(appContext, ItemUtils.hasGridContainer());
      presenter.onDisplayScaleChanged(scale);
    }

    // The chrome comes back through the shouldShow hooks, which default to true; the swap hint is
    // always hidden.
    hideSwapToast();
    setAdLayoutVisible(shouldShowAdLayout());
    setTopToolBarVisible(shouldShowTopToolBar());
    setEditToolsVisible(shouldShowEditTools());

    // With the default true, updateEditTools decides whether the ratio and background row
    // reappears, since onViewCreated hid it.
    if (shouldHideRatioAndBg()) {
      updateEditTools();
    }

    // Switches the middle area from the editing colour back to the idle colour set in
    // onViewCreated.
    if (shouldUpdateMiddleColor()) {
      setMiddleLayoutColor(false);
    }
  }

  //***********************************Settings****************************************************

  protected boolean isAdLayoutHidden() {
    return false;
  }

  protected boolean isTopToolBarHidden() {
    return false;
  }

  protected boolean isEditToolsHidden() {
    return false;
  }

  /**
   * No arguments, or arguments without the key, mean enabled; only an explicit false disables it.
   * The first evaluation is only for the log line, and the return evaluates the same test again.
   */
  protected boolean isDisplaySizeChangeEnabled() {
    boolean enabled = getArguments() == null
        || getArguments().getBoolean("EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE", true);
    LogUtils.debug("BaseAttachFragment", "Arguments=" + getArguments() + ", enabled=" + enabled);
    return getArguments() == null || getArguments()
        .getBoolean("EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE", true);
  }

  protected boolean shouldApplyScaleOnDestroy() {
    return true;
  }

  protected boolean shouldShowTopToolBar() {
    return true;
  }

  protected boolean shouldShowAdLayout() {
    return true;
  }

  protected boolean shouldShowEditTools() {
    return true;
  }

  protected boolean shouldHideRatioAndBg() {
    return true;
  }

  protected boolean shouldUpdateMiddleColor() {
    return true;
  }

  // Settings of the text, layout, snap and tattoo panels.
  protected boolean hasTopBar() {
    return false;
  }

  protected boolean keepPanelOpen() {
    return true;
  }

  protected boolean keepOperationPanelOpen() {
    return false;
  }

  /**
   * Default null; subclasses that need insets at the bottom return a rect built from bottom and
   * dy.
   */
  protected Rect getBottomInsets(int bottom, int dy) {
    return null;
  }

  protected boolean isSaveEnabled() {
    return true;
  }

  protected boolean isTouchEnabled() {
    return true;
  }

  protected boolean isConfirmEnabled() {
    return true;
  }

  protected boolean isDismissOnBack() {
    return true;
  }

  protected boolean isBackEnabled() {
    return true;
  }

  protected boolean isSwipeEnabled() {
    return true;
  }

  protected boolean isPreviewEnabled() {
    return true;
  }

  protected boolean isToolBarVisible() {
    return false;
  }

  protected boolean updateTintSeekBar() {
    return false;
  }

  protected boolean isEraserSupported() {
    return false;
  }

  /** Busy while the editor shows its progress: taps on the panel are then ignored. */
  protected boolean isBusy() {
    return isProgressShowing();
  }

  //***********************************Util****************************************************

  final protected boolean isImageEditActivity() {
    // Most helpers below check this first, so on the pin board or any other host they do nothing.
    return null != activity && activity instanceof ImageEditActivity;
  }

  /**
   * Has a side effect: a null container is refetched from ItemUtils, so a fragment created before
   * the container existed picks it up on a later call.
   */
  final protected boolean isEditActivityReady() {
    if (null == mGridContainerItem) {
      mGridContainerItem = ItemUtils.getGridContainer();
    }
    return null != activity && activity instanceof ImageEditActivity
        && null != mGridContainerItem;
  }

  final public void hideSwapToast() {
    if (isImageEditActivity()) {
      ViewUtils.setVisible(activity.findViewById(R.id.swap_toast_message), false);
    }
  }

  final protected void setAdLayoutVisible(boolean visible) {
    if (isImageEditActivity()) {
      ViewUtils.setVisible(adLayout, visible);
    }
  }

  final protected void setTopToolBarVisible(boolean visible) {
    if (isImageEditActivity()) {
      ViewUtils.setVisible(activity.findViewById(R.id.top_tool_bar_layout), visible);
    }
  }

  /**
   * On the pin board the bottom menu is made invisible instead of gone, so it keeps its space, and
   * it stops taking clicks while hidden.
   */
  private void setEditToolsVisible(boolean visible) {
    if (isImageEditActivity()) {
      ViewUtils.setVisible(activity.findViewById(R.id.edit_tools_menu), visible);
    } else if (activity instanceof ImageFreeActivity) {
      View view = activity.findViewById(R.id.bottom_menu);
      if (null != view) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        view.setClickable(visible);
      }
    }
  }

  /**
   * Returns null unless the edit activity and container are both present, so callers must handle
   * null.
   */
  final protected ItemView findItemView() {
    return isEditActivityReady() ? (ItemView) activity.findViewById(R.id.item_view) : null;
  }

  private BackgroundView findBackgroundView() {
    return isEditActivityReady() ? (BackgroundView) activity.findViewById(R.id.background_view)
        : null;
  }

  final protected DoodleView findDoodleView() {
    return isEditActivityReady() ? (DoodleView) activity.findViewById(R.id.doodle_view) : null;
  }

  /**
   * In the editor this toggles touch on the item view; on the pin board it shows or hides the free
   * item view's handles instead.
   */
  final protected void setItemEnabled(boolean enable) {
    if (isEditActivityReady()) {
      ((ItemView) activity.findViewById(R.id.item_view)).setTouchEnabled(enable);
    } else if (activity instanceof ImageFreeActivity && mFreeItemView != null) {
      mFreeItemView.setHandlesVisible(enable);
    }
  }

  final protected void hideCircleView() {
    // Unlike most helpers, this one does not check the host activity first.
    ViewUtils.setVisible((AnimCircleView) activity.findViewById(R.id.circle_view), false);
  }

  /**
   * The panel mode is applied whenever editLayout was found; the pin board's canvas is also
   * redrawn so it reflects the mode.
   */
  final public void setLayoutMode(int mode) {
    if (editLayout != null) {
      editLayout.setPanelMode(mode);
    }
    if (activity instanceof ImageFreeActivity && mFreeItemView != null) {
      mFreeItemView.invalidate();
    }
  }


  /**
   * Picks one of two colour resources: the editing colour while the panel is open, the idle colour
   * once it closes.
   */
  private void setMiddleLayoutColor(boolean isEditing) {
    if (middleLayout != null) {
      middleLayout.setBackgroundColor(isEditing ?
          getResources().getColor(R.color.color_3b3d40)
          : getResources().getColor(R.color.color_25272a));
    }
  }

  //***********************************Controller****************************************************

  @Override
  public final void showItemView() {
    ViewUtils.setVisible(findItemView(), true);
  }

  @Override
  public void setItemHighlighted(boolean highlight) {
    // Uses the view cached in onCreateView, so it works on any host whose layout has item_view.
    if (mItemView != null) {
      mItemView.setHighlighted(highlight);
    }
  }

  @Override
  public final void hideItemView() {
    ViewUtils.setVisible(findItemView(), false);
  }

  @Override
  public final void showDoodleView() {
    ViewUtils.setVisible(findDoodleView(), true);
  }

  @Override
  public final void hideDoodleView() {
    ViewUtils.setVisible(findDoodleView(), false);
  }

  @Override
  public void hideBackground() {
    ViewUtils.setVisibility(findBackgroundView(), View.GONE);
  }

  @Override
  public void showBackground() {
    ViewUtils.setVisibility(findBackgroundView(), View.VISIBLE);
  }

  @Override
  public final void toggleEditToolsMenu(boolean visible) {
    if (isEditActivityReady() && editToolsMenu != null) {
      editToolsMenu.setExpanded(visible);
    }
  }

  @Override
  public final void showFragment(Class clazz, Bundle bundle, boolean add, boolean allowState) {
    FragmentFactory.showFragment(activity, clazz, bundle, add, allowState);
  }

  /**
   * A null class pops the top back stack entry instead of removing one fragment type.
   */
  @Override
  public final void popFragment(Class clazz) {
    if (clazz != null) {
      FragmentFactory.removeFragment(activity, clazz);
    } else {
      FragmentFactory.popBackStack(activity);
    }
  }

  @Override
  public final void showAutoShowFragment() {
  }

  @Override
  public final boolean isFragmentVisible(Class clazz) {
    return FragmentHelper.isShowing(activity, clazz);
  }

  @Override
  public void setBackEnabled(boolean enabled) {
  }

  @Override
  public void setLoadingVisible(boolean visible) {
  }

  @Override
  public final boolean isActivityOpened(Class clazz) {
    return FragmentHelper.isFragmentVisible(activity, clazz);
  }

  @Override
  public final void startActivity(Class clazz) {
    // Despite its name, this shows clazz as a fragment through FragmentFactory; no new activity is
    // started.
    FragmentFactory.showFragment(activity, clazz);
  }

  @Override
  public final void startActivityWithParams(Class clazz, Bundle args, boolean add, boolean anim) {
    FragmentFactory.showFragment(activity, clazz, args, add, anim);
  }

  @Override
  public final void onImageDeleted() {
    if (isImageEditActivity()) {
      ((ImageEditActivity) activity).onImageDeleted();
    }
  }

  @Override
  public final void reloadImagePaths(ArrayList<String> imagePaths) {
    if (isImageEditActivity()) {
      ((ImageEditActivity) activity).reloadImagePaths(imagePaths);
    }
  }

  @Override
  public final void setEditToolsMenuShown(boolean status) {
    if (isImageEditActivity() && editToolsMenu != null) {
      editToolsMenu.setToolsVisible(status);
    }
  }

  @Override
  public final void updateEditTools() {
    // Acts only when a grid container exists and no fragment is on the back stack. A non-original
    // source with position mode 1 selects tools mode 7 and shows the ratio and background row; any
    // other case selects mode 1 and hides it.
    if (ItemUtils.hasGridContainer() && FragmentFactory.getBackStackCount(activity) == 0) {
      GridImageItem itemView = ItemUtils.getCurrentGridImage();
      if (itemView != null && editToolsMenu != null) {
        if (!ItemUtils.isGridSourceOriginal() && itemView.getPositionMode() == 1) {
          editToolsMenu.setMode(7);
          ViewUtils.setVisible(ratioAndBgLayout, true);
        } else {
          editToolsMenu.setMode(1);
          ViewUtils.setVisible(ratioAndBgLayout, false);
        }
      }
    }
  }

  public final void showItemHandles() {
    ItemView itemView = findItemView();
    if (null != itemView) {
      itemView.setHandlesShown(true);
    }
  }

  public final void hideItemHandles() {
    ItemView itemView = findItemView();
    if (null != itemView) {
      itemView.setHandlesShown(false);
    }
  }

  public final void enableItemInteraction() {
    ItemView itemView = findItemView();
    if (null != itemView) {
      itemView.setSelectionEnabled(true);
    }
  }

  @Override
  public final void disableItemSelection() {
    ItemView itemView = findItemView();
    if (null != itemView) {
      itemView.setSelectionEnabled(false);
    }
  }

  @Override
  public final void showCollageMenu(boolean out) {
    if (isEditActivityReady()) {
      ImageEditActivity activity = (ImageEditActivity) this.activity;
      activity.showCollageMenu(out);
    }
  }

  @Override
  public final void hideCollageMenu(boolean out) {
    if (isEditActivityReady()) {
      ImageEditActivity activity = (ImageEditActivity) this.activity;
      activity.hideCollageMenu(out);
    }
  }

  @Override
  public final void hideEditLayout() {
    if (isImageEditActivity() && editLayout != null) {
      editLayout.setMode(0);
    }
  }

  public final boolean isProgressShowing() {
    return editLayout != null && editLayout.isShowing();
  }

  @Override
  public final void setToolsMenuClickable(boolean clickable) {
    // editToolsMenu is used without a null check, so it must have been found in onCreateView
    // before this is called.
    editToolsMenu.setClickable(clickable);
  }

  @Override
  public final void confirmEditLayout() {
    if (isImageEditActivity()) {
      // Looks the view up again instead of using the editLayout field; nothing happens outside
      // ImageEditActivity.
      EditLayoutView editLayoutView = activity.findViewById(R.id.edit_layout);
      editLayoutView.confirm();
    }
  }

  @Override
  public final void updateEditLayout(final int layout) {
    // Posting to the UI thread lets the presenter call this from any thread; the host check and
    // the mode change both run there.
    activity.runOnUiThread(new Runnable() {
      public void run() {
        if (isImageEditActivity()) {
          if (editLayout != null) {
            editLayout.setMode(layout);
          }
        }
      }
    });
  }

  @Override
  public final void setEditLayoutSize(int w, int h) {
    // Sets the preview layout to w by h pixels; nothing changes unless the edit activity and
    // container are ready.
    View view = null;
    if (isEditActivityReady()) {
      view = activity.findViewById(R.id.preview_layout);
    }
    if (view != null) {
      ViewGroup.LayoutParams params = view.getLayoutParams();
      params.width = w;
      params.height = h;
      view.setLayoutParams(params);
      LogUtils.debug("BaseAttachFragment", "changed display size success!");
    }
  }

  protected ItemView mItemView;

  protected DoodleView mDoodleView;

  protected FreeItemView mFreeItemView;
  /**
   * Fitted preview rect from updateDisplaySize; null when the subclass returned no maximum size.
   */
  protected Rect mPreviewRect;
  /**
   * Last orientation seen, used to skip resizing when a configuration change keeps the same
   * orientation.
   */
  protected int mOrientation;

  protected ImageView mFreeAd, mFreeBack;
  protected TextView mFreeSave;

  /**
   * Back and save follow the flag. The ad button is shown and flip-animated only when the controls
   * are visible and billing still allows ads; otherwise it is hidden and its animation stopped.
   */
  public final void setFreeControlsVisible(boolean visible) {
    ViewUtils.setVisible(mFreeBack, visible);
    ViewUtils.setVisible(mFreeSave, visible);

    if (visible && BillingPrefs.shouldShowAd(appContext)) {
      ViewUtils.setVisible(mFreeAd, true);
      AdAnimator.startFlipAnimation((View) mFreeAd);
    } else {
      ViewUtils.setVisible(mFreeAd, false);
      AdAnimator.stopAnimation(mFreeAd);
    }
  }

  /**
   * Gets the width and height of the layout rect and returns the largest area the preview may
   * take; returning null leaves the preview rect null.
   */
  protected abstract Rect computeMaxDisplaySize(int width, int height);

  /**
   * Cap from computeMaxDisplaySize, recalculated at each sizing; see getMaxDisplaySize.
   */
  protected Rect mMaxDisplaySize;

  /** Redraws the canvas after an item on it changed. */
  public void requestRender(int mode) {
    // Redraws the item view if one was found, then refreshes the panel and the pin board canvas.
    if (mItemView != null) {
      mItemView.invalidate();
    }
    refreshEditLayoutPanel();
  }

  /**
   * Redraws the pin board canvas when present and sets the edit panel to mode 15 whenever
   * editLayout exists, on any host.
   */
  final public void refreshEditLayoutPanel() {
    if (activity instanceof ImageFreeActivity && mFreeItemView != null) {
      mFreeItemView.invalidate();
    }
    if (editLayout != null) {
      editLayout.setPanelMode(15);
    }
  }
}
