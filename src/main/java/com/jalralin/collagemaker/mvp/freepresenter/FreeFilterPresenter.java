/*
 * Presenter for the free-layout filter screen. loadFilterImage picks a target image (the selected
 * free image, else the first), builds a small thumbnail for it from a shared BitmapCache2 or
 * through an asynchronous FreeItemBitmapLoader, and hands the view that thumbnail with the image's
 * current filter type and property. applyFilter and restoreFilter write filter settings onto one
 * image or onto every free image, then redraw either that item or the whole free layout.
 * onPauseFilter and onDestroyFilter switch item borders and selection off and back on around the
 * filter screen.
 */
package com.jalralin.collagemaker.mvp.freepresenter;

import android.graphics.Bitmap;
import android.net.Uri;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.mvp.view.FreeFilterView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeImageItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemBitmapLoader;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import jp.co.cyberagent.android.gpuimage.model.FilterProperty;

public final class FreeFilterPresenter extends FreeItemPresenter<FreeFilterView> {
    /**
     * Label of the image whose thumbnail adapter was last built, or null after an adapter was
     * built without an image; used to skip reloading the same image.
     */
    private String lastFilterPath;
    /**
     * Cache filled with thumbnails keyed by image label.
     */
    private BitmapCache2 thumbnailCache;

    public FreeFilterPresenter(ImageFreeActivity activity) {
        super(activity);
        thumbnailCache = BitmapCache2.getInstance(context);
    }

    @Override
    public boolean isCloseAllowed() {
        return false;
    }

    @Override
    public String getPresenterName() {
        return null;
    }

    public void onPauseFilter() {
        if(getAttachedView() != null){
            graphicsHelper.setNeedRedraw(true);
        }
        ItemManager.getInstance().setShowBorder(false);
        ItemManager.getInstance().setSelectable(false);
        view.refreshView();
    }

    public void onDestroyFilter() {
        LogUtils.log("FreeFilterPresenter", "processDestroy filter presenter");
        if(getAttachedView() != null){
            graphicsHelper.setNeedRedraw(true);
        }
        ItemManager.getInstance().setShowBorder(true);
        ItemManager.getInstance().setSelectable(true);
        ItemUtils.getManager().deselectAll();
        view.refreshView();
    }

