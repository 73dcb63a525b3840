/*
 * Runs the filter screen of a photo grid. It switches the filter and compare flags on the shared
 * grid container and builds a filter-preview thumbnail for the current image. It also runs filter
 * changes off the UI thread. applyFilter and restoreFilter both submit their tasks to one shared
 * executor, and each cancels an unfinished task of its own kind before starting a new one.
 * ApplyFilterTask sets one filter on the container, RestoreFilterTask puts filter type 0 back on
 * one item or on every item, and ResetFilterTask, started from onCreate, reloads an image whose
 * source is not valid. Thumbnails are kept in a BitmapCache2 keyed by the file URI's encoded path,
 * and destroyFilter empties that cache.
 */
package com.jalralin.collagemaker.presenter.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundTask;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageLoader;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorImageItem;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;
import com.jalralin.collagemaker.presenter.view.FilterView;
import jp.co.cyberagent.android.gpuimage.model.FilterProperty;

import java.util.concurrent.ExecutorService;

public final class ImageFilterPresenter extends BasePresenter2<FilterView> {
    /**
     * Holds the last restore task started, so that restoreFilter can cancel it if it is still
     * running.
     */
    private RestoreFilterTask restoreFilterTask;
    /**
     * Holds the last apply task started, so that applyFilter can cancel it before submitting the
     * next one.
     */
    private ApplyFilterTask applyFilterTask;
    /**
     * Reads the inherited context during field initialization, which happens after the
     * BasePresenter2 constructor has run.
     */
    private BitmapCache2 thumbnailCache = BitmapCache2.getInstance(this.context);
    /**
     * Both applyFilter and restoreFilter submit their tasks to this executor.
     */
    private ExecutorService executor = BackgroundTask.createExecutor(1);

    @Override
    public final String getTag() {
        return "ImageFilterPresenter";
    }

    @Override
    public final boolean isReady() {
        return super.isReady();
    }

    @Override
    public final boolean onCreate(Intent intent, Bundle arguments, Bundle savedInstanceState) {
        // With no grid container, all filter setup is skipped, but super.onCreate still runs and
        // its result is returned.
        if (this.gridItems != null) {
            boolean isGpuEnable = ItemUtils.isGpuEnabled();
            ItemUtils.setFocusedItem(null);
            // Filter display on every item follows the GPU setting, so without GPU filtering all
            // items show unfiltered.
            this.gridItems.setAllFilterEnabled(isGpuEnable);
            // A reset is started only with GPU filtering on and savedInstanceState null. It happens
            // only when the selected image carries a filter but its source is not valid; the
            // original is then reloaded in the background.
            if (isGpuEnable && savedInstanceState == null) {
                GridImageItem gridImageItem = this.gridItems.getSelectedItem();
                if (gridImageItem != null && gridImageItem.getGpuFilter().hasFilter() && !gridImageItem.isSourceValid()) {
                    new ResetFilterTask(gridImageItem).execute(new Void[0]);
                }
            }
        }
        return super.onCreate(intent, arguments, savedInstanceState);
    }

    /**
     * Turns filters on and compare mode off before the view switches into filter mode, so the user
     * starts from the filtered result.
     */
    public final void enterFilterMode() {
        if (this.gridItems != null) {
            this.gridItems.setAllFilterEnabled(true);
            this.gridItems.setShowOriginal(false);
            this.view.showFilterMode();
            this.view.refreshView();
        }
    }

    /**
     * Emptying the cache here means the next loadFilterUi has to decode the thumbnail again.
     */
    public final void destroyFilter() {
        LogUtils.debug("ImageFilterPresenter", "destroy filter presenter");
        if (this.gridItems != null) {
            this.gridItems.setShowOriginal(false);
            clearThumbnailCache();
            this.view.hideFilterMode();
            this.view.refreshView();
        }
    }

