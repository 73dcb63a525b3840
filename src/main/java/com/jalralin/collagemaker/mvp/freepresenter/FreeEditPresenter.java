/*
 * Presenter behind the free-layout editing screen. It keeps three image lists in step: the file
 * paths in the CollageManager singleton, the FreeItemState list held by the activity, and the
 * graphic items managed through ItemUtils. Selection, switch, touch-up and double-click callbacks
 * decide whether the floating image menu, the text editor or the sticker fragment is shown. Menu
 * buttons open filter or crop, or flip the selected free image in place. Removing an item updates
 * each list and, for a blurred background, picks a new source image or falls back to a pattern
 * background.
 */
package com.jalralin.collagemaker.mvp.freepresenter;

import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.mvp.view.FreeEditView;
import com.jalralin.collagemaker.photoproc.freeitem.CollageManager;
import com.jalralin.collagemaker.photoproc.freeitem.FreeImageItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemState;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import java.util.ArrayList;
import java.util.Iterator;

import photocollage.photoeditor.photocollageeditor.R;

public final class FreeEditPresenter extends FreeItemPresenter<FreeEditView>{
    public FreeEditPresenter(ImageFreeActivity activity) {
        super(activity);
    }

    @Override
    public String getPresenterName() {
        return "FreeEditPresenter";
    }

    @Override
    public boolean isCloseAllowed() {
        return false;
    }

    /**
     * With notAlwaysRefresh false, a null path list is reported as an image deletion; with it
     * true, a null list is ignored. Otherwise the size is compared before and after
     * removeInvalidPaths, and the view reloads only when the list shrank: 5 paths with 2 invalid
     * gives 3 < 5, so the view gets the 3 remaining paths.
     */
    public void refreshFilePaths(boolean notAlwaysRefresh) {
        ArrayList<String> filePaths = CollageManager.getInstance().getFilePaths();
        if(filePaths == null && !notAlwaysRefresh) {
            LogUtils.log("FreeEditPresenter", "onResume filePaths = null");
            view.onImageDeleted();
            return ;
        }
        if(filePaths == null) {
            return ;
        }
        int freePathSize = filePaths.size();
        ListUtils.removeInvalidPaths(filePaths);
        if(filePaths.size() < freePathSize){
            view.onImagesReloaded(filePaths);
        }
    }

    /**
     * Existing activity states come first in the combined list and new paths follow in the order
     * given, while resetItems holds only the new states. Example: 2 existing and 3 new paths give
     * freeItems of 5 and resetItems of 3. The same FreeItemState objects sit in both lists.
     */
    public void addImages(ArrayList<String> filePaths){
        LogUtils.log("FreeEditPresenter", "addImage filePaths.size = " + filePaths.toString());
        CollageManager collageManager = CollageManager.getInstance();
        collageManager.addFilePaths(filePaths);

        ArrayList<FreeItemState> freeItems = new ArrayList<>();
        ArrayList<FreeItemState> resetItems = new ArrayList<>();
        ArrayList<FreeItemState> freeItemStates = activity.getFreeItems();
        if (freeItemStates != null) {
            freeItems.addAll(freeItemStates);
        }
        for (String filePath : filePaths) {
            FreeItemState freeItem = new FreeItemState(filePath);
            resetItems.add(freeItem);
            freeItems.add(freeItem);
        }
        // The CollageManager and the activity are handed the same list instance.
        collageManager.setItemStates(freeItems);

        activity.setFreeItems(freeItems);
        activity.resetItems(resetItems);
    }

    /**
     * Flip buttons change only the free image returned by ItemUtils, and skip silently when none
     * exists, but the click event is logged either way. Ids not listed here are ignored.
     */
    public View.OnClickListener getMenuClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_menu_filter:
                        view.hideMenu(false);
                        view.showFragment(FreeFilterFragment.class, null, false, true);
                        EventLogger.logEvent(CollageMakerApplication.getContext(), "Click_Free", "FreeMenu/Filter");
                        break;

                    case R.id.btn_menu_crop:
                        view.openCropActivity();
                        EventLogger.logEvent(CollageMakerApplication.getContext(), "Click_Free", "FreeMenu/Crop");
                        break;

                    case R.id.free_menu_mask:
                        view.hideMenu(true);
                        EventLogger.logEvent(CollageMakerApplication.getContext(), "Click_Free", "FreeMenu/CloseFreeMenu");
                        break;

                    case R.id.btn_flip_h:
                        FreeImageItem freeImageItemH = ItemUtils.getFreeImageItem();
                        if (freeImageItemH != null) {
                            freeImageItemH.setHFlip(!freeImageItemH.isHFlip());
                            view.refreshFreeView();
                        }
                        EventLogger.logEvent(CollageMakerApplication.getContext(), "Click_Free", "FreeMenu/Flip");
                        break;

