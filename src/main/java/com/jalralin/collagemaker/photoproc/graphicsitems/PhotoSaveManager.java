/*
 * Renders the current collage items into a bitmap and writes it as a JPEG on a background
 * executor. savePhotoGrid decides whether work is needed and starts a SaveTask. Its background
 * step calls saveWithFallback, which tries each entry of OutputPathUtils.imageSizes through
 * saveImageAtSize; that method draws with drawLayers or drawItemsInto and then encodes. Afterwards
 * the task points the grid's first image and its background at the saved file, and onPostExecute
 * passes the result code to the listener. The singleton field is set to null after a save, so the
 * next getInstance builds a new manager with no saved path.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.CrashReporter;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.SdCardUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.OutputPathUtils;
import com.jalralin.collagemaker.camera.ShareUtils;

import inshot.photoeditor.turbojpeg.TurboJpegEngine;

import java.security.InvalidParameterException;
import java.util.concurrent.ExecutorService;

public class PhotoSaveManager
{

    /**
     * Created lazily by getInstance and set to null once a save ends, so the next getInstance
     * starts fresh.
     */
    private static PhotoSaveManager instance;
    private Context context;
    private ExecutorService executor;
    /**
     * drawLayers uses it as a layer paint; the constructor sets its MULTIPLY mode.
     */
    private Paint multiplyPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint dstAtopPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private SaveTask saveTask;
    /**
     * Output file; savePhotoGrid creates it when empty, and the background task writes to it and
     * then points the grid images at it.
     */
    private String savedPath;

    /**
     * Keeps the application context rather than the one passed in, and gives the two layer paints
     * their Porter-Duff modes.
     */
    private PhotoSaveManager(Context context)
    {
        this.context = context.getApplicationContext();
        this.executor = BackgroundTask.createExecutor(1);
        dstAtopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    /**
     * Not synchronized; the Context argument matters only on the call that creates the instance.
     */
    public static PhotoSaveManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new PhotoSaveManager(context);
        }

        return instance;
    }

    public final void setSavedPath(String path)
    {
        this.savedPath = path;
    }

    /**
     * Skips encoding when the output file already exists and ItemUtils reports no unsaved changes.
     * A null params returns before the listener is told anything. onSaveStarted tells the listener
     * up front whether a background save will run.
     */
    public final void savePhotoGrid(SaveParams params, SaveListener listener)
    {
        boolean haveOpItem = ItemUtils.hasUnsavedChanges();

        boolean startSaveTask = true;
        if (FileUtils.exists(savedPath) && !haveOpItem)
        {
            startSaveTask = false;
        }

        if (params == null)
        {
            LogUtils.log("BodySaveManager", "savePhotoGridTask failed: callback == null");
            return;
        }

        if (TextUtils.isEmpty(savedPath))
        {
            savedPath = OutputPathUtils.createOutputPath(params.getDirectory(), params.getFileName());
        }
        LogUtils.log("BodySaveManager", "mSavedImagePath:" + savedPath);

        if (listener != null)
        {
            listener.onSaveStarted(startSaveTask);
        }

        // prepareForSave runs on the calling thread before the task is queued.
        if (startSaveTask)
        {
            ItemUtils.prepareForSave();
            saveTask = new SaveTask(listener);
            saveTask.executeOnExecutor(executor, new Void[0]);
        } else
        {
            // A skipped save reports 0 if the file is still there, or 263 if it has gone since the
            // first check; on this path the singleton is cleared only when a listener was given.
            if (listener != null)
            {
                if (FileUtils.exists(savedPath))
                {
                    listener.onSaveResult(0);
                } else
                {
                    listener.onSaveResult(263);
                }

                instance = null;
            }
        }
    }

    /**
     * Returns 256 when no SD card is mounted and 257 when the space check on the saved path
     * (threshold 10) fails. Otherwise it tries each size in turn, and any throw or non-zero result
     * moves on to the next size. Example: with three sizes, where the first throws
     * OutOfMemoryError and the second encodes, the result is 0 after two attempts.
     */
    private int saveWithFallback(String path)
    {
        try
        {
            if (!SdCardUtils.isSdCardMounted())
            {
                LogUtils.log("BodySaveManager", "\u4fdd\u5b58\u56fe\u7247\u65f6\u53d1\u73b0SD\u5361\u672a\u6302\u8f7d");
                return 256;
            }
            if (!SdCardUtils.hasEnoughSpace(AppPreferences.getSavePath(context), 10L))
            {
                LogUtils.log("BodySaveManager", "\u4fdd\u5b58\u56fe\u7247\u65f6\u53d1\u73b0\u6ca1\u6709\u5145\u5206\u7684\u78c1\u76d8\u7a7a\u95f4");
                return 257;
            }
            int i = 0;
            // try each output size in turn until one is saved
            for (; i < OutputPathUtils.imageSizes.length; i++)
            {
                try
                {
                    if (saveImageAtSize(OutputPathUtils.imageSizes[i], path) == 0)
                    {
                        LogUtils.log("BodySaveManager", "\u6210\u529f\uff1a\u4fdd\u5b58\u56fe\u7247");
                        return 0;
                    }
                } catch (OutOfMemoryError e)
                {
                    CrashReporter.reportOutOfMemory("BodySaveManager");
                } catch (Exception e)
                {
                    ShareUtils.reportException(e);
                } catch (Throwable throwable)
                {
                    ShareUtils.reportException(throwable);
                }
            }
            // The loop leaves only by returning 0 or by running past the last size, so this branch
            // always returns 261 when reached; the 260 below comes only from an exception outside
            // the loop.
            if (i == OutputPathUtils.imageSizes.length)
            {
                LogUtils.log("BodySaveManager", "\u5931\u8d25\uff1a\u4fdd\u5b58\u56fe\u7247\u65f6\u964d\u7ea7\u5230\u6700\u5c0f\u4e5f\u53d1\u751fOOM");
                return 261;
            }
        } catch (Exception exception)
        {
            exception.printStackTrace();
            ShareUtils.reportException(exception);
        }

        LogUtils.log("BodySaveManager", "\u5931\u8d25\uff1a\u4fdd\u5b58\u56fe\u7247\u65f6\u53d1\u751f\u5176\u4ed6\u5f02\u5e38");
        return 260;
    }

    /**
     * Cancellation before allocation returns 0, which saveWithFallback treats as success. A null
     * size or a null bitmap becomes an exception, so the caller tries the next size. An encoder
     * failure returns 260, which also moves on.
     */
    private int saveImageAtSize(int desireSize, String savePath)
    {
        LogUtils.log("BodySaveManager", "SaveImageWithSize=" + desireSize);
        LogUtils.log("BodySaveManager", "\u4fdd\u5b58\u56fe\u7247-\u671f\u671b\u5927\u5c0f\uff1a" + desireSize);
        Point bitmapSize = OutputPathUtils.getOutputSize(ItemUtils.getImageRatio(), desireSize);
        if (bitmapSize == null)
        {
            throw new InvalidParameterException("ImageSize is null");
        }
        LogUtils.log("BodySaveManager", "\u4fdd\u5b58\u56fe\u7247-\u7ed3\u679c\u5927\u5c0f\uff1a[\u5bbd\uff0c\u9ad8]=[" + bitmapSize.x + ", " + bitmapSize.y + "]");
        if (isSaveCancelled())
        {
            return 0;
        }

        Bitmap bitmap = Bitmap.createBitmap(bitmapSize.x, bitmapSize.y, Bitmap.Config.ARGB_8888);
        if (bitmap == null)
        {
            throw new OutOfMemoryError("createbitmap == null");
        }
        // The bitmap is recycled before the error is rethrown, so a failed attempt frees its
        // memory before the next size is tried.
        try
        {
            if (ItemUtils.isMaskEnabled())
            {
                drawLayers(bitmap);
            } else
            {
                drawItemsInto(bitmap);
            }
        } catch (OutOfMemoryError error)
        {
            BitmapUtils.recycle(bitmap);
            throw error;
        }
        try
        {
            if (!TurboJpegEngine.saveBitmap(bitmap, savePath))
            {
                BitmapUtils.recycle(bitmap);
                return 260;
            }
        } catch (Exception exception)
        {
            exception.printStackTrace();
            ShareUtils.reportException(exception);
            BitmapUtils.recycle(bitmap);
            return 260;
        }

        bitmap.recycle();
        return 0;
    }


    /**
     * Only interactive EmojiItem and GridContainerItem entries draw into the bitmap, in list order
     * and each under the class lock; cancellation ends the loop and still returns 0.
     */
    private int drawItemsInto(Bitmap dstBitmap)
    {
        for (GraphicItem item : ItemManager.getInstance().items)
        {
            if (isSaveCancelled())
            {
                break;
            }
            synchronized (PhotoSaveManager.class)
            {
                if (!item.isInteractive())
                {
                    continue;
                }
                if (item instanceof EmojiItem)
                {
                    item.drawBitmap(dstBitmap);
                } else if (item instanceof GridContainerItem)
                {
                    item.drawBitmap(dstBitmap);
                }
            }
        }
        return 0;
    }

    /**
     * Draws the current grid image as a plain base, then draws active emoji items into a layer
     * that merges with MULTIPLY. Next, a DST_ATOP layer receives the grid image drawn with the
     * mask paint, plus a plain inner layer holding inactive emoji items. Restoring the inner layer
     * and then the mask layer composites them onto the result.
     */
    private int drawLayers(Bitmap dstBitmap)
    {
        int layerId;
        Canvas canvas = new Canvas(dstBitmap);
        GridImageItem gridImageItem = ItemUtils.getCurrentGridImage();
        if (gridImageItem != null)
        {
            gridImageItem.getMode(canvas.getWidth(), canvas.getHeight());
            gridImageItem.resetMaskPaint();
            gridImageItem.saveToCanvas(canvas, false);
        }
        // The layer's paint sets the blend used when restoreToCount merges the layer back, so
        // active emoji items are multiplied onto the base image.
        layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), multiplyPaint, Canvas.ALL_SAVE_FLAG);
        for (GraphicItem item : ItemManager.getInstance().items)
        {
            if (isSaveCancelled())
            {
                return 0;
            }
            synchronized (PhotoSaveManager.class)
            {
                if (item instanceof EmojiItem && item.isInteractive())
                {
                    if (((EmojiItem)item).isActive())
                    {
                        ((EmojiItem)item).drawToCanvas(canvas);
                    }
                }
            }
        }

        canvas.restoreToCount(layerId);
        int maskLayerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), dstAtopPaint, Canvas.ALL_SAVE_FLAG);

        if (gridImageItem != null)
        {
            gridImageItem.setMaskPaint(dstAtopPaint);
            gridImageItem.saveToCanvas(canvas, true);
        }
        // With a null paint, this inner layer merges into the mask layer with normal blending
        // before the mask layer is combined using DST_ATOP.
        int itemLayerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        for (GraphicItem item : ItemUtils.getAllItems())
        {
            if (item instanceof EmojiItem && item.isInteractive())
            {
                if (!((EmojiItem)item).isActive())
                {
                    ((EmojiItem)item).drawToCanvas(canvas);
                }
            }
        }
        canvas.restoreToCount(itemLayerId);
        canvas.restoreToCount(maskLayerId);

        return 0;
    }

    /**
     * False when no task exists yet.
     */
    private boolean isSaveCancelled()
    {
        return saveTask != null && saveTask.isCancelled();
    }

    public interface SaveParams
    {
        String getFileName();

        String getDirectory();
    }

    /**
     * onSaveStarted fires once per savePhotoGrid call with non-null params; onSaveResult carries 0
     * or one of the codes from saveWithFallback or savePhotoGrid.
     */
    public interface SaveListener
    {
        void onSaveStarted(boolean started);

        void onSaveResult(int errorCode);
    }

    private final class SaveTask extends BackgroundTask
    {
        private SaveListener listener;

        SaveTask(SaveListener listener)
        {
            super();
            this.listener = listener;
        }

        /**
         * Saves the image, releases the container only if the task was not cancelled, clears the
         * selection, updates the container, and returns the code.
         */
        @Override
        protected final Object doInBackground(Object[] params)
        {
            int code = saveWithFallback(savedPath);
            if (!isCancelled())
            {
                GridContainerItem containerItem = (GridContainerItem) ItemManager.getInstance().containerItem;
                if (containerItem != null)
                {
                    containerItem.release();
                }
            }

            ItemManager itemManager = ItemManager.getInstance();
            itemManager.resetSelection();
            GridContainerItem container = (GridContainerItem) itemManager.containerItem;
            if (container != null)
            {
                GridImageItem gridImageItem = container.getFirstItem();
                // On success of a task that was not cancelled, the saved file becomes the new base
                // image. Filters, degree (via addDegree(0)) and the background matrix are reset so
                // the saved edits are not applied twice.
                if (code == 0 && !isCancelled())
                {
                    gridImageItem.fileUri = ListUtils.pathToUri(savedPath);
                    gridImageItem.gpuFilter.getFilterProperty().reset();
                    gridImageItem.addDegree(0);
                    gridImageItem.resetBackgroundMatrix();
                    gridImageItem.initFilters();
                    gridImageItem.markDirty();
                    container.addDegree(0);
                    BackgroundItem backgroundItem = container.getBackgroundItem();
                    backgroundItem.fileUri = ListUtils.pathToUri(savedPath);
                    if (backgroundItem.getImageItem() == null)
                    {
                        backgroundItem.setImageItem(gridImageItem);
                    }
                    container.setSingleFilePath(savedPath);
                    container.initBackgroundItem();
                    container.saveState();
                } else
                {
                    container.initBackgroundItem();
                    container.saveState();
                }
            }
            return code;
        }

        /**
         * A cancelled task or a missing listener gets no result; the listener and the singleton
         * are dropped in every case.
         */
        @Override
        protected final void onPostExecute(Object result)
        {
            Integer resultCode = (Integer) result;
            if (!isCancelled() && listener != null)
            {
                listener.onSaveResult(resultCode);
            }
            listener = null;
            instance = null;
        }
    }
}