    /**
     * Hands the view the current image's filter type, its FilterProperty and a thumbnail bitmap.
     * The thumbnail comes from the cache when it is there; otherwise it is decoded asynchronously
     * and the view is updated from the callback.
     */
    public final void loadFilterUi() {
        Bitmap bitmap;
        LogUtils.debug("TesterLog-Filter", "开始加载或更新滤镜界面");
        this.view.resetFilterList();
        // With the new-position setting on, the first grid image (index 0) is used instead of the
        // current one.
        ImageItem2 imageItem = (AppConfig.isNewPosition()) ? ItemUtils.getGridImage(0) : ItemUtils.getCurrentGridImage();
        if (imageItem != null) {
            // A thumbnail is built only for a mirror item, a selected item, or when GPU filtering
            // is on; otherwise the view gets a null key and a null bitmap.
            if ((imageItem instanceof MirrorImageItem) || imageItem.selected || ItemUtils.isGpuEnabled()) {
                final Uri uri = imageItem.getFileUri();
                // The cache key is the bare encoded path, while the key passed to the view adds
                // "_": for "/p/a.jpg" the cache key is "/p/a.jpg" and the view key is "/p/a.jpg_".
                bitmap = this.thumbnailCache.get(uri.getEncodedPath());
                // Use the cached thumbnail if present, otherwise decode one in the background
                if (BitmapUtils.isValid(bitmap)) {
                    ISGPUFilter iSGPUFilter = imageItem.getGpuFilter();
                    String filterKey = uri.getEncodedPath() + "_";
                    // Without a GPU filter, type 0 and a new FilterProperty are used.
                    byte filterType = iSGPUFilter != null ? iSGPUFilter.getFilterType() : (byte) 0;
                    FilterProperty filterProperty = iSGPUFilter != null ? iSGPUFilter.getFilterProperty() : new FilterProperty();
                    this.view.onFilterLoaded(this.thumbnailCache, filterKey, filterType, filterProperty, bitmap);
                    // The filter list is reset both before and after onFilterLoaded, on the cached
                    // path and on the decoded path alike.
                    this.view.resetFilterList();
                    this.view.refreshView();
                    return;
                }
                // Decodes the file at the item's own sample size. The callback looks up the image
                // again instead of reusing imageItem, so it reads the filter of whichever image is
                // current when decoding finishes.
                new ImageLoader(this.context, imageItem.getSampleSize(), new ImageLoader.ImageLoadCallback() {
                    @Override
                    public final void onLoaded(Bitmap decodedBitmap) {
                        ImageItem2 currentImage = AppConfig.isNewPosition() ? ItemUtils.getGridImage(0) : ItemUtils.getCurrentGridImage();
                        // A null bitmap is logged as an out-of-memory failure, and nothing is
                        // cached. The list is still reset and the view refreshed below.
                        if (decodedBitmap == null || currentImage == null) {
                            LogUtils.debug("TesterLog-Filter", "启动滤镜界面时发生-OOM异常");
                        } else {
                            LogUtils.debug("TesterLog-Filter", "启动滤镜界面");
                            ISGPUFilter iSGPUFilter2 = currentImage.getGpuFilter();
                            ISCropFilter iSCropFilter = currentImage.getCropFilter();
                            // Cropping happens before the thumbnail is made, so the preview shows
                            // the cropped area.
                            if (iSCropFilter != null) {
                                decodedBitmap = iSCropFilter.cropBitmap(decodedBitmap);
                            }
                            String filterKey2 = uri.getEncodedPath() + "_";
                            Bitmap scaledBitmap = ViewUtils.createThumbnail(ImageFilterPresenter.this.context, decodedBitmap);
                            byte filterType2 = iSGPUFilter2 != null ? iSGPUFilter2.getFilterType() : (byte) 0;
                            FilterProperty filterProperty2 = iSGPUFilter2 != null ? iSGPUFilter2.getFilterProperty() : new FilterProperty();
                            LogUtils.debug("ImageFilterPresenter", "loadImageForFilter-thumbnailBmp:" + scaledBitmap);
                            // The thumbnail is stored under the URI captured before loading, so
                            // the next call for the same file takes the cached path.
                            ImageFilterPresenter.this.thumbnailCache.put(uri.getEncodedPath(), scaledBitmap);
                            ImageFilterPresenter.this.view.onFilterLoaded(ImageFilterPresenter.this.thumbnailCache, filterKey2, filterType2, filterProperty2, scaledBitmap);
                        }
                        ImageFilterPresenter.this.view.resetFilterList();
                        ImageFilterPresenter.this.view.refreshView();
                    }
                }).execute(new Uri[]{uri});
            } else {
                // Without a thumbnail, only the filter type and property reach the view. The list
                // is not reset and the view is not refreshed on this path.
                ISGPUFilter iSGPUFilter = imageItem.getGpuFilter();
                byte filterType = iSGPUFilter != null ? iSGPUFilter.getFilterType() : (byte) 0;
                FilterProperty filterProperty = iSGPUFilter != null ? iSGPUFilter.getFilterProperty() : new FilterProperty();
                this.view.onFilterLoaded(this.thumbnailCache, null, filterType, filterProperty, null);
            }
        }
    }

    /**
     * Applies one filter type and property to the whole container in the background. The loading
     * indicator is shown only for a grid container. Afterwards the layout is marked dirty, the
     * apply button is updated and progress is hidden.
     */
    private final class ApplyFilterTask extends BackgroundTask {
        private FilterView view;
        private GridContainerItem container;
        /**
         * Stored as an int but narrowed to a byte when applied, so a value like 200 arrives as
         * -56.
         */
        private int filterType;
        private FilterProperty gpuFilter;

