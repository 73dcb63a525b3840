/*
 * Renders the free-style collage into a JPEG file on a background thread and reports progress and
 * the outcome through a callback. save() logs which features the collage uses, then starts a
 * worker thread that calls saveToFile(). saveToFile() picks a writable output file, creates a
 * bitmap scaled from the layout size to the save width, and has drawToBitmap() paint the
 * background and every item onto it. If memory runs out, save() lowers mSaveWidth one step and
 * runs again through mHandler. The result code and saved path are left in fields for
 * getResultCode() and getSavedPath().
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.FontUtils;
import com.jalralin.collagemaker.camera.OutputPathUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Each instance holds the layout size, the requested output width and the result of the latest
 * save; the worker thread reads and writes these fields.
 */
public final class FreeSaveManager {
    private static final String TAG = "FreeSaveManager";
    public Activity mActivity;
    /**
     * mWidth and mHeight are the layout size the items were placed in; mSaveWidth is the output
     * width; mDrawWidth, mDrawHeight and mScale are set by drawToBitmap() for the save in
     * progress.
     */
    private int mWidth, mHeight, mSaveWidth, mDrawWidth, mDrawHeight;
    private float mScale;
    private String mSavedPath;
    /**
     * Stays empty until a save finishes, then holds the first element returned by saveToFile().
     */
    private String mResultCode = "";
    /**
     * Cleared by release(); callers read it into a local first, so a release on another thread
     * between the null check and the call cannot cause a null dereference.
     */
    private SaveCallback mSaveCallback;
    private final int mode = 1;

    /**
     * The height parameter comes before width, so callers must pass them in that order.
     */
    public FreeSaveManager(Activity activity, int height, int width, SaveCallback callback) {
        mActivity = activity;
        mHeight = height;
        mWidth = width;
        mSaveCallback = callback;
    }

    /**
     * Later progress and finish events are dropped, but a save already running still finishes
     * writing its file.
     */
    public final void release() {
        mSaveCallback = null;
    }

    /**
     * Must be called before save(), because mSaveWidth is 0 by default; the out-of-memory path
     * also changes this value while retrying.
     */
    public final void setSaveWidth(int width) {
        LogUtils.log(TAG, "setSaveWidth : " + width);
        mSaveWidth = width;
    }

    /**
     * Set only when the result code is "0"; it is null before the first successful save.
     */
    public final String getSavedPath() {
        return mSavedPath;
    }

    public final String getResultCode() {
        return mResultCode;
    }

