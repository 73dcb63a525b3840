/*
 * Shared base for sticker panel fragments: static, index-aligned lists describe each panel (icon,
 * name, package, flag), and createPanel turns a panel name into the matching fragment subclass. A
 * grid click goes to onItemClick, which asks the subclass for the model at that position. It then
 * adds either a plain ImageItem or an EmojiItem tattoo to the item set and redraws the host's edit
 * views. The views it redraws are looked up in onCreateView according to which activity hosts the
 * fragment, so clicks rely on that step having run.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.base.FilterAdjustFragment;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.HeaderGridView;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheFactory;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.store.CloudStoreManager;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public abstract class BaseStickerFragment extends FilterAdjustFragment implements AdapterView.OnItemClickListener {
  // Panel lists shared by all sticker panels, kept index-aligned
  protected static final ArrayList<Integer> panelIcons = new ArrayList(10);
  protected static final ArrayList<String> panelNames = new ArrayList(10);
  protected static final ArrayList<String> panelPackages = new ArrayList();
  protected static final ArrayList<Boolean> panelFlags = new ArrayList();
  protected HeaderGridView gridView;
  protected EditLayoutView editLayoutView;
  protected ItemView itemView;
  protected FreeItemView freeItemView;
  protected Context context = CollageMakerApplication.getInstance();
  // The window's root, where the editor's preview lies.
  protected View rootView;
  // Nothing sets it yet; the sticker panel checks it for null.
  protected MenuSwitch stickerMenu;

  /** A menu that a sticker panel turns on while it is shown. */
  public interface MenuSwitch {
    void setMenuEnabled(boolean enabled);
  }
  
  /**
   * Maps a panel name, as stored in panelNames, to a new fragment, and any other name yields null.
   * Only the cloud panel uses position and type, to fetch its store entry.
   */
  public static Fragment createPanel(int position, String panelName, int type)
  {
    Object fragment = null;
    if (TextUtils.equals(panelName, "TwitterStickerPanel")) {
      fragment = new TwitterStickerFragment();
    } else if (TextUtils.equals(panelName, "DarkForcesStickerPanel")) {
      fragment = new BodyAbsStickerPanel();
    } else if (TextUtils.equals(panelName, "GeneralStickerPanel")) {
      fragment = new GeneralStickerPanel();
    } else if (TextUtils.equals(panelName, "CloudStickerPanel")) {
      fragment = new CloudStickerFragment();
      ((CloudStickerFragment)fragment).setStoreBean(CloudStoreManager.getInstance().findStickerByPosition(position, type));
    }
    return (Fragment)fragment;
  }
  
  /**
   * Out-of-range positions fall back to the first panel, so the list must hold at least one entry
   * or get(0) throws. For example, with two packages, position 5 returns the package at index 0.
   */
  public static String getPanelPackage(int position)
  {
    if ((position >= 0) && (position < panelPackages.size())) {
      return panelPackages.get(position);
    }
    return panelPackages.get(0);
  }
  
  /**
   * Same fallback to index 0 as getPanelPackage.
   */
  public static String getPanelName(int position)
  {
    if ((position >= 0) && (position < panelNames.size())) {
      return panelNames.get(position);
    }
    return panelNames.get(0);
  }
  
  /**
   * Same fallback to index 0; TattooFragment stores icon 0 for cloud panels.
   */
  public static int getPanelIcon(int position)
  {
    if ((position >= 0) && (position < panelIcons.size())) {
      return panelIcons.get(position).intValue();
    }
    return panelIcons.get(0).intValue();
  }
  
  /**
   * Unlike getPanelPackage, an out-of-range position returns null instead of the first entry.
   */
  public static String findPanelPackage(int position)
  {
    if ((position >= 0) && (position < panelPackages.size())) {
      return panelPackages.get(position);
    }
    return null;
  }
  
  /**
   * Positions outside the list count as not flagged.
   */
  public static boolean isPanelFlagged(int position)
  {
    if ((position >= 0) && (position < panelFlags.size())) {
      return panelFlags.get(position).booleanValue();
    }
    return false;
  }
  
  /**
   * Uses the shorter of the icon and name lists, so any position below the count is valid in both.
   */
  public static int getPanelCount()
  {
    return Math.min(panelIcons.size(), panelNames.size());
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Which views get set depends on the host: the free-layout activity supplies its FreeItemView,
    // and the edit activity its layout and item views. Any other host leaves all three null, and
    // refreshEditViews then does nothing.
    if ((this.activity instanceof ImageFreeActivity))
    {
      this.freeItemView = ((ImageFreeActivity)this.activity).getFreeItemView();
    }
    else if ((this.activity instanceof ImageEditActivity))
    {
      this.editLayoutView = ((EditLayoutView)this.activity.findViewById(R.id.edit_layout));
      this.itemView = ((ItemView)this.activity.findViewById(R.id.item_view));
    }
    this.rootView = this.activity.getWindow().getDecorView();
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  /** Drops the grid's adapter and the bitmaps it holds. */
  protected void releaseResources() {
    if (gridView != null) {
      gridView.setAdapter(null);
    }
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The subclass maps the grid position to a model; a null model, or one without an icon path,
    // makes the click do nothing.
    BaseStickerModel model = getStickerModel(position);
    if ((model == null) || (TextUtils.isEmpty(model.getIconPath(this.appContext)))) {
      return;
    }
    String stickerTag = getStickerTag(position);
    // Type 2 models take the tattoo path, with the model's isTattoo value as the second argument;
    // all others become an ImageItem tagged for logging.
    if (model.getStickerType() == 2) {
      processTattooSticker(model.getUri(this.appContext), model.isTattoo());
    } else {
      addStickerItem(stickerTag, model.getUri(this.appContext), model.getScale());
    }
  }
  
  /**
   * Builds an ImageItem sized to the current crop rect and loads the image at the given scale.
   * Only a successful load adds, arranges and selects the item, marks the items as changed and
   * redraws. On a null uri or a failed load the unattached item is still returned, so a non-null
   * result doesn't mean it was added.
   */
  protected final ImageItem addStickerItem(String settingTag, Uri uri, float scale)
  {
    LogUtils.debug("TesterLog-Sticker", "点击选取贴纸:" + settingTag);
    ImageItem imageItem = new ImageItem();
    Rect frame = PhotoGridManager.getCropRect();
    imageItem.setLayoutWidth(frame.width());
    imageItem.setLayoutHeight(frame.height());
    if ((uri != null) && (imageItem.loadImage(uri, scale)))
    {
      imageItem.saveState();
      ItemManager.getInstance().addItem(imageItem);
      ItemManager.getInstance().arrangeItems();
      ItemManager.getInstance().selectItem(imageItem);
      // Every panel except one whose log tag is "TwitterStickerPanel" records the uri in the
      // sticker cache.
      if (!TextUtils.equals(getLogTag(), "TwitterStickerPanel")) {
        StickerCacheFactory.cacheSticker(uri);
      }
      ItemUtils.setItemsChanged(true);
      refreshEditViews();
    }
    return imageItem;
  }
  
  /**
   * Adds an EmojiItem sized to the crop rect; a null uri only logs and returns, and a failed load
   * adds nothing.
   */
  protected final void processTattooSticker(Uri uri, boolean cache)
  {
    if (uri == null)
    {
      LogUtils.debug("BaseStickerPanel", "processTattooSticker failed: url == null");
      return;
    }
    LogUtils.debug("BaseStickerPanel", "点击选取贴纸:" + uri);
    
    EmojiItem imageItem = new EmojiItem();
    imageItem.setSelected2(cache);
    Rect frame = PhotoGridManager.getCropRect();
    imageItem.setLayoutWidth(frame.width());
    imageItem.setLayoutHeight(frame.height());
    if (imageItem.loadSticker(uri))
    {
      imageItem.saveState();
      // The list is read before the new item is added, so the matrix comes from an older item;
      // when several interactive EmojiItems exist, the last one in the list wins.
      List<GraphicItem> items = ItemUtils.getAllItems();
      // Copy the adjust matrix of an existing interactive tattoo onto the new one
      for (GraphicItem item : items) {
        if (((item instanceof EmojiItem)) && (item.isInteractive())) {
          imageItem.getAdjustMatrix().set(((EmojiItem)item).getAdjustMatrix());
        }
      }
      ItemUtils.addItem(imageItem);
      ItemUtils.refreshItems();
      ItemUtils.selectItem(imageItem);
      refreshEditViews();
    }
  }
  
  protected abstract String getStickerTag(int position);
  
  protected abstract BaseStickerModel getStickerModel(int position);
  
  /**
   * The free-item view is invalidated only under the free-layout activity; the edit layout view,
   * if found, is switched to panel mode 15.
   */
  public final void refreshEditViews()
  {
    if (((this.activity instanceof ImageFreeActivity)) && (this.freeItemView != null)) {
      this.freeItemView.invalidate();
    }
    if (this.editLayoutView != null) {
      this.editLayoutView.setPanelMode(15);
    }
  }
}