        ApplyFilterTask(GridContainerItem container, FilterView view, int mFilterType, FilterProperty filterProperty) {
            this.view = view;
            this.container = container;
            this.filterType = mFilterType;
            this.gpuFilter = filterProperty;
        }

        @Override
        protected final void onPreExecute() {
            if (ItemUtils.isGridContainer(this.container)) {
                this.view.showLoading();
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return this.applyFilterInBackground();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Runs even when no filter was applied, because the container was not a grid container
            // or all three attempts failed.
            ItemUtils.setLayoutDirty(true);
            this.view.updateApplyButton();
            this.view.hideProgress();
            this.view.refreshView();
        }

        private Void applyFilterInBackground() {
            // For anything but a grid container, nothing is applied.
            if (ItemUtils.isGridContainer(this.container)) {
                // Up to three attempts, releasing memory after each OutOfMemoryError
                for (int retryTime = 0; retryTime <= 2; ++retryTime) {
                    // Set only after setFilter returns, so the loop breaks only on success.
                    boolean reloadImageSuccess = false;
                    try {
                        this.container.setFilter((byte) this.filterType, this.gpuFilter);
                        reloadImageSuccess = true;
                        LogUtils.debug("ImageFilterPresenter", "reloadImage in onFilterSelected, reloadImageSuccess=true");
                        LogUtils.debug("TesterLog-Filter", "对图片设置滤镜后重新加载图片");
                    } catch (OutOfMemoryError oom) {
                        LogUtils.debug("ImageFilterPresenter", "BackgroundItem init in onFilterSelected, caught an oom!");
                        LogUtils.debug("TesterLog-Filter", "失败：对图片设置滤镜后重新加载图片");
                    }
                    if (reloadImageSuccess) {
                        break;
                    }
                    // Releases the container's memory and asks for garbage collection before the
                    // next attempt. After a third OutOfMemoryError the loop ends, and the task
                    // returns null just as it does on success.
                    this.container.release();
                    System.gc();
                    System.gc();
                    LogUtils.debug("ImageFilterPresenter", "Out of memory in onFilterSelected, retryTime=" + (retryTime + 1));
                }
            }
            return null;
        }
    }

    /**
     * Restores filter type 0 and a newly built FilterProperty, since neither field is assigned
     * anywhere else. With an item, only that item is touched. With a null item, every image in the
     * container is reset inside the same three-attempt OOM loop.
     */
    private final class RestoreFilterTask extends BackgroundTask {
        private FilterProperty gpuFilter = new FilterProperty();
        private GridContainerItem container;
        private GridImageItem item;
        private FilterView view;
        private int filterType = 0;

        RestoreFilterTask(GridContainerItem container, GridImageItem item, FilterView view) {
            this.view = view;
            this.container = container;
            this.item = item;
        }