    /**
     * Removes a partly written output file; a null path or a missing file is ignored, and any
     * exception is only printed.
     */
    private static void deleteFile(String path) {
        try {
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both methods may be called from the worker thread, so implementations that touch views must
     * switch to the UI thread themselves.
     */
    public interface SaveCallback {
        void onProgress(int progress);

        /**
         * Called once a save attempt ends, whether it succeeded or not; on an out-of-memory retry
         * it is not called until the last attempt.
         */
        void onSaveFinished();
    }

    /**
     * Logs analytics events on the calling thread, then does the file work on a new thread. A
     * retry calls this method again, so the events are logged again on each attempt.
     */
    public final void save() {
        CollageManager collageManager = CollageManager.getInstance();
        EventLogger.logEvent(mActivity, "Save_Mode", "FreeStyle");
        if (AppConfig.fromShare) {
            EventLogger.logEvent(mActivity, "Save_From_Share", "FreeStyle");
        }
        EventLogger.logEvent(mActivity, "Save_Feature", "PhotoCount/" + collageManager.getImageCount());
        if (collageManager.isFullCanvas()) {
            EventLogger.logEvent(mActivity, "Save_Feature", "Ratio/Full");
        } else {
            EventLogger.logEvent(mActivity, "Save_Feature", "Ratio/" + collageManager.getRatio());
        }

        // Logs a material name for each image or text item whose URI or font name gives one, so
        // duplicate materials produce duplicate events.
        for (GraphicItem graphicItem : ItemUtils.getAllItems()) {
            String materialName = null;
            if (graphicItem instanceof ImageItem) {
                ImageItem imageItem = (ImageItem) graphicItem;
                materialName = FontUtils.getMaterialName(imageItem.getUri().toString());
            } else if (graphicItem instanceof TextItem) {
                TextItem textItem = (TextItem) graphicItem;
                materialName = FontUtils.getMaterialName(textItem.getFontName());
            }
            if (materialName != null) {
                EventLogger.logEvent(mActivity, "Save_Feature_Material", materialName);
            }
        }
        // The free background id is logged only when an effect processor is active.
        if (CollageManager.getInstance().getEffectProcessor() != null) {
            String freeBgId = AppPreferences.getFreeBgId(mActivity);
            if (freeBgId != null) {
                EventLogger.logEvent(mActivity, "Save_Feature_Material", freeBgId);
            }
        }
        if (ItemManager.getInstance().mTextItems.size() != 0) {
            EventLogger.logEvent(mActivity, "Save_Feature", "Text");
        }
        if (ItemManager.getInstance().mEmojiItems.size() != 0) {
            EventLogger.logEvent(mActivity, "Save_Feature", "Emoji");
        }
        if (ItemUtils.hasSnap()) {
            EventLogger.logEvent(mActivity, "Save_Feature", "Snap");
        }
        if (ItemUtils.hasFillTransparentText()) {
            EventLogger.logEvent(mActivity, "Save_Feature", "Text/Alpha");
        }
        if (ItemUtils.hasBackgroundText()) {
            EventLogger.logEvent(mActivity, "Save_Feature", "Text/Background");
        }
        if (ItemUtils.hasOutlineText()) {
            EventLogger.logEvent(mActivity, "Save_Feature", "Text/Outline");
        }
        if (ItemUtils.hasShadowText()) {
            EventLogger.logEvent(mActivity, "Save_Feature", "Text/Shadow");
        }

        // Logs "Filter" at most once, on the first free image whose GPU filter type is not 0.
        for (FreeImageItem freeImageItem : ItemUtils.getFreeItems()) {
            if (freeImageItem.getGpuFilter().getFilterType() != 0) {
                EventLogger.logEvent(mActivity, "Save_Feature", "Filter");
                break;
            }
        }

        reportProgress(10);

        // The worker sleeps one second before it starts; an interrupt only prints the exception,
        // and the save continues.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                try {
                    reportProgress(15);
                    // A null result, a code other than "0", or a "0" with an empty path are all
                    // logged as failures, but each case still calls onSaveFinished().
                    String[] params = saveToFile(mSaveWidth);
                    if (params != null) {
                        mResultCode = params[0];
                        if (params[0] != null && params[0].equals("0")) {
                            mSavedPath = params[1];
                            if (mSavedPath == null || mSavedPath.equals("")) {
                                EventLogger.logEvent(mActivity, "Save_Result_Free", "Failed");
                            } else {
                                EventLogger.logEvent(mActivity, "Save_Result_Free", "Success");
                            }
                        } else {
                            EventLogger.logEvent(mActivity, "Save_Result_Free", "Failed");
                        }
                    } else {
                        EventLogger.logEvent(mActivity, "Save_Result_Free", "Failed");
                    }

                    SaveCallback callback = mSaveCallback;
                    if (null != callback) {
                        callback.onSaveFinished();
                    }
                } catch (OutOfMemoryError ex) {
                    LogUtils.log(TAG, "oom when doSave");
                    System.gc();
                    System.gc();
                    // retry with the next smaller save width
                    if (mSaveWidth == 480) {
                        mSaveWidth = 320;
                        mHandler.sendEmptyMessage(1);
                    } else if (mSaveWidth == 540) {
                        mSaveWidth = 480;
                        mHandler.sendEmptyMessage(1);
                    } else if (mSaveWidth == 720) {
                        mSaveWidth = 540;
                        mHandler.sendEmptyMessage(1);
                    } else if (mSaveWidth == 1024) {
                        mSaveWidth = 720;
                        mHandler.sendEmptyMessage(1);
                    } else if (mSaveWidth == 1080) {
                        mSaveWidth = 1024;
                        mHandler.sendEmptyMessage(1);
                    } else if (mSaveWidth == 1660) {
                        mSaveWidth = 1080;
                        mHandler.sendEmptyMessage(1);
                    } else if (mSaveWidth == 1920) {
                        mSaveWidth = 1660;
                        mHandler.sendEmptyMessage(1);
                    } else if (mSaveWidth == 2048) {
                        mSaveWidth = 1920;
                        mHandler.sendEmptyMessage(1);
                    } else if (mSaveWidth > 2048) {
                        mSaveWidth = 2048;
                        mHandler.sendEmptyMessage(1);
                    } else {
                        SaveCallback callback = mSaveCallback;
                        if (null != callback) {
                            callback.onSaveFinished();
                        }
                    }
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created without an explicit Looper, so it is bound to the thread that builds this manager,
     * and a retried save() starts from that thread.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    save();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns a pair of result code and path: "0" with the file path on success, "1" with the
     * directory when no file can be opened, "2" with the directory when it cannot be created, "3"
     * when the error message mentions "No space", and "-1" for other exceptions. Out-of-memory
     * errors are thrown to the caller.
     */
    private String[] saveToFile(int width) {
        String[] results = null;
        String savedPath = null;
        Bitmap outBitmap = null;
        OutputStream out = null;
        Bitmap.CompressFormat format;
        File filePath;
        try {
            final String dirPath = AppPreferences.getSavePath(mActivity);
            File dirFile = new File(dirPath);
            boolean pathAvailable;
            // The directory is usable if it exists or mkdirs() succeeds; on API 19 alone there is
            // one more attempt through DocumentFileWriter.
            if (dirFile.exists()) {
                pathAvailable = true;
            } else if (dirFile.mkdirs()) {
                pathAvailable = true;
            } else if (Build.VERSION.SDK_INT == 19) {
                DocumentFileWriter fileWriter = new DocumentFileWriter(mActivity.getContentResolver(), dirFile);
                try {
                    fileWriter.createDirectory();
                    pathAvailable = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    pathAvailable = false;
                }
            } else {
                pathAvailable = false;
            }

            if (!pathAvailable) {
                return new String[]{"2", dirPath};
            }

            int progress = 20;
            reportProgress(progress);

            format = Bitmap.CompressFormat.JPEG;

            reportProgress(25);
            filePath = new File(OutputPathUtils.getOutputPath(mActivity));
            // On API 18 and below, a failed createNewFile() switches to a "Photo Collage" folder
            // in external storage and stores that folder as the new save path. On newer versions
            // the failure is ignored here and handled by the writability check below.
            try {
                filePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                if (Build.VERSION.SDK_INT <= 18) {
                    final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo Collage";
                    filePath = new File(path, FileUtils.createFileName("PhotoCollage_", ".jpg"));
                    try {
                        filePath.createNewFile();
                        AppPreferences.setSavePath(mActivity, path);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        return new String[]{"1", dirFile.getAbsolutePath()};
                    }
                }
            }

            savedPath = filePath.getAbsolutePath();

            progress = 30;
            reportProgress(progress);

            // A plain FileOutputStream is used when the file is writable. Otherwise, API 18 and
            // below give up with code "1", and newer versions try a DocumentFileWriter stream
            // before falling back to the external "Photo Collage" folder.
            if (filePath.isFile() && filePath.canWrite()) {
                out = new FileOutputStream(filePath);
            } else if (Build.VERSION.SDK_INT <= 18) {
                return new String[]{"1", dirFile.getAbsolutePath()};
            } else {
                out = null;
                try {
                    out = new DocumentFileWriter(mActivity.getContentResolver(), filePath).openOutputStream();
                    if (out == null) {
                        throw new IOException("4.4 IOException");
                    }
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                    final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo Collage";
                    filePath = new File(path, FileUtils.createFileName("PhotoCollage_", ".jpg"));
                    try {
                        filePath.createNewFile();
                        AppPreferences.setSavePath(mActivity, path);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        return new String[]{"1", dirFile.getAbsolutePath()};
                    }

                    if (null != out) {
                        out.flush();
                        out.close();
                    }
                    out = new FileOutputStream(filePath);
                }

            }

            // Output height keeps the layout's aspect ratio. For example, with a 720x960 layout
            // and a save width of 1080, adjustValue is 1.5 and the height is 1440.
            float adjustValue = width / (float) mWidth;
            int height = (int) (mHeight * adjustValue);

            outBitmap = BitmapUtils.createBitmap(width, height, PhotoConfigs.sBitmapConfig);

            if (outBitmap != null) {
                progress = 32;
                reportProgress(progress);
                drawToBitmap(adjustValue, width, height, outBitmap);

                progress = 70;
                reportProgress(progress);

                // Quality 100 JPEG; a false return is turned into an IOException so the catch
                // below deletes the partial file.
                if (!outBitmap.compress(format, 100, out)) { // save to file
                    throw new IOException("compress failed");
                }
                progress = 80;
                reportProgress(progress);

                out.flush();
                out.close();

                progress = 85;
                reportProgress(progress);

                if (outBitmap != null && !outBitmap.isRecycled()) {
                    outBitmap.recycle();
                    outBitmap = null;
                }

                progress = 90;
                reportProgress(progress);
                results = new String[]{"0", filePath.getAbsolutePath()};
            } else {
                if (out != null) {
                    out.close();
                }
                deleteFile(savedPath);
                throw new OutOfMemoryError("save createBitmap oom mWidth:" + width + " mHeight:" + height);
            }
        } catch (Exception e) {
            if (outBitmap != null && !outBitmap.isRecycled()) {
                outBitmap.recycle();
            }
            FileUtils.closeQuietly(out);
            deleteFile(savedPath);
            e.printStackTrace();
            return ("" + e.getMessage()).contains("No space") ? new String[]{"3", ""} : new String[]{"-1", ""};
        } catch (OutOfMemoryError e) {
            FileUtils.closeQuietly(out);
            deleteFile(savedPath);
            e.printStackTrace();
            throw new OutOfMemoryError("do save oom");
        }
        return results;
    }

    /**
     * Paints the effect background first, then each item in the order returned by getAllItems(),
     * so later items cover earlier ones. Free items are drawn from copies, so the on-screen items
     * keep their own state and positions.
     */
    private void drawToBitmap(final float scale, final int width, final int height, final Bitmap outBitmap) {
        Canvas canvas = new Canvas(outBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        CollageManager cfg = CollageManager.getInstance();
        mDrawWidth = width;
        mDrawHeight = height;
        // mScale is the same factor used for the output size, so item translations move from
        // layout pixels to output pixels.
        mScale = 1 * scale;

        EffectProcessor effectRender = cfg.getEffectProcessor();
        if (effectRender != null) {
            // The effect processor is sized to the full output and reset after drawing.
            effectRender.setOutputSize(outBitmap.getWidth(), outBitmap.getHeight(), scale);
            effectRender.drawTo(outBitmap);
            effectRender.reset();
        }

        reportProgress(35);

        List<GraphicItem> grahicItems = ItemUtils.getAllItems();
        NinePatchDrawable pingLunDrawable = (NinePatchDrawable) mActivity.getResources().getDrawable(R.drawable.shadow);
        for (int i = 0; i < grahicItems.size(); ++i) {
            GraphicItem item = grahicItems.get(i);
            if (item instanceof BaseFreeItem) {
                BaseFreeItem imageItem = ((BaseFreeItem) item).copy();
                FreeImageItem freeImageItem = (FreeImageItem) imageItem;
                BitmapFactory.Options dstOpt = new BitmapFactory.Options();
                // The decode target is the item's longer content side times its own scale times
                // the output scale. For example, a 400-pixel side at item scale 1.2 and output
                // scale 1.5 asks for about 720 pixels.
                Bitmap bmpSrc = FreeImageLoader.decodeBitmap(freeImageItem.getItemState().getLabel(),
                        (int) (Math.max(freeImageItem.getContentWidth(), freeImageItem.getContentHeight()) * freeImageItem.scale * scale), dstOpt,
                        freeImageItem.getCropFilter());
                // A failed decode ends drawing here and fails the save.
                if (null == bmpSrc || bmpSrc.isRecycled()) {
                    throw new IllegalStateException("decode failed");
                }

                int photoWidth = bmpSrc.getWidth();
                int srcBitmapWidth = bmpSrc.getWidth();
                if (srcBitmapWidth < photoWidth) {
                    final float ratio = (float) photoWidth / srcBitmapWidth;
                    bmpSrc = FreeImageLoader.scaleBitmap(bmpSrc, ratio);
                    if (null == bmpSrc || bmpSrc.isRecycled()) {
                        return;
                    }
                }
                // The GPU filter runs on the decoded bitmap, and the copy is then locked to the
                // output scale before it is drawn.
                Bitmap bmpResult = freeImageItem.getGpuFilter().apply(bmpSrc);
                freeImageItem.markBoundsFixed();
                freeImageItem.setFixedScale(scale);

                // The larger of the two factors between the filtered bitmap and the item's content
                // size becomes the fixed ratio, so the bitmap covers both content dimensions.
                final float widthFactor = bmpResult.getWidth() / freeImageItem.getContentWidth();
                final float heightFactor = bmpResult.getHeight() / freeImageItem.getContentHeight();
                if (widthFactor > heightFactor) {
                    freeImageItem.setFixedRatio(widthFactor);
                } else {
                    freeImageItem.setFixedRatio(heightFactor);
                }
                // The copy gets the output canvas size, and its translation is multiplied by
                // mScale so its position matches the enlarged canvas.
                imageItem.canvasHeight = mDrawHeight;
                imageItem.canvasWidth = mDrawWidth;
                imageItem.translateX *= mScale;
                imageItem.translateY *= mScale;

                freeImageItem.setFrame(pingLunDrawable);
                // The shadow nine-patch from resources is set as the frame, and the decode's
                // inSampleSize is passed along with the bitmap before drawing; the filtered bitmap
                // is recycled once the copy has drawn.
                freeImageItem.loadBitmap(bmpResult, dstOpt.inSampleSize, true);
                imageItem.draw(canvas);
                BitmapUtils.recycle(bmpResult);

            } else if (!(item instanceof GridContainerItem)) {
                item.drawBitmap(outBitmap);
            }
        }
    }

    /**
     * Progress values rise through 10, 15, 20, 25, 30, 32, 35, 70, 80, 85 and 90; completion is
     * signalled by onSaveFinished() rather than by 100.
     */
    private void reportProgress(int progress) {
        SaveCallback callback = mSaveCallback;
        if (null != callback) {
            callback.onProgress(progress);
        }
    }
}