                    case R.id.btn_flip_v:
                        FreeImageItem freeImageItemV = ItemUtils.getFreeImageItem();
                        if (freeImageItemV != null) {
                            freeImageItemV.setVFlip(!freeImageItemV.isVFlip());
                            view.refreshFreeView();
                        }
                        EventLogger.logEvent(CollageMakerApplication.getContext(), "Click_Free", "FreeMenu/FlipV");
                        break;
                }
            }
        };
    }

    /**
     * The menu closes only when leaving a free image for a non-free item. The text fragment closes
     * only when leaving a grid item for a non-null, non-grid item. A null new selection keeps the
     * text fragment open. An emoji selection opens the sticker fragment regardless of the branch
     * above.
     */
    public void onSelectionChanged(GraphicItem oldSelItem, GraphicItem newSelItem) {
        if (ItemUtils.isFreeImage(oldSelItem) && !ItemUtils.isFreeImage(newSelItem)) {
            view.hideMenu(false);
        } else if (ItemUtils.isGridItem(oldSelItem) && (newSelItem != null && !ItemUtils.isGridItem(newSelItem))) {
            view.hideTextFragment();
        }

        if (ItemUtils.isEmojiItemType(newSelItem)) {
            view.showFragment(StickerFragment.class, null, true, true);
        }
    }

    /**
     * Items that ItemUtils says cannot be deleted are left untouched. For a free image, its state
     * is dropped from the activity list, the panel, the file paths (by label) and the
     * CollageManager, but only when the activity list is non-empty. Every deletable item is then
     * removed from the item manager and the selection is cleared.
     */
    public void removeItem(GraphicItem graphicItem) {
        if(!ItemUtils.canDelete(graphicItem)){
            return;
        }

        if(graphicItem instanceof FreeImageItem){
            FreeItemState freeItemState = ((FreeImageItem)graphicItem).getItemState();
            ArrayList<FreeItemState> freeItems = activity.getFreeItems();
            if(freeItems!= null && freeItems.size() > 0){
                Iterator it = freeItems.iterator();
                while(it.hasNext()){
                    // The match is by reference, and only the first matching entry is removed.
                    if(it.next() == freeItemState){
                        it.remove();
                        break;
                    }
                }
                if (prepareFreeItemPanel()){
                    freeItemPanel.removeItemByInfo(freeItemState);
                }
                CollageManager.getInstance().removeFilePath(freeItemState.getLabel());
                CollageManager.getInstance().setItemStates(freeItems);
                view.hideMenu(true);
            }
        }
        ItemUtils.getManager().removeItem(graphicItem);
        ItemUtils.getManager().deselectAll();
        // The background is rebuilt only when a blurred background has no image URI and was taken
        // from the removed item.
        if (freeItem.isBlurBackground()) {
            if(freeItem.getBgUri() == null && freeItem.getSelectedItem() == graphicItem){
                // the removed item was the background source: use another image or fall back to a pattern
                if(ItemUtils.getFreeItems().size() > 0){
                    freeItem.setSelectedItem(ItemUtils.getFreeItems().get(0));
                }else{
                    freeItem.setBackgroundMode(16);
                    freeItem.setPatternBitmap(DimensionUtils.loadResourceBitmap(context, R.drawable.pattern_h1_08));
                    view.showFragment(FreeBackgroundFragment.class, null, true, true);
                }
                // Runs after either branch, so the new source image or the pattern is redrawn, and
                // the panel background is invalidated when a panel is available.
                freeItem.refresh();
                if (prepareFreeItemPanel()){
                    freeItemPanel.invalidateBackground();
                }
            }
        }
        view.hideTextFragment();
        view.refreshFreeView();
    }

    /**
     * Only emoji-type items flip; setChanged marks the item so the refresh redraws it.
     */
    public void toggleFlip(GraphicItem graphicItem) {
        if(ItemUtils.isEmojiItemType(graphicItem)){
            graphicItem.setHFlip(!graphicItem.isHFlip());
            graphicItem.setChanged(true);
            view.refreshFreeView();
        }
    }

    public void onItemDoubleClick(GraphicItem item) {
        if(ItemUtils.isGridItem(item) ){
            LogUtils.log("FreeEditPresenter", "对Text双击");
            view.showTextEditor();
        }
    }

    /**
     * Entering a grid item from a non-grid one selects it and opens the text editor. Leaving a
     * grid item for a different non-grid item discards the text item when ItemUtils reports it
     * unedited, then ends text editing when a text item exists and closes the text fragment.
     */
    public void onItemSwitched(GraphicItem oldSelItem, GraphicItem newSelItem) {
        if (ItemUtils.isFreeImage(newSelItem)) {
            view.showMenu();
        } else {
            view.hideMenu(false);
        }

        if (!ItemUtils.isGridItem(oldSelItem)
                && ItemUtils.isGridItem(newSelItem)) {
            newSelItem.setSelected(true);
            view.showTextEditor();
        }
        if(oldSelItem != newSelItem && ItemUtils.isGridItem(oldSelItem) && !ItemUtils.isGridItem(newSelItem)){
            TextItem textItem = ItemUtils.getTextItem();
            if (!ItemUtils.isTextEdited(context, textItem)){
                ItemUtils.getManager().removeItem(textItem);
            }
            if (textItem != null) {
                ItemManager.getInstance().finishTextEdit();
            }
            view.hideTextFragment();
            LogUtils.log("TesterLog-Text", "单击预览界面取消Text编辑");
        }
        // The item read back from ItemUtils is re-marked as selected when the new item is an
        // emoji.
        GraphicItem graphicItem = ItemUtils.getSelectedItem();
        if (ItemUtils.isEmojiItemType(newSelItem)) {
            if (graphicItem != null) {
                graphicItem.setSelected(true);
            }
        }
    }

    /**
     * Releasing a free image closes its menu. Other items may clear the selection depending on
     * ItemUtils. Releasing a grid item also ends text editing.
     */
    public void onItemTouchUp(GraphicItem graphicItem) {
        if (ItemUtils.isFreeImage(graphicItem)) {
            view.hideMenu(true);
        } else if (ItemUtils.shouldDeselectOnTouchUp(graphicItem)) {
            ItemUtils.getManager().deselectAll();
        }
        if (ItemUtils.isGridItem(graphicItem)) {
            view.hideTextFragment();
            ItemManager.getInstance().finishTextEdit();
        }
    }
}