        @Override
        protected final void onPreExecute() {
            if (ItemUtils.isGridContainer(this.container)) {
                this.view.showLoading();
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return this.restoreFilters();
        }

        /**
         * The single-item path runs once, without the retry loop used for the whole container.
         */
        private Void restoreFilters() {
            if (this.item != null) {
                this.item.getGpuFilter().setFilterType((byte) this.filterType);
                this.item.getGpuFilter().setFilterProperty(this.gpuFilter);
                // Without GPU filtering the original image is reloaded; with it, the now-empty
                // filter is applied to the image again.
                if (!ItemUtils.isGpuEnabled()) {
                    this.item.reloadOrgImage();
                } else {
                    this.item.applyFilter();
                }
                // The tiles are updated only when a container was given; the container path below
                // requires a grid container instead.
                if (this.container != null) {
                    this.container.getBackgroundItem().updateTiles();
                }
            } else if (ItemUtils.isGridContainer(this.container)) {
                // Up to three attempts, releasing memory after each OutOfMemoryError
                for (int retryTime = 0; retryTime <= 2; ++retryTime) {
                    boolean reloadImageSuccess = false;
                    try {
                        byte filterType = (byte) this.filterType;
                        // The same FilterProperty reference from this task is passed to every
                        // item.
                        FilterProperty gpuFilter = this.gpuFilter;
                        // The item count is read again on each pass through the loop.
                        for (int i = 0; i < this.container.getItems().size(); ++i) {
                            GridImageItem imageItem = this.container.getItems().get(i);
                            imageItem.getGpuFilter().setFilterType(filterType);
                            imageItem.getGpuFilter().setFilterProperty(gpuFilter);
                            if (!ItemUtils.isGpuEnabled()) {
                                imageItem.reloadOrgImage();
                            } else {
                                imageItem.applyFilter();
                            }
                        }
                        // Tiles are updated once, after every item has been reset, rather than
                        // once per item.
                        this.container.getBackgroundItem().updateTiles();
                        reloadImageSuccess = true;
                    } catch (OutOfMemoryError ignored) {
                    }
                    if (reloadImageSuccess) {
                        break;
                    }
                    // If memory runs out partway, the items already reset keep type 0, and the
                    // next attempt resets every item from the start.
                    this.container.release();
                    System.gc();
                    System.gc();
                    LogUtils.debug("ImageFilterPresenter", "Out of memory in RestoreFilterTask, retryTime=" + (retryTime + 1));
                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Reloads the filter UI first, so the list shows the restored filter before the view
            // is refreshed.
            ImageFilterPresenter.this.loadFilterUi();
            ItemUtils.setLayoutDirty(true);
            this.view.updateApplyButton();
            this.view.hideProgress();
            this.view.refreshView();
        }
    }

    /**
     * Reloads the original image of one item whose filter source is not valid, with a loading
     * indicator shown while it runs.
     */
    private final class ResetFilterTask extends BackgroundTask {
        private GridImageItem item;

        ResetFilterTask(GridImageItem item) {
            this.item = item;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            ImageFilterPresenter.this.view.showLoading();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            this.item.reloadOrgImage();
            // Updates tiles on the background item obtained from ItemUtils, since this task holds
            // no container of its own.
            if (ItemUtils.getBackgroundItem() != null) {
                ItemUtils.getBackgroundItem().updateTiles();
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute((Void) result);
            ImageFilterPresenter.this.view.hideProgress();
        }
    }

    /**
     * Effect 0 shows the original and effect 1 shows the filtered result; any other value is
     * ignored. Unlike showOriginal, this method does not refresh the view.
     */
    public final void setEffectVisible(int effect) {
        switch (effect) {
            case 0:
                if (this.gridItems != null) {
                    this.gridItems.setShowOriginal(true);
                }
                break;
            case 1:
                if (this.gridItems != null) {
                    this.gridItems.setShowOriginal(false);
                }
                break;
            default:
                break;
        }
    }

    public final void showOriginal(boolean show) {
        LogUtils.debug("TesterLog-Filter", "对比,显示:" + (show ? "原图" : "效果图"));
        // Does nothing while comparing is blocked or when there is no container.
        if (this.gridItems != null && !ItemUtils.isCompareBlocked()) {
            this.gridItems.setShowOriginal(show);
            this.view.refreshView();
        }
    }

    public final void applyFilter(int filterType, FilterProperty gpuFilter) {
        LogUtils.debug("TesterLog-Filter", "图片滤镜类型应用处理");
        LogUtils.debug("ImageFilterPresenter", "processFilterSelected");
        // An unfinished apply task is cancelled and dropped, so only the latest filter choice goes
        // ahead.
        if (this.applyFilterTask != null && !this.applyFilterTask.isFinished()) {
            LogUtils.debug("ImageFilterPresenter", "------------ Cancel thread, thread status:" + this.applyFilterTask.getStatus() + "---------------");
            this.applyFilterTask.cancel();
            this.applyFilterTask = null;
        }
        // The container, view, filter type and property are captured when the task is created.
        this.applyFilterTask = new ApplyFilterTask(this.gridItems, this.view, filterType, gpuFilter);
        this.applyFilterTask.executeOnExecutor(this.executor, new Void[0]);
    }

    public final void restoreFilter(GridImageItem item) {
        // Both branches create and submit a new task; the else branch first cancels the one still
        // running.
        if (this.restoreFilterTask == null || this.restoreFilterTask.isFinished()) {
            // A null item makes the task reset every image in the container.
            this.restoreFilterTask = new RestoreFilterTask(this.gridItems, item, this.view);
            this.restoreFilterTask.executeOnExecutor(this.executor, new Void[0]);
        } else {
            LogUtils.debug("ImageFilterPresenter", "------------ Cancel thread11, thread status:" + this.restoreFilterTask.getStatus() + "---------------");
            this.restoreFilterTask.cancel();
            this.restoreFilterTask = null;
            this.restoreFilterTask = new RestoreFilterTask(this.gridItems, item, this.view);
            this.restoreFilterTask.executeOnExecutor(this.executor, new Void[0]);
        }
    }

    /**
     * Also called from destroyFilter; the null check lets it run safely if no cache instance was
     * obtained.
     */
    public final void clearThumbnailCache() {
        if (this.thumbnailCache != null) {
            this.thumbnailCache.clear();
            LogUtils.debug("ImageFilterPresenter", "clearCache for filter thumbnail bitmap");
        }
    }

}
