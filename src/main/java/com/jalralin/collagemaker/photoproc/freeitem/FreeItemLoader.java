/*
 * Builds the free-form collage canvas: sizes it from the screen and a chosen aspect ratio, creates
 * or reuses one FreeImageItem per FreeItemState, checks each item's bitmap on a shared executor,
 * then attaches the views to a host layout. The constructor picks the layout resource by photo
 * count and may recompute the full scale. initLayout then sizes the views and calls
 * fitItemsToCanvas, loadItems and loadBitmaps in that order, reporting progress through the
 * handler. Each finished task counts itself under the object lock, and message 3 is sent once all
 * have reported. Failures send message 4. State is shared with the CollageManager singleton,
 * ItemUtils' global item list and AppPreferences.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalralin.baseutils.utils.GeometryUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundTask;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import photocollage.photoeditor.photocollageeditor.R;

public final class FreeItemLoader {
    private static final String TAG = "FreeItemLoader";

    protected ViewGroup canvasContainer;
    private int canvasWidth;
    private int canvasHeight;
    protected Activity activity;
    private EffectProcessor itemController;
    /**
     * Single layout resource used by loadItems to place items; stays null when the photo count is
     * outside 1 to 15.
     */
    private int[] layoutXmlIds;
    /**
     * totalCount is the number of tasks expected in the current batch, and curCount is how many
     * have reported; onItemLoaded compares the two.
     */
    private int totalCount;
    private int curCount;
    /**
     * One LoadedItem per free item, kept in the same order as ItemUtils.getFreeItems() so
     * attachToLayout can pair them by index.
     */
    private ArrayList<LoadedItem> freeItems = new ArrayList<>();
    private ArrayList<FreeItemState> infoList;
    private ExecutorService executor;
    /**
     * Set by release so that a later attachToLayout does nothing.
     */
    private boolean released;
    private FreeItemView freeItemView;
    private ImageFreeHandler handler;
    private BackgroundView backgroundView;

    private LinearLayout backgroundLayout;
    public RelativeLayout mergerLayout;
    /**
     * Items carried over from an earlier loader through CollageManager; fitItemsToCanvas re-adds
     * them once and then empties the list.
     */
    private List<GraphicItem> savedItems = new ArrayList<>();

    public FreeItemLoader(boolean firstLoad, Activity activity, ArrayList<FreeItemState> arrayList, ImageFreeHandler msgHandler, FreeItemView freeItemView) {
        this.activity = activity;
        this.infoList = arrayList;
        this.handler = msgHandler;
        this.freeItemView = freeItemView;
        int MAX_THREADS = 5;
        // Every loadItemBitmap task runs on this executor, created with a limit of 5.
        executor = BackgroundTask.createExecutor(MAX_THREADS);

        activity.getWindow().setFormat(PixelFormat.OPAQUE);

        CollageManager collageManager = CollageManager.getInstance();
        // A first load resets the shared state (ratio 1.0, full scale 1.0, manager cleared) before
        // measuring the screen. Otherwise the scale is recomputed only when the stored free full
        // scale is exactly 1.0.
        if (firstLoad) {
            collageManager.setFirstLaunch(firstLoad);
            AppPreferences.setFreeRatio(activity, 1.0F);
            collageManager.setFullScale(1.0F);
            collageManager.clear();
            updateFullScale();
        } else {
            if (AppPreferences.getFreeFullScale(activity) == 1.0F) {
                updateFullScale();
            }
        }
        if (CollageManager.getInstance().getSavedItems() != null) {
            this.savedItems = CollageManager.getInstance().getSavedItems();
        }
        this.itemController = CollageManager.getInstance().getEffectProcessor();
        // loadItems reads layoutXmlIds[0] whenever it rebuilds items, so a rebuild needs a photo
        // count between 1 and 15.
        switch (infoList.size()) {
            case 1:
                layoutXmlIds = new int[]{R.xml.free_layout_1};
                break;
            case 2:
                layoutXmlIds = new int[]{R.xml.free_layout_2};
                break;
            case 3:
                layoutXmlIds = new int[]{R.xml.free_layout_3};
                break;
            case 4:
                layoutXmlIds = new int[]{R.xml.free_layout_4};
                break;
            case 5:
                layoutXmlIds = new int[]{R.xml.free_layout_5};
                break;
            case 6:
                layoutXmlIds = new int[]{R.xml.free_layout_6};
                break;
            case 7:
                layoutXmlIds = new int[]{R.xml.free_layout_7};
                break;
            case 8:
                layoutXmlIds = new int[]{R.xml.free_layout_8};
                break;
            case 9:
                layoutXmlIds = new int[]{R.xml.free_layout_9};
                break;
            case 10:
                layoutXmlIds = new int[]{R.xml.free_layout_10};
                break;
            case 11:
                layoutXmlIds = new int[]{R.xml.free_layout_11};
                break;
            case 12:
                layoutXmlIds = new int[]{R.xml.free_layout_12};
                break;
            case 13:
                layoutXmlIds = new int[]{R.xml.free_layout_13};
                break;
            case 14:
                layoutXmlIds = new int[]{R.xml.free_layout_14};
                break;
            case 15:
                layoutXmlIds = new int[]{R.xml.free_layout_15};
                break;
        }
    }

    public final void setInfoList(ArrayList<FreeItemState> arrayList) {
        this.infoList = arrayList;
    }

    /**
     * Measures the screen in portrait orientation, swapping the sides if the screen is landscape,
     * and subtracts the bottom margin. It stores width/height as FreeFullScale and snaps the ratio
     * to the upper bound of its bucket. Example: on a 1080x2340 screen with a 150 px margin the
     * height becomes 2190, the ratio is about 0.493, which is at most 9/16, so the full scale is
     * 9/16. A ratio above 1 matches no branch and keeps 1.0.
     */
    private void updateFullScale() {
        float fullScale = 1.0F;
        canvasHeight = activity.getResources().getDisplayMetrics().heightPixels;
        canvasWidth = activity.getResources().getDisplayMetrics().widthPixels;
        if (canvasHeight < canvasWidth) {
            int temp = canvasHeight;
            canvasHeight = canvasWidth;
            canvasWidth = temp;
        }
        float offset = activity.getResources().getDimension(R.dimen.free_canvas_margin_bottom);
        // The compound assignment narrows the float result back to int, dropping fractional
        // pixels.
        canvasHeight -= offset;
        float ratio = 1.0f * canvasWidth / canvasHeight;
        AppPreferences.getPreferences(activity).edit().putFloat("FreeFullScale", ratio).apply();
        // Map the screen aspect ratio to one of the supported canvas ratios
        if (9 / 12f < ratio && ratio <= 12 / 12f) {
            fullScale = 1.0f;
        } else if (5 / 7f < ratio && ratio <= 9 / 12f) {
            fullScale = 9 / 12f;
        } else if (2 / 3f < ratio && ratio <= 5 / 7f) {
            fullScale = 5f / 7f;
        } else if (3 / 5f < ratio && ratio <= 2 / 3f) {
            fullScale = 2 / 3f;
        } else if (9 / 16f < ratio && ratio <= 3 / 5f) {
            fullScale = 3f / 5f;
        } else if (ratio <= 9f / 16f) {
            fullScale = 9f / 16f;
        }
        CollageManager.getInstance().setFullScale(fullScale);
    }

    /**
     * Fits a box of aspect fullScale inside the usable screen area, unless a full canvas is
     * requested, then sizes the container, the merger layout and freeItemView to that box before
     * loading items. Catching Throwable turns any failure, including out-of-memory, into message
     * 4.
     */
    public final void initLayout() {
        try {
            handler.updateProcess(10);
            float fullScale = CollageManager.getInstance().getFullScale();
            canvasHeight = CollageMakerApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
            canvasWidth = CollageMakerApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
            if (canvasHeight < canvasWidth) {
                int temp = canvasHeight;
                canvasHeight = canvasWidth;
                canvasWidth = temp;
            }
            float offset = activity.getResources().getDimension(R.dimen.free_canvas_margin_bottom);
            canvasHeight -= offset;
            // These locals shadow the fields. The fields keep the whole usable area, and the
            // locals hold the fitted canvas size used for every view below.
            int canvasWidth;
            int canvasHeight;
            if (CollageManager.getInstance().isFullCanvas()) {
                canvasHeight = this.canvasHeight;
                canvasWidth = this.canvasWidth;
            } else {
                // Example with a 1080x2190 area (ratio 0.493): a full scale of 0.5625 fails the
                // test, giving 1080 by 1080/0.5625 = 1920. A full scale of 0.4 passes, giving 0.4
                // × 2190 = 876 by 2190.
                if (fullScale < 1f * this.canvasWidth / this.canvasHeight) {
                    canvasHeight = this.canvasHeight;
                    canvasWidth = (int) (this.canvasHeight * fullScale);
                } else {
                    canvasWidth = this.canvasWidth;
                    canvasHeight = (int) (this.canvasWidth / fullScale);
                }
            }

            // Inflated without a parent, so the size is set through explicit layout params right
            // after.
            canvasContainer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.canvas_free, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width = canvasWidth;
            layoutParams.height = canvasHeight;
            canvasContainer.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams freeItemViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            freeItemViewParams.width = canvasWidth;
            freeItemViewParams.height = canvasHeight;
            if (freeItemView != null) {
                freeItemView.setLayoutParams(freeItemViewParams);
                PhotoGridManager.getInstance(activity).applyImageSize(canvasWidth, canvasHeight);
            }
            mergerLayout = (RelativeLayout) canvasContainer.findViewById(R.id.merger_lo);
            ViewGroup.LayoutParams mergerLoParams = mergerLayout.getLayoutParams();
            mergerLoParams.width = canvasWidth;
            mergerLoParams.height = canvasHeight;
            mergerLayout.setLayoutParams(mergerLoParams);
            // Both containers are emptied so that a repeated initLayout, for example from
            // refreshItem, starts from empty views.
            mergerLayout.removeAllViews();
            backgroundLayout = (LinearLayout) canvasContainer.findViewById(R.id.background_changer);
            backgroundLayout.removeAllViews();

            handler.updateProcess(12);
            // The background view is created only on the first call. Its size and the controller's
            // canvas size keep those first dimensions on later calls.
            if (backgroundView == null) {
                int width = canvasContainer.getLayoutParams().width;
                int height = canvasContainer.getLayoutParams().height;
                backgroundView = new BackgroundView(activity, width, height);
                this.itemController.setCanvasWidth(width);
                this.itemController.setCanvasHeight(height);
            }
            // Progress climbs in fixed steps (10, 12, 20, then 21 upward per item, 30, 35), and
            // loadBitmaps spreads the rest from 35 to 100.
            handler.updateProcess(20);
            fitItemsToCanvas();
            handler.updateProcess(30);
            loadItems();
            handler.updateProcess(35);
            loadBitmaps(35);
        } catch (Throwable t) {
            t.printStackTrace();
            LogUtils.error(TAG, "startThread error : " + t);
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Restores saved items only into an empty global list, then clears the saved list so the
     * restore happens once. Each text or image item's point at dstPoints[8], dstPoints[9] is
     * clamped into its old layout bounds and then moved in proportion to the new canvas. Example:
     * x = 600 in an old width of 1000 and a new width of 800 gives xScale 0.8, deltaX = 600 × -0.2
     * = -120, and x ends at 480.
     */
    private void fitItemsToCanvas() {
        if (savedItems != null && savedItems.size() > 0) {
            if (ItemUtils.getAllItems().size() == 0) {
                for (GraphicItem item : savedItems) {
                    item.selected = false;
                    ItemUtils.addItem(item);
                }
            }
            savedItems.clear();
        }
        int i = 0;
        for (GraphicItem item : ItemUtils.getAllItems()) {
            if (item instanceof TextItem || item instanceof ImageItem) {
                float x = item.dstPoints[8];
                float y = item.dstPoints[9];
                if (x < 0) {
                    float deltaX = -x;
                    item.translate(deltaX, 0.0F);
                }
                if (x > item.getLayoutWidth()) {
                    float deltaX = item.getLayoutWidth() - x;
                    item.translate(deltaX, 0.0F);
                }
                if (y < 0) {
                    float deltaY = -y;
                    item.translate(0.0F, deltaY);
                }
                if (y > item.getLayoutHeight()) {
                    float deltaY = item.getLayoutHeight() - y;
                    item.translate(0.0F, deltaY);
                }

                float clampedX = item.dstPoints[8];
                float clampedY = item.dstPoints[9];

                float xScale = (float) canvasContainer.getLayoutParams().width / item.getLayoutWidth();
                float yScale = (float) canvasContainer.getLayoutParams().height / item.getLayoutHeight();
                float deltaX = clampedX * (xScale - 1);
                float deltaY = clampedY * (yScale - 1);

                item.setLayoutWidth(canvasContainer.getLayoutParams().width);
                item.setLayoutHeight(canvasContainer.getLayoutParams().height);

                // Centre-laid text items rebuild their layouts against the new size instead of
                // being translated.
                if (item instanceof TextItem && ((TextItem)item).isCenterLayout()) {
                    ((TextItem)item).resetLayouts();
                } else {
                    item.translate(deltaX, deltaY);
                }
            }
            // Progress advances for every item in the list, including items that are neither text
            // nor image.
            handler.updateProcess(21 + i++);
        }
    }

    /**
     * Rebuilds layout items unless the item list holds just infoList's photos (a re-layout adds a
     * grid container); otherwise existing items stay and infoList takes their states, index for index.
     */
    private void loadItems() {
        if (ItemUtils.getAllItems().size() != infoList.size() || ItemUtils.getFreeItems().size() != infoList.size()) {
            ItemUtils.clearItems();
            if (infoList.size() != 0) {
                // Each anchor from the layout XML supplies the position, size ratio and rotation
                // for the photo at the same index. The rotation is applied and also added to
                // rotationOffset. lastScale -1 tells attachToLayout to set the scale outright.
                AnchorPoint[] anchors = FreeItemUtils.createAnchorPoints(activity, layoutXmlIds[0], infoList.size());
                boolean needBorder = CollageManager.getInstance().isFreeEnabled();
                for (int i = 0; i < infoList.size(); i++) {
                    FreeImageItem freeImageItem = new FreeImageItem();
                    freeImageItem.setShowBorder(needBorder);
                    freeImageItem.canvasWidth = canvasContainer.getLayoutParams().width;
                    freeImageItem.canvasHeight = canvasContainer.getLayoutParams().height;
                    AnchorPoint anchorPoint = anchors[i];
                    freeImageItem.setAnchor(anchorPoint);
                    freeImageItem.setItemState(infoList.get(i));
                    freeImageItem.rotate(anchorPoint.rotation);
                    freeImageItem.rotationOffset += anchorPoint.rotation;
                    freeImageItem.lastScale = -1.0F;
                    ItemUtils.addItem(freeImageItem);
                }
            }
            ItemUtils.sortItems();
        }
        // infoList entries are replaced by the items' own state objects, because removeItem,
        // refreshItem and removeItemByInfo match states by identity (==).
        for (int i = 0; i < ItemUtils.getFreeItems().size(); i++) {
            FreeImageItem freeImageItem = ItemUtils.getFreeItems().get(i);
            infoList.set(i, freeImageItem.getItemState());
            // freeItems is filled in the same order as ItemUtils.getFreeItems(). attachToLayout pairs
            // the two lists by index.
            freeItems.add(new LoadedItem(canvasWidth, canvasWidth, freeImageItem));
        }
        // When nothing is current or selected, the first free item becomes the selected one.
        if (itemController.getCurrentItem() == null && itemController.getSelectedItem() == null) {
            itemController.setSelectedItem(ItemUtils.getFreeItems().get(0));
        }
    }

    /**
     * Starts one task per loaded item, all sharing the same progress offset. With no items, any
     * running controller job is cancelled and completion (message 3) is sent at once.
     */
    public final void loadBitmaps(int offset) {
        try {
            totalCount = freeItems.size();
            curCount = 0;
            if (totalCount == 0) {
                if (itemController != null && itemController.isRunning()) {
                    itemController.cancel();
                }
                handler.sendEmptyMessage(3);
            } else {
                for (LoadedItem freeItem : freeItems) {
                    loadItemBitmap(freeItem, offset);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            LogUtils.error(TAG, "loadFreeBitmaps error : " + t);
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * If nothing has been loaded yet, the whole layout is rebuilt. Otherwise only the LoadedItem
     * holding this exact state is processed again, with totalCount 1 so that message 3 follows
     * that single task. An item that is not found leaves everything unchanged.
     */
    public final void refreshItem(FreeImageItem freeImageItem) {
        if (freeItems.size() == 0) {
            initLayout();
            return;
        }
        for (LoadedItem freeItem : freeItems) {
            if (freeItem != null && freeItem.itemState == freeImageItem.getItemState()) {
                freeItemView.invalidate();
                totalCount = 1;
                curCount = 0;
                loadItemBitmap(freeItem, 0);
                return;
            }
        }
    }

    /**
     * On the executor, takes the LoadedItem's bitmap; a null or recycled bitmap marks the item for
     * removal from all three lists. A controller job is cancelled when this item is the selected
     * one or the controller is running, so it does not act on a canvas being rebuilt. Progress is
     * reported and the task is counted whether or not the item survived.
     */
    private void loadItemBitmap(final LoadedItem loadedItem, final int offset) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                boolean needRemove = false;
                Bitmap bitmap = loadedItem.getBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    needRemove = true;
                }

                if (itemController != null &&
                        itemController.getSelectedItem() != null &&
                        (loadedItem.itemState == itemController.getSelectedItem().getItemState() || itemController.isRunning())) {
                    itemController.cancel();
                }

                // Example: offset 35, totalCount 4 and curCount 1 give 35 + 2/4 × 65 = 67.5, which
                // is truncated to 67.
                int progress = (int) (offset + (1 + curCount) * 1.0f / totalCount * (100 - offset));
                handler.updateProcess(progress);

                // Items whose bitmap could not be loaded are dropped
                if (needRemove) {
                    removeItem(loadedItem);
                }
                onItemLoaded();
            }
        });
    }

    /**
     * Synchronized so that concurrent tasks each add exactly one. The >= test sends message 3 once
     * the count reaches the batch size.
     */
    private synchronized void onItemLoaded() {
        LogUtils.error(TAG, "checkCount mCurCount = " + curCount + ",mTotalCount = " + totalCount);
        ++curCount;
        if (curCount >= totalCount) {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Removes the first identical entry from freeItems, infoList and ItemUtils.getFreeItems(),
     * keeping those lists aligned for attachToLayout's index pairing. The lock serializes it with
     * attachToLayout and release. The removed item's angle is then stored in CollageManager.
     */
    private synchronized void removeItem(LoadedItem loadedItem) {
        for (Iterator<LoadedItem> iterator = freeItems.iterator(); iterator.hasNext(); ) {
            LoadedItem item = iterator.next();
            if (item == loadedItem) {
                iterator.remove();
                break;
            }
        }
        for (Iterator<FreeItemState> iterator = infoList.iterator(); iterator.hasNext(); ) {
            FreeItemState freeItemState = iterator.next();
            if (freeItemState == loadedItem.itemState) {
                iterator.remove();
                break;
            }
        }
        for (Iterator<FreeImageItem> iterator = ItemUtils.getFreeItems().iterator(); iterator.hasNext(); ) {
            FreeImageItem freeImageItem = iterator.next();
            if (freeImageItem.getItemState() == loadedItem.itemState) {
                iterator.remove();
                break;
            }
        }
        CollageManager.getInstance().setAngle(loadedItem.angle);
    }

    /**
     * Reads freeItems.get(i) for the i-th free item, so it relies on both lists having the same
     * order and length. Only items with a bitmap are scaled, repositioned and given their bitmap.
     * It ends by placing freeItemView in the merger layout and the canvas container in the host
     * layout.
     */
    public final synchronized void attachToLayout(RelativeLayout layout) {
        if (released) {
            return;
        }
        // The background view is moved only into an empty background layout. Its old parent is
        // cleared first, because a view cannot be added while it still has a parent.
        if (backgroundView != null && backgroundLayout != null && backgroundLayout.getChildCount() == 0) {
            backgroundLayout.removeAllViews();
            ViewGroup parent = (ViewGroup) backgroundView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            backgroundLayout.addView(backgroundView);
        }
        int canvasWidth = canvasContainer.getLayoutParams().width;
        int canvasHeight = canvasContainer.getLayoutParams().height;
        int i = 0;
        for (FreeImageItem freeImageItem : ItemUtils.getFreeItems()) {
            Bitmap bitmap = freeItems.get(i).bitmap;
            if (bitmap != null) {
                FreeItemState itemState = freeImageItem.getItemState();
                freeImageItem.angle = freeItems.get(i).angle;
                if (freeImageItem.getFrame() == null) {
                    freeImageItem.setFrame((NinePatchDrawable) activity.getResources().getDrawable(R.drawable.shadow));
                }
                if (itemState.isSelected()) {
                    itemState.setSelected(false);
                    freeImageItem.lastScale = -1.0F;
                }

                float newScale;
                // Scales along whichever side is relatively longer than the canvas. Example: a
                // 1000x2000 bitmap on a 1080x1080 canvas takes the first branch. With sizeRatio
                // 0.45 and a base size of 20 this gives 0.45 × 1080 / 2020 × (2.0/10 + 1) ≈ 0.289.
                if ((float) bitmap.getHeight() / bitmap.getWidth() > (float) canvasHeight / canvasWidth) {
                    newScale = freeImageItem.getAnchor().sizeRatio * canvasHeight / (bitmap.getHeight() + freeImageItem.getScaledBaseSize())
                            * (bitmap.getHeight() * 1.0F / bitmap.getWidth() / 10.0F + 1.0F);
                } else {
                    newScale = freeImageItem.getAnchor().sizeRatio * canvasWidth / (bitmap.getWidth() + freeImageItem.getScaledBaseSize())
                            * (bitmap.getWidth() * 1.0F / bitmap.getHeight() / 10.0F + 1.0F);
                }
                // After the first fit, the scale is multiplied by new/last so that user zoom
                // carries over. Example: last 0.3, new 0.6 and a user scale of 0.45 give 0.9.
                if (freeImageItem.lastScale == -1.0F) {
                    freeImageItem.scale = newScale;
                } else {
                    freeImageItem.scale *= newScale / freeImageItem.lastScale;
                }
                freeImageItem.lastScale = newScale;

                // Offsets recorded against the item's previous canvas are rescaled to the new one,
                // zeroed and re-applied through moveBy. Example: from a width of 1080 to 864 the
                // ratio is 0.8, so an offsetX of 100 becomes 80.
                float widthRatio = (float) canvasWidth / freeImageItem.canvasWidth;
                float heightRatio = (float) canvasHeight / freeImageItem.canvasHeight;
                float offsetX = widthRatio * freeImageItem.offsetX;
                float offsetY = heightRatio * freeImageItem.offsetY;
                freeImageItem.offsetX = 0.0F;
                freeImageItem.offsetY = 0.0F;
                freeImageItem.moveBy(offsetX, offsetY);

                freeImageItem.canvasWidth = canvasWidth;
                freeImageItem.canvasHeight = canvasHeight;
                freeImageItem.loadBitmap(bitmap, freeItems.get(i).frame, false);
                freeImageItem.needsReload = false;
            }
            i++;
        }
        invalidateBackground();
        // removeAllViews on the old parent detaches freeItemView and also every sibling it had
        // there.
        ViewGroup parent = (ViewGroup) freeItemView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        if (mergerLayout != null) {
            mergerLayout.addView(freeItemView);
            // The cast requires the host layout to sit inside a FrameLayout. The host is emptied
            // and then holds only canvasContainer.
            FrameLayout.LayoutParams canvasContainerParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
            canvasContainerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            canvasContainerParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layout.setLayoutParams(canvasContainerParams);
            layout.removeAllViews();
            layout.addView(canvasContainer);
        }
    }

    /**
     * Adds a randomly placed item for each given state and starts every bitmap load immediately.
     * totalCount is set first so completion waits for all of them.
     */
    public final void loadItemsFromList(ArrayList<FreeItemState> arrayList) {
        try {
            ItemUtils.getManager().deselectAll();
            boolean needBorder = CollageManager.getInstance().isFreeEnabled();
            totalCount = arrayList.size();
            curCount = 0;
            for (int i = 0; i < arrayList.size(); i++) {
                AnchorPoint anchorPoint = new AnchorPoint();
                // randomInt(30, 70)/100 places the anchor around the middle of the canvas, and the
                // size ratio comes from randomInt(40, 50)/100.
                anchorPoint.x = GeometryUtils.randomInt(30, 70) / 100.0f;
                anchorPoint.y = GeometryUtils.randomInt(30, 70) / 100.0f;
                anchorPoint.sizeRatio = GeometryUtils.randomInt(40, 50) / 100.0F;
                // Math.random() lies in [0, 1), so the value lies in (-10, 10], and the int cast
                // truncates toward zero to -9..10. Example: 0.97 gives -9.4, which becomes -9.
                anchorPoint.rotation = (int) (10.0D - Math.random() * 20.0D);

                FreeImageItem freeImageItem = new FreeImageItem();
                freeImageItem.setShowBorder(needBorder);
                freeImageItem.canvasWidth = canvasContainer.getLayoutParams().width;
                freeImageItem.canvasHeight = canvasContainer.getLayoutParams().height;
                freeImageItem.setAnchor(anchorPoint);
                freeImageItem.setItemState(arrayList.get(i));
                freeImageItem.rotate(anchorPoint.rotation);
                freeImageItem.rotationOffset += anchorPoint.rotation;
                freeImageItem.lastScale = -1.0F;
                ItemUtils.addItem(freeImageItem);

                LoadedItem loadedItem = new LoadedItem(canvasWidth, canvasWidth, freeImageItem);
                freeItems.add(loadedItem);
                loadItemBitmap(loadedItem, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Recycles each LoadedItem whose state is identical to the given one and removes the last
     * matching index from freeItems. infoList and ItemUtils are not touched here.
     */
    public final void removeItemByInfo(FreeItemState freeItemState) {
        int deleteIndex = -1;
        for (int i = 0; i < freeItems.size(); i++) {
            LoadedItem loadedItem = freeItems.get(i);
            if (loadedItem.itemState == freeItemState) {
                loadedItem.recycle();
                deleteIndex = i;
            }
        }
        if (deleteIndex != -1) {
            freeItems.remove(deleteIndex);
        }
    }

    /**
     * White selects mode 4 and any other colour mode 1. The colour is persisted, the controller's
     * job is cancelled, and the background is redrawn. Out-of-memory is reported with code 181.
     */
    public final void applyBackgroundColor(int color) {
        int mode = color == Color.WHITE ? 4 : 1;
        try {
            this.itemController.setBackgroundMode(mode);
            this.itemController.setBackgroundColor(color);
            AppPreferences.setFreeBgColor(activity, color);

            this.itemController.cancel();
            invalidateBackground();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            sendErrorMessage(181);
        }
    }

    /**
     * Sets the given mode and Uri, persists the Uri, cancels the controller's job and redraws.
     * Out-of-memory is reported with code 182.
     */
    public final void applyBackgroundUri(int mode, Uri uri) {
        try {
            this.itemController.setBackgroundMode(mode);
            this.itemController.setBackgroundUri(uri);
            AppPreferences.setFreeBgPatternUri(activity, uri);

            this.itemController.cancel();
            invalidateBackground();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            sendErrorMessage(182);
        }
    }

    /**
     * Uses mode 8 and persists the gradient position. Out-of-memory is reported with code 182, as
     * with a Uri.
     */
    public final void applyBackgroundDrawable(int position, Drawable drawable) {
        try {
            this.itemController.setBackgroundMode(8);
            this.itemController.setBackgroundPosition(position);
            this.itemController.setBackgroundDrawable(drawable);
            AppPreferences.setFreeBgGradientPosition(activity, position);

            this.itemController.cancel();
            invalidateBackground();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            sendErrorMessage(182);
        }
    }

    public final void invalidateBackground() {
        if (backgroundView != null) {
            backgroundView.invalidate();
        }
    }

    /**
     * released is set before the cleanup, so attachToLayout returns early from then on. The
     * recycling runs under the object lock, so it cannot interleave with removeItem or
     * attachToLayout.
     */
    public final void release() {
        released = true;
        if (canvasContainer != null) {
            canvasContainer.removeAllViews();
        }
        if (freeItems != null) {
            synchronized (this) {
                for (LoadedItem loadedItem : freeItems) {
                    if (loadedItem != null) {
                        loadedItem.recycle();
                    }
                }
                freeItems.clear();
            }
        }
    }

    /**
     * Appends every current global item to savedItems and publishes the list through
     * CollageManager. The next loader's constructor picks it up, and fitItemsToCanvas re-adds the
     * items. Nothing is saved when freeItemView is null.
     */
    public final void saveItems() {
        if (freeItemView != null) {
            if (this.savedItems == null) {
                this.savedItems = new ArrayList<>();
            }
            this.savedItems.addAll(ItemUtils.getAllItems());
            CollageManager.getInstance().setSavedItems(this.savedItems);
        }
    }

    /**
     * Posts message 15 and then message 7 carrying the code in arg1, in that order, to the same
     * handler.
     */
    private void sendErrorMessage(int errorCode) {
        handler.sendEmptyMessage(15);
        Message message = Message.obtain();
        message.what = 7;
        message.arg1 = errorCode;
        handler.sendMessage(message);
    }
}