    /**
     * Does nothing when there are no free images. If the selected target matches lastFilterPath,
     * only the filter state is pushed again. Otherwise the adapter is rebuilt, from the cache when
     * it holds a valid bitmap, else after an asynchronous load.
     */
    public void loadFilterImage(){
        LogUtils.log("TesterLog-Filter", "开始加载或更新滤镜界面");
        if (ItemUtils.getFreeItems().size() > 0) {
            FreeImageItem freeImageItem;
            GraphicItem selectedGraphicItem = ItemUtils.getSelectedItem();
            if (selectedGraphicItem instanceof FreeImageItem) {
                freeImageItem = (FreeImageItem) selectedGraphicItem;
            } else {
                freeImageItem = ItemUtils.getFreeItems().get(0);
            }
            final ISGPUFilter gpuImageFilter = freeImageItem.getGpuFilter();
            if (freeImageItem.selected
                && lastFilterPath != null && lastFilterPath.equalsIgnoreCase(freeImageItem.getItemState().getLabel())) {
                LogUtils.log("TesterLog-Filter", "滤镜Path相同，不重复加载");
                // An item without a filter is shown as type 0 with a fresh FilterProperty.
                byte gpuFilterType = gpuImageFilter == null ? 0 : gpuImageFilter.getFilterType();
                FilterProperty gpuFilterProperty = gpuImageFilter == null ? new FilterProperty() : gpuImageFilter.getFilterProperty();
                view.onFilterApplied(gpuFilterType, gpuFilterProperty);
            } else {
                byte gpuFilterType = gpuImageFilter == null ? 0 : gpuImageFilter.getFilterType();
                FilterProperty gpuFilterProperty = gpuImageFilter == null ? new FilterProperty() : gpuImageFilter.getFilterProperty();
                // With 3 images and none selected, the first image is unselected, so the adapter
                // gets no thumbnail. With exactly 1 image, loading goes ahead even when it is
                // unselected.
                if (!freeImageItem.selected && ItemUtils.getFreeItems().size() != 1){
                    lastFilterPath = null;
                    view.onCreateThumbnailAdapter(thumbnailCache, null, gpuFilterType, gpuFilterProperty, null);
                    return;
                }
                lastFilterPath = freeImageItem.getItemState().getLabel();
                final Uri uri = ListUtils.pathToUri(lastFilterPath);
                Bitmap thumbnailBmp = thumbnailCache.get(lastFilterPath);
                if (BitmapUtils.isValid(thumbnailBmp)){
                    // The key given to the adapter is the URI's encoded path plus an underscore,
                    // not the label used as the cache key.
                    String key = uri.getEncodedPath() + "_";
                    view.onCreateThumbnailAdapter(thumbnailCache, key, gpuFilterType, gpuFilterProperty, thumbnailBmp);
                    view.refreshView();
                }else{
                    // Copied to a final local because the callback runs later, after
                    // lastFilterPath may have been reassigned by another call.
                    final String loadPath = lastFilterPath;
                    final FreeItemBitmapLoader bitmapLoader = new FreeItemBitmapLoader(this.context, freeImageItem.getSourceId(), new FreeItemBitmapLoader.BitmapCallback(){
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            // A null bitmap only logs and builds no adapter; refreshView still
                            // runs in both cases.
                            if(bitmap!= null) {
                                LogUtils.log("TesterLog-Filter", "启动滤镜界面");
                                String key = uri.getEncodedPath() + "_";
                                Bitmap thumbnailBmp = ViewUtils.createThumbnail(FreeFilterPresenter.this.context, bitmap);
                                // Filter type and property are read when the load finishes, so
                                // changes made meanwhile are reflected.
                                byte gpuFilterType = gpuImageFilter == null ? 0 : gpuImageFilter.getFilterType();
                                FilterProperty gpuFilterProperty = gpuImageFilter == null ? new FilterProperty() : gpuImageFilter.getFilterProperty();
                                LogUtils.log("FreeFilterPresenter", "loadImageForFilter-thumbnailBmp:" + thumbnailBmp);
                                // The path is the one captured when the load started.
                                FreeFilterPresenter.this.thumbnailCache.put(loadPath, thumbnailBmp);
                                view.onCreateThumbnailAdapter(thumbnailCache, key, gpuFilterType, gpuFilterProperty, thumbnailBmp);
                            }else{
                                LogUtils.log("TesterLog-Filter", "启动滤镜界面时发生-OOM异常");
                            }
                            view.refreshView();
                        }
                    });
                    bitmapLoader.execute(new Uri[]{uri});
                }
            }
        }
    }

    /**
     * Page 0 turns touch off. Page 1 clears the selection and redraws unless a gesture is in
     * progress or the current item is selected, then turns touch on. Other indices do nothing.
     */
    public void onFilterSwitch(int currentItemIndex) {
        switch (currentItemIndex) {
            case 0:
                if(graphicsHelper != null){
                    graphicsHelper.setTouchEnabled(false);
                }
                break;
            case 1:
                boolean isOperating = graphicsHelper.isOperating();
                if (!isOperating) {
                    GraphicItem currentItem = graphicsHelper.getSelectedItem();
                    isOperating = currentItem != null && currentItem.selected;
                    if (!isOperating) {
                        graphicsHelper.cancelSelection();
                        view.refreshView();
                    }
                }
                graphicsHelper.setTouchEnabled(true);
                break;
        }
    }

    /**
     * A selected free image alone gets the filter and is redrawn on its own. Otherwise every free
     * image gets the same type and the same FilterProperty instance, and the whole layout is
     * reset.
     */
    public void applyFilter(int filterType, FilterProperty filterProperty) {
        LogUtils.log("TesterLog-Filter", "图片滤镜类型应用处理");
        LogUtils.log("FreeFilterPresenter", "processFilterSelected");
        if(ItemUtils.getSelectedItem() instanceof FreeImageItem){
            FreeImageItem freeImageItem = (FreeImageItem)ItemUtils.getSelectedItem();
            freeImageItem.getGpuFilter().setFilterType((byte)filterType);
            freeImageItem.getGpuFilter().setFilterProperty(filterProperty);
            applyFreeItem(freeImageItem);
        }else{
            for (FreeImageItem freeImageItem : ItemUtils.getFreeItems()) {
                freeImageItem.getGpuFilter().setFilterType((byte)filterType);
                freeImageItem.getGpuFilter().setFilterProperty(filterProperty);
            }
            activity.resetFreeLayout();
        }
    }

    /**
     * Null resets every free image to type 0, each with its own new FilterProperty; a given item
     * is reset alone and redrawn.
     */
    public void restoreFilter(FreeImageItem freeImageItem) {
        LogUtils.log("FreeFilterPresenter", "processRestoreFilter freeItem = " + freeImageItem);
        if(freeImageItem != null){
            freeImageItem.getGpuFilter().setFilterType((byte)0);
            freeImageItem.getGpuFilter().setFilterProperty(new FilterProperty());
            applyFreeItem(freeImageItem);
        }else{
            for (FreeImageItem freeItem : ItemUtils.getFreeItems()) {
                freeItem.getGpuFilter().setFilterType((byte)0);
                freeItem.getGpuFilter().setFilterProperty(new FilterProperty());
            }
            activity.resetFreeLayout();
        }
    }

    public void clearThumbnailCache(){
        if(thumbnailCache != null) {
            thumbnailCache.clear();
            LogUtils.log("FreeFilterPresenter", "clearCache for filter thumbnail bitmap");
        }
    }
}
