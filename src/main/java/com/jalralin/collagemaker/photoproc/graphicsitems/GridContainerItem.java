/*
 * Builds a photo collage from a list of grid cells, one background item and one mirror item, and
 * routes layout, loading, drawing, saving, selection, filters, masks and saved state to these
 * children. setGridInfo turns a list of photo paths plus one polygon of points per photo into
 * cells, reusing, adding or dropping cells as the list changes; init or reloadImage then loads
 * their images and reports progress. draw and drawToBitmap paint the background and then the
 * cells, or only the mirror item when AppConfig.isMirrorMode() is on, or the cells clipped to a
 * mask shape through drawLayers when a mask is on. selectedIndex, filePaths and removeIndex are
 * shared between calls: setSelectedByPath marks a cell that the next setGridInfo drops. Layout
 * width and height and the grid padding must be set before setGridInfo, because it copies them
 * into the background and into every cell.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BorderHelper;
import com.jalralin.collagemaker.appdata.ClipPathHelper;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import jp.co.cyberagent.android.gpuimage.model.FilterProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An ImageItem whose layout size is also its image size (see setLayoutWidth), so the collage as a
 * whole can be handled like one image by code that works with ImageItem.
 */
public class GridContainerItem extends ImageItem {
    private static final String TAG = "GridContainerItem";
    /**
     * Cells in drawing order. setGridInfo, removeItem and swapItems keep each cell's getIndex
     * equal to its position in this list, and swapItems relies on that when it swaps list
     * positions by index.
     */
    private List<GridImageItem> gridItems;
    /**
     * Painted behind the cells when saving; its source is either one of the cells (setImageItem)
     * or a blur image, and it is re-tiled after most changes.
     */
    private BackgroundItem backgroundItem;
    /**
     * Used in place of the cells whenever AppConfig.isMirrorMode() is on, for drawing, saving,
     * filters and path lists.
     */
    private MirrorImageItem mirrorItem;
    /**
     * Position in gridItems of the current cell; getSelectedItem returns null when it is out of
     * range, and removeItem and swapItems reset it to 0.
     */
    private int selectedIndex;
    /**
     * Holds the value selectedIndex had before the most recent contains call.
     */
    private int lastSelectedIndex;
    // Path of gridItems' Image paths
    private List<String> filePaths;
    /**
     * Set by setGridInfo: 1 when the collage has a single cell, 0 otherwise.
     */
    private int gridMode;
    private float scaleFactor;
    private boolean selectedState = false;
    private boolean mirrorEnabled;
    /**
     * Guards the one-time background load in setGridInfo.
     */
    private boolean gridInitialized;
    // The selected template for GridLayout
    private int selectedTemplate;
    /**
     * Copied to each cell as its target width (and gridPaddingY as its target height) when
     * setGridInfo sets cells up, so both must be set before that call.
     */
    private int gridPaddingX;
    private int gridPaddingY;
    /**
     * Written only when setFilter applies a filter to every cell.
     */
    private byte filterIndex;
    private FilterProperty filterProperty;
    /**
     * One array of polygon points per cell, kept parallel to filePaths; replaced by setGridInfo or
     * rebuilt from the cell count by removeItem.
     */
    private PointF[][] gridLayout;
    /**
     * While true, setCurrentItem refuses to change the background's source cell.
     */
    private boolean layoutLocked;
    /**
     * getIndex of a cell to drop on the next setGridInfo, or -1 when none is pending.
     */
    private int removeIndex;

    /**
     * Starts with no cells and no paths; the collage stays empty until setGridInfo is called.
     */
    public GridContainerItem() {
        gridItems = new ArrayList<>();
        backgroundItem = new BackgroundItem();
        mirrorItem = new MirrorImageItem();
        selectedIndex = 0;
        lastSelectedIndex = 0;
        filePaths = new ArrayList<>();
        gridMode = 0;
        scaleFactor = 1;
        mirrorEnabled = false;
        selectedState = false;
        gridInitialized = false;
        removeIndex = -1;
    }

    /**
     * Stores the array reference as is; the next setGridInfo compares its incoming layout against
     * this one row by row.
     */
    public void setGridLayout(PointF[][] pointFs) {
        gridLayout = pointFs;
    }

    /**
     * An out-of-range index is ignored. Only the path list changes here; cells keep their fileUri
     * until setGridInfo runs again.
     */
    public void replaceFilePath(final String filePath, int replacedIndex) {
        if (replacedIndex >= 0 && replacedIndex < filePaths.size()) {
            filePaths.remove(replacedIndex);
            filePaths.add(replacedIndex, filePath);
        }
    }

