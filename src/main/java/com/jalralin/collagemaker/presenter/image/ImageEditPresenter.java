/*
 * Drives the grid editor. loadImages fits a canvas to the template ratio and hands the photos to
 * PhotoGridManager, whose callbacks come back here as a GridLoadListener; once loading finishes,
 * the view shows its tools. Canvas taps and cell-menu clicks act on the GridContainerItem held by
 * ItemManager and on its selected cell. A two-step swap keeps its first cell in swapSourceItem
 * until a tap on another cell completes it or endSwap clears it. Most changes end with
 * setLayoutMode(15) to redraw.
 */
package com.jalralin.collagemaker.presenter.image;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageDoodleFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageGalleryFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageMirrorFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRotateFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.SavedStateHelper;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.view.ImageEditView;
import com.jalralin.collagemaker.state.EditTextState;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Presenter of the grid editor: loads the photos into the grid, acts on the taps of the canvas,
 * the cell menu and the tool bar.
 */
public class ImageEditPresenter extends BasePresenter<ImageEditView> implements PhotoGridManager.GridLoadListener {
    private static final String TAG = "ImageEditPresenter";

    /**
     * Paths from the last loadImages, saved instead while no container exists.
     */
    private ArrayList<String> filePaths;
    /**
     * First cell of a pending swap; it is non-null while the swap toast shows, and endSwap clears
     * it.
     */
    private GridImageItem swapSourceItem;

    /**
     * One listener for all cell-menu buttons, routed by view id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCollageMenuClick(v.getId());
        }
    };

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Null unless the container field holds a GridContainerItem, as before the grid has loaded.
     */
    private static GridContainerItem getContainer() {
        GraphicItem item = ItemManager.getInstance().containerItem;
        return item instanceof GridContainerItem ? (GridContainerItem) item : null;
    }

    private static GridImageItem getSelectedCell() {
        GridContainerItem container = getContainer();
        return container != null ? container.getSelectedItem() : null;
    }

    /**
     * Sizes the canvas to the template ratio within the layout rect and starts the grid load.
     */
    public void loadImages(ArrayList<String> paths, Rect layoutRect, PointF[][] points, ISCropFilter cropFilter) {
        this.filePaths = paths;
        // One photo or none counts as single, which picks the single-photo template ratio.
        boolean single = paths.size() <= 1;
        Rect canvas = ViewUtils.fitRect(layoutRect, ItemUtils.getTemplateRatio(context, single), 0);
        // When fitRect gives null, the canvas falls back to a copy of the layout rect.
        if (canvas == null) {
            canvas = new Rect(layoutRect);
        }
        LogUtils.debug(TAG, "loadImages: " + paths.size() + " photos on a " + canvas.width() + "x" + canvas.height() + " canvas");
        PhotoGridManager manager = PhotoGridManager.getInstance(context);
        // The size and crop filter are set before loadPhotoGrid, which reports back through the
        // listener methods below.
        manager.applyImageSize(canvas.width(), canvas.height());
        manager.setCropFilter(cropFilter);
        view.setEditLayoutSize(canvas.width(), canvas.height());
        manager.loadPhotoGrid(paths, points, false, this);
    }

    @Override
    public void onImageCount(int count) {
    }

