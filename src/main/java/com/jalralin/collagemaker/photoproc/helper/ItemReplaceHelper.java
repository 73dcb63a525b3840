/*
 * Replaces the picture in one grid cell with the file at a given path. replaceItem first checks
 * the path, the item type and the grid container on the caller's thread, and returns false without
 * changing anything if any check fails. Otherwise it calls onReplaceStart, returns true, and
 * reloads on the RxJava computation scheduler. The worker resets the item's transform and flips,
 * points both the item and the container at the new file, re-initialises the item and, on success,
 * the container background. onReplaceFinished then runs on the main thread on both the success
 * path and the error path.
 */
package com.jalralin.collagemaker.photoproc.helper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

public final class ItemReplaceHelper {
    private Context context;
    private ReplaceCallback callback;
    /**
     * Looked up when the helper is built. replaceItem falls back to the manager's containerItem
     * when this is null and keeps whatever it finds.
     */
    private GridContainerItem gridContainer;

    public static ItemReplaceHelper create(Context context, ReplaceCallback callback) {
        return new ItemReplaceHelper(context, callback);
    }

    /**
     * Throws IllegalArgumentException when either the context or the callback is null.
     */
    private ItemReplaceHelper(Context context, ReplaceCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("context or callback may not be null");
        }

        this.context = context;
        this.callback = callback;
        this.gridContainer = ItemUtils.getGridContainer();
    }

    /**
     * The Disposable returned by subscribe is dropped, so nothing here can cancel the reload once
     * it is scheduled.
     */
    @SuppressLint("CheckResult")
    public final boolean replaceItem(final GridImageItem item, final String path) {

        // An empty path or a file that does not exist is rejected before any state changes.
        if (TextUtils.isEmpty(path) || !FileUtils.exists(path)) {
            LogUtils.log("ItemReplaceHelper", "processReplaceItem failed: path == null or file not exist");
            return false;
        }

        if (!ItemUtils.isGridImage(item)) {
            LogUtils.log("ItemReplaceHelper", "processReplaceItem failed: item not a GridImageItem instance");
            return false;
        }

        if (this.gridContainer == null) {
            this.gridContainer = (GridContainerItem) ItemManager.getInstance().containerItem;
        }

        if (this.gridContainer == null) {
            LogUtils.log("ItemReplaceHelper", "processReplaceItem failed: mGridContainerItem == null");
            return false;
        }

        // This runs synchronously, before the background work is scheduled. A true result
        // therefore means the replace has started, not that it has finished.
        this.callback.onReplaceStart();

        io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public final void subscribe(ObservableEmitter<Boolean> e) {

                // The old bitmap is released first. The matrix is reset only if it changed, and
                // both flips are cleared, so the new picture does not inherit the old one's
                // placement.
                item.release();

                if (item.isMatrixChanged()) {
                    item.resetTransform();
                }

                item.addDegree(0.0f);
                item.setHFlip(false);
                item.setVFlip(false);
                item.setFileUri(ListUtils.pathToUri(path));

                boolean init = false;
                try {
                    // The container's path at the item's index is updated before init. The
                    // container therefore refers to the new file even if init then fails.
                    gridContainer.replaceFilePath(path, item.getIndex());
                    init = item.init();
                    LogUtils.log("ItemReplaceHelper", "replace item init result: " + ((init) ? "true" : "false"));
                } catch (OutOfMemoryError exception) {
                    item.release();
                    System.gc();
                    LogUtils.log("ItemReplaceHelper", DimensionUtils.getStackTraceString(exception));

                    if (!init) {
                        init = item.init();
                    }

                    LogUtils.log("ItemReplaceHelper", "occur OOM but again load, initResult:" + init);
                }

                // The background item is rebuilt only after a successful load, and this happens on
                // the worker thread.
                if (init) {
                    gridContainer.initBackgroundItem();
                }

                if (!init) {
                    // Both consumers below only call onReplaceFinished, so ReplaceCallback alone
                    // does not tell the caller whether the replace succeeded.
                    e.onError(new Exception("replace item init failed"));
                } else {
                    e.onNext(true);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public final void accept(Object o) {
                        Boolean result = (Boolean) o;
                        callback.onReplaceFinished();
                    }
                }, new io.reactivex.functions.Consumer() {
                    @Override
                    public final void accept(Object o) {
                        callback.onReplaceFinished();
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public final void run() {
                    }
                });
        return true;
    }

    /**
     * onReplaceStart is called synchronously inside replaceItem. onReplaceFinished is called later
     * on the main thread.
     */
    public interface ReplaceCallback {

        void onReplaceStart();

        void onReplaceFinished();

    }
}