    /**
     * Rebuilds the cells for a new path list and layout. Needs a non-null list and a layout with
     * exactly one row per path; on a mismatch it returns without changing anything. It also
     * returns early when both the paths and every layout row equal what is already stored.
     * Otherwise it reuses, adds or drops cells, stores the new paths and layout, lays each cell
     * out on its polygon, and points the background at the first cell.
     */
    public void setGridInfo(List<String> strings, PointF[][] layout) {
        if (layout == null || (strings.size() != layout.length)) {
            LogUtils.debug(TAG, "All the conditions are not satisfied, and return");
            return;
        }
        boolean isSameGridInfo = filePaths.equals(strings);
        boolean isSameGridLayout = false;
        // Rows are compared with Arrays.equals, which compares PointF values one by one; the loop
        // checks every row and does not stop at the first difference.
        if (gridLayout != null && gridLayout.length == layout.length) {
            isSameGridLayout = true;
            for (int i = 0; i < layout.length; i++) {
                if (!Arrays.equals(gridLayout[i], layout[i])) {
                    isSameGridLayout = false;
                }
            }
        }

        if (isSameGridInfo && isSameGridLayout) {
            LogUtils.info(TAG, "isSameGridInfo= true, and return");
            return;
        }

        // Taken from the incoming list; isSingleItem() reads the cell count instead, and the two
        // agree once the cell list has been resized below.
        boolean isSingleItem = (strings.size() == 1);

        boolean changeBackgroundItem = false;
        // The reuse branch runs when paths were already stored, or when the new list is at most
        // one longer than the stored one. Example: with no stored paths and 3 new ones, 3 - 0 = 3
        // > 1, so the else branch creates three fresh cells; with no stored paths and 1 new one,
        // the reuse branch runs and simply adds one cell.
        if (filePaths.size() != 0 || strings.size() - filePaths.size() <= 1) {
            LogUtils.debug(TAG, "Reset: Before remove item info: gridItemsSize=" + gridItems.size());
            // Existing cells are repointed in place to the path at their position, as far as both
            // lists reach.
            for (int i = 0; i < Math.min(strings.size(), gridItems.size()); i++) {
                GridImageItem gridItem = gridItems.get(i);

                // remove GridImageItem when gridBackground change
                if (gridItem.getIndex() == removeIndex) {
                    changeBackgroundItem = gridItem == backgroundItem.getImageItem();
                    gridItem.release();
                    gridItems.remove(i);
                    LogUtils.debug(TAG, "mGridImageItems remove " + i);
                    removeIndex = -1;
                    // The loop bound is recomputed on every pass, so the shorter list after the
                    // removal is taken into account; when the dropped cell was the last one, there
                    // is nothing to repoint.
                    if (i < gridItems.size()) {
                        gridItem = gridItems.get(i);
                    } else {
                        continue;
                    }
                }

                gridItem.setTargetWidth(gridPaddingX);
                gridItem.setTargetHeight(gridPaddingY);
                gridItem.setIndex(i);
                gridItem.fileUri = ListUtils.pathToUri(strings.get(i));
                gridItem.setItemType(1);
                // Position mode is 1 for a single-photo collage and 2 otherwise, overridden by 7
                // in mirror mode; the same choice is repeated for new cells and in the layout
                // loop.
                int mode = isSingleItem ? 1 : 2;
                if (AppConfig.isMirrorMode()) {
                    mode = 7;
                }
                gridItem.setPositionMode(mode);
                gridItem.setMaskScale(maskScale);
                gridItem.setMaskEnabled(maskEnabled);
                // The cell is released after its new fileUri and settings are set; its image is
                // loaded later, by init or reloadImage.
                gridItem.release();
            }
            LogUtils.debug(TAG, "Before add or remove item info: gridItemsSize=" + gridItems.size());
            // Taken after any removal above, so it counts the cells that are left.
            final int oldItemSize = gridItems.size();

            // Cells for extra paths get the same setup as reused ones, with indices continuing
            // from oldItemSize.
            if (strings.size() > oldItemSize) {
                for (int i = oldItemSize; i < strings.size(); i++) {
                    final GridImageItem gridItem = new GridImageItem();
                    gridItem.setTargetWidth(gridPaddingX);
                    gridItem.setTargetHeight(gridPaddingY);
                    gridItem.setIndex(i);
                    gridItem.fileUri = ListUtils.pathToUri(strings.get(i));
                    gridItem.setItemType(1);
                    int mode = isSingleItem ? 1 : 2;
                    if (AppConfig.isMirrorMode()) {
                        mode = 7;
                    }
                    gridItem.setPositionMode(mode);
                    gridItem.setMaskScale(maskScale);
                    gridItem.setMaskEnabled(maskEnabled);
                    gridItems.add(gridItem);
                }
                LogUtils.info(TAG, "Add: filePaths.size()=" + strings.size() + ", gridItemsSize=" + gridItems.size());
            }

            // Cells whose index lies in [new size, old size) are released and removed through the
            // iterator, which allows removal while looping. Example: going from 4 paths to 2 drops
            // the cells with indices 2 and 3.
            if (strings.size() < oldItemSize) {
                Iterator<GridImageItem> it = gridItems.iterator();

                while (it.hasNext()) {
                    final GridImageItem gridItem = it.next();
                    final int index = gridItem.getIndex();
                    if (index >= strings.size() && index < oldItemSize) {
                        gridItem.release();
                        it.remove();
                    }
                }

                LogUtils.debug(TAG, "Remove: filePaths.size()=" + strings.size() + ", gridItemsSize=" + gridItems.size());
            }
        } else {
            // Fresh cells made here get no item type, mask scale or mask flag; their position mode
            // is set in the layout loop below.
            for (int i = 0; i < strings.size(); i++) {
                GridImageItem gridItem = new GridImageItem();
                gridItem.setTargetWidth(gridPaddingX);
                gridItem.setTargetHeight(gridPaddingY);
                gridItem.setIndex(i);
                gridItem.fileUri = ListUtils.pathToUri(strings.get(i));
                gridItems.add(gridItem);
            }
        }
        // The paths are copied into this object's own list, so later changes to the caller's list
        // do not reach filePaths.
        filePaths.clear();
        filePaths.addAll(strings);

        gridLayout = layout;

        if (isSingleItem()) {
            gridMode = 1;
        } else {
            gridMode = 0;
        }

        LogUtils.debug(TAG, "mGridLayout.size= " + gridLayout.length + ", param filePaths.size()=" + strings.size());

        // Reads layout[i] for each cell, so the layout needs at least as many rows as there are
        // cells. This runs after the cell list has been resized because the border, radius and
        // abnormity percentages depend on isSingleItem().
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem gridItem = gridItems.get(i);
            PointF[] tmpPoints = layout[i];

            gridItem.resetLayout(Arrays.asList(tmpPoints), getBorderPercentage(),
                    getRadiusPercentage(), getAbnormityPercentage(),
                    layoutWidth, layoutHeight, true);

            int mode = isSingleItem() ? 1 : 2;
            if (AppConfig.isMirrorMode()) {
                mode = 7;
            }
            gridItem.setPositionMode(mode);
        }

