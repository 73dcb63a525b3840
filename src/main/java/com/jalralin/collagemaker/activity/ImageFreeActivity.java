/*
 * Runs the free-form collage editor. On create it resolves the image paths from saved state or the
 * intent, rebuilds the per-image states held by the CollageManager singleton, and has a
 * FreeItemLoader load them into a FreeItemView that sits on canvasLayout. When the layout is
 * ready, onLayoutReady attaches the views and hides the loading overlay. The processing flag is
 * shared by the loading, layout and save paths, and it blocks clicks, EditTextState events, back
 * presses and the options menu while set. Tool fragments open from EventBus events and presenter
 * calls. Touches on canvas items come back through ItemActionListener and are forwarded to
 * FreeEditPresenter and any visible tool fragment. Saving hands the paths and canvas size to
 * FreeResultActivity and finishes this activity.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.jalralin.baseutils.utils.ClickUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.EventBusManager;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.SdCardUtils;
import com.jalralin.baseutils.utils.Tracer;
import com.jalralin.baseutils.utils.TypefaceUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgListFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgRatioBorderFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBorderFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentHelper;
import com.jalralin.collagemaker.activity.gallery.loader.MediaLoader;
import com.jalralin.collagemaker.activity.gallery.loader.MediaLoaderManager;
import com.jalralin.collagemaker.activity.widget.FreeBottomMenu;
import com.jalralin.collagemaker.advertisement.AdAnimator;
import com.jalralin.collagemaker.advertisement.card.AdCardManager;
import com.jalralin.collagemaker.advertisement.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ButtonAction;
import com.jalralin.collagemaker.mvp.base.LifecyclePresenter;
import com.jalralin.collagemaker.mvp.view.FreeEditView;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.mvp.freepresenter.FreeEditPresenter;
import com.jalralin.collagemaker.photoproc.freeitem.CollageManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeImageItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemLoader;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemState;
import com.jalralin.collagemaker.photoproc.freeitem.ImageFreeHandler;
import com.jalralin.collagemaker.photoproc.freeitem.PhotoConfigs;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.state.EditTextState;
import com.jalralin.collagemaker.state.ModeChecker;
import com.jalralin.collagemaker.store.StoreBgDetailFragment;
import com.jalralin.collagemaker.store.StoreFilterDetailFragment;
import com.jalralin.collagemaker.store.StoreFilterFragment;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Implements FreeEditView so FreeEditPresenter can drive fragments, menus and the canvas.
 * Implements ItemActionListener so the FreeItemView created in onCreate reports item touches back
 * here.
 */