    @Override
    public void onLoadModeChanged(boolean singleLoad) {
        view.updateEditLayout(1);
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onLoadFinished() {
        // The load can finish after the view has detached.
        if (view == null) {
            return;
        }
        GridContainerItem container = getContainer();
        // With one photo, its cell is selected at once, so the cell tools act on it without a tap.
        if (container != null && container.isSingleItem()) {
            container.selectFirstItem();
        }
        view.hideEditLayout();
        view.setLayoutMode(15);
        view.updateEditTools();
        view.showAutoShowFragment();
    }

    @Override
    public boolean onResume() {
        if (view != null) {
            view.setLayoutMode(15);
        }
        return super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GridContainerItem container = getContainer();
        // Falls back to the paths given to loadImages while no container exists.
        SavedStateHelper.saveFilePaths(outState, container != null ? container.getFilePaths() : filePaths);
    }

    /**
     * A tablet turned round lays the same photos out again on the new screen.
     */
    public void onOrientationChanged(ImageEditActivity activity) {
        GridContainerItem container = getContainer();
        // Before the grid has loaded there is nothing to lay out again.
        if (container != null) {
            view.reloadImagePaths(container.getFilePaths());
        }
    }

    /**
     * Opens the panel of a tool of the tool bar, or the text editor the state asks for.
     */
    public void handleEditTextState(EditTextState state) {
        // One bundle serves the cases that need it; the layout, border and background tools all
        // open ImageCollageFragment and pick its inner panel through FRAGMENT_TAG.
        Bundle bundle = new Bundle();
        switch (state.getMode()) {
            case EditToolsMenuLayout.TOOL_LAYOUT:
                view.showFragment(ImageCollageFragment.class, bundle, false, true);
                break;
            case EditToolsMenuLayout.TOOL_BORDER:
                bundle.putString("FRAGMENT_TAG", "BorderFragment");
                view.showFragment(ImageCollageFragment.class, bundle, false, true);
                break;
            case EditToolsMenuLayout.TOOL_BACKGROUND:
                bundle.putString("FRAGMENT_TAG", "ImageBgListFragment");
                view.showFragment(ImageCollageFragment.class, bundle, false, true);
                break;
            case EditToolsMenuLayout.TOOL_FILTER:
                view.showFragment(ImageFilterFragment.class, null, false, true);
                break;
            case EditToolsMenuLayout.TOOL_STICKER:
                // Sticker and tattoo pass true as the third argument, unlike every other panel
                // here.
                view.showFragment(StickerFragment.class, null, true, true);
                break;
            case EditToolsMenuLayout.TOOL_TEXT:
                // The text panel gets the state's own bundle, so it opens on the text the state
                // describes.
                view.showFragment(ImageTextFragment.class, state.toBundle(), false, true);
                break;
            case EditToolsMenuLayout.TOOL_TATTOO:
                view.showFragment(TattooFragment.class, null, true, true);
                break;
            case EditToolsMenuLayout.TOOL_DOODLE:
                view.showFragment(ImageDoodleFragment.class, null, false, true);
                break;
            case EditToolsMenuLayout.TOOL_FRAME:
                view.showFragment(ImageFrameFragment.class, null, false, true);
                break;
            case EditToolsMenuLayout.TOOL_GALLERY:
                view.showFragment(ImageGalleryFragment.class, null, false, true);
                break;
            case EditToolsMenuLayout.TOOL_ROTATE:
                // A cell is selected before the fragment opens, so the panel has one to work on.
                selectCellForPanel();
                view.showFragment(ImageRotateFragment.class, null, false, true);
                break;
            case EditToolsMenuLayout.TOOL_MIRROR:
                view.showFragment(ImageMirrorFragment.class, null, false, true);
                break;
            default:
                break;
        }
    }

    /**
     * The rotate panel works on the selected cell; without one, the first cell is selected.
     */
    private void selectCellForPanel() {
        GridContainerItem container = getContainer();
        // Acts only when the container is not selected; a selected container keeps its current
        // cell.
        if (container != null && !container.selected) {
            container.selectFirstItem();
            // The container also becomes ItemManager's selected item.
            ItemManager.getInstance().setSelectedItem(container);
        }
    }

    private void onCollageMenuClick(int id) {
        GridContainerItem container = getContainer();
        GridImageItem cell = getSelectedCell();
        // The mask click is handled before the null checks, so a swap ends and the menu hides even
        // with nothing selected.
        if (id == R.id.collage_menu_mask) {
            endSwap();
            view.hideCollageMenu(true);
            return;
        }
        // Every other button needs both a container and a selected cell.
        if (container == null || cell == null) {
            return;
        }
        if (id == R.id.btn_swap) {
            // The swap starts here; a tap on another cell in onSingleTap completes it.
            swapSourceItem = cell;
            view.showSwapToast();
        } else if (id == R.id.btn_menu_crop) {
            view.cropSelectedImage();
        } else if (id == R.id.btn_menu_filter) {
            view.hideCollageMenu(false);
            view.showFragment(ImageFilterFragment.class, null, false, true);
        } else if (id == R.id.btn_gallery) {
            Bundle bundle = new Bundle();
            // One photo to put in place of the selected one, or a camera shot.
            bundle.putInt("Key.Gallery.Mode", AppConfig.MODE_EDIT | AppConfig.MODE_CAMERA);
            view.hideCollageMenu(false);
            view.showFragment(ImageGalleryFragment.class, bundle, false, true);
        } else if (id == R.id.btn_flip_h) {
            // Each press toggles the flip, so two presses bring the photo back.
            cell.setHFlip(!cell.isHFlip());
            relayoutCell(cell);
        } else if (id == R.id.btn_flip_v) {
            cell.setVFlip(!cell.isVFlip());
            relayoutCell(cell);
        } else if (id == R.id.btn_rotate) {
            // Each press adds a quarter turn; relayoutCell then rebuilds the matrix from the
            // stored state.
            cell.addDegree(90);
            relayoutCell(cell);
        } else if (id == R.id.btn_inside) {
            // Fill (2) covers the cell, inside (1) shows the whole photo in it.
            cell.setPositionMode(cell.getPositionMode() == 2 ? 1 : 2);
            relayoutCell(cell);
            // The button shows the mode now in use: 2 after switching to fill, 1 after switching
            // to inside.
            view.updateInsideFillButton(cell.getPositionMode() == 2 ? 2 : 1);
        } else if (id == R.id.btn_delete) {
            deleteCell(container, cell);
        }
    }

    /**
     * Lays the photo out in its cell again with its flips, quarter turns and position mode.
     */
    private void relayoutCell(GridImageItem cell) {
        // The matrix is rebuilt from scratch, then the source points are mapped through it, so the
        // cell's mapped points follow the new placement.
        cell.resetMatrix();
        cell.getMatrix().mapPoints(cell.dstPoints, cell.srcPoints);
        view.setLayoutMode(15);
    }

    private void deleteCell(GridContainerItem container, GridImageItem cell) {
        // Stops if the container did not remove the cell.
        if (!container.removeItem(cell)) {
            return;
        }
        // A pending swap is cleared first, since its source may be the removed cell.
        endSwap();
        cell.release();
        view.hideCollageMenu(true);
        ArrayList<String> paths = container.getFilePaths();
        // Deleting the last photo goes to onImageDeleted; otherwise the remaining photos are laid
        // out again.
        if (paths.isEmpty()) {
            view.onImageDeleted();
        } else {
            view.reloadImagePaths(paths);
        }
    }

    private void endSwap() {
        // Does nothing when no swap is pending; the toast is hidden only when one was.
        if (swapSourceItem != null) {
            swapSourceItem = null;
            view.hideSwapToast();
        }
    }

    public void onTouchDownItem(GraphicItem item, GraphicItem selected) {
        // A touch on empty canvas ends any pending swap.
        if (item == null) {
            endSwap();
        }
    }

    /**
     * A tap on a cell shows the cell menu, or ends a swap the menu began; a tap elsewhere hides
     * it.
     */
    public void onSingleTap(GraphicItem oldItem, GraphicItem newItem) {
        GridContainerItem container = getContainer();
        // A tap off the grid ends a swap and hides the menu, passing true for empty canvas and
        // false for another item such as a sticker.
        if (newItem == null || newItem != container) {
            endSwap();
            view.hideCollageMenu(newItem == null);
            return;
        }
        GridImageItem cell = container.getSelectedItem();
        // A tap on a different cell completes the swap: the source is cleared first so the toast
        // hides, then the cells are swapped and redrawn. Tapping the source cell again falls
        // through and shows the menu instead.
        if (swapSourceItem != null && cell != null && cell != swapSourceItem) {
            GridImageItem source = swapSourceItem;
            endSwap();
            container.swapItems(source, cell);
            view.hideCollageMenu(true);
            view.setLayoutMode(15);
            return;
        }
        view.showCollageMenu(true);
        // With no selected cell, the button shows inside (1).
        view.updateInsideFillButton(cell != null && cell.getPositionMode() == 2 ? 2 : 1);
    }

    /**
     * A second tap on the selected cell ends its selection.
     */
    public void onSelectedAgain(GraphicItem item) {
        endSwap();
        // Only the grid hides the menu; a second tap on a sticker leaves it open.
        if (item == getContainer()) {
            view.hideCollageMenu(true);
        }
    }

    public void onDoubleTap(GraphicItem item) {
        if (item instanceof TextItem) {
            view.postLayoutEvent(1);
        }
    }

    public void onLongPress() {
        endSwap();
        view.hideCollageMenu(false);
    }

    public void deleteItem(GraphicItem item) {
        // The item is taken out of ItemManager first, then released, then the canvas is redrawn
        // without it.
        ItemManager.getInstance().removeItem(item);
        item.release();
        view.setLayoutMode(15);
    }

    /**
     * Turns a sticker or text over, about its centre.
     */
    public void mirrorItem(GraphicItem item) {
        // The flag is toggled and the matrix mirrored with an x scale of -1 about the centre, so
        // the centre stays put; the points are then mapped again to match what is drawn.
        item.setHFlip(!item.isHFlip());
        PointF center = item.getCenter();
        item.getMatrix().postScale(-1.0f, 1.0f, center.x, center.y);
        item.getMatrix().mapPoints(item.dstPoints, item.srcPoints);
        view.setLayoutMode(15);
    }
}
