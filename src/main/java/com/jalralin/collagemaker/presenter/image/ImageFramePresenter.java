/*
 * Edits the frame of a photo grid: shape, mask scale, zoom, position mode, aspect ratio and
 * background. The constructor takes a snapshot of the current values from ItemUtils and the grid
 * container, and saveState and restoreState carry six of them across recreation. Interactive edits
 * such as onZoomChanged, changeFrameStatus and changeZoomIn act on gridItems straight away.
 * applyFrameRect and commitFrame write the snapshot back, commitFrame only where a value now
 * differs. Position mode 7 fits the frame rectangle to the image's own aspect ratio, while other
 * modes use the stored ratio.
 */
package com.jalralin.collagemaker.presenter.image;

import android.graphics.Rect;
import android.os.Bundle;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.frame.FrameRatioHelper;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;
import com.jalralin.collagemaker.presenter.view.ImageFrameView;

public final class ImageFramePresenter extends BasePresenter2<ImageFrameView> {
    /**
     * Tracks the selected image's scale ratio and full-mode scale so that getRatio can answer for
     * a given mode.
     */
    private FrameRatioHelper ratioHelper = new FrameRatioHelper();
    private float ratio;
    private int blurLevel;
    private int backgroundMode;
    private int positionMode;
    private int frameShape;
    private float maskScale;
    /**
     * The background gradient position at the time of the snapshot, restored by applyFrameRect and
     * commitFrame.
     */
    private int lastLayer;
    /**
     * Container size at the time of the snapshot; commitFrame writes it back only while a grid
     * shape is active.
     */
    private int containerWidth;
    private int containerHeight;

    public ImageFramePresenter() {
        // Without a container, every snapshot field keeps its Java default of zero.
        if (!this.hasContainerItem()) {
            LogUtils.debug("ImageFramePresenter", "get containerItem failed!");
        } else {
            ItemUtils.setFocusedItem(null);

            this.positionMode = ItemUtils.getPositionMode();
            this.blurLevel = ItemUtils.getBlurLevel();
            this.backgroundMode = ItemUtils.getGridContainer().getBackgroundMode();
            this.lastLayer = this.gridItems.getBackgroundItem().getGradientPosition();
            this.frameShape = ItemUtils.getSelectedShapeIndex();
            this.maskScale = ItemUtils.getSelectedMaskScale();
            this.ratio = ItemUtils.getRatio(this.context, ItemUtils.hasGridContainer());
            this.containerWidth = ItemUtils.getContainerWidth(this.context);
            this.containerHeight = ItemUtils.getContainerHeight(this.context);

            GridImageItem selectedItem = ItemUtils.getCurrentGridImage();
            if (ItemUtils.isGridImage(selectedItem)) {
                // The ratio is the current scale divided by the initial scale; for example, 1.5
                // over 0.75 gives 2.0.
                this.ratioHelper.setRatio((float) (selectedItem.getScaleRatio()
                        / selectedItem.getInitialScale()), selectedItem.getFullModeScale());
            }
        }
    }