public class ImageFreeActivity extends BaseMvpActivity implements View.OnClickListener,
    FreeEditView, FreeItemView.ItemActionListener {

  @BindView(R.id.free_back) ImageView mBtnBack;
  @BindView(R.id.free_ad) ImageView mBtnAd;
  @BindView(R.id.free_save) TextView mBtnSave;

  @BindView(R.id.btn_flip_layout) View mFlipVLayout;
  @BindView(R.id.btn_flip_h_layout) View mFlipHLayout;
  @BindView(R.id.btn_filter_layout) View mFilterLayout;
  @BindView(R.id.btn_crop_layout) View mCropLayout;
  @BindView(R.id.free_menu) ViewGroup mFreeMenu;
  @BindView(R.id.free_menu_layout) ViewGroup mFreeMenuLayout;
  @BindView(R.id.free_menu_mask) View mMenuMask;
  @BindView(R.id.llInputText) EditText mEditText;

  @BindView(R.id.free_bottom_menu) FreeBottomMenu mBottomMenu;
  private RelativeLayout canvasLayout;
  private LinearLayout loadingLayout;
  private TextView loadingText;
  
  /**
   * Per-image states, read from CollageManager.getItemStates() in initData and replaced by
   * setFreeItems and onImagesReloaded. createLayout and resetItems build the canvas from this
   * list.
   */
  private ArrayList<FreeItemState> freeItems;
  private FreeItemView freeItemView;

  /**
   * Loader for the current canvas. It is null until the first createLayout that passes the null
   * checks, and each createLayout replaces it. resetItems, resetFreeLayout and onLayoutReady fall
   * back to createLayout while it is null.
   */
  private FreeItemLoader freeLayoutHelper;
  /**
   * Given to every FreeItemLoader. The activity is wrapped in a WeakReference, so the handler
   * alone does not keep the activity reachable.
   */
  private ImageFreeHandler handler = new ImageFreeHandler(new WeakReference<>(this));
  
  /**
   * Image count copied from CollageManager in initData.
   */
  private int freeCount;
  /**
   * Set by showLoading, createLayout, resetItems, refreshFreeItems and the save path, and cleared
   * by hideLoading or an early null exit. While true, user input handlers return without acting.
   */
  private boolean processing = false;
  /**
   * Set when the first createLayout in onCreate returns false. onResume then shows a toast and
   * disables the bottom menu and save button instead of preloading ads.
   */
  private boolean loadFailed = false;
  private boolean fromResultPage;
  private boolean fromCrop;
  /**
   * Store item name from the intent. onLayoutReady opens StickerFragment with it once, then nulls
   * it so later layout rebuilds do not reopen it.
   */
  private String autoShowName;
  /**
   * Ensures the slide-in hint in showMenu plays at most once per activity instance. Later menu
   * openings scroll back to the start instead.
   */
  private boolean menuAnimated = false;

  /**
   * Every later use of presenter in this class casts it to FreeEditPresenter, so this must keep
   * returning that type.
   */
  @Override protected final LifecyclePresenter createPresenter() {
    return new FreeEditPresenter(this);
  }

  @Override
  protected final String getActivityName() {
    return "ImageFreeActivity";
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.activity_free_layout;
  }
 
  /**
   * Does nothing beyond super when the base class reports loadXmlError. Otherwise the order
   * matters: extras and saved flags are read first, then views and listeners are wired. Only after
   * that are the paths loaded into CollageManager and the layout built, because createLayout needs
   * freeItemView and freeItems to be non-null.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.log("ImageFreeActivity", "onCreate mIsLoadXmlError = " + this.loadXmlError);
    if (!this.loadXmlError) {
      if (getIntent() != null) {
        this.autoShowName = getIntent().getStringExtra("STORE_AUTOSHOW_NAME");
        this.fromCrop = getIntent().getBooleanExtra("FROM_CROP", false);
      }
      // A saved KEY_FROMCROP wins over the intent's FROM_CROP, which serves as the default when
      // the key is absent.
      if (savedInstanceState != null) {
        this.fromCrop = savedInstanceState.getBoolean("KEY_FROMCROP", this.fromCrop);
      }
      ViewUtils.resetLayout(this, this.mFreeMenu);
      // One listener from the presenter handles crop, filter, both flips and the mask tap, so the
      // presenter tells them apart by view.
      View.OnClickListener listener = ((FreeEditPresenter) this.presenter).getMenuClickListener();
      ViewUtils.setOnClickListener(this.mCropLayout, listener);
      ViewUtils.setOnClickListener(this.mFilterLayout, listener);
      ViewUtils.setOnClickListener(this.mFlipHLayout, listener);
      ViewUtils.setOnClickListener(this.mFlipVLayout, listener);
      ViewUtils.setOnClickListener(this.mMenuMask, listener);
      ViewUtils.applyTypefaceToChildren(this, this.mFreeMenuLayout, TypefaceUtils.getTypeface(this,"Roboto-Regular.ttf"), true, false);
      this.canvasLayout = (RelativeLayout)findViewById(R.id.canvasLayout);
      this.loadingLayout = (LinearLayout)findViewById(R.id.loading);
      this.loadingText = (TextView)findViewById(R.id.loading_text);
      this.freeItemView = new FreeItemView(this);
      this.freeItemView.setItemListener(this);
      this.mBtnAd.setOnClickListener(this);
      this.mBtnBack.setOnClickListener(this);
      this.mBtnSave.setOnClickListener(this);
      ViewUtils.applyTypeface(this, this.mBtnSave);
      ViewUtils.setVisible(this.mBtnAd,  BillingPrefs.isAdEnabled(this));
      // Add stays enabled only while fewer than 15 images are held; with 15 it is disabled.
      // initData applies the same rule again after the manager is refreshed.
      setAddEnabled(CollageManager.getInstance().getImageCount() < 15);
      ArrayList<String> filePaths = loadFilePaths(savedInstanceState);
      initData(filePaths);
      // The reload flag is consumed here. If it was set, it is cleared and the layout is built
      // with cleanData true, which wipes the items, background, border and ratio.
      boolean loadData = CollageManager.getInstance().needsReload();
      if(loadData)
        CollageManager.getInstance().clearReloadFlag();
      // createLayout fails only when freeItems or freeItemView is null.
      if (!createLayout(loadData)) {
        this.loadFailed = true;
      }
    }
  }

 

  /**
   * Returns the paths initData should load, or null when returning from the result page with data
   * still present, so initData keeps CollageManager's existing states. Otherwise saved-state
   * KEY_FILEPATHS is tried first and the intent's EXTRA_KEY_LIST_PATHS second.
   */
  private ArrayList<String> loadFilePaths(Bundle savedInstanceState) {
    ArrayList<String> paths = null;
    LogUtils.log("ImageFreeActivity", "getFilePaths, savedInstanceState=" + savedInstanceState);
    this.fromResultPage = getIntent().getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false);
    LogUtils.log("ImageFreeActivity", "getFilePaths, fromResult=" + this.fromResultPage);
    ArrayList<String> filePaths = CollageManager.getInstance().getFilePaths();
    if (this.fromResultPage && filePaths != null) {
      // Coming back from the result page: the data is still held by CollageManager,
      // only drop files that no longer exist and return no paths to re-init.
      ArrayList<FreeItemState> states = CollageManager.getInstance().getItemStates();
      // Iterator.remove lets missing files be dropped while walking the list. Each missing path
      // also removes every state whose label matches it, ignoring case.
      Iterator<String> iterPath = filePaths.iterator();
      while (iterPath.hasNext()) {
        String filePath = iterPath.next();
        if (!FileUtils.exists(filePath)) {
          LogUtils.log("ImageFreeActivity", "remove invaid path : " + filePath);
          iterPath.remove();
          Iterator<FreeItemState> iterState = states.iterator();
          while (iterState.hasNext()) {
            FreeItemState state = iterState.next();
            // Null states are skipped, but a non-null state's label is dereferenced directly.
            if (state != null && state.getLabel().equalsIgnoreCase(filePath)) {
              iterState.remove();
            }
          }
        }
      }
      // Keeps the count in step with the surviving paths; for example, 5 paths with 1 deleted file
      // leave a count of 4.
      CollageManager.getInstance().setImageCount(filePaths.size());
    }else{
      if (savedInstanceState == null) {
        paths = null;
      } else {
        paths = savedInstanceState.getStringArrayList("KEY_FILEPATHS");
      }
      LogUtils.log("ImageFreeActivity", "restoreFilePaths:" + paths);
      // A saved list that is null or empty falls back to the intent extra.
      if (paths == null || paths.size() <= 0) {
        LogUtils.log("ImageFreeActivity", "from savedInstanceState get file paths failed");
        paths = getIntent().getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
      }
      ListUtils.checkPaths(paths);
    }
    return paths;
  }

  /**
   * With a non-null list, rebuilds CollageManager from scratch: one new FreeItemState per path in
   * the same order, plus the paths, the count and a prepared layout. With null, the manager keeps
   * its data. Either way the activity then mirrors the manager's states and count.
   */
  private void initData(ArrayList<String> filePaths) {
    LogUtils.log("ImageFreeActivity", "initData paths = " + filePaths);
    if (filePaths != null) {
      CollageManager manager = CollageManager.getInstance();
      ArrayList<FreeItemState> states = new ArrayList<>();
      Iterator<String> iter = filePaths.iterator();
      while (iter.hasNext()) {
        states.add(new FreeItemState(iter.next()));
      }
      manager.setFilePaths(filePaths);
      manager.setItemStates(states);
      manager.setImageCount(filePaths.size());
      manager.prepareLayout();
      // The default ratio is applied only when not coming from crop and the stored FreeRatio is
      // 0.0, which is also what getFloat returns when nothing was stored.
      if (!this.fromCrop && AppPreferences.getPreferences(this).getFloat("FreeRatio", 0.0F) == 0.0F) {
        manager.setDefaultRatio(true);
      }
    }
    this.freeItems = CollageManager.getInstance().getItemStates();
    this.freeCount = CollageManager.getInstance().getImageCount();
    setAddEnabled(this.freeCount < 15);
  }

  private void setAddEnabled(boolean isEnabled) {
    if (this.mBottomMenu != null) {
      this.mBottomMenu.setAddButtonEnabled(isEnabled);
    }
  }

  /**
   * Toggles only the edit buttons; callers pass false once no images remain.
   */
  private void setMenuEnabled(boolean isEnabled) {
    if (this.mBottomMenu != null) {
      this.mBottomMenu.setEditButtonsEnabled(isEnabled);
    }
  }

  /**
   * Only tablets rebuild on rotation, and only when the orientation really changed. cleanData
   * false keeps the current edits. The orientation field is inherited and updated here so a
   * repeated notification does not rebuild twice.
   */
  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    if (DimensionUtils.isTablet(this) && orientation != configuration.orientation) {
      orientation = configuration.orientation;
      createLayout(false);
    }
  }

  /**
   * Once ads are turned off, stops the button's flip animation and hides it; when ads are still
   * on, the button is left as it is.
   */
  @Override
  public final void refreshAdBanner() {
    super.refreshAdBanner();
    if (!BillingPrefs.isAdEnabled(this)) {
      AdAnimator.stopAnimation(this.mBtnAd);
      ViewUtils.setVisible(mBtnAd, false);
    }
  }

  /**
   * The presenter refreshes file paths on every resume, using the fromResultPage flag restored in
   * onRestoreInstanceState when the activity was recreated. A failed load disables the bottom menu
   * and save button, so the user can only go back.
   */
  @Override
  public void onResume() {
    super.onResume();
    LogUtils.log("ImageFreeActivity", "onResume");
    if (BillingPrefs.isAdEnabled(this)) {
      AdAnimator.startFlipAnimation(this.mBtnAd);
    }
    ((FreeEditPresenter)this.presenter).refreshFilePaths(this.fromResultPage);
    if (this.loadFailed) {
      ShareUtils.showToast(getString(R.string.load_failed), Toast.LENGTH_SHORT);
      hideLoading();
      this.mBottomMenu.setClickable(false);
      this.mBtnSave.setEnabled(false);
    } else {
      // Marks the current collage as unsaved each time the editor resumes successfully.
      PhotoConfigs.isSaved = false;
      InterstitialAdManager.preloadDefault();
      AdCardManager.getInstance().load(4);
    }
  }

  /**
   * Stops the ad animation before super.onPause and cancels the pending interstitial and card
   * loads started in onResume.
   */
  @Override
  public void onPause() {
    LogUtils.log("ImageFreeActivity", "onPause");
    AdAnimator.stopAnimation(this.mBtnAd);
    super.onPause();
    InterstitialAdManager.cancelLoad();
    AdCardManager.getInstance().cancel();
  }

  @Override
  public void onDestroy() {
    LogUtils.log("ImageFreeActivity", "onDestroy");
    super.onDestroy();
  }

  /**
   * Saves paths from CollageManager rather than freeItems; loadFilePaths reads them back as
   * KEY_FILEPATHS and onCreate reads KEY_FROMCROP.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putStringArrayList("KEY_FILEPATHS", CollageManager.getInstance().getFilePaths());
    outState.putBoolean("KEY_FROMRESULT", this.fromResultPage);
    outState.putBoolean("KEY_FROMCROP", this.fromCrop);
  }

  /**
   * Android calls this after onCreate, so loadFilePaths in onCreate used the intent's
   * EXTRA_KEY_FROM_RESULT_PAGE. The saved value only affects later readers such as
   * refreshFilePaths in onResume.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    this.fromResultPage = (savedInstanceState != null
        && savedInstanceState.getBoolean("KEY_FROMRESULT", false));
  }

  /**
   * Opens a tool fragment chosen by the event mode. The event is ignored while processing or when
   * ClickUtils.isValidClick rejects it, and modes other than those listed do nothing.
   */
  @Subscribe public void onEvent(EditTextState state) {
    if (ClickUtils.isValidClick("sclick:button-click") && !this.processing) {
      switch (state.getMode()) {
        case 3:
          FragmentFactory.addFragment(this,FreeFilterFragment.class, null, R.id.free_full_fragment, 
              true);
          return;
        case 4:
          FragmentFactory.addFragment(this,FreeBgRatioBorderFragment.class, null, R.id.free_full_fragment, 
              true);
          return;
        case 5:
          // The sticker panel is added only if one is not already visible, so repeated events do
          // not stack copies.
          if (!FragmentHelper.isFragmentVisible(this, StickerFragment.class)) {
            FragmentFactory.addFragment(this,StickerFragment.class, null, R.id.free_full_fragment, 
                true);
          }
          return;
        case 6:
          // Clears every open fragment before adding the text editor, and passes the event's own
          // bundle to it.
          FragmentFactory.removeAll(this);
          FragmentFactory.addFragment(this,ImageTextFragment.class, state.toBundle(), 
              R.id.free_full_fragment, true);
          return;
        case 10:
          // Opens the selector on top with the current item count and request code 4096. Selected
          // images come back through onActivityResult as result code 4097 with ADD_PATHS.
          Intent intent = new Intent();
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("FROM_FREE", true);
          intent.putExtra("FREE_COUNT", this.freeItems.size());
          intent.setClass(this, ImageSelectorActivity.class);
          startActivityForResult(intent, 4096);
          overridePendingTransition(R.anim.push_up_in, 0);
          return;
        default:
          return;
      }
    }
  }

  /**
   * Any ModeChecker event refreshes the tint controls of FreeBgListFragment. That list lives in
   * the child manager of FreeBgRatioBorderFragment, so nothing happens unless that parent fragment
   * is visible.
   */
  @Subscribe public void onEvent(ModeChecker checker) {
    FreeBgListFragment fragment = null;
    if (FragmentHelper.isFragmentVisible(this, FreeBgRatioBorderFragment.class)) {
      FreeBgRatioBorderFragment freeBgRatioFragment =
          (FreeBgRatioBorderFragment) FragmentFactory.findFragment(this, FreeBgRatioBorderFragment.class);
      if (freeBgRatioFragment != null) {
        fragment = (FreeBgListFragment) FragmentFactory.findChildFragment(freeBgRatioFragment.getChildFragmentManager(), FreeBgListFragment.class);
      }
    }
    if (fragment != null) {
      fragment.setupTintAdjust();
    }
  }

  /**
   * Results without data are ignored. Result code 4097 is tested before the request code, so any
   * request returning 4097 with a non-empty ADD_PATHS list adds images. Request 111, the crop
   * started by openCropActivity, reloads the currently selected free image.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data != null) {
      if (resultCode == 4097) {
        if (this.presenter != null && data.hasExtra("ADD_PATHS")) {
          ArrayList<String> paths = data.getStringArrayListExtra("ADD_PATHS");
          if (paths != null && !paths.isEmpty()) {
            ((FreeEditPresenter)this.presenter).addImages(paths);
          }
        }
      }else if (requestCode == 111) {
        updateSelectedItem(ItemUtils.getFreeImageItem());
      }
    }
  }

  public final ArrayList<FreeItemState> getFreeItems() {
    return this.freeItems;
  }

  public final FreeItemLoader getFreeLayoutHelper() {
    return this.freeLayoutHelper;
  }

  public final FreeItemView getFreeItemView() {
    return this.freeItemView;
  }

  public final boolean getProcessing() {
    return this.processing;
  }

  /**
   * Tears the canvas down for a rebuild. Current item state is saved through the loader before it
   * is released, and the item view is set to pass touches through. processing stays true until a
   * later hideLoading.
   */
  public final void refreshFreeItems() {
    this.processing = true;
    if (this.freeItemView != null) {
      this.freeItemView.passThrough = true;
    }
    if (this.freeLayoutHelper != null) {
      this.freeLayoutHelper.saveItems();
      this.freeLayoutHelper.release();
    }
    clearLayoutViews();
  }

  /**
   * Sets processing as well as showing the overlay. bringToFront keeps the overlay above views
   * that clearLayoutViews and attachToLayout add to canvasLayout.
   */
  public final void showLoading() {
    this.processing = true;
    this.loadingLayout.bringToFront();
    this.loadingLayout.setVisibility(View.VISIBLE);
    this.loadingText.setText(getString(R.string.loading_progress_title));
  }

  /**
   * Restores the plain title, because showProgress may have appended a percentage.
   */
  public final void hideLoading() {
    this.processing = false;
    if (this.loadingText != null) {
      this.loadingText.setText(R.string.loading_progress_title);
    }
    this.loadingLayout.setVisibility(View.GONE);
  }

  /**
   * Values above 100 are clamped, so 130 shows "100%". With justText false, 12 shows the loading
   * title followed by " 12%". Values below 0 are not clamped.
   */
  public final void showProgress(boolean justText, int percent) {
    if (percent > 100) {
      percent = 100;
    }
    if (justText) {
      this.loadingText.setText(percent + "%");

    } else {
      this.loadingText.setText(getString(R.string.loading_progress_title) + " " + percent + "%");

    }
  }

  @Override
  public void onClick(View v) {
    // Each button is ignored while processing or when ClickUtils.isValidClick rejects the click.
    if (ClickUtils.isValidClick("sclick:button-click") && !this.processing) {
      switch (v.getId()) {
        case R.id.free_ad:
          EventLogger.logEvent(this, "Click_Free", "AppWall");
          try {
            startActivity(new Intent(this, FunnyAdActivity.class));
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case R.id.free_back:
          EventLogger.logEvent(this, "Click_Free", "BtnBack");
          ExitManager.exitEditor(this, true);
          break;
        case R.id.free_save:
          // Before saving, an open filter panel can cancel the save: interceptBack false returns
          // at once. An open background panel can too: updateTintSeekBar false leaves the switch.
          FreeFilterFragment filterFragment = (FreeFilterFragment) FragmentFactory
                  .findFragment(this,FreeFilterFragment.class);
          if (filterFragment != null) {
            if(!filterFragment.interceptBack())
              return;
          }
          FreeBackgroundFragment backgroundFragment = (FreeBackgroundFragment) FragmentFactory
                  .findFragment(this,FreeBackgroundFragment.class);
          if (backgroundFragment != null) {
            if(!backgroundFragment.updateTintSeekBar())
              break;
          }
          FragmentFactory.removeAll(this);
          // The bottom menu is blocked for the save. It is re-enabled only by the low-space branch
          // below.
          this.mBottomMenu.setClickable(false);
          if (SdCardUtils.hasEnoughSpace(AppPreferences.getSavePath(this), 15L)) {
            this.processing = true;
            int width;
            // Output width is picked from the screen: 1920 for screens at least 1080 px wide,
            // otherwise 720. For example, a 1080-wide phone saves at 1920 and a 720-wide one at
            // 720.
            if (getResources().getDisplayMetrics().widthPixels >= 1080) {
              width = 1920;
            } else {
              width = 720;
            }
            // Deselects all items and removes canvas views before leaving, so selection marks are
            // not part of the handed-over state.
            ItemUtils.getManager().deselectAll();
            clearLayoutViews();
            if (this.freeLayoutHelper != null) {
              ViewGroup.LayoutParams params = this.freeItemView.getLayoutParams();
              LogUtils.log("ImageFreeActivity", "AppExitStatus=" + ExitManager.isExiting());
              // When no loader exists or ExitManager reports an exit in progress, no result
              // activity starts and processing stays true.
              if (!ExitManager.isExiting()) {
                EventLogger.logEvent(this, ButtonAction.SAVE);
                Intent intent = new Intent();
                // Detaches the media loader callback and releases the grid manager before leaving
                // the editor.
                MediaLoaderManager.getInstance((MediaLoader.Callback) null).setCallback(null);
                PhotoGridManager.getInstance(this).release();
                // Copies the paths into a new list so the intent carries its own list and not the
                // manager's.
                ArrayList<String> filePaths = new ArrayList<>();
                filePaths.addAll(CollageManager.getInstance().getFilePaths());
                LogUtils.log("ImageFreeActivity", "showImageResultActivity-filePaths=" + filePaths);
                intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", filePaths);
                intent.putExtra("LAYOUT_HEIGHT", params.height);
                intent.putExtra("LAYOUT_WIDTH", params.width);
                intent.putExtra("FREE_SAVE_WIDTH", width);
                intent.setClass(this, FreeResultActivity.class);
                startActivity(intent);
                // Finishes so that Back from the result page does not return to this instance.
                finish();
              }
            }
          } else {
            // Not enough free space: the bottom menu is given back and a hint is shown, while
            // processing was never set.
            this.mBottomMenu.setClickable(true);
            FragmentFactory.showMessage(this, getString(R.string.sd_card_space_not_enough_hint), 3);
          }
          break;
      }
    }
  }

  /**
   * With no loader yet, builds a full layout instead. Otherwise it feeds the current freeItems to
   * the existing loader and reloads from oldItems with the overlay shown. If freeItems or
   * freeItemView is null, it only clears processing.
   */
  public final void resetItems(ArrayList<FreeItemState> oldItems) {
    if (this.freeLayoutHelper == null) {
      createLayout(false);
    } else {
      this.processing = true;
      if (this.freeItems == null || this.freeItemView == null) {
        this.processing = false;
      } else {
        this.freeLayoutHelper.setInfoList(this.freeItems);
        setMenuEnabled(this.freeItems != null && this.freeItems.size() > 0);
        setAddEnabled(this.freeItems != null && this.freeItems.size() < 15);
        showLoading();
        this.freeLayoutHelper.loadItemsFromList(oldItems);
      }
    }
  }

  /**
   * Rebuilds the canvas. The old loader is released before a new one is created for freeItems.
   * When cleanData is true, items, background, border and ratio are reset in the shared managers.
   * Returns false only on null freeItems or freeItemView; otherwise the overlay stays up showing
   * 12% until onLayoutReady or an error hides it.
   */
  public final boolean createLayout(boolean cleanData) {
    this.processing = true;
    clearLayoutViews();
    if (this.freeItems == null || this.freeItemView == null) {
      this.processing = false;
      return false;
    }
    // An empty item list still builds a loader, but the edit buttons are disabled.
    setMenuEnabled(this.freeItems.size() > 0);
    this.freeLayoutHelper = null;
    this.freeLayoutHelper = new FreeItemLoader(cleanData, this,
        this.freeItems, this.handler, this.freeItemView);
    if (this.freeItemView != null) {
      this.freeItemView.passThrough = false;
    }
    CollageManager manager = CollageManager.getInstance();
    if (cleanData) {
      ItemUtils.clearItems();
      manager.resetBackground();
      manager.resetBorder();
      manager.resetRatio();
    }
    showProgress(false, 12);
    showLoading();
    this.canvasLayout.setGravity(Gravity.CENTER);
    if (this.freeLayoutHelper != null) {
      showLoading();
      this.freeLayoutHelper.initLayout();
    }else{
      hideLoading();
    }
    return true;
  }

  /**
   * Used after a crop returns. It shows the overlay and asks the loader to reload only the given
   * item. It does nothing if no loader exists.
   */
  public final void updateSelectedItem(FreeImageItem selectItem) {
    if (this.freeLayoutHelper != null) {
      showLoading();
      this.freeItemView.invalidate();
      this.freeLayoutHelper.refreshItem(selectItem);
    }
  }

  /**
   * Reuses the existing loader to reload bitmaps; without one it falls back to a layout build that
   * keeps current data.
   */
  public final void resetFreeLayout() {
    if (this.freeLayoutHelper != null) {
      showLoading();
      this.freeLayoutHelper.loadBitmaps(0);
    } else {
      createLayout(false);
    }
  }

  /**
   * The presenter refreshes graphics items first. With no loader, a layout is built with cleanData
   * true. Otherwise the loader's views are attached to the canvas and the overlay is hidden, which
   * clears processing. After that, background tint controls are refreshed and the pending sticker
   * auto-show, if any, runs once.
   */
  public final void onLayoutReady() {
    ((FreeEditPresenter)this.presenter).refreshGraphicsItem();
    if (this.freeLayoutHelper == null) {
      createLayout(true);
    } else {
      this.freeLayoutHelper.attachToLayout(this.canvasLayout);
      hideLoading();
      FreeBackgroundFragment backgroundFragment = (FreeBackgroundFragment) FragmentFactory
              .findFragment(this, FreeBackgroundFragment.class);
      if (backgroundFragment != null) {
        backgroundFragment.setupTintAdjust();
      }
      if (this.autoShowName != null) {
        Bundle bundle = new Bundle();
        bundle.putString("STORE_AUTOSHOW_NAME", this.autoShowName);
        showFragment(StickerFragment.class, bundle, true, true);
        this.autoShowName = null;
      }
    }
  }

  public final void returnToImageSelect() {
    ExitManager.exitEditor(this, true);
  }

  /**
   * Releases the loader but keeps the reference, which createLayout overwrites and
   * refreshFreeItems keeps. The item view is set to pass touches through and canvas children are
   * removed.
   */
  private void clearLayoutViews() {
    if (this.freeLayoutHelper != null) {
      this.freeLayoutHelper.release();
    }
    if (this.freeItemView != null) {
      this.freeItemView.passThrough = true;
    }
    if (this.canvasLayout != null) {
      this.canvasLayout.removeAllViews();
    }
  }

  /**
   * hideLoading runs first, then refreshFreeItems tears down the canvas and sets processing true
   * again before the toast is shown.
   */
  public final void showLoadError(int imageCount) {
    hideLoading();
    refreshFreeItems();
    ShareUtils.showToast(getString(R.string.load_failed), Toast.LENGTH_SHORT);
  }

  /**
   * Nothing happens while processing. The checks run in priority order and only one is acted on.
   * An open item menu closes and deselects items. With no fragments the editor exits. A visible
   * subscribe fragment handles Back itself. Store and subscribe fragments use the default back
   * stack pop. The filter panel uses handleBack and the background panel discards its changes.
   * Anything else uses the default.
   */
  @Override
  public void onBackPressed() {
    if(!this.processing)
    if (ViewUtils.isVisible(mFreeMenuLayout)) {
      hideMenu(true);
    }else if (FragmentFactory.getFragmentCount(this) == 0){
      ExitManager.exitEditor(this, false);
    }else{
      SubscribeProFragment fragment = (SubscribeProFragment)FragmentFactory.findFragment(this, SubscribeProFragment.class);
      if(fragment != null && fragment.isVisible()){
        fragment.onBackPressed();
      }else{
        if(FragmentHelper.isFragmentVisible(this, StoreBgDetailFragment.class)
            || FragmentHelper.isFragmentVisible(this, StoreFilterDetailFragment.class)
            || FragmentHelper.isFragmentVisible(this, StoreFilterFragment.class)
            || FragmentHelper.isFragmentVisible(this, SubscribeProFragment.class)){
          super.onBackPressed();
        }else{
          if (FragmentHelper.isFragmentVisible(this, FreeFilterFragment.class)) {
            FreeFilterFragment filterFragment = (FreeFilterFragment) FragmentFactory.findFragment(this, FreeFilterFragment.class);
            if(filterFragment != null){
              filterFragment.handleBack();
            }
          }else if (FragmentHelper.isFragmentVisible(this, FreeBackgroundFragment.class)) {
            FreeBackgroundFragment backgroundFragment = (FreeBackgroundFragment) FragmentFactory.findFragment(this, FreeBackgroundFragment.class);
            if(backgroundFragment != null){
              backgroundFragment.cancelChanges();
            }
          }else{
            super.onBackPressed();
          }
        }
      }
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Returning false keeps the options menu from showing while processing.
    if (this.processing)
      return false;
    return super.onPrepareOptionsMenu(menu);
  }


  /**
   * Replaces only the field, not CollageManager's list or the loader. It takes effect on the next
   * createLayout or resetItems, which read this field.
   */
  public final void setFreeItems(ArrayList<FreeItemState> items) {
    this.freeItems = items;
  }


  @Override
  public final void refreshFreeView() {
    if (this.freeItemView != null) {
      this.freeItemView.invalidate();
    }
  }

  @Override
  public final void updateFreeView() {
    refreshFreeView();
  }

  /**
   * The filter panel goes into its own container, chosen by comparing simple class names; every
   * other fragment uses free_full_fragment. allowStateLoss is forwarded as the last argument.
   */
  @Override
  public final void showFragment(Class fragment, Bundle bundle,
                                 boolean stackBack, boolean allowStateLoss) {
    if (fragment.getSimpleName().equals(FreeFilterFragment.class.getSimpleName())) {
      FragmentFactory.addFragment(this, fragment, bundle, R.id.free_full_filter_fragment, allowStateLoss);
    } else {
      FragmentFactory.addFragment(this, fragment, bundle, R.id.free_full_fragment, allowStateLoss);
    }
  }

  @Override
  public final void showTextEditor() {
    // Posts a mode 6 event, which onEvent turns into an ImageTextFragment after clearing other
    // fragments. Nothing is posted if the editor is already visible.
    if (!FragmentHelper.isFragmentVisible(this, ImageTextFragment.class)) {
      EditTextState state = new EditTextState(6);
      state.setEditTextMode(4);
      EventBusManager.getInstance().post(this, state);
    }
  }

  @Override
  public final void showFragmentOrClear(Class fragment) {
    // A null class removes every fragment; otherwise only that fragment is removed.
    if (fragment == null) {
      FragmentFactory.removeAll(this);
    } else {
      FragmentFactory.removeFragment(this, fragment);
    }
  }

  @Override
  public final void hideTextFragment() {
    FragmentFactory.closeFragment(this, ImageTextFragment.class);
  }

  @Override
  public final boolean isFragmentShowing(Class cls) {
    return FragmentHelper.isFragmentVisible(this, cls);
  }

  @Override
  public final void onKeyboardToggled(boolean flag) {
    
  }

  @Override
  public final void hideKeyboard() {
    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(this.mEditText);
  }

  @Override
  public final void setEditToolClickable(boolean enabled) {
    LogUtils.log("ImageFreeActivity", "setEditToolClickable " + enabled);
    // Null check because this may be called before or without a bound bottom menu.
    if (this.mBottomMenu != null) {
      this.mBottomMenu.setClickable(enabled);
    }
  }

  @Override
  public final void onImageDeleted() {
    LogUtils.log("ImageFreeActivity", "图片被删除，返回选图页");
    ExitManager.exitEditor(this, true);
    ShareUtils.showToastWithGravity(getString(R.string.no_images_hint), 3000, DimensionUtils.dpToPx(this, 50.0F));
  }

  @Override
  public final void onImagesReloaded(ArrayList<String> noDeletePaths) {
    LogUtils.log("ImageFreeActivity", "图片被删除，reload");
    FragmentFactory.removeAll(this);
    ArrayList<FreeItemState> noDeleteItemState = new ArrayList<>();
    Iterator<FreeItemState> iter = this.freeItems.iterator();
    while (iter.hasNext()) {
      FreeItemState itemState = iter.next();
      if (noDeletePaths.contains(itemState.getLabel())) {
        noDeleteItemState.add(itemState);
      }
    }
    CollageManager.getInstance().setItemStates(noDeleteItemState);
    this.freeItems = noDeleteItemState;
    createLayout(false);
  }

  @Override
  public final void openCropActivity() {
    FreeImageItem freeItem = ItemUtils.getFreeImageItem();
    if (freeItem == null || freeItem.getItemState() == null || TextUtils.isEmpty(freeItem.getItemState().getLabel())) {
      LogUtils.log("ImageFreeActivity", "getSelectedFreeItem = null or path = null");
    } else if (getIntent() == null) {
      LogUtils.log("ImageFreeActivity", "getIntent() == null");
    } else {
      Tracer.trace("ImageEdit:Crop");
      Uri orgUri = ListUtils.pathToUri(freeItem.getItemState().getLabel());
      try {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("ORG_FILE_PATH", orgUri.toString());
        ArrayList<String> filePaths = CollageManager.getInstance().getFilePaths();
        LogUtils.log("ImageFreeActivity",
                "showCropActivity filePaths = " + (filePaths == null ? "null" : filePaths.toString()));
        intent.putExtra("EXTRA_KEY_LIST_PATHS", filePaths);
        // The Matrix copy constructor is used so postConcat changes the copy, not the crop
        // filter's own matrix. The background matrix is applied after the crop matrix, and the
        // combined 3x3 values are sent as nine floats.
        Matrix matrix = new Matrix(freeItem.getCropFilter().getMatrix());
        matrix.postConcat(freeItem.getBackgroundMatrix());
        float[] values = new float[9];
        matrix.getValues(values);
        intent.putExtra("CROP_MATRIX", values);
        intent.putExtra("CROP_FREE", true);
        startActivityForResult(intent, 111);
      } catch (Exception ex) {
        ex.printStackTrace();
        LogUtils.log("ImageFreeActivity", "Open ImageCropActivity occur exception");
      }
    }
  }

  @Override
  public final void showMenu() {
    if (!(FragmentHelper.isFragmentVisible(this, FreeFilterFragment.class)
            || FragmentHelper.isFragmentVisible(this, StickerFragment.class)
            || FragmentHelper.isFragmentVisible(this, ImageTextFragment.class))) {
      if (FragmentHelper.isFragmentVisible(this, FreeBackgroundFragment.class)) {
        FreeBackgroundFragment backgroundFragment = (FreeBackgroundFragment) FragmentFactory
                .findFragment(this, FreeBackgroundFragment.class);
        if (backgroundFragment != null && !backgroundFragment.isNotBlurMode()) {
          return;
        }
      }
      if (FragmentFactory.getFragmentCount(this) == 0) {
        ViewUtils.setHeightDp(this, this.mMenuMask, 70.0F);
        ViewUtils.setMarginDp(this, this.mFreeMenu, 39.0F);
      } else {
        ViewUtils.setHeightDp(this, this.mMenuMask, 180.0F);
        ViewUtils.setMarginDp(this, this.mFreeMenu, 59.0F);
      }
      ViewUtils.setVisibility(this.mFreeMenuLayout, View.VISIBLE);
      if (this.mFreeMenu.getChildCount() > 0 && this.mFreeMenu.getChildAt(0) instanceof ViewGroup) {
        final ViewGroup menuChild = (ViewGroup)this.mFreeMenu.getChildAt(0);
        // First time the menu is wider than the screen, slide it in to hint that it scrolls.
        menuChild.post(new Runnable() {
          @Override
          public final void run() {
            // d is how far the menu content overflows the screen, plus 24 dp. For example, a 1200
            // px menu on a 1080 px screen with 24 dp equal to 72 px gives d = 192. The menu starts
            // shifted by 192 px and slides to 0 over 800 ms. If d is 0 or less, nothing happens
            // and menuAnimated stays false, so a later, wider menu can still animate.
            int d = menuChild.getWidth()
                - DimensionUtils.getScreenWidth(ImageFreeActivity.this) + DimensionUtils.dpToPx(ImageFreeActivity.this, 24.0F);
            if (!ImageFreeActivity.this.menuAnimated) {
              if (d > 0) {
                ImageFreeActivity.this.menuAnimated = true;
                // getLayoutDirection exists only above API 16. Layout direction 1 is
                // right-to-left, where the menu is shifted the other way; older versions always
                // use the left-to-right shift.
                if (Build.VERSION.SDK_INT > 16) {
                  if (ImageFreeActivity.this.getResources().getConfiguration().getLayoutDirection() == 1) {
                    menuChild.setTranslationX(d);
                  } else {
                    menuChild.setTranslationX(-d);
                  }
                } else {
                  menuChild.setTranslationX(-d);
                }
                menuChild.animate().translationX(0.0F).setDuration(800L).start();
              }
            } else {
              ((HorizontalScrollView)ImageFreeActivity.this.mFreeMenu).smoothScrollTo(0, 0);
            }
          }
        });
      }
    }
  }

  @Override
  public final void hideMenu(boolean isSelect) {
    // With isSelect true, also deselects every item and redraws; the layout is hidden either way.
    if (isSelect) {
      ItemUtils.getManager().deselectAll();
      refreshFreeView();
    }
    ViewUtils.setVisibility(this.mFreeMenuLayout, View.GONE);
  }

  @Override
  public final void onItemSelected(GraphicItem oldItem, GraphicItem selectItem) {
    LogUtils.log("ImageFreeActivity", "onTouchDownItemAction");
    ((FreeEditPresenter)this.presenter).onSelectionChanged(oldItem, selectItem);
    if (oldItem instanceof TextItem && selectItem instanceof TextItem) {
      Fragment fragment = FragmentFactory.findFragment(this,ImageTextFragment.class);
      if (fragment != null && oldItem != selectItem) {
        ((ImageTextFragment)fragment).dispatchTextItem((TextItem)selectItem);
      }
    }
    if (ItemUtils.isFreeImage(selectItem) && FragmentHelper.isFragmentVisible(this, FreeFilterFragment.class)) {
      FreeFilterFragment filterFragment = (FreeFilterFragment) FragmentFactory
              .findFragment(this,FreeFilterFragment.class);
      if (filterFragment != null) {
        filterFragment.updateTintSeekBar();
      }
    }
  }

  @Override
  public final void onItemDeleted(GraphicItem item) {
    LogUtils.log("ImageFreeActivity", "onClickDeleteItemAction");
    ((FreeEditPresenter)this.presenter).removeItem(item);
    if (item instanceof FreeImageItem) {
      setAddEnabled(true);
      if (ItemUtils.getFreeItems().size() > 0) {
        if (FragmentHelper.isFragmentVisible(this, FreeFilterFragment.class)) {
          FreeFilterFragment filterFragment = (FreeFilterFragment) FragmentFactory
              .findFragment(this,FreeFilterFragment.class);
          if (filterFragment != null) {
            filterFragment.setupTintAdjust();
          }
        }
      }else{
        setMenuEnabled(false);
        FragmentFactory.removeFragment(this, FreeFilterFragment.class);
        if (FragmentHelper.isFragmentVisible(this,FreeBgRatioBorderFragment.class)) {
          FreeBgRatioBorderFragment backgroundFragment = (FreeBgRatioBorderFragment) 
              FragmentFactory.findFragment(this, FreeBgRatioBorderFragment.class);
          if (backgroundFragment != null) {
            Fragment fragment = FragmentFactory.findChildFragment(backgroundFragment.getChildFragmentManager()
                    , FreeBorderFragment.class);
            if (fragment != null) {
              ((FreeBorderFragment)fragment).setSpaceEnabled(false);
            }
          }
        }
      }
      FreeBackgroundFragment backgroundFragment = (FreeBackgroundFragment) FragmentFactory
              .findFragment(this, FreeBackgroundFragment.class);
      if (backgroundFragment != null) {
        backgroundFragment.refreshThumbnails((FreeImageItem)item);
      }
      FreeFilterFragment filterFragment = (FreeFilterFragment) FragmentFactory
              .findFragment(this,FreeFilterFragment.class);
      if (filterFragment != null) {
        filterFragment.onItemRemoved((FreeImageItem)item);
      }
    }
  }

  @Override
  public final void onItemReleased(GraphicItem item) {
    LogUtils.log("ImageFreeActivity", "onClickEditItemAction");
    if (ItemUtils.isGridItem(item) && FragmentHelper.isFragmentVisible(this, ImageTextFragment.class)) {
      cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(this.mEditText);
    }
  }

  @Override
  public final void onItemOpened(GraphicItem item) {
    LogUtils.log("ImageFreeActivity", "onClickMirrorItemAction");
    ((FreeEditPresenter)this.presenter).toggleFlip(item);
  }

  @Override
  public final void onItemDoubleTapped(GraphicItem item) {
    LogUtils.log("ImageFreeActivity", "onDoubleTapItemAction");
    ((FreeEditPresenter)this.presenter).onItemDoubleClick(item);
  }

  @Override
  public final void onItemsReleased(final GraphicItem item,final GraphicItem newItem) {
    LogUtils.log("ImageFreeActivity", "onSingleTapItemAction");
    ((FreeEditPresenter)this.presenter).onItemSwitched(item,newItem);
    if (FragmentHelper.isFragmentVisible(this, FreeBackgroundFragment.class)) {
      ((FreeBackgroundFragment)FragmentFactory.findFragment(this, FreeBackgroundFragment.class)).onGraphicsItemChanged(newItem);
    }
  }

  @Override
  public final void onItemSwapped(final GraphicItem item) {
    ((FreeEditPresenter)this.presenter).onItemTouchUp(item);
    if (ItemUtils.isFreeImage(item) && FragmentHelper.isFragmentVisible(this, FreeFilterFragment.class)) {
      FreeFilterFragment filterFragment = (FreeFilterFragment) FragmentFactory
              .findFragment(this,FreeFilterFragment.class);
      if (filterFragment != null) {
        filterFragment.updateTintSeekBar();
      }
    }
  }

  @Override
  public final void onItemDeselected(final GraphicItem item) {
    if (item instanceof TextItem) {
      FragmentFactory.closeFragment(this, ImageTextFragment.class);
    }
  }

  @Override
  public final void onTextChanged(final TextItem item) {
    if (FragmentHelper.isFragmentVisible(this, ImageTextFragment.class)) {
      ImageTextFragment textFragment = (ImageTextFragment) FragmentFactory
              .findFragment(this, ImageTextFragment.class);
      if (textFragment != null) {
        textFragment.refreshAlignment(item);
      }
    }
  }
}