        // loadBackground runs once per container; later calls only refresh the background's size,
        // source and tiles.
        if (!gridInitialized) {
            gridInitialized = true;
            backgroundItem.loadBackground(isSingleItem);
        }
        backgroundItem.setLayoutWidth(layoutWidth);
        backgroundItem.setLayoutHeight(layoutHeight);
        // Needs at least one cell: the background's file always follows the first cell.
        backgroundItem.fileUri = gridItems.get(0).fileUri;
        // Set only when the dropped cell had been the background's source, so the background moves
        // to the new first cell.
        if (changeBackgroundItem) {
            backgroundItem.setImageItem(gridItems.get(0));
        }
        backgroundItem.updateTiles();
    }

    /**
     * A null path is ignored. Layout width and height are copied here, so they must be set first;
     * the background takes the mirror image as its file.
     */
    public void setMirrorFilePath(String filePath) {
        if (filePath == null) {
            LogUtils.debug(TAG, "setMirrorInfo, filePath == null, return");
            return;
        } else {
            LogUtils.debug(TAG, "setMirrorInfo, filePath = " + filePath);
        }
        mirrorItem.setLayoutWidth(layoutWidth);
        mirrorItem.setLayoutHeight(layoutHeight);
        mirrorItem.fileUri = ListUtils.pathToUri(filePath);

        backgroundItem.setLayoutWidth(layoutWidth);
        backgroundItem.setLayoutHeight(layoutHeight);
        backgroundItem.fileUri = mirrorItem.fileUri;
        backgroundItem.updateTiles();
    }

    /**
     * Replaces the path list with this one entry (null is ignored); the cells are not touched.
     */
    public void setSingleFilePath(String filePath) {
        if (filePath != null) {
            filePaths.clear();
            filePaths.add(filePath);
        }
    }

    @Override
    public boolean init() {
        return init(null, 0);
    }

    /**
     * In mirror mode only the mirror item is loaded; otherwise each cell is loaded in order, and
     * the result reflects only the last cell's init. Afterwards the background is re-tiled, and a
     * collage of several cells gets mask shape 0 (which turns masks off) and mask scale 0.9.
     */
    public boolean init(PhotoGridManager.GridLoadListener listener, int progress) {
        boolean result = false;

        if (AppConfig.isMirrorMode()) {
            result = mirrorItem.init();
            LogUtils.info(TAG, "mMirrorImageItem init result: " + result);
        } else {
            for (int i = 0; i < gridItems.size(); i++) {
                GridImageItem gridItem = gridItems.get(i);
                LogUtils.info(TAG, gridItem.getIndex() + " before init,matrix=" + gridItem.getMatrix().toString() +
                        ",viewRect=" + gridItem.getLayout().getShapeBounds());
                result = gridItem.init();
                LogUtils.info(TAG, gridItem.getIndex() + " after init,matrix=" + gridItem.getMatrix().toString() +
                        ",viewRect=" + gridItem.getLayout().getShapeBounds());
                if (listener != null) {
                    // Spreads progress from the given start value up to 90 across the cells.
                    // Example: progress 10 with 4 cells gives 10 + 0.25 * 80 = 30 after the first
                    // cell and 90 after the last.
                    int timeP = (int) (progress + (((float) (i + 1)) / ((float) gridItems.size())) * (90 - progress));

                    listener.onProgress(timeP);
                }
            }
        }

        backgroundItem.updateTiles();
        if (!isSingleItem()) {
            applyMaskShape(0);
            setMaskScale(0.9f);
        }

        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        // The lock is the class object, so drawing on every GridContainerItem instance is
        // serialized.
        synchronized (GridContainerItem.class) {

            // mirrorItem is assigned in the constructor and nowhere else in this class, so this
            // condition holds. The order of cases is: mask drawing first, then the mirror item,
            // then the cells. The background is not painted here; drawToBitmap paints it.
            if (gridItems != null && gridItems.size() > 0 || mirrorItem != null) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                if (maskEnabled) {
                    drawLayers(canvas, paint, maskScale, false, null, 0, 0);
                } else if (AppConfig.isMirrorMode()) {
                    mirrorItem.draw(canvas);
                } else {
                    for (int i = 0; i < gridItems.size(); i++) {
                        GridImageItem item = gridItems.get(i);
                        // Cells reported as locked by ItemUtils.isLockedItem are skipped.
                        if (!ItemUtils.isLockedItem(item)) {
                            // set paint for each grid
                            item.resetBitmapPaint();
                            item.draw(canvas);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void drawBitmap(Bitmap bitmap) {
        drawToBitmap(bitmap, null, 0, 0);
    }

    /**
     * Renders the whole collage into the bitmap, reporting progress in itemCount = cells + 1
     * steps, where the first step is the background. Example: 3 cells, startTime 0, maxTime 100
     * gives 25 after the background and then 50, 75 and 100 after each cell.
     */
    public void drawToBitmap(Bitmap bitmap, PhotoGridManager.SaveProgressListener listener,
                             float startTime, float maxTime) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        final int itemCount = getItemCount() + 1;

        if (maskEnabled) {
            // Draw mask as a independent item
            backgroundItem.getMode(canvas.getWidth(), canvas.getHeight());
            backgroundItem.drawBitmap(bitmap);
            if (listener != null) {
                listener.onSaveProgress((int) (1.0f / itemCount * maxTime + startTime));
            }
            drawLayers(canvas, paint, maskScale, true, listener, startTime, maxTime);
        } else {
            // Needs at least one cell. The background is skipped when the first cell's position
            // mode is 7.
            if (!AppConfig.isMirrorMode() && gridItems.get(0).getPositionMode() != 7) {
                backgroundItem.getMode(canvas.getWidth(), canvas.getHeight());
                backgroundItem.drawBitmap(bitmap);
            }

            if (listener != null) {
                listener.onSaveProgress((int) (1.0f / itemCount * maxTime + startTime));
            }

            if (AppConfig.isMirrorMode()) {
                mirrorItem.getMode(canvas.getWidth(), canvas.getHeight());
                mirrorItem.drawBitmap(bitmap);
                if (listener != null) {
                    // In mirror mode the first step is reported twice, because the mirror item
                    // counts as one step on top of the background step.
                    listener.onSaveProgress((int) (1.0f / itemCount * maxTime + startTime));
                }
            } else {
                for (int i = 0; i < gridItems.size(); i++) {
                    GridImageItem item = gridItems.get(i);
                    item.getMode(canvas.getWidth(), canvas.getHeight());
                    // The mask paint is reset before each cell is drawn into the bitmap.
                    item.resetMaskPaint();
                    item.drawBitmap(bitmap);
                    if (listener != null) {
                        listener.onSaveProgress((int) (((float) i + 2) / itemCount * maxTime + startTime));
                    }
                }
            }
        }
    }

    @Override
    public RectF getBounds() {
        // Reads the inherited positionMode field; setPositionMode in this class forwards to the
        // selected cell and does not write that field.
        if (isSingleItem() && positionMode == 7) {
            return getSelectedItem().getBounds();
        } else {
            return new RectF(0, 0, layoutWidth, layoutHeight);
        }
    }

    @Override
    public void release() {
        LogUtils.debug(TAG, "cleanUp");
        backgroundItem.release();
        mirrorItem.release();
        for (GridImageItem gridItem : gridItems) {
            gridItem.release();
        }
    }

    /**
     * Hit-tests every cell and updates the selection flags. Each hit cell becomes selected and
     * moves selectedIndex to itself; if it intersects the previous hit, that earlier cell is
     * deselected, so the later one in the list wins. Cells that are not hit are deselected and
     * unhighlighted. When nothing is hit, selectedIndex is left unchanged and false is returned.
     */
    @Override
    public boolean contains(float x, float y) {
        boolean retValue = false;
        lastSelectedIndex = selectedIndex;
        GridImageItem gridItem;
        GridImageItem last = null;

        for (int i = 0; i < gridItems.size(); i++) {
            gridItem = gridItems.get(i);
            if (gridItem.contains(x, y)) {
                retValue = true;
                selectedIndex = i;
                gridItem.selected = true;
                if (last != null && last.intersects(gridItem)) {
                    last.selected = false;
                    last.setHighlighted(false);
                }
                last = gridItem;
            } else {
                gridItem.selected = false;
                gridItem.setHighlighted(false);
            }
        }
        return retValue;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Makes the given cell the background's source and re-tiles it. This is refused (returns
     * false) for null, while the layout is locked, or when the background's blur level is -1.
     */
    public boolean setCurrentItem(final GridImageItem currentItem) {
        if (currentItem != null && !layoutLocked && backgroundItem.getBlurLevel() != -1) {
            backgroundItem.setImageItem(currentItem);
            backgroundItem.updateTiles();
            return true;
        } else {
            return false;
        }
    }

    public GridImageItem getSelectedItem() {
        if (selectedIndex >= 0 && selectedIndex < gridItems.size()) {
            return gridItems.get(selectedIndex);
        }
        return null;
    }

    /**
     * Deselecting the container also deselects every cell; selecting it does not select any cell.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected != true) {
            for (GridImageItem item : gridItems) {
                item.setSelected(false);
            }
        }
    }

    @Override
    public int getMode(int canvasWidth, int canvasHeight) {
        for (int i = gridItems.size(); i > 0; i--) {
            gridItems.get(i - 1).getMode(canvasWidth, canvasHeight);
        }
        return backgroundItem.getMode(canvasWidth, canvasHeight);
    }

    /**
     * Accepts only a GridImageItem that is in the list. Cells with a higher index move down by
     * one, so indices keep matching list positions; for example, removing index 1 of 4 renumbers
     * cells 2 and 3 to 1 and 2. The path is removed by value, the layout is rebuilt for the new
     * count, and template and selection go back to 0. The removed cell is not released here.
     */
    public boolean removeItem(GraphicItem removedItem) {
        if (!ItemUtils.isGridImage(removedItem)) {
            LogUtils.debug(TAG, "remove item failed: item is not ImageItem");
            return false;
        }

        if (!gridItems.remove(removedItem)) {
            LogUtils.debug(TAG, "remove item failed: mGridImageItems not contain removedItem");
            return false;
        }

        for (GridImageItem item : gridItems) {
            if (item.getIndex() > ((GridImageItem) removedItem).getIndex()) {
                item.setIndex(item.getIndex() - 1);
            }
        }

        Uri fileUri = ((GridImageItem) removedItem).fileUri;
        filePaths.remove(ListUtils.uriToPath(fileUri));
        gridLayout = BorderHelper.createGridLayout(gridItems.size());
        selectedTemplate = 0;
        selectedIndex = 0;
        lastSelectedIndex = 0;
        return true;
    }

    /**
     * Exchanges two cells' places: each takes the other's polygon points and mask resource and
     * path, and then their list positions, path entries and indices are swapped. Both are marked
     * locked2 and reloaded. The background is moved to the new first cell if it had followed a
     * cell that left slot 0. Selection resets to cell 0.
     */
    public void swapItems(GridImageItem selectItem, GridImageItem exchangeItem) {
        selectItem.selected = !selectItem.selected;
        exchangeItem.selected = !exchangeItem.selected;

        // reset layout
        GridImageItem old = gridItems.get(0);

        PolygonViewPort selectLayout = selectItem.getLayout();
        PolygonViewPort exchangeLayout = exchangeItem.getLayout();

        // The mask values are captured crosswise before any reset, so each cell loads the mask the
        // other one had.
        int selectMaskResId = exchangeItem.getMaskResId();
        int exchangeMaskResId = selectItem.getMaskResId();
        String selectMaskPath = exchangeItem.getMaskPath();
        String exchangeMaskPath = selectItem.getMaskPath();
        selectItem.resetLayout(exchangeLayout.getAllPoints(), getBorderPercentage(),
                getRadiusPercentage(), getAbnormityPercentage(), layoutWidth, layoutHeight, true);
        exchangeItem.resetLayout(selectLayout.getAllPoints(), getBorderPercentage(),
                getRadiusPercentage(), getAbnormityPercentage(), layoutWidth, layoutHeight, true);

        exchangeItem.loadMaskResource(exchangeMaskResId);
        selectItem.loadMaskResource(selectMaskResId);
        exchangeItem.loadMaskPath(exchangeMaskPath);
        selectItem.loadMaskPath(selectMaskPath);

        selectItem.setPositionMode(isSingleItem() ? 1 : 2);
        exchangeItem.setPositionMode(isSingleItem() ? 1 : 2);

        LogUtils.debug(TAG, "swap-FilePaths" + " size=" + filePaths.size());
        LogUtils.debug(TAG, "swap-selectItem index=" + selectItem.getIndex());
        LogUtils.debug(TAG, "swap-exchangeItem index=" + exchangeItem.getIndex());

        // The indices are used as list positions here, so they must still be the old indices; they
        // are exchanged only after both swaps.
        Collections.swap(filePaths, selectItem.getIndex(), exchangeItem.getIndex());
        Collections.swap(gridItems, selectItem.getIndex(), exchangeItem.getIndex());

        int index = selectItem.getIndex();
        selectItem.setIndex(exchangeItem.getIndex());
        // restoreState sees locked2 and restores only the GPU filter for these cells, then clears
        // the flag.
        selectItem.setLocked2(true);
        selectItem.setPositionMode(2);
        selectItem.release();
        selectItem.reloadOrgImage();

        exchangeItem.setIndex(index);
        exchangeItem.setLocked2(true);
        exchangeItem.setPositionMode(2);
        exchangeItem.release();
        exchangeItem.reloadOrgImage();

        if (backgroundItem.getImageItem() == old && (old == selectItem || exchangeItem == old)) {
            backgroundItem.setImageItem(gridItems.get(0));
            backgroundItem.updateTiles();
        }

        selectedIndex = 0;
    }

    public GridImageItem getFirstItem() {
        if (gridItems.size() > 0) {
            return gridItems.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the live list, so changes made by the caller change this container.
     */
    public List<GridImageItem> getItems() {
        return gridItems;
    }

    public int getItemCount() {
        return gridItems.size();
    }

    /**
     * Reshapes every cell with new border values while keeping its content fitted. Each cell's
     * matrix is scaled about the old cell centre by computeFitScale and then moved by the shift
     * between centres; for example, a centre at (100,100) that becomes (110,90) is translated by
     * (10,-10). A single-cell collage is left as is.
     */
    public void adjustItemsBorder(float left, float top, float right) {
        if (isSingleItem()) {
            return;
        }

        ItemUtils.setLayoutDirty(true);
        // Then do the adjustment
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem gridItem = gridItems.get(i);
            PolygonViewPort gridItemLayout = gridItem.getLayout();

            RectF oldViewRect = gridItem.getLayout().getShapeBounds();
            LogUtils.v(TAG, gridItem.getIndex() + " before adjustItemsBorder,matrix=" + gridItem.getMatrix().toString() +
                    ",viewRect=" + oldViewRect);
            // left, top and right are passed in the slots that setGridInfo fills with the border,
            // radius and abnormity percentages.
            gridItem.resetLayout(gridItemLayout.getAllPoints(), left, top, right, layoutWidth, layoutHeight, false);
            RectF newViewRect = gridItem.getLayout().getShapeBounds();
            float scale = gridItem.computeFitScale(oldViewRect, newViewRect);
            float oldCenterX = oldViewRect.left + oldViewRect.width() / 2.0f;
            float oldCenterY = oldViewRect.top + oldViewRect.height() / 2.0f;
            float newCenterX = newViewRect.left + newViewRect.width() / 2.0f;
            float newCenterY = newViewRect.top + newViewRect.height() / 2.0f;
            gridItem.getMatrix().postScale(scale, scale, oldCenterX, oldCenterY);
            gridItem.getMatrix().postTranslate(newCenterX - oldCenterX, newCenterY - oldCenterY);
            // The displayed corner points are recomputed from the source points with the updated
            // matrix.
            gridItem.getMatrix().mapPoints(gridItem.dstPoints, gridItem.srcPoints);

            LogUtils.v(TAG, gridItem.getIndex() + " after adjustItemsBorder,matrix=" + gridItem.getMatrix().toString() +
                    ",viewRect=" + newViewRect);
        }
    }

    @Override
    public Uri getBlurUri() {
        // A blur URI is returned only when the background has a custom blur; otherwise the result
        // is null.
        if (backgroundItem.hasCustomBlur()) {
            return backgroundItem.getBlurUri();
        } else if (isSingleItem()) {
        }
        return null;
    }

    @Override
    public void setBlurUri(Uri blurUri) {
        // A null URI is ignored, which leaves the current blur in place.
        if (blurUri != null) {
            backgroundItem.setBlurUri(blurUri);
            backgroundItem.updateTiles();
        }
    }

    public BackgroundItem getBackgroundItem() {
        return backgroundItem;
    }

    public void setPatternUri(Uri patternUri) {
        backgroundItem.setPatternUri(patternUri);
    }

    public Uri getPatternUri() {
        return backgroundItem.getPatternUri();
    }

    public void setBackgroundMode(int mode) {
        // The single-cell flag is passed along with the mode.
        backgroundItem.setBackgroundMode(mode, isSingleItem());
    }

    public int getBackgroundMode() {
        return backgroundItem.getBackgroundMode();
    }

    @Override
    public void setBlurLevel(final int level) {
        backgroundItem.setBlurLevel(level);
    }

    @Override
    public void setBgColor(int bgColor) {
        backgroundItem.setBgColor(bgColor);
    }

    @Override
    public int getBlurLevel() {
        return backgroundItem.getBlurLevel();
    }

    @Override
    public int getBgColor() {
        return backgroundItem.getBgColor();
    }

    public void initBackgroundItem() {
        // Cell 0 becomes the background's source only when the background is in image mode, has no
        // source yet, has no custom blur, and at least one cell exists. The tiles are refreshed in
        // every case.
        if (backgroundItem.isImage() && backgroundItem.getImageItem() == null
                && !backgroundItem.hasCustomBlur() && gridItems.size() > 0) {
            // this is a new collage, load the first image as background;
            backgroundItem.setImageItem(gridItems.get(0));
        }
        backgroundItem.updateTiles();
    }

    public boolean isBackgroundImage() {
        return backgroundItem.isImage();
    }

    public boolean isBackgroundColor() {
        return backgroundItem.isColor();
    }

    public boolean hasDegree() {
        for (GridImageItem item : gridItems) {
            if (item.getDegree() != 0)
                return true;
        }
        return false;
    }

    public MirrorImageItem getMirrorItem() {
        return mirrorItem;
    }

    public void setMirrorMode(int mode) {
        mirrorItem.setMode(mode);
    }

    public int getMirrorModeValue() {
        return mirrorItem.getMode();
    }

    public void setMirrorMaskIndex(int maskIndex) {
        mirrorItem.setMaskIndex(maskIndex);
    }

    public int getMirrorMaskIndex() {
        return mirrorItem.getMaskIndex();
    }

    public void setMirrorSelectedIndex(int selectedIndex) {
        mirrorItem.setSelectedIndex(selectedIndex);
    }

    public int getMirrorSelectedIndex() {
        return mirrorItem.getSelectedIndex();
    }

    public boolean hasRotation() {
        for (GridImageItem item : gridItems) {
            // True when any angle is not a multiple of 90; for example 45 counts, while 180 and
            // -90 do not.
            if (item.getAngle() % 90 != 0)
                return true;
        }
        return false;
    }

    public boolean hasFlippedItem() {
        for (final GridImageItem item : gridItems) {
            if (item.isHFlip() || item.isVFlip())
                return true;
        }
        return false;
    }

    @Override
    public boolean reloadOrgImage() {
        return reloadImage(null, 0);
    }

    /**
     * Releases the background, then reloads each cell by item type: type 0 is released and then
     * reloaded from the original, or re-inited when flagged; type 1 is re-inited; other types are
     * skipped. Progress is spread up to 90 as in init. The first failing cell ends the call with
     * false, before the mirror and background steps run. Otherwise the mirror and background are
     * reloaded when they have a file, and the last step's result is returned.
     */
    public boolean reloadImage(PhotoGridManager.GridLoadListener listener, int progress) {
        boolean result = false;

        backgroundItem.release();

        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem gridItem = gridItems.get(i);
            LogUtils.v(TAG, gridItem.getIndex() + " before reloadImage,matrix=" + gridItem.getMatrix().toString() +
                    ",viewRect=" + gridItem.getLayout().getShapeBounds());
            if (gridItem.getItemType() == 0) {
                gridItem.release();
                if (!gridItem.isFlagged()) {
                    result = gridItem.reloadOrgImage();
                } else {
                    result = gridItem.init();
                }
            } else if (gridItem.getItemType() == 1) {
                result = gridItem.init();
            }
            LogUtils.v(TAG, gridItem.getIndex() + " after reloadImage,matrix=" + gridItem.getMatrix().toString() +
                    ",viewRect=" + gridItem.getLayout().getShapeBounds());

            if (listener != null) {
                int timeP = (int) (progress + (((float) (i + 1)) / ((float) gridItems.size())) * (90 - progress));

                listener.onProgress(timeP);
            }
            if (!result) {
                return result;
            }
        }

        if (mirrorItem.fileUri != null) {
            result = mirrorItem.reloadOrgImage();
            LogUtils.info(TAG, "mMirrorImageItem reload result: " + result);
        }

        if (backgroundItem.fileUri != null) {
            result = backgroundItem.init();
            backgroundItem.updateTiles();
            LogUtils.info(TAG, "mBackgroundItem reload result: " + result);
        }

        return result;
    }

    @Override
    public void restoreState() {
        // Parent state comes first, then the background, then the template and selection read from
        // the state bundle, each defaulting to 0.
        super.restoreState();
        backgroundItem.restoreState();
        selectedTemplate = state.getInt("selectedCollageTemplate", 0);
        selectedIndex = state.getInt("mSelectedGridImageItemIndex", 0);
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem gridItem = gridItems.get(i);
            // Cells swapped since the last save restore only their GPU filter, so they keep their
            // new layout, and the flag is cleared.
            if (gridItem.isLocked2()) {
                gridItem.restoreGpuFilter();
                gridItem.setLocked2(false);
            } else {
                gridItem.restoreState();
            }
        }
    }

    @Override
    public void saveState() {
        super.saveState();
        // These keys must match the ones restoreState reads.
        state.putInt("selectedCollageTemplate", selectedTemplate);
        state.putInt("mSelectedGridImageItemIndex", selectedIndex);
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem gridItem = gridItems.get(i);
            gridItem.saveState();

        }
    }

    @Override
    public void setPositionMode(int mode) {
        GridImageItem item = getSelectedItem();
        if (isSingleItem() && item != null) {
            item.setPositionMode(mode);
        }
    }

    @Override
    public int getPositionMode() {
        return (isSingleItem()) ? getSelectedItem().getPositionMode() : (AppConfig.isMirrorMode() ? mirrorItem.getPositionMode() : 2);
    }

    private void drawLayers(Canvas canvas, Paint paint, float scale, boolean needSave, PhotoGridManager.SaveProgressListener listener,
                            float startTime, float maxTime) {
        // Does nothing unless a mask is on and the mask bitmap is valid; save and restore bracket
        // the clip, the scale and the draw filter.
        if (maskEnabled && BitmapUtils.isValid(maskBitmap)) {
            canvas.save();
            // The filter clears the anti-alias flag and sets dithering on every paint used while
            // this filter is set.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.DITHER_FLAG));
            try {
                float offsetX = 0.0f;
                float offsetY = 0.0f;
                // Centre the square mask on the longer side of the canvas
                if (canvas.getWidth() >= canvas.getHeight()) {
                    offsetX = (canvas.getWidth() - canvas.getHeight()) / 2.0f;
                } else {
                    offsetY = (canvas.getHeight() - canvas.getWidth()) / 2.0f;
                }

                // the mask path is built on the smaller side of the canvas
                int maskSide = Math.min(canvas.getWidth(), canvas.getHeight());
                Path path = ClipPathHelper.createMaskPath(maskSide, maskShapeIndex);
                Matrix matrix = new Matrix();
                matrix.postTranslate(offsetX, offsetY);
                matrix.postScale(scale, scale, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
                path.transform(matrix);
                canvas.clipPath(path);

                // The canvas is scaled by the same factor around the same centre as the path, so
                // the cells shrink together with the mask.
                canvas.scale(scale, scale, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);

                final int itemCount = getItemCount() + 1;

                for (int i = 0; i < gridItems.size(); i++) {
                    GridImageItem item = gridItems.get(i);
                    // Every cell draws with the same shared paint.
                    item.setBitmapPaint(paint);
                    item.setMaskPaint(paint);
                    // When saving, each cell computes its mode at the canvas size and is written
                    // with saveToCanvas; otherwise it draws as on screen.
                    if (needSave) {
                        item.getMode(canvas.getWidth(), canvas.getHeight());
                        item.saveToCanvas(canvas, true);
                    } else {
                        item.draw(canvas);
                    }

                    if (listener != null) {
                        listener.onSaveProgress((int) (((float) i + 2) / itemCount * maxTime + startTime));
                    }
                }
            } catch (Exception e) {
                ShareUtils.reportException(e);
            }
            canvas.restore();
        }
    }

    @Override
    public void setLayoutWidth(int width) {
        // The layout width also becomes the image width and the original image width, and the
        // background follows; setLayoutHeight does the same for height.
        layoutWidth = width;
        imageWidth = width;
        orgImageWidth = width;
        backgroundItem.setLayoutWidth(width);
    }

    @Override
    public void setLayoutHeight(int height) {
        layoutHeight = height;
        imageHeight = height;
        orgImageHeight = height;
        backgroundItem.setLayoutHeight(height);
    }

    public FilterProperty getFilterProperty() {
        return filterProperty;
    }

    /**
     * In mirror mode only the mirror item is filtered. When ItemUtils.isGpuEnabled() is false,
     * cells reload from the original instead of calling applyFilter. The background is re-tiled
     * afterwards.
     */
    public void setFilter(byte filterType, FilterProperty filterPropertyType) {
        GridImageItem selectItem = getSelectedItem();
        if (AppConfig.isMirrorMode()) {
            mirrorItem.gpuFilter.setFilterProperty(filterPropertyType);
            mirrorItem.gpuFilter.setFilterType(filterType);
            mirrorItem.applyFilter();
        } else {
            // Only the selected item gets the filter, unless the first item is the current one
            // without being selected; then every item gets it.
            if (selectItem != null && (selectItem.getIndex() != 0 || selectItem.selected)) {
                selectItem.gpuFilter.setFilterType(filterType);
                selectItem.gpuFilter.setFilterProperty(filterPropertyType);
                if (!ItemUtils.isGpuEnabled()) {
                    selectItem.reloadOrgImage();
                } else {
                    selectItem.applyFilter();
                }
            } else {
                // Remembered only when the filter goes to every item. getFilterProperty returns this
                // value.
                filterIndex = filterType;
                filterProperty = filterPropertyType;
                // Each cell gets the same type and property object.
                for (int i = 0; i < gridItems.size(); i++) {
                    GridImageItem item = gridItems.get(i);
                    item.gpuFilter.setFilterType(filterType);
                    item.gpuFilter.setFilterProperty(filterPropertyType);
                    if (!ItemUtils.isGpuEnabled()) {
                        item.reloadOrgImage();
                    } else {
                        item.applyFilter();
                    }
                }
            }
        }
        backgroundItem.updateTiles();
    }

    /**
     * Compares the selected cell's filter type and property with every other cell. The property is
     * compared by reference, so two distinct objects with equal contents count as different. With
     * no selected cell, the result is true.
     */
    public boolean isFilterUniform() {
        GridImageItem selectItem = getSelectedItem();
        if (selectItem == null) {
            return true;
        }
        byte filterType = selectItem.gpuFilter.getFilterType();
        FilterProperty filterPropertyType = selectItem.gpuFilter.getFilterProperty();
        boolean flag = true;
        for (int i = 0; i < gridItems.size(); i++) {
            if (selectItem.getIndex() != i) {
                final GridImageItem item = gridItems.get(i);
                if (filterType != item.gpuFilter.getFilterType()
                        || filterPropertyType != item.gpuFilter.getFilterProperty()) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Sets the highlighted field directly on every cell, the background and the mirror item,
     * whereas setAllHighlighted goes through each cell's setter and covers only the cells.
     */
    public void setHighlighted(boolean highlighted) {
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem item = gridItems.get(i);
            item.highlighted = highlighted;
        }
        backgroundItem.highlighted = highlighted;
        mirrorItem.highlighted = highlighted;
    }

    public void setAllFilterEnabled(boolean enabled) {
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem item = gridItems.get(i);
            item.setFilterEnabled(enabled);
        }
        backgroundItem.setFilterEnabled(enabled);
        mirrorItem.setFilterEnabled(enabled);
    }

    /**
     * True only if every cell's property and the mirror item's property report isFiltered; with no
     * cells, only the mirror item decides.
     */
    public boolean isAllFiltered() {
        boolean flag = true;
        for (int i = 0; i < gridItems.size(); i++) {
            final GridImageItem item = gridItems.get(i);
            flag = flag && item.gpuFilter.getFilterProperty().isFiltered();
        }
        return flag && mirrorItem.gpuFilter.getFilterProperty().isFiltered();
    }

    public void setLayoutLocked(boolean layoutLocked) {
        this.layoutLocked = layoutLocked;
    }

    /**
     * The crop filter also goes to the background when the selected cell is the background's image
     * and no blur URI is set, or when the blur URI is the cell's file; && binds tighter than ||,
     * which gives exactly these two cases.
     */
    @Override
    public void setCropFilter(ISCropFilter cropFilter) {
        super.setCropFilter(cropFilter);
        GridImageItem item = getSelectedItem();
        if (!ItemUtils.isGridImage(item)) {
            return;
        }
        if (ListUtils.isSameUri(item.fileUri, backgroundItem.fileUri) && backgroundItem.getBlurUri() == null
                || ListUtils.isSameUri(item.fileUri, backgroundItem.getBlurUri())) {
            backgroundItem.setCropFilter(cropFilter);
        }
    }

    public void setAllHighlighted(final boolean highlighted) {
        for (int i = 0; i < gridItems.size(); i++) {
            final GridImageItem item = gridItems.get(i);
            item.setHighlighted(highlighted);
        }
    }

    public boolean isLayoutLocked() {
        return layoutLocked;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (!isSingleItem() && selected) {
            for (int i = 0; i < gridItems.size(); i++) {
                GridImageItem item = gridItems.get(i);
                if (!ItemUtils.isLockedItem(item)) {
                    item.drawContent(canvas);
                }
            }
        }
    }

    /**
     * Counts cells, not paths, so it can differ from filePaths right after setSingleFilePath.
     */
    public boolean isSingleItem() {
        return gridItems.size() == 1;
    }

    @Override
    public Bundle saveToBundle() {
        state = super.saveToBundle();
        state.putBundle("BackgroundItem", backgroundItem.saveToBundle());
        for (int i = 0; i < gridItems.size(); i++) {
            state.putBundle("GridImageItem" + i, gridItems.get(i).saveToBundle());
        }
        state.putInt("GridImageItemCount", gridItems.size());
        return state;
    }

    @Override
    public void setState(final Bundle stateBundle) {
        super.setState(stateBundle);
        if (backgroundItem != null && stateBundle.getBundle("BackgroundItem") != null) {
            backgroundItem.setState(stateBundle.getBundle("BackgroundItem"));
        }

        if (gridItems != null && gridItems.size() > 0) {
            for (int i = 0; i < gridItems.size(); i++) {
                GridImageItem item = gridItems.get(i);
                item.setState(state.getBundle("GridImageItem" + i));
            }
        }
    }

    /**
     * Builds a new list from the cells' current file URIs rather than returning the filePaths
     * field; in mirror mode it holds only the mirror file, if there is one.
     */
    public ArrayList<String> getFilePaths() {
        ArrayList<String> filePaths = new ArrayList<>();
        if (AppConfig.isMirrorMode()) {
            if (mirrorItem.fileUri != null) {
                filePaths.add(mirrorItem.fileUri.getPath());
            }
        } else {
            for (int i = 0; i < gridItems.size(); i++) {
                filePaths.add(gridItems.get(i).fileUri.getPath());
            }
        }
        LogUtils.debug(TAG, "filePaths = " + filePaths.size());
        return filePaths;
    }

    /**
     * Matches the path case-insensitively and marks the first matching cell to be dropped on the
     * next setGridInfo; it does not select anything. The path must not be null.
     */
    public void setSelectedByPath(String path) {
        for (GridImageItem item : gridItems) {
            if (path.equalsIgnoreCase(item.fileUri.getPath())) {
                removeIndex = item.getIndex();
                break;
            }
        }
    }

    @Override
    public void applyMaskShape(final int maskShapeIndex) {
        super.applyMaskShape(maskShapeIndex);
        // Index 0 or below turns masks off on the background and on every cell; any positive index
        // turns them on.
        if (maskShapeIndex <= 0) {
            backgroundItem.setMaskEnabled(false);
        } else {
            backgroundItem.setMaskEnabled(true);
        }

        for (final GridImageItem item : gridItems) {
            item.setMaskEnabled(maskShapeIndex > 0);
        }
    }

    @Override
    public void setMaskEnabled(final boolean maskEnabled) {
        super.setMaskEnabled(maskEnabled);
        if (backgroundItem != null) {
            backgroundItem.setMaskEnabled(maskEnabled);
        }
        for (final GridImageItem item : gridItems) {
            item.setMaskEnabled(maskEnabled);
        }
        // Turning masks off also triggers ItemUtils.refreshItems with -1 for both of its numeric
        // arguments.
        if (!maskEnabled) {
            ItemUtils.refreshItems(CollageMakerApplication.getInstance(), -1, -1);
        }
    }

    @Override
    public void setMaskScale(final float maskScale) {
        super.setMaskScale(maskScale);

        for (final GridImageItem item : gridItems) {
            item.setMaskScale(maskScale);
        }
    }

    public void resetSelectedIndex() {
        selectedIndex = 0;
    }

    /** Marks the cell at selectedIndex selected again, so a panel opened from the tools acts on it. */
    public void refresh() {
        GridImageItem item = getSelectedItem();
        if (item != null) {
            selectItem(item);
        }
    }

    /**
     * Matches by identity. The container becomes selected only when the item is one of its cells;
     * otherwise every cell is deselected and selectedIndex stays the same.
     */
    public void selectItem(GraphicItem item) {
        for (GraphicItem gridItem : gridItems) {
            if (gridItem == item) {
                selected = true;
                gridItem.setSelected(true);
                selectedIndex = gridItems.indexOf(item);
            } else {
                gridItem.setSelected(false);
            }
        }
    }

    /**
     * Needs at least one cell. selectedIndex becomes 0 even when the first cell is hidden, but the
     * selection flags are set only when it is visible.
     */
    public void selectFirstItem() {
        selectedIndex = 0;
        GridImageItem firstItem = gridItems.get(0);
        if (firstItem.isVisible()) {
            firstItem.setSelected(true);
            selected = true;
        }
    }

    @Override
    public void resetMatrixAndMap() {
        for (int i = 0; i < gridItems.size(); i++) {
            GridImageItem item = gridItems.get(i);
            item.resetMatrixAndMap();
        }
    }

    public int getSelectedTemplate() {
        return selectedTemplate;
    }

    public void setSelectedTemplate(final int selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
        ItemUtils.setLayoutDirty(true);
    }

    /**
     * =============================================================================================
     * Rotate Item operation
     * =============================================================================================
     */
    public static void rotateItem(final GridImageItem item, float degree) {
        if (item != null) {
            item.rotate(degree);
        }
    }

    public void scaleItemBackground(float scaleFactor, float roundType) {
        GridImageItem item = getSelectedItem();
        // Applies only when the selected item passes ItemUtils.isGridImage.
        if (ItemUtils.isGridImage(item)) {
            item.scaleBackground(scaleFactor, roundType);
        }
    }

    @Override
    public boolean isActiveAt(long time) {
        return true;
    }

    public boolean hasGpuFilter() {
        for (GridImageItem item : gridItems) {
            ISGPUFilter gpuFilter = item.gpuFilter;
            // A cell counts when it has a GPU filter whose type is not 0.
            if (gpuFilter != null && gpuFilter.getFilterType() != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCropFilter() {
        for (GridImageItem item : gridItems) {
            ISCropFilter cropFilter = item.cropFilter;
            if (cropFilter != null && cropFilter.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public boolean isMaskEnabled() {
        return maskEnabled;
    }


    public boolean hasScaleLocked() {
        for (final GridImageItem item : gridItems) {
            if (item.isScaleLocked()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasRotationLocked() {
        for (GridImageItem item : gridItems) {
            if (item.isRotationLocked()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasRadius() {
        return getRadiusPercentage() != 0;
    }

    @Override
    public Matrix getBackgroundMatrix() {
        return backgroundItem.getBackgroundMatrix();
    }

    @Override
    public void resetBackgroundMatrix() {
        backgroundItem.resetBackgroundMatrix();
    }

    public int getGridPaddingX() {
        return gridPaddingX;
    }

    public void setGridPaddingX(int gridPaddingX) {
        this.gridPaddingX = gridPaddingX;
    }

    public int getGridPaddingY() {
        return gridPaddingY;
    }

    public void setGridPaddingY(int gridPaddingY) {
        this.gridPaddingY = gridPaddingY;
    }

    public boolean isMirrorEnabled() {
        return mirrorEnabled;
    }

    public void setMirrorEnabled(boolean mirrorEnabled) {
        this.mirrorEnabled = mirrorEnabled;
    }

    public void setSelectedState(final boolean selected) {
        this.selectedState = selected;
    }

    @Override
    public int getImageWidth() {
        // In position mode 7 the size comes from the mirror item or from the first cell; otherwise
        // from the parent, which setLayoutWidth and setLayoutHeight keep equal to the layout size.
        if (getPositionMode() == 7) {
            return AppConfig.isMirrorMode() ? mirrorItem.getImageWidth() : gridItems.get(0).getImageWidth();
        } else {
            return super.getImageWidth();
        }
    }

    @Override
    public int getImageHeight() {
        if (getPositionMode() == 7) {
            return AppConfig.isMirrorMode() ? mirrorItem.getImageHeight() : gridItems.get(0).getImageHeight();
        } else {
            return super.getImageHeight();
        }
    }

    /**
     * =============================================================================================
     * Methods for obtain border and radius percentage of GridImageItem
     * =============================================================================================
     */
    public final float getBorderPercentage() {
        float borderSize = isSingleItem() ? 0.0f :
                AppPreferences.getCollagePercentageBorder(CollageMakerApplication.getInstance());
        return borderSize;
    }

    /**
     * Returns 0 for a single cell or when the template stored for ItemUtils.getMaxGridCount() is
     * border-free; otherwise it returns the stored radius preference.
     */
    public final float getRadiusPercentage() {
        float radius;
        if (isSingleItem() || BorderHelper.isBorderFree(AppPreferences.getTemplateDrawableId(
                CollageMakerApplication.getInstance(), ItemUtils.getMaxGridCount()))) {
            radius = 0;
        } else {
            radius = AppPreferences.getCollagePercentageRadius(CollageMakerApplication.getInstance());
        }
        return radius;
    }

    public final float getAbnormityPercentage() {
        float abnormity = isSingleItem() ? 0.0f :
                AppPreferences.getCollagePercentageAbnormity(CollageMakerApplication.getInstance());
        return abnormity;
    }

    /**
     * Takes the border settings saved with the collage (see ItemUtils.saveBorderSettings) on the
     * next load of several photos.
     */
    public boolean useSavedBorder = true;
    /**
     * Only set and read through its accessors below.
     */
    private boolean layoutAdjusted;

    /**
     * The spacing slider's progress (0 to 100) at the border panel's space scale of 10.
     */
    public void setMargin(int progress) {
        // Example: progress 50 gives a space of 5.0, and 100 gives 10.0.
        ItemUtils.setSpace(CollageMakerApplication.getInstance(), progress / 10.0f);
    }

    /**
     * The corner slider's progress (0 to 100).
     */
    public void setRoundRadius(int progress) {
        // Example: progress 50 gives a border level of 0.5.
        ItemUtils.setBorderLevel(CollageMakerApplication.getInstance(), progress / 100.0f);
    }

    /**
     * Shows the photos without their filters (to compare), or with them again.
     */
    public void setShowOriginal(boolean show) {
        for (GridImageItem item : gridItems) {
            item.showFiltered = show;
        }
        // The mirror item follows the cells; the background is not changed.
        mirrorItem.showFiltered = show;
    }

    public void setLayoutAdjusted(boolean adjusted) {
        this.layoutAdjusted = adjusted;
    }

    public boolean isLayoutAdjusted() {
        return layoutAdjusted;
    }
    /**
     * =============================================================================================
     * End: Methods for obtain border and radius percentage of GridImageItem
     * =============================================================================================
     */
}
