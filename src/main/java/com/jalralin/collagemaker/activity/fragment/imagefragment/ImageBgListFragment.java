/*
 * Shows a horizontal strip of collage backgrounds and decides what each tap does. White is applied
 * at once. Blur either resets the selection or opens the blur editor. Custom launches an image
 * picker, Store opens the store screen, and the rest go through openBackground to
 * ImageBackgroundFragment with a mode number. Cloud items that are not yet downloaded are queued
 * in downloadList and fetched through CloudStoreManager. The download callbacks reload
 * BackgroundModel, reset the adapter and open the last queued item, unless pendingBgOpen says an
 * open is already under way. The highlight is always recomputed from the background id saved in
 * AppPreferences.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.baseutils.utils.SdCardUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.collagemaker.activity.adapter.BackgroundAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration2;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.model.resource.BackgroundItem;
import com.jalralin.collagemaker.model.resource.BackgroundModel;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.image.BackgroundPresenter;
import com.jalralin.collagemaker.presenter.view.BackgroundListener;
import com.jalralin.collagemaker.state.ModeChecker;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreBackgroundFragment;

import photocollage.photoeditor.photocollageeditor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ImageBgListFragment
  extends BaseAttachFragment
  implements View.OnClickListener, BackgroundListener, CloudStoreManager.DownloadListener
{
  @BindView(R.id.bg_recycleView)
  RecyclerView mRecyclerView;
  @BindView(R.id.background_title_layout)
  RelativeLayout mTitleLayout;
  @BindView(R.id.background_title)
  TextView mTvTitle;
  private BackgroundAdapter bgAdapter;
  /**
   * Store package name from the arguments; it is opened once in onViewCreated and then removed
   * from the arguments.
   */
  private String autoShowName;
  private int centreX;
  private int centreY;
  /**
   * Replaced with a fresh BackgroundModel list whenever the model is refreshed, and pushed into
   * the adapter with setItems.
   */
  private List<BackgroundItem> bgItems;
  /**
   * When true there is no max display rect, no top toolbar and no title layout, and the flag is
   * passed on to ImageBackgroundFragment.
   */
  private boolean fromLayout = false;
  /**
   * Queried once when the view is created and later handed to the presenter's onCancel.
   */
  private boolean hasStoreItems = false;
  /**
   * Set by every openBackground call and cleared only by a ModeChecker event whose isModeOne is
   * true; while set, a finished download does not open its item.
   */
  private boolean pendingBgOpen;
  /**
   * Set when a picked image arrives; the Blur tap clears it and restores the saved blur level, and
   * loadCustomImage's UI step uses it to reset blur to 0.
   */
  private boolean pickedCustomImage;
  /**
   * Makes closeFragment remove the fragment only once, however many times it is called.
   */
  private boolean closing = false;
  /**
   * Package names of cloud items tapped before download, in tap order; only the last entry is
   * opened automatically when its download succeeds.
   */
  private List<String> downloadList;

  // 声明一个长度为 2，对应的就是horizontal和vertical
  int[] location = new int[2];

  public ImageBgListFragment() {
    this.bgItems = new ArrayList<>();
    this.downloadList = Collections.synchronizedList(new ArrayList<>());
  }

  @Override
  protected final BasePresenter updateTintColorButtons() {
    return new BackgroundPresenter();
  }

  @Override
  protected final Rect computeMaxDisplaySize(int width, int height) {
    // Subtracts 180.5 dp from the height; e.g. width 1080, height 1920 and a density where dpToPx
    // gives 541 yields Rect(0, 0, 1080, 1379).
    return this.fromLayout ? null : new Rect(0, 0, width, height -
              DimensionUtils.dpToPx(this.appContext, 180.5f));
  }

  @Override
  public final Rect getDisplayRect() {
    return this.mMaxDisplaySize;
  }

  @Override
  protected final boolean shouldShowTopToolBar() {
    return !this.fromLayout;
  }

  @Override
  protected final String getLogTag() {
    return "ImageBgListFragment";
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_background_layout;
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    // fromLayout is set before super.onViewCreated, so a base-class call to computeMaxDisplaySize
    // or shouldShowTopToolBar during that call already sees it.
    if (getArguments() != null) {
      this.fromLayout = getArguments().getBoolean("FROM_LAYOUT", false);
      this.centreX = getArguments().getInt("CENTRE_X");
      this.centreY = getArguments().getInt("CENTRE_Y");
      this.autoShowName = getArguments().getString("STORE_AUTOSHOW_NAME");
    }

    super.onViewCreated(view, bundle);
    BackgroundModel.refresh();
    this.bgItems = BackgroundModel.getItems();
    this.hasStoreItems = ((BackgroundPresenter) this.presenter).hasItemsFor(null);

    if (!this.fromLayout) {
      ViewUtils.applyTypeface(this.appContext, this.mTvTitle);
      ViewUtils.setVisible(this.mTitleLayout, true);
    }

    this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.appContext, LinearLayoutManager.HORIZONTAL, false));
    this.mRecyclerView.addItemDecoration(new SpaceItemDecoration2(DimensionUtils.dpToPx(this.appContext, 10.0f)));
    this.bgAdapter = new BackgroundAdapter(this.getActivity(), this.bgItems);
    // -1 when the saved id matches no item.
    int index = this.findCurrentIndex();
    this.bgAdapter.setSelectedPosition(index);
    this.mRecyclerView.setAdapter(this.bgAdapter);

    // The anonymous listener is built around the RecyclerView and is not kept in a field.
    new RecyclerItemClickListener(this.mRecyclerView) {
      @Override
      public final void onItemClick(RecyclerView.ViewHolder holder, final int position) {
        if (holder.itemView.getTag() instanceof BackgroundItem) {
          final BackgroundAdapter.BackgroundHolder backgroundHolder = (BackgroundAdapter.BackgroundHolder) holder;
          // Taken before any branch, so openBackground can offset CENTRE_X from this thumbnail's
          // window x.
          backgroundHolder.thumbnailView.getLocationInWindow(location);
          BackgroundItem item = (BackgroundItem) holder.itemView.getTag();
          ImageBgListFragment.this.hideProPanel();
          // A cloud item without its download is queued and fetched; it is opened later from
          // onDownloadSuccess, not here.
          if (item.isCloud && !CloudStoreManager.isItemDownloaded(item.storeBean)) {
            ImageBgListFragment.this.downloadList.add(item.storeBean.packageName);
            CloudStoreManager.getInstance().downloadItem(item.storeBean, false);
          } else {
            // Background mode handed to ImageBackgroundFragment
            int modeType;
            // White, Custom and Store return without opening anything; G1 maps to 8, Color to 1,
            // an already selected Blur to 2, and any other id to 16.
            switch (item.id) {
              case "White":
                LogUtils.debug("TesterLog-Background", "选取白色");
                ((BackgroundPresenter) ImageBgListFragment.this.presenter).applyWhiteBackground();
                ImageBgListFragment.this.highlightItem(position);
                return;

              case "G1":
                modeType = 8;
                break;
              case "Color":
                modeType = 1;
                break;
              case "Blur":
                // A first tap on an unselected Blur only selects it, while a tap on an already
                // selected Blur opens the editor with mode 2.
                boolean selected = backgroundHolder.thumbnailView.isSelected();
                if (!selected) {
                  ImageBgListFragment.this.highlightItem(position);
                  ((BackgroundPresenter) ImageBgListFragment.this.presenter).resetSelection();
                  if (ImageBgListFragment.this.pickedCustomImage) {
                    ImageBgListFragment.this.pickedCustomImage = false;
                    ((BackgroundPresenter) ImageBgListFragment.this.presenter).setBlurLevel(AppPreferences.getImageBgBlurLevel(ImageBgListFragment.this.appContext));
                  }
                  if (ItemUtils.getSelectedItem() != null) {
                    // Replaces the highlight just set with the grid container's selected index
                    // when a grid item is selected.
                    ImageBgListFragment.this.highlightItem(ImageBgListFragment.this.mGridContainerItem.getSelectedIndex());
                  }
                  LogUtils.debug("TesterLog-Blur BG", "点击切换到调节模糊等级");
                  return;
                } else {
                  modeType = 2;
                }
                break;

              case "Custom":
                // Tries ACTION_PICK first and falls back to GET_CONTENT; if neither resolves, the
                // tap does nothing. Request code 5 is the one onActivityResult accepts.
                if (!SdCardUtils.isSdCardMounted()) {
                  ShareUtils.showLongToast(ImageBgListFragment.this.activity, ImageBgListFragment.this.getString(R.string.sd_card_not_mounted_hint));
                  LogUtils.debug("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");
                } else if (!ShareUtils.checkSavePathAvailable(ImageBgListFragment.this.activity)) {
                  LogUtils.debug("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");
                } else {
                  Intent intent = new Intent("android.intent.action.PICK");
                  intent.setType("image/*");
                  if (intent.resolveActivity(ImageBgListFragment.this.activity.getPackageManager()) != null) {
                    ImageBgListFragment.this.startActivityForResult(intent, 5);
                  } else {
                    intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("image/*");
                    if (intent.resolveActivity(ImageBgListFragment.this.activity.getPackageManager()) != null) {
                      ImageBgListFragment.this.startActivityForResult(intent, 5);
                    }
                  }
                }
                return;

              case "Store":
                // The "new" badge is hidden and the choice stored in preferences before the store
                // screen is pushed onto the back stack.
                if (ViewUtils.isVisible(backgroundHolder.newMarkView)) {
                  ViewUtils.setVisible(backgroundHolder.newMarkView, false);
                  AppPreferences.disableMoreNew(ImageBgListFragment.this.appContext);
                }
                ImageBgListFragment.this.getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                        .replace(R.id.full_screen_fragment_for_store, new StoreBackgroundFragment(), StoreBackgroundFragment.class.getName())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                return;
              default:
                modeType = 16;
            }

            ImageBgListFragment.this.openBackground(item, modeType);
          }
        }
      }
    };
    // Registered after the adapter exists, since the callbacks use bgAdapter; it is removed in
    // onDestroyView.
    CloudStoreManager.getInstance().addDownloadListener(this);
    if (this.autoShowName != null) {
      selectStoreItem(this.autoShowName);
      // Removed so a recreated view does not open the same store item again.
      getArguments().remove("STORE_AUTOSHOW_NAME");
    }
  }

  /**
   * Marks an open as pending, then builds the arguments: the title falls back to titleRes when
   * title is null, CENTRE_X is the tapped thumbnail's window x plus 32.5 dp, and CENTRE_Y is a
   * fixed 105.5 dp.
   */
  private void openBackground(BackgroundItem item, int modeType) {
    pendingBgOpen = true;
    Bundle bundle = new Bundle();
    bundle.putBoolean("FROM_LAYOUT", fromLayout);
    bundle.putString("BG_ID", item.id);
    bundle.putString("BG_LETTER", item.letter);
    bundle.putString("BG_TITLE", (item.title == null) ? getString(item.titleRes) : item.title);
    bundle.putInt("BG_MODE", modeType);
    bundle.putInt("CENTRE_X", location[0] + DimensionUtils.dpToPx(appContext, 32.5f));
    bundle.putInt("CENTRE_Y", DimensionUtils.dpToPx(appContext, 105.5f));
    FragmentFactory.showFragment(activity, ImageBackgroundFragment.class, bundle, false, false);
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    // Saved only when at least one download is queued.
    if (bundle != null && downloadList.size() > 0)
      bundle.putStringArray("mDownloadList", downloadList.toArray(new String[0]));
  }

  @Override
  public void onViewStateRestored(Bundle bundle) {
    super.onViewStateRestored(bundle);
    if (bundle != null && bundle.containsKey("mDownloadList")) {
      String[] strings = bundle.getStringArray("mDownloadList");
      if (strings != null) {
        // The restored array replaces the queue rather than adding to it.
        downloadList.clear();
        downloadList.addAll(Arrays.asList(strings));
      }
    }
  }

  /**
   * Returns the index of the item whose id equals the saved id, or -1. A saved "Custom" with a
   * blur uri set is searched as "Blur", so the picked image highlights the Blur entry.
   */
  private int findCurrentIndex() {
    String id = AppPreferences.getBackgroundId(appContext, ItemUtils.hasGridContainer());
    if ("Custom".equals(id) && mGridContainerItem.getBlurUri() != null)
      id = "Blur";

    for (int index = 0; index < bgItems.size(); index++) {
      BackgroundItem item = bgItems.get(index);
      if (TextUtils.equals(id, item.id)) return index;
    }

    return -1;
  }

  /**
   * Opens the first item whose store package name equals storeId with mode 16; if none matches,
   * nothing happens.
   */
  public final void selectStoreItem(String storeId) {
    BackgroundItem item = null;
    for (BackgroundItem temp : bgItems) {
      if (temp.storeBean != null && TextUtils.equals(temp.storeBean.packageName, storeId)) {
        item = temp;
        break;
      }
    }
    if (item != null) openBackground(item, 16);
  }

  public final void closeFragment() {
    if (!closing) {
      closing = true;
      FragmentFactory.removeFragment(activity, ImageBgListFragment.class);
    }
  }

  @Override
  @OnClick({R.id.btn_cancel, R.id.btn_apply})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_cancel:
        ((BackgroundPresenter) presenter).onCancel(hasStoreItems);
        // falls through: cancel also closes the list
      case R.id.btn_apply:
        closeFragment();
        break;
      default:
        break;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The pro panel is hidden and the download listener removed so no callback reaches this
    // fragment after its view is gone.
    hideProPanel();
    CloudStoreManager.getInstance().removeDownloadListener(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    LogUtils.debug("TesterLog-Background", "选图做自定义背景");
    // Only request code 5 with a non-null intent is handled here; every other result goes to the
    // superclass.
    if (requestCode == 5 && intent != null) {
      Uri uri = intent.getData();
      if (uri != null) {
        try {
          // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION. If the grant throws, the uri is
          // replaced through ListUtils.toFileUri.
          getContext().grantUriPermission("photocollage.photoeditor.photocollageeditor", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
          e.printStackTrace();
          uri = ListUtils.toFileUri(uri);
        }

        // The uri is stored at once; loadCustomImage later replaces it with one built from the
        // resolved file path.
        mGridContainerItem.setBlurUri(uri);
        pickedCustomImage = true;
        loadCustomImage(uri);
      } else {
        ShareUtils.showToast(getResources().getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT);
      }
    } else {
      super.onActivityResult(requestCode, resultCode, intent);
    }
  }

  /**
   * Resets the background item on the calling thread, then resolves the file path on a new thread.
   * When the path is not empty it stores the uri, sets mode 2, saves "Custom" as the background id
   * and posts the UI update. An empty path leaves everything else unchanged, and an
   * OutOfMemoryError is caught after a gc request.
   */
  private void loadCustomImage(final Uri imageUri) {
    LogUtils.debug("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
    mGridContainerItem.initBackgroundItem();
    (new Thread() {
      @Override
      public final void run() {
        try {
          String path = ShareUtils.resolveImagePath(appContext, imageUri);
          if (!TextUtils.isEmpty(path)) {
            Uri uri = ListUtils.pathToUri(path);
            mGridContainerItem.setBlurUri(uri);
            mGridContainerItem.setBackgroundMode(2);
            AppPreferences.setBackgroundId(activity, "Custom", ItemUtils.hasGridContainer());
            activity.runOnUiThread(new Runnable() {
              @Override
              public final void run() {
                LogUtils.debug("ImageBgListFragment", "onSelectPhoto");
                if (pickedCustomImage) {
                  ((BackgroundPresenter) presenter).setBlurLevel(0);
                  // Index 1 is highlighted directly instead of being looked up by id.
                  highlightItem(1);
                }

                requestRender(15);
                requestRender(15);
              }
            });
          }
        } catch (OutOfMemoryError e) {
          System.gc();
          e.printStackTrace();
        }
      }
    }).start();
  }

  public final void refreshSelection() {
    highlightItem(findCurrentIndex());
  }

  private void highlightItem(int index) {
    bgAdapter.setSelectedPosition(index);
    bgAdapter.notifyDataSetChanged();
  }

  @Override
  public final void onPhotoThumbnailReady(Uri uri) {
  }

  @Override
  public void onEvent(Object event) {
    // Only a ModeChecker event whose isModeOne is true clears the pending open and refreshes the
    // highlight.
    if (event instanceof ModeChecker && ((ModeChecker) event).isModeOne()) {
      pendingBgOpen = false;
      highlightItem(findCurrentIndex());
    }
  }

  @Override
  public final void onDownloadStart(String id) {
    // Queued ids are selected in the list. Other ids only update priceView when they match
    // proProductId.
    if (downloadList.contains(id)) {
      if (bgAdapter != null) bgAdapter.selectItemByName(id);
    } else if (TextUtils.equals(id, proProductId)) {
      // Removes the compound drawables from priceView.
      priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      priceView.setCompoundDrawablePadding(0);
    }
  }

  @Override
  public final void onDownloadProgress(String id, int progress) {
    // Progress text is shown only for an unqueued download matching proProductId.
    if (!downloadList.contains(id)) {
      if (TextUtils.equals(id, proProductId))
        ViewUtils.setText(priceView, progress + "%");
    }
  }

  @Override
  public final void onDownloadSuccess(String id) {
    // Only ids starting with "bg_" are handled. lastId is read before id is removed: with queue
    // [a, b], b finishing opens b, while a finishing opens nothing.
    if (id.startsWith("bg_")) {
      if (TextUtils.equals(id, proProductId))
        hideProPanel();
      BackgroundModel.refresh();
      bgItems = BackgroundModel.getItems();
      bgAdapter.setItems(bgItems);
      bgAdapter.notifyDataSetChanged();
      if (downloadList.size() > 0) {
        String lastId = downloadList.get(downloadList.size() - 1);
        downloadList.remove(id);
        if (!pendingBgOpen && TextUtils.equals(lastId, id)) {
          BackgroundItem item = null;
          for (BackgroundItem temp : bgItems) {
            if (TextUtils.equals(temp.id, id)) {
              item = temp;
              break;
            }
          }
          if (item != null)
            openBackground(item, 16);
        }
      }
    }
  }

  @Override
  public final void onDownloadFailed(String id) {
    // The failed id leaves the queue so a later success cannot open it.
    downloadList.remove(id);
    if (bgAdapter != null)
      bgAdapter.selectItemByName(id);
  }
}