    @Override
    public final void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putFloat("mPreviousRatio", this.ratio);
        outState.putInt("mPreviousBlurLevel", this.blurLevel);
        outState.putInt("mPreviousBackgroundMode", this.backgroundMode);
        outState.putInt("mPreviousPositionMode", this.positionMode);
        outState.putInt("mPreviousFrameShape", this.frameShape);
        outState.putFloat("mPreviousMaskScale", this.maskScale);
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // The defaults apply only when a key is missing from the bundle.
        this.ratio = savedInstanceState.getFloat("mPreviousRatio", 1.0f);
        this.blurLevel = savedInstanceState.getInt("mPreviousBlurLevel", 2);
        this.backgroundMode = savedInstanceState.getInt("mPreviousBackgroundMode", 4);
        this.positionMode = savedInstanceState.getInt("mPreviousPositionMode", 1);
        this.frameShape = savedInstanceState.getInt("mPreviousFrameShape", -1);
        this.maskScale = savedInstanceState.getFloat("mPreviousMaskScale", 1.0f);
    }

    @Override
    public final String getTag() {
        return "ImageFramePresenter";
    }

    @Override
    public final boolean isReady() {
        return super.isReady();
    }

    public final float getRatio(int mode) {
        return this.ratioHelper.getRatio(mode);
    }

    /**
     * Always records the mode. The frame rectangle is refit only in mode 7 with a frame view, a
     * rectangle and a grid image: a 4000 by 3000 image gives a 1.333 ratio inside a 30 dp margin.
     */
    public final void onSizeChanged(Rect rect, int mode) {
        this.setPositionMode(mode);
        if (mode == 7 && this.frameView != null && rect != null) {
            GridImageItem selectedItem = ItemUtils.getCurrentGridImage();
            if (ItemUtils.isGridImage(selectedItem)) {
                Rect fitRect = ViewUtils.fitRect(rect, (float) selectedItem.getImageWidth() / selectedItem.getImageHeight(), DimensionUtils.dpToPx(this.context, 30.0f));
                this.frameView.setFrameRect(fitRect);
            }
        }
    }

    public final void onZoomChanged(Rect rect, int frameShape, float frameScale) {
        if (rect != null && this.frameView != null) {
            // Zooming forces a square ratio of 1.0, and the frame rectangle is fit to that ratio
            // below.
            ItemUtils.setRatio(this.context, 1.0f, ItemUtils.hasGridContainer());
            Rect fitRect = ViewUtils.fitRect(rect, 1.0f, DimensionUtils.dpToPx(this.context, 30.0f));
            // Leaves mode 7 for mode 1, both on the container and in preferences, and resets the
            // selected item's matrix so it no longer follows the image's own ratio.
            if (this.gridItems.getPositionMode() == 7) {
                AppPreferences.setImagePositionMode(this.context, 1);
                this.gridItems.setPositionMode(1);
                this.gridItems.getSelectedItem().resetMatrixAndMap();
            }
            // The container size is saved only when there are no unsaved changes.
            if (!ItemUtils.hasUnsavedChanges()) {
                ItemUtils.setContainerSize(this.context, this.gridItems.getLayoutWidth(), this.gridItems.getLayoutHeight());
            }

            ItemUtils.setLayoutDirty(true);
            this.gridItems.getBackgroundItem().setGradientPosition(-1);
            this.gridItems.setBackgroundMode(4);
            this.frameView.setFrameRect(fitRect);
            // Shape and scale are applied only after the background and frame rectangle are set,
            // and changeFrameStatus then refreshes the view.
            this.changeFrameStatus(frameShape, frameScale);
            GridImageItem selectedItem = ItemUtils.getCurrentGridImage();
            if (ItemUtils.isGridImage(selectedItem)) {
                float ratio = (float) (selectedItem.getScaleRatio() / selectedItem.getInitialScale());
                // Refreshes the helper, since the zoom may have changed the selected image's
                // scale.
                this.ratioHelper.setRatio(ratio, selectedItem.getFullModeScale());
            }

            this.view.setFrameTab(3);
        }
    }

    public final void changeFrameStatus(int frameShape, float frameScale) {
        if (!this.hasContainerItem()) {
            LogUtils.debug("ImageFramePresenter", "changeImageFrameStatus failed!");
        } else {
            // Switches to mode 2 when the shape index is positive, unless the container is already
            // in mode 2 with the mask scale squared within 1e-5 of the scale. For example, in mode
            // 2 a mask scale of 0.9 and a scale of 0.81 cause no switch.
            if (frameShape > 0 && (this.gridItems.getPositionMode() != 2 || Math.abs(this.gridItems.getMaskScale() * this.gridItems.getMaskScale() - this.gridItems.getScale()) > 1.0E-5)) {
                this.gridItems.setPositionMode(2);
            }

            this.gridItems.applyMaskShape(frameShape);
            // Mask scale is set on both sides of resetMatrixAndMap, so it ends up as frameScale
            // whatever the reset does.
            this.gridItems.setMaskScale(frameScale);
            this.gridItems.getBackgroundItem().setGradientPosition(this.gridItems.getBackgroundItem().getGradientPosition());
            this.gridItems.resetMatrixAndMap();
            this.gridItems.setMaskScale(frameScale);
            ItemUtils.setLayoutDirty(true);
            this.view.setFrameAdjusting(false);
            this.view.hidePositionTool();
            this.view.refreshView();
        }
    }

    /**
     * Resets the selected image's matrix and then scales it. In mode 2 the scale is relative to
     * the image's full-mode scale: a request of 1.2 with a full-mode scale of 0.8 scales by 1.5.
     * In other modes the request is used as is.
     */
    public final void changeZoomIn(float fullModeScale) {
        if (!this.hasContainerItem()) {
            LogUtils.debug("ImageFramePresenter", "changeImageZoomIn failed!");
        } else {
            GridImageItem selectedImage = this.gridItems.getSelectedItem();
            if (selectedImage != null) {
                if (7 == selectedImage.getPositionMode()) {
                    selectedImage.setPositionMode(1);
                }

                selectedImage.resetMatrixAndMap();
                if (selectedImage.getPositionMode() == 2) {
                    selectedImage.scaleBy(fullModeScale / selectedImage.getFullModeScale() / 1.0f);
                } else {
                    selectedImage.scaleBy(fullModeScale / 1.0f);
                }
                // Locks the container's scale after the image's scale changes.
                this.gridItems.lockScale();
                this.view.refreshView();
            }
        }
    }

    /**
     * Returns true only when both a container and a view exist and the frame fragment was started.
     */
    public final boolean showFrameFragment() {
        boolean result = false;
        if (this.hasContainerItem() && this.view != null) {
            ItemUtils.setFocusedItem(null);
            this.view.startActivity(ImageFrameFragment.class);
            result = true;
        }
        return result;
    }

    public final void applyFrameRect(Rect frameRect) {
        if (this.hasContainerItem()) {
            // Unless the snapshot mode is 7, the mode becomes 1. The saved background mode is
            // restored when the container width is not -1, and the gradient position only when the
            // height is not -1 as well.
            if (this.positionMode != 7) {
                this.positionMode = 1;
                int width = ItemUtils.getContainerWidth(this.context);
                int height = ItemUtils.getContainerHeight(this.context);
                if (width != -1) {
                    this.gridItems.setBackgroundMode(this.backgroundMode);
                    if (height != -1) {
                        this.gridItems.getBackgroundItem().setGradientPosition(this.lastLayer);
                    }
                }
            }
            this.setPositionMode(this.positionMode);
            AppPreferences.setImagePositionMode(this.context, this.positionMode);
            float ratio;
            if (this.positionMode == 7) {
                GridImageItem selectedItem = ItemUtils.getCurrentGridImage();
                if (ItemUtils.isGridImage(selectedItem)) {
                    // For a 3000 by 2000 image the ratio is 1.5; at 90 or 270 degrees it becomes 1
                    // / 1.5, about 0.667.
                    ratio = (float) selectedItem.getImageWidth() / selectedItem.getImageHeight();
                    // Rotated by 90 or 270 degrees: width and height swap
                    if (selectedItem.getDegree() % 180.0f != 0.0f) {
                        ratio = 1.0f / ratio;
                    }
                } else {
                    ratio = 1.0f;
                }
            } else {
                ratio =  this.ratio;
                // The stored ratio is also written back through ItemUtils so that later reads see
                // it.
                ItemUtils.setRatio(this.context, this.ratio, ItemUtils.hasGridContainer());
            }
            Rect fitRect = ViewUtils.fitRect(frameRect, ratio, DimensionUtils.dpToPx(this.context, 30.0f));
            this.frameView.setFrameRect(fitRect);
            this.view.refreshView();
        }
    }

    public final boolean commitFrame() {
        boolean result = false;
        if (this.hasContainerItem() && this.view != null) {
            ItemUtils.setGridSourceType(this.positionMode);
            ItemUtils.setRatio(this.context, this.ratio, ItemUtils.hasGridContainer());
            // The position tool is shown only when the ratio read back is exactly 1.0.
            if (ItemUtils.getRatio(this.context, ItemUtils.hasGridContainer()) == 1.0f) {
                this.view.showPositionTool();
            } else {
                this.view.hidePositionTool();
            }

            // A changed background mode takes priority: the blur level is restored with it, and in
            // that case the gradient position is not restored.
            if (this.backgroundMode != ItemUtils.getGridContainer().getBackgroundMode()) {
                this.gridItems.setBackgroundMode(this.backgroundMode);
                this.gridItems.setBlurLevel(this.blurLevel);
                this.gridItems.getBackgroundItem().updateTiles();
            } else if (this.lastLayer != this.gridItems.getBackgroundItem().getGradientPosition()) {
                this.gridItems.getBackgroundItem().setGradientPosition(this.lastLayer);
                this.gridItems.getBackgroundItem().updateTiles();
            }

            // The shape is reapplied only if the shape index or the mask scale differs from the
            // snapshot.
            if (this.frameShape != ItemUtils.getSelectedShapeIndex() || this.maskScale != ItemUtils.getSelectedMaskScale()) {
                this.changeFrameStatus(this.frameShape, this.maskScale);
            }

            // Without an active grid shape the container size is cleared to -1 by -1; with one,
            // the snapshot size is restored.
            if (!ItemUtils.isGridShapeActive()) {
                ItemUtils.setContainerSize(this.context, -1, -1);
            } else {
                ItemUtils.setContainerSize(this.context, this.containerWidth, this.containerHeight);
            }

            if (this.positionMode == 7) {
                // In mode 7 the frame is refit to the screen rectangle, using the image's own
                // aspect ratio.
                this.onSizeChanged(ViewUtils.getScreenRect(this.context), this.positionMode);
            }

            this.view.startActivity(ImageFrameFragment.class);
            this.view.refreshView();
            result = true;
        }
        return result;
    }
}
