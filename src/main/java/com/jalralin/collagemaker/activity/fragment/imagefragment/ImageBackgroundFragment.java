/*
 * Bottom-panel fragment that edits the collage background in the mode given by the BG_MODE
 * argument. Mode 2 shows a blur seek bar with a thumbnail strip of the grid's photos and a gallery
 * entry, mode 1 a color list, and modes 8 and 16 a pattern list. Clicks and seek-bar moves go to a
 * BackgroundPresenter that changes the shared mGridContainerItem, and the fragment then asks for a
 * redraw with requestRender(15). Apply or cancel calls the presenter and then closeBottomBar,
 * which animates the panel out once. A billing preferences listener, registered in onViewCreated
 * and removed in onDestroyView, can lift the lock that makes apply show a pro panel.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.ImageCenterUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.baseutils.utils.SdCardUtils;
import com.jalralin.baseutils.utils.Tracer;
import com.jalralin.baseutils.utils.EventBusManager;
import com.jalralin.collagemaker.activity.adapter.ColorAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration2;
import com.jalralin.collagemaker.activity.adapter.PatternAdapter;
import com.jalralin.collagemaker.activity.adapter.ThumbnailAdapter;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.view.BackgroundListener;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.presenter.image.BackgroundPresenter;
import com.jalralin.collagemaker.state.ModeChecker;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import photocollage.photoeditor.photocollageeditor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageBackgroundFragment
    extends BaseAttachFragment
    implements
    SharedPreferences.OnSharedPreferenceChangeListener,
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener,
    BackgroundListener {

  @BindView(R.id.blur_lever_seekBar)
  SeekBar mBlurLeverSeekBar;
  @BindView(R.id.recyclerView_gallery_thumbnail)
  RecyclerView mThumbnailRv;
  @BindView(R.id.filter_selected)
  LinearLayout filterSelected;
  @BindView(R.id.color_bar_view)
  RelativeLayout colorBarView;
  @BindView(R.id.color_selector_recyclerview)
  RecyclerView mColorSelectorRv;
  @BindView(android.support.v4.R.id.title)
  TextView mTvTitle;

  /**
   * Set only by a pattern click in mode 16 and restored from saved state; with hasLockedBg it
   * makes apply show the pro panel instead of applying.
   */
  private boolean mChanged;
  private boolean blurEnabled = false;
  /**
   * 1 shows colors, 2 blur with thumbnails, 8 and 16 patterns; stays 2 when the fragment has no
   * arguments.
   */
  private int bgMode = 2;
  private String bgId;
  private String bgLetter;
  private String bgTitle;
  private boolean fromLayout = false;
  /**
   * Guards closeBottomBar so the exit animation starts at most once, even if apply and cancel both
   * fire.
   */
  private boolean isApplying = false;

  private int centreX, centreY;
  private LinearLayoutManager colorLayoutManager;

  private ColorAdapter colorAdapter;
  private SpaceItemDecoration2 spaceDecoration;

  /**
   * True only when the user is not subscribed and BillingPrefs holds a flag for bgItem's package;
   * cleared by onSharedPreferenceChanged.
   */
  private boolean hasLockedBg;
  private StoreBean bgItem;

  /**
   * Custom background Uri once one is resolved; while non-null the thumbnail list has an extra
   * entry at position 1, so photo thumbnails start at 2 instead of 1.
   */
  private Uri selectedUri;
  private PatternAdapter thumbnailAdapter;
  private List<GridImageItem> thumbnailItems;
  /**
   * Base bitmaps of the grid items in item order; rebuilt by findSelectedIndex and passed as the
   * same list to the thumbnail adapter.
   */
  private ArrayList<Bitmap> thumbnailBitmaps = new ArrayList<>();
  private int selectedIndex = -1;
  private ThumbnailAdapter thumbnailListAdapter;

  @Override
  protected Rect computeMaxDisplaySize(final int cx, final int cy) {
    // Reserves 180 dp at the bottom for the panel; e.g. if dpToPx gives 540 px on a 1920 px tall
    // area, the rect height is 1380.
    return new Rect(0, 0, cx, cy - DimensionUtils.dpToPx(appContext, 180.0F));
  }

  @Override
  public Rect getDisplayRect() {
    return mMaxDisplaySize;
  }

  protected float getContentRatio() {
    return DimensionUtils.dpToPx(appContext,
        180);
  }

  /**
   * These overrides turn off the base fragment's top toolbar, scaling on destroy, middle-color
   * update, ratio/background hiding, ad layout and edit tools for this panel.
   */
  @Override
  protected boolean shouldShowTopToolBar() {
    return false;
  }

  @Override
  protected boolean shouldApplyScaleOnDestroy() {
    return false;
  }

  @Override
  protected boolean shouldUpdateMiddleColor() {
    return false;
  }

  @Override
  protected boolean shouldHideRatioAndBg() {
    return false;
  }

  @Override
  protected boolean shouldShowAdLayout() {
    return false;
  }

  @Override
  protected boolean shouldShowEditTools() {
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_blur_color_layout;
  }

  /**
   * The rest of this class casts presenter to BackgroundPresenter.
   */
  @Override
  protected BasePresenter updateTintColorButtons() {
    return new BackgroundPresenter();
  }

  @Override
  protected String getLogTag() {
    return "ImageBackgroundFragment";
  }


  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    LogUtils.log(getLogTag(), "onViewCreated: savedInstanceState=" + savedInstanceState);
    LogUtils.log(getLogTag(),
        "isGridContainerItemValid=" + ItemUtils.hasGridContainerFlag());
    EventLogger.logEvent(appContext, "BG编辑页显示");
    // Blur levels run 0 to 4 on the seek bar.
    mBlurLeverSeekBar.setMax(4);
    mBlurLeverSeekBar.setProgress(mGridContainerItem.getBlurLevel());

    colorLayoutManager =
        new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
    spaceDecoration =
        new SpaceItemDecoration2(DimensionUtils.dpToPx(appContext, 10.0F));
    mColorSelectorRv.setLayoutManager(colorLayoutManager);
    mBlurLeverSeekBar.setOnSeekBarChangeListener(this);

    // Without arguments bgId stays null; CENTRE_X and CENTRE_Y default to 0 when absent.
    final Bundle bundle = getArguments();
    if (bundle != null) {
      bgMode = bundle.getInt("BG_MODE", 2);
      bgId = bundle.getString("BG_ID", "A1");
      bgLetter = bundle.getString("BG_LETTER");
      bgTitle = bundle.getString("BG_TITLE");
      fromLayout = bundle.getBoolean("FROM_LAYOUT", false);
      centreX = bundle.getInt("CENTRE_X");
      centreY = bundle.getInt("CENTRE_Y");
    }

    // Subscribers never get the lock; otherwise the background's package flag decides it.
    if (!BillingPrefs.isSubscribed(appContext)) {
      bgItem = CloudStoreManager.getInstance().findBgById(bgId);

      if (bgItem != null) {
        if (BillingPrefs.getFlag(appContext, bgItem.packageName)) {
          hasLockedBg = true;
        }
      }
    }

    // Passed to both cancelBackground and applyBackground.
    blurEnabled = ((BackgroundPresenter) presenter).isBlurEnabled(bgId);

    // Clicks in the shared selector list mean different things by mode: a parsed color in mode 1,
    // a pattern position in mode 8, and in mode 16 the Uri tagged on the item view, which also
    // marks a change for the lock check. Mode 2 uses the thumbnail list instead, so clicks here do
    // nothing.
    new RecyclerItemClickListener(mColorSelectorRv) {
      @Override
      public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        switch (bgMode) {
          case 1:
            ColorAdapter.ColorHolder colorHolder = (ColorAdapter.ColorHolder) viewHolder;
            if (colorHolder != null && colorHolder.getColorView() != null) {
              // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
              int color = Color.parseColor(colorHolder.getColorView().getColor());
              ((BackgroundPresenter) presenter).setBgColor(color);
              colorAdapter.setSelectedIndex(position);
            }
            break;


          case 8:
            thumbnailAdapter.setSelectedIndex(position);
            ((BackgroundPresenter) presenter).setPatternPosition(position);
            break;

          case 16:
            mChanged = true;
            thumbnailAdapter.setSelectedIndex(position);
            Uri uri = (Uri) viewHolder.itemView.getTag();
            ((BackgroundPresenter) presenter).setBgPattern(bgMode, uri);
            break;

          default:
            break;
        }
      }
    };

    switch (bgMode) {
      case 2:
        mTvTitle.setText(R.string.text_blur);
        ViewUtils.applyTypeface(appContext, mTvTitle);
        mGridContainerItem.setBackgroundMode(2);
        // Blur level is set three times in order: the item's level, the stored preference if a
        // background item exists, then the item's level again with -1 replaced by 2; e.g. an item
        // level of -1 ends with the seek bar at 2.
        setBlurLevel(mGridContainerItem.getBlurLevel());
        setupThumbnails();
        showFilterBar();
        if (ItemUtils.getBackgroundItem() != null) {
          setBlurLevel(AppPreferences.getImageBgBlurLevel(appContext));
        }

        int blurLevel = mGridContainerItem.getBlurLevel();

        if (blurLevel == -1) {
          blurLevel = 2;
        }
        setBlurLevel(blurLevel);

        LogUtils.log("TesterLog-Blur BG", "点击切换到调节模糊等级");
        break;


      case 8:
      case 16:
        LogUtils.log("TesterLog-Collage", "点击切换到背景图案界面");
        mColorSelectorRv.addItemDecoration(spaceDecoration);

        // The pattern adapter gets the grid's blur Uri only when ItemUtils reports one; otherwise
        // it receives null.
        Uri uri = null;
        if (ItemUtils.getBlurUri() != null) {
          uri = mGridContainerItem.getBlurUri();
        }

        mTvTitle.setText(bgTitle);
        ViewUtils.applyTypeface(appContext, mTvTitle);
        thumbnailAdapter = new PatternAdapter(appContext, bgId, uri, bgLetter);
        mColorSelectorRv.setAdapter(thumbnailAdapter);
        showColorBar();
        break;

      case 1:
        colorAdapter = new ColorAdapter(appContext, true);

        spaceDecoration.reset();
        mColorSelectorRv.addItemDecoration(spaceDecoration);
        mColorSelectorRv.setAdapter(colorAdapter);
        mTvTitle.setText(R.string.color);
        ViewUtils.applyTypeface(appContext, mTvTitle);

        showColorBar();

        // The current color is preselected and scrolled to half a screen width from the start only
        // when the grid is already in color mode; otherwise nothing is highlighted.
        if (colorAdapter != null) {
          if (mGridContainerItem.getBackgroundMode() == 1) {
            colorAdapter.selectColor(ViewUtils.normalizeColor(ViewUtils.formatColor(mGridContainerItem.getBgColor())));
            colorLayoutManager.scrollToPositionWithOffset(
                colorAdapter.getSelectedIndex(),
                DimensionUtils.getScreenWidth(appContext) / 2);
          } else {
            colorAdapter.setSelectedIndex(-1);
          }
        }
        LogUtils.log("TesterLog-Blur BG", "点击切换到颜色背景");
        break;

      default:
        break;
    }

    int screenWidth = DimensionUtils.getScreenWidth(appContext);
    // Reveals the panel from the centre point passed in the arguments.
    ImageCenterUtils.showWithAnimation(view, centreX, centreY, screenWidth);

    // Paired with the unregister call in onDestroyView.
    BillingPrefs.registerPrefsListener(this);
  }

  /**
   * Only mChanged is saved; mode, ids and centre come back from the arguments on recreation.
   */
  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      outState.putBoolean("mChanged", mChanged);
    }
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState !=null){
      mChanged = savedInstanceState.getBoolean("mChanged");
    }
  }

  public void setupThumbnails() {
    if (PhotoGridManager.getInstance(appContext).isLoading()) {
      startActivity(getClass());
    } else {
      LinearLayoutManager layoutManager =
          new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
      SpaceItemDecoration2 itemDecoration =
          new SpaceItemDecoration2(DimensionUtils.dpToPx(appContext, 15.0F));
      mThumbnailRv.setLayoutManager(layoutManager);
      mThumbnailRv.addItemDecoration(itemDecoration);
      thumbnailItems = mGridContainerItem.getItems();

      selectedIndex = findSelectedIndex();

      // An OutOfMemoryError while building the adapter is caught so the panel still opens.
      try {
        thumbnailListAdapter = new ThumbnailAdapter(getContext(), thumbnailBitmaps, selectedUri,
            selectedIndex);
        mThumbnailRv.setAdapter(thumbnailListAdapter);
      } catch (java.lang.OutOfMemoryError e) {
        System.gc();
        e.printStackTrace();
      }
      new RecyclerItemClickListener(mThumbnailRv) {
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
          // position 0 opens the gallery; with a custom background set, position 1 is that image
          if (position == 0) {
            selectFromGallery();
          } else {
            thumbnailListAdapter.updateData(thumbnailBitmaps, position, selectedUri);
            if (selectedUri == null) {
              ItemUtils.clearSelection();
              // Without a custom image position p maps to item p - 1; e.g. tapping position 3
              // selects thumbnailItems[2].
              GridImageItem item = thumbnailItems.get(position - 1);
              item.setSelected(true);
              mGridContainerItem.setCurrentItem(item);
              requestRender(15);
            } else {
              if (position == 1) {
                setCustomBackground(selectedUri);
              } else {
                ItemUtils.clearSelection();
                // With a custom image the offset grows by one; e.g. position 3 selects
                // thumbnailItems[1].
                GridImageItem item = thumbnailItems.get(position - 2);
                item.setSelected(true);
                mGridContainerItem.setCurrentItem(item);
                requestRender(15);
              }
            }
          }
        }
      };
    }
  }

  /**
   * Rebuilds thumbnailBitmaps from the grid items and returns the list position of the selected
   * item with the same offset as the click handler: +1 without a custom image, +2 with one. If no
   * item matches, 0 (the gallery entry) is returned; if several match, the last wins.
   */
  private int findSelectedIndex() {
    int selectedIndex = 0;
    if (thumbnailItems == null) {
      thumbnailItems = mGridContainerItem.getItems();
    }

    thumbnailBitmaps.clear();
    for (int i = 0; i < thumbnailItems.size(); i++) {
      thumbnailBitmaps.add(thumbnailItems.get(i).getBaseBitmap());
      if (!thumbnailItems.get(i).equals(mGridContainerItem.getSelectedItem())) {
        continue;
      }
      if (selectedUri == null) {
        selectedIndex = i + 1;
      } else {
        selectedIndex = i + 2;
      }
    }
    return selectedIndex;
  }



  /**
   * Cancel and apply both hand blurEnabled to the presenter and close the panel; apply is held
   * back only while the background is locked and a mode-16 pattern was picked.
   */
  @Override
  @OnClick({R.id.btn_cancel, R.id.btn_apply})
  public void onClick(final View view) {
    switch (view.getId()) {
      case R.id.btn_cancel:
        ((BackgroundPresenter) presenter).cancelBackground(blurEnabled);
        closeBottomBar();
        break;

      case R.id.btn_apply:
        if (hasLockedBg) {
          if (mChanged) {
            // bgItem is non-null here because hasLockedBg is only set after bgItem was found.
            showProPanel(bgItem,
                getString(R.string.bg_count_desc, bgItem.count));
            return;
          }
        }
        ((BackgroundPresenter) presenter).applyBackground(blurEnabled);
        closeBottomBar();
        break;
      case R.id.select_customBgImage:
        selectFromGallery();
        break;
      default:
        break;
    }
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    LogUtils.log("TesterLog-Background", "选图做自定义背景");
    // Request code 5 matches both picker intents from selectFromGallery; a pick with null data
    // falls through to super.
    if (requestCode == 5 && data != null) {
      Uri uri = data.getData();
      if (uri != null) {
        try {
          // If granting read permission throws, the Uri is converted with ListUtils.toFileUri
          // before use.
          getContext().grantUriPermission("photocollage.photoeditor.photocollageeditor", uri,
              Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
          e.printStackTrace();
          uri = ListUtils.toFileUri(uri);
        }
        mGridContainerItem.setBlurUri(uri);
        setCustomBackground(uri);
      } else {
        ShareUtils
            .showToast(getResources().getString(R.string.open_image_failed_hint),
                0);
      }

    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Resolves the Uri to a file path on a new thread, turns it back into a Uri and stores it in the
   * grid item and selectedUri, then on the UI thread moves the thumbnail highlight to position 1
   * and redraws. An empty path changes nothing after initBackgroundItem.
   */
  private void setCustomBackground(Uri uri) {

    LogUtils.log("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
    mGridContainerItem.initBackgroundItem();
    final Uri imageUri = uri;

    new Thread() {
      @Override
      public void run() {
        try {
          String path = ShareUtils.resolveImagePath(appContext, imageUri);
          if (!TextUtils.isEmpty(path)) {
            Uri uri = ListUtils.pathToUri(path);
            mGridContainerItem.setBlurUri(uri);
            selectedUri = uri;
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                LogUtils.log(getLogTag(), "onSelectPhoto");
                if (thumbnailListAdapter != null) {
                  thumbnailListAdapter.updateData(thumbnailBitmaps, 1, selectedUri);
                }
                onPhotoThumbnailReady(uri);
                requestRender(15);
                requestRender(15);
              }
            });
          }
        } catch (java.lang.OutOfMemoryError e) {
          System.gc();
          e.printStackTrace();
        }
      }
    }.start();

  }

  /**
   * Shows the blur/thumbnail bar when the Uri points to an existing file, otherwise the color bar.
   */
  @Override
  public void onPhotoThumbnailReady(final Uri uri) {
    LogUtils.log("TesterLog-Blur BG", "选图做自定义背景更新自定义背景缩略图");
    if (uri != null && FileUtils.exists(uri.getPath())) {
      showFilterBar();
    } else {
      showColorBar();
    }
  }

  /**
   * True for every mode other than blur (2).
   */
  public boolean isCustomBgMode() {
    return bgMode != 2;
  }

  /**
   * Only blur mode builds the thumbnail strip, so other modes ignore added items.
   */
  public void onItemAdded(final GraphicItem item) {
    if (presenter != null && bgMode == 2) {
      ((BackgroundPresenter) presenter).updateItem(item);
      selectedIndex = findSelectedIndex();

      thumbnailListAdapter.updateData(thumbnailBitmaps, selectedIndex, selectedUri);
    }
  }

  public void onItemSwapped(final GraphicItem a_item, final GraphicItem b_item) {
    if (presenter != null && bgMode == 2) {
      Collections.swap(thumbnailBitmaps, ((GridImageItem) a_item).getIndex(),
          ((GridImageItem) b_item).getIndex());

      // findSelectedIndex rebuilds thumbnailBitmaps from the grid items' order and recomputes the
      // highlight after the swap.
      selectedIndex = findSelectedIndex();

      thumbnailListAdapter.updateData(thumbnailBitmaps, selectedIndex, selectedUri);
    }
  }

  /**
   * Color bar and filter bar are shown one at a time.
   */
  private void showColorBar() {
    colorBarView.setVisibility(View.VISIBLE);
    filterSelected.setVisibility(View.GONE);
  }


  private void showFilterBar() {
    filterSelected.setVisibility(View.VISIBLE);
    colorBarView.setVisibility(View.GONE);
  }

  /**
   * Does nothing once detached from the activity; a level of -1 still goes to the presenter but
   * leaves the seek bar where it is.
   */
  private void setBlurLevel(final int level) {
    if (getActivity() != null) {
      ((BackgroundPresenter) presenter).applyBlurLevel(level);
      if (level != -1) {
        mBlurLeverSeekBar.setProgress(level);
      }
    }
  }

  /**
   * Needs mounted storage and an available save path; tries ACTION_PICK first, then GET_CONTENT,
   * both with request code 5, and does nothing if neither resolves.
   */
  private void selectFromGallery() {
    if (!SdCardUtils.isSdCardMounted()) {
      ShareUtils
          .showLongToast(activity, getString(R.string.sd_card_not_mounted_hint));
      LogUtils.log("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");
      return;
    }

    if (!ShareUtils.checkSavePathAvailable(activity)) {
      LogUtils.log("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");
      return;
    }

    Tracer.trace("ImageBackgroundFragment:selectFromGallery");
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("image/*");

    if (intent.resolveActivity(activity.getPackageManager()) != null) {
      startActivityForResult(intent, 5);
    } else {
      Tracer.trace("BlurBackgroundFragment:selectFromGallery");
      Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
      intent2.setType("image/*");
      if (intent2.resolveActivity(activity.getPackageManager()) != null) {
        startActivityForResult(intent2, 5);
      }
    }
  }

  /**
   * Same path as the cancel button, for callers outside this fragment.
   */
  public void cancelBackground() {
    ((BackgroundPresenter) presenter).cancelBackground(blurEnabled);
    closeBottomBar();
  }


  private void closeBottomBar() {
    if (!isApplying) {
      isApplying = true;
      ImageCenterUtils.removeWithAnimation(activity, this, centreX, centreY);
    }
  }

  /**
   * Unless AppConfig.keepState was set, an ImageItem2 selection is cleared; the flag is reset
   * every time, so it affects one teardown only.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    hideProPanel();

    if (!AppConfig.keepState) {
      GraphicItem selectedItem = ItemUtils.getSelectedItem();
      if (selectedItem != null) {
        if (selectedItem instanceof ImageItem2) {
          ItemUtils.clearSelection();
        }
      }
    }
    AppConfig.keepState = false;

    requestRender(15);
    EventBusManager.getInstance().post(new ModeChecker(1));
    BillingPrefs.unregisterPrefsListener(this);
  }

  /**
   * === SeekBar listener ===
   */
  @Override
  public void onProgressChanged(final SeekBar seekBar, final int progress,
      final boolean fromUser) {
    // Only user drags set and save the level, so setProgress calls from setBlurLevel do not loop
    // back here.
    if (fromUser) {
      setBlurLevel(progress);
      AppPreferences.setImageBgBlurLevel(appContext, progress);
      LogUtils.log("TesterLog-Blur BG", "调节模糊等级：" + progress);
    }
  }

  @Override
  public void onStartTrackingTouch(final SeekBar seekBar) {
    // not used
  }

  @Override
  public void onStopTrackingTouch(final SeekBar seekBar) {
    // not used
  }

  /**
   * A change to the key equal to bgId unlocks this background; a SubscribePro change unlocks only
   * if the subscription is now active.
   */
  @Override
  public void onSharedPreferenceChanged(final SharedPreferences sp, final String key) {
    if (TextUtils.equals(key, bgId)) {
      hasLockedBg = false;
      hideProPanel();
    } else if (TextUtils.equals(key, "SubscribePro")) {
      if (BillingPrefs.isSubscribed(appContext)) {
        hasLockedBg = false;
        hideProPanel();
      }
    }
  }
}
