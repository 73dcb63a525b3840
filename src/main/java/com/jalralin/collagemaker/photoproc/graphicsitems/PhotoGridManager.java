/*
 * Keeps one shared manager that loads a collage's photos into the ItemManager singleton and later
 * renders and saves the composed image as a JPEG. loadPhotoGrid cancels any earlier load, then
 * runs LoadGridImageItemTask on the manager's executor: onPreExecute resolves paths and fills the
 * grid container, the background step decodes the images, and progress goes to a GridLoadListener.
 * savePhotoGrid either reports an already written file or logs save analytics and runs
 * SaveImageTask, which goes through saveWithFallback, saveBitmapWithSize and drawItemsToBitmap,
 * then releases the items. Both tasks share the executor, savedImagePath, saveCallback and the
 * static crop rect, and item drawing and release both lock PhotoGridManager.class.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.CrashReporter;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.SdCardUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BorderHelper;
import com.jalralin.collagemaker.appdata.EventConstants;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheFactory;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.FontUtils;
import com.jalralin.collagemaker.camera.OutputPathUtils;
import com.jalralin.collagemaker.camera.ShareUtils;

import inshot.photoeditor.turbojpeg.TurboJpegEngine;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Singleton whose tasks read and mutate the item graph owned by ItemManager rather than holding
 * their own copy.
 */
public class PhotoGridManager {
	private final static String TAG = "PhotoGridManager";
	/**
	 * Created by the first getInstance call; later calls return it and ignore the context they
	 * pass.
	 */
	private static PhotoGridManager sInstance;
	private Context appContext;
	private Handler mainHandler;
	private LoadGridImageItemTask photoGridTask;
	private SaveImageTask saveTask;
	/**
	 * Set by the save task itself as it starts running, so cancellation checks during rendering
	 * see the executing task even after cancelTasks has cleared saveTask; volatile because it is
	 * written and read on the worker thread but may be set from another.
	 */
	private volatile SaveImageTask runningSaveTask;
	private SaveProgressListener saveCallback;
	/**
	 * Static and shared by every caller; getCropRect hands out this same instance, so holders see
	 * later changes made by applyImageSize or setCropRect.
	 */
	private static final Rect sCropRect = new Rect();
	/**
	 * A pending crop filter, applied once to a single-photo grid by loadGridItems and then
	 * cleared.
	 */
	private ISCropFilter cropFilter;
	/**
	 * True from loadPhotoGrid until that load's onPostExecute or until cancelTasks.
	 */
	private boolean loading;

	/**
	 * When empty at save time, a new output path is created; when it names an existing file and
	 * nothing changed, savePhotoGrid reports that file again instead of rendering.
	 */
	private String savedImagePath;
	public final void setSavedImagePath(String imagePath) {
		savedImagePath = imagePath;
	}

	private ExecutorService executor;

	private PhotoGridManager(Context context) {

		// Holding the application context keeps this long-lived singleton from referencing the
		// caller's activity.
		appContext = context.getApplicationContext();
		mainHandler = new Handler(Looper.getMainLooper());

		executor = BackgroundTask.createExecutor(1);
	}

	public static PhotoGridManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PhotoGridManager(context);
		}
		return sInstance;
	}

	/**
	 * Returns false when it had to create the grid container, true when one already existed. For
	 * example, applyImageSize(1080, 1350) with no container creates one, sets its layout and
	 * padding to 1080 by 1350, sets the crop rect to (0, 0, 1080, 1350) and returns false.
	 */
	public final boolean applyImageSize(int imageWidth, int imageHeight) {
		boolean gridContainerItemExist = true;

		ItemManager itemManager = ItemManager.getInstance();
		GridContainerItem gridContainerItem = (GridContainerItem)itemManager.containerItem;
		if (gridContainerItem == null) {
			gridContainerItem = new GridContainerItem();
			itemManager.setGridContainerItem(gridContainerItem);
			gridContainerItemExist = false;
		}
		if (gridContainerItem != null) {
			gridContainerItem.setLayoutWidth(imageWidth);
			gridContainerItem.setLayoutHeight(imageHeight);
			gridContainerItem.setGridPaddingX(imageWidth);
			gridContainerItem.setGridPaddingY(imageHeight);
		}

		if (ItemUtils.hasGridContainer()) {
			// Only while a crop filter is pending does the first grid image get the new target
			// size and a layout reset over its existing points.
			if (cropFilter != null) {
				GridImageItem gridImageItem = ItemUtils.getGridImage(0);
				if (ItemUtils.isGridImage(gridImageItem)) {
					gridImageItem.setTargetWidth(imageWidth);
					gridImageItem.setTargetHeight(imageHeight);
					gridImageItem.resetLayout(gridImageItem.getLayout().getAllPoints(),
							0.0f, 0.0f, 1.0f, imageWidth, imageHeight, true);
				}
			}
		}

		sCropRect.set(0, 0, imageWidth, imageHeight);

		return gridContainerItemExist;
	}

	public static void setCropRect(int imageWidth, int imageHeight) {
		sCropRect.set(0, 0, imageWidth, imageHeight);
	}
	public static Rect getCropRect() {
		return sCropRect;
	}

	public final boolean isLoading() {
		return loading;
	}

	public final void setCropFilter(ISCropFilter filter) {
		this.cropFilter = filter;
	}

	/**
	 * Only a task that is not already cancelled gets cancelled here. onImageCount receives -1 for
	 * a null path list, before the new task is queued.
	 */
	public final void loadPhotoGrid(List<String> paths, PointF[][] pointGrid, boolean reload, GridLoadListener listener) {
		LogUtils.info(TAG, "loadPhotoGridTask");
		if (photoGridTask != null) {
			if (!photoGridTask.isCancelled()) {
				LogUtils.info(TAG, "------------ Cancel thread, thread status:" + photoGridTask.getStatus() + "---------------");
				photoGridTask.cancel();
				photoGridTask = null;
			}
		}
		loading = true;
		if (listener != null) {
			listener.onImageCount(paths != null ? paths.size() : -1);
		}
		photoGridTask = new LoadGridImageItemTask(paths, pointGrid, reload, listener);
		photoGridTask.executeOnExecutor(executor, new Void[0]);
	}

	/**
	 * Clearing the load task's callback stops both its onPostExecute and its posted finish
	 * runnable from notifying a listener that has gone away.
	 */
	public final void cancelTasks() {
		loading = false;
		if (photoGridTask != null) {
			photoGridTask.cancel();
			photoGridTask.clearCallback();
			photoGridTask = null;
			LogUtils.info(TAG, "cancel PhotoGridLoadTask");
		}
		if (saveTask != null) {
			saveTask.cancel();
			saveTask = null;
			LogUtils.info(TAG, "cancel SaveImageTask");

			// The same class lock guards each item draw in drawItemsToBitmap, so release waits
			// until the item being drawn is finished.
			synchronized(PhotoGridManager.class) {
				releaseGridItems();
			}
		}
	}

	public final void release() {
		cancelTasks();
	}

	/**
	 * Releases the container's resources and empties the ItemManager; called after an uncancelled
	 * save completes and when a pending save is cancelled.
	 */
	private static void releaseGridItems() {
		ItemManager itemManager = ItemManager.getInstance();
		GridContainerItem gridContainerItem = (GridContainerItem)itemManager.containerItem;
		if (gridContainerItem != null) {
			gridContainerItem.release();
		}
		itemManager.clear();
	}

	/**
	 * Width and height are passed as strings to OutputPathUtils.createOutputPath; isCollageMode
	 * only chooses the label of the share analytics event.
	 */
	public interface ImageSaveInfo {
		String getWidth();
		String getHeight();

		boolean isCollageMode();

	}
	/**
	 * Progress runs from 0 to 100; resultCode 0 means success, and any other value is one of the
	 * failure codes returned by saveWithFallback or by the early branch of savePhotoGrid.
	 */
	public interface SaveProgressListener {
		void onSaveProgress(int progress);
		void onSaveResult(int resultCode, String filepath);
	}

	public final void savePhotoGrid(final ImageSaveInfo info, SaveProgressListener callback) {
		boolean savedImageExists;
		boolean needCreatePhoto;

		// The callback is stored before the null check on info, so a null info returns without any
		// progress or result callback.
		saveCallback = callback;
		boolean hasUnsavedChanges = ItemUtils.hasUnsavedChanges();
		savedImageExists = FileUtils.exists(savedImagePath);
		// A file is rendered when there is no saved file or there are unsaved changes; with the
		// file present and no changes, the existing path is reported with code 0.
		needCreatePhoto = !savedImageExists || hasUnsavedChanges;

		if (info == null) {
			LogUtils.info(TAG, "savePhotoGridTask failed: callback == null");
			return;
		}

		if (TextUtils.isEmpty(savedImagePath)) {
			savedImagePath = OutputPathUtils.createOutputPath(info.getWidth(), info.getHeight());
		}
		LogUtils.info(TAG, "mSavedImagePath:" + savedImagePath);

        if (saveCallback != null) {
            saveCallback.onSaveProgress(0);
        }

        // If the file disappears between the check above and this point, code 263 is reported
        // instead of 0; the callback is dropped after either result.
        if (!needCreatePhoto) {
            if (saveCallback != null) {
                if (FileUtils.exists(savedImagePath)) {
                    saveCallback.onSaveResult(0, savedImagePath);
                } else {
                    saveCallback.onSaveResult(263, savedImagePath);
                }
                saveCallback = null;
            }
        } else {
            // Items are prepared before analytics reads them and before the save task is queued.
            ItemUtils.prepareForSave();
            /*统计保存模式*/
            String saveMode = null;
            // EditMode is tested first, so at most one mode event is logged.
            if (AppConfig.isEditMode()) {
                saveMode = "EditMode";
                EventLogger.logEvent(appContext, EventConstants.Event.edit_save);
            } else if (AppConfig.isCollageMode()) {
                saveMode = "CollageMode";
                EventLogger.logEvent(appContext, EventConstants.Event.grid_save);
            }

            if (saveMode != null) {
                EventLogger.logEvent(appContext, "Save_Mode", saveMode);
            }
            /*统计保存总数*/
            EventLogger.logEvent(appContext, EventConstants.Event.total_save);
            ItemUtils.hasGridContainer();
            /*统计分享保存*/
            if (AppConfig.fromShare) {
                if (info.isCollageMode()) {
                    EventLogger.logEvent(appContext, "Save_From_Share", "CollageMode");
                } else {
                    EventLogger.logEvent(appContext, "Save_From_Share", "EditMode");
                }
            }
            /*统计是否有美体效果*/
            if (ItemUtils.hasTattooTemp()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Body");
            }
            /*统计是否使用表情、贴纸、文字和背景*/
            for (GraphicItem item : ItemUtils.getAllItems()) {
                String materialName = null;
                if (item instanceof EmojiItem) {
                    String unicodeString = ((EmojiItem) item).getStickerUri().toString();
                    ListUtils.parseUnicode(unicodeString);
                    materialName = FontUtils.getMaterialName(((EmojiItem) item).getStickerUri().toString());
                    StickerCacheFactory.cacheSticker(((EmojiItem) item).getStickerUri());
                } else if (item instanceof GridContainerItem) {
                    // Checked before ImageItem, its superclass, whose branch reads a photo uri.
                    int bgType = ((GridContainerItem) item).getBackgroundMode();
                    // Any background mode other than 7 logs the stored background id as the
                    // material name.
                    if (bgType != 7) {
                        materialName = AppPreferences.getBackgroundId(CollageMakerApplication.getContext(), ItemUtils.hasGridContainer());
                    }
                } else if (item instanceof ImageItem) {
                    materialName = FontUtils.getMaterialName(((ImageItem) item).getUri().toString());
                } else if (item instanceof TextItem) {
                    materialName = FontUtils.getMaterialName(((TextItem) item).getFontName());
                }
                if (materialName != null) {
                    EventLogger.logEvent(appContext, "Save_Feature_Material", materialName);
                }
            }
            /*统计是否使用了翻转/旋转*/
            if (ItemUtils.hasFlip()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Flip");
            }
            if (ItemUtils.hasRotate90()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Rotate90");
            }
            if (ItemUtils.isGridAdjusted()) {
                EventLogger.logEvent(appContext, "Save_Feature", "RotateAngles");
            }
            EventLogger.logEvent(appContext, "Save_Feature", "Position/" + ItemUtils.getPositionMode());
            /*统计编辑页的效果*/
            if (ItemUtils.hasZoomIn()) {
                EventLogger.logEvent(appContext, "Save_Feature", "ZoomIn");
            }
            if (ItemUtils.isGridModified()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Position");
            }
            if (ItemUtils.isGridFiltered()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Filter");
                int filterId = ItemUtils.getFilterType();
                EventLogger.logEvent(appContext, "Save_Feature", "Filter/type-" + filterId);
            }
            if (ItemManager.getInstance().mTextItems.size() != 0) {
                EventLogger.logEvent(appContext, "Save_Feature", "Text");
            }
            if (ItemManager.getInstance().mEmojiItems.size() != 0) {
                EventLogger.logEvent(appContext, "Save_Feature", "Emoji");
            }
            if (ItemUtils.isGridCropped()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Crop");
            }
            if (ItemUtils.isGridShapeActive()) {
                int frameId = ItemUtils.getFrameId();
                EventLogger.logEvent(appContext, "Save_Feature", "Frame");
                EventLogger.logEvent(appContext, "Save_Feature", "Frame:" + ShareUtils.getResourceNameById(appContext, frameId));
            }
            if (ItemUtils.hasTextItem()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Doodle");
            }

            /*统计Collage页效果*/
            if (ItemUtils.hasAdjustDragGrid()) {
                EventLogger.logEvent(appContext, "Save_Feature", "AdjustDragGrid");
            }
            if (!ItemUtils.hasGridContainer()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Collage");
            }
            if (!AppConfig.isMirrorMode()) {
                if (ItemUtils.isGridBorderActive()) {
                    EventLogger.logEvent(appContext, "Save_Feature", "Round");
                }
            }
            // An original-source grid skips the background color, pattern and blur events
            // entirely.
            if (ItemUtils.isGridSourceOriginal()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Original");
            } else {
                if (ItemUtils.hasBgColor()) {
                	EventLogger.logEvent(appContext, "Save_Feature", "BGColor");
                }
                if (ItemUtils.hasBgPattern()) {
                	EventLogger.logEvent(appContext, "Save_Feature", "BGPattern");
                }
                /*统计模糊背景*/
                if (ItemUtils.isBackgroundEnabled()) {
                    EventLogger.logEvent(appContext, "Save_Feature", "BlurBg");
                    int blurValue = ItemUtils.getBlurLevel();
                    EventLogger.logEvent(appContext, "Save_Feature", "BlurBg/" + blurValue);
                    // A custom blur image logs the blur level a second time under the custom
                    // label.
                    if (ItemUtils.getBlurUri() != null) {
                        EventLogger.logEvent(appContext, "Save_Feature", "BlurBgCustom/" + ItemUtils.getBlurLevel());
                    }
                }
            }
            if (ItemUtils.isGridStyleOne()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Fit");
            }
            if (ItemUtils.hasSnap()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Snap");
            }
            /*统计文字*/
            if (ItemUtils.hasFillTransparentText()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Text/Alpha");
            }
            if (ItemUtils.hasBackgroundText()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Text/Background");
            }
            if (ItemUtils.hasOutlineText()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Text/Outline");
            }
            if (ItemUtils.hasShadowText()) {
                EventLogger.logEvent(appContext, "Save_Feature", "Text/Shadow");
            }

            EventLogger.logEvent(appContext, "Save_Feature", "Collage:" + ItemUtils.getMaxGridCount());
            if (!AppConfig.isMirrorMode()) {
                // Template name and id are logged only outside mirror mode, keyed by the largest
                // grid count.
                EventLogger.logEvent(appContext, "Save_Feature", "Template:" + ItemUtils.getTemplateName(appContext, ItemUtils.getMaxGridCount())
                        + ":" + ItemUtils.getTemplateId(appContext));
            }
            EventLogger.logEvent(appContext, "Save_Feature", "TemplateRatioXY:" + ItemUtils.getRatioName(appContext, ItemUtils.hasGridContainer()));

            // The reference is kept so cancelTasks can cancel this save and release its items.
            saveTask = new SaveImageTask();
            saveTask.executeOnExecutor(executor, new Void[0]);
        }
	}

	/**
	 * Runs the render-and-write on the executor and hands the integer result code to the save
	 * callback.
	 */
	private class SaveImageTask extends BackgroundTask {
		@Override
		protected final Object doInBackground(Object[] params) {
			// Must be set before rendering starts, since isSaveCancelled reads this field rather
			// than saveTask.
			runningSaveTask = this;
			int saveResult = saveWithFallback(savedImagePath);
			if (isCancelled()) {
				EventLogger.logEvent(appContext, "Save_Result", "Cancelled");
			} else {
				if (saveResult == 0) {
					EventLogger.logEvent(appContext, "Save_Result", "Success");
				} else {
					EventLogger.logEvent(appContext, "Save_Result", "Failed");
				}
			}

			// A cancelled save skips release here because cancelTasks already released the items
			// under the class lock when it cancelled.
			if (!isCancelled()) {
				releaseGridItems();
			}

			return saveResult;
		}

		@Override
		protected final void onPostExecute(Object result) {
			final Integer i = (Integer)result;
			// Done, no longer pending: a later cancelTasks (the free editor's save) keeps its items.
			saveTask = null;
			// A cancelled save delivers neither the final progress nor a result.
			if (!isCancelled()) {
				if (saveCallback != null) {
					saveCallback.onSaveProgress(100);
					saveCallback.onSaveResult(i.intValue(), savedImagePath);
					saveCallback = null;
				}
			}
		}
	}

	/**
	 * Returns 0 on success, 256 when the SD card is not mounted, 257 when hasEnoughSpace fails for
	 * the save path with 10, 261 once every size level has been tried, and 260 when an exception
	 * escapes the checks.
	 */
	private int saveWithFallback(String outputPath) {
		try {
			final Context context = appContext;

			if (!SdCardUtils.isSdCardMounted()) {
				LogUtils.info(TAG, "保存图片时发现SD卡未挂载");
				return 256;
			}

			if (!SdCardUtils.hasEnoughSpace(AppPreferences.getSavePath(context), 10L)) {
				LogUtils.info(TAG, "保存图片时发现没有充分的磁盘空间");
				return 257;
			}

			int imageSizeLevel = 0;
			// Level 5 is the starting point when high resolution is off or CrashReporter reports
			// total memory below 2048; otherwise it starts at level 0.
			if (!AppPreferences.isHighResolutionEnabled(context) || CrashReporter.getTotalMemory() < 2048L) {
				imageSizeLevel = 5;
			}

			if (ItemUtils.hasGridContainer()) {
				final GridImageItem gridImageItem = ItemUtils.getGridImage(0);
				if (gridImageItem != null) {
					// When the first photo's longest side is below the starting size, the level
					// moves past each later table entry larger than that side. With a table 4000,
					// 3000, 2000, 1000, start 0 and a 2500 side, only 3000 exceeds it, so the
					// level becomes 1 and rendering starts at 3000.
					if (Math.max(gridImageItem.orgImageWidth, gridImageItem.orgImageHeight) < OutputPathUtils.imageSizes[imageSizeLevel]) {
						for (int i = imageSizeLevel; i < OutputPathUtils.imageSizes.length - 1; i++) {
							if (OutputPathUtils.imageSizes[i + 1] > Math.max(gridImageItem.orgImageWidth, gridImageItem.orgImageHeight)) {
								++imageSizeLevel;
							}
						}
					}
				}
			}
			ItemUtils.unselectItem(ItemUtils.getSelectedItem());
			ItemUtils.clearSelection();

			// Try each size level, falling back to a smaller one on failure
			for (; imageSizeLevel < OutputPathUtils.imageSizes.length; ++imageSizeLevel) {
				try {
					int saveWithSizeResult = saveBitmapWithSize(OutputPathUtils.imageSizes[imageSizeLevel], outputPath);
					if (saveWithSizeResult == 0) {
						LogUtils.info(TAG, "成功：保存图片");
						return 0;
					}
				} catch (OutOfMemoryError e) {
					CrashReporter.reportOutOfMemory(TAG);
				} catch (Exception e2) {
					ShareUtils.reportException(e2);
				} catch (Throwable throwable) {/* ignored */}
			}

			// The loop ends only by returning or by running past the last entry, so arriving here
			// means every level failed.
			if (imageSizeLevel == OutputPathUtils.imageSizes.length) {
				LogUtils.info(TAG, "失败：保存图片时降级到最小也发生OOM");
				return 261;
			}
		} catch (Exception e3) {
			e3.printStackTrace();
			ShareUtils.reportException(e3);
		}

		LogUtils.info(TAG, "失败：保存图片时发生其他异常");
		return 260;
	}

	/**
	 * Returns 0 or 260 and throws to signal failures that saveWithFallback turns into a fallback
	 * to the next size. If the save is cancelled before the bitmap is made, or between drawing and
	 * writing, nothing is written and 0 is still returned; the task's cancelled check then
	 * suppresses the result callback.
	 */
	private int saveBitmapWithSize(int imageSize, final String filepath) {
		int errorCode;

		LogUtils.info(TAG, "SaveImageWithSize=" + imageSize);
		LogUtils.info(TAG, "保存图片-期望大小：" + imageSize);

		final Point point = OutputPathUtils.getOutputSize(ItemUtils.getImageRatio(), imageSize);
		if (point == null) {
			// Thrown rather than returned so the caller's Exception branch reports it and tries
			// the next level.
			throw new InvalidParameterException("ImageSize is null");
		}
		LogUtils.info(TAG, "保存图片-结果大小：[宽，高]=[" + point.x + ", " + point.y + "]");

		if (!isSaveCancelled()) {
			// ARGB_8888 uses 4 bytes per pixel, so a 3000 by 3000 output needs 36,000,000 bytes,
			// which is why failures fall back to smaller sizes.
			final Bitmap bitmap = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
			if (bitmap == null) {
				throw new OutOfMemoryError("createbitmap == null");
			}

			try {
					if (saveCallback != null) {
						saveCallback.onSaveProgress(5);
					}
					drawItemsToBitmap(bitmap);
					System.gc();
			} catch (OutOfMemoryError e2) {
				BitmapUtils.recycle(bitmap);
				System.gc();
				throw e2;
			}

			try {
				// A false result from TurboJpegEngine.saveBitmap and a thrown exception both
				// recycle the bitmap and give 260, which makes the caller try the next size.
				if (!isSaveCancelled() && !TurboJpegEngine.saveBitmap(bitmap, filepath)) {
					BitmapUtils.recycle(bitmap);
					return 260;
				}
			} catch (Exception e3) {
				e3.printStackTrace();
				BitmapUtils.recycle(bitmap);
				return 260;
			}

			bitmap.recycle();
			System.gc();
		}

		errorCode = 0;
		return errorCode;
	}

	/**
	 * Maps drawing progress onto 5 to 95. Interactive items count one each, except the container,
	 * which is weighted as its item count plus one. With a 4-item container drawn first and two
	 * interactive stickers: allSize 3, weight 5, total 7; the container reports from 5 across a
	 * span of about 64.3, then the stickers report 82 and 95.
	 */
	private int drawItemsToBitmap(Bitmap bitmap) {
		int allSize = 0;
		for (GraphicItem item: ItemManager.getInstance().items) {
			if (item.isInteractive()) {
				allSize++;
			}
		}

		int textItemSize = ((GridContainerItem) ItemManager.getInstance().containerItem).getItemCount() + 1;

		int allItemSize = allSize - 1 + textItemSize;

		int index = 0;
		for (GraphicItem item: ItemManager.getInstance().items) {
			// Cancellation is checked between items, so the item being drawn always finishes
			// before the loop stops.
			if (isSaveCancelled()) {
				break;
			}

			synchronized(PhotoGridManager.class) {
				if (item.isInteractive()) {
					if (item instanceof GridContainerItem) {
						((GridContainerItem) item).drawToBitmap(bitmap, saveCallback, 5.0f + (float)index / (float)allItemSize * 90.0f, 90.0f * ((float)textItemSize / (float)allItemSize));
						index += textItemSize;
					} else {
						item.drawBitmap(bitmap);
						index++;
						if (saveCallback != null) {
							saveCallback.onSaveProgress((int)(5.0f + (float)index / (float)allItemSize * 90.0f));
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Reads the volatile field once; before any save has started it is null and the answer is
	 * false.
	 */
	private boolean isSaveCancelled() {
		SaveImageTask task = runningSaveTask;
		return task != null && task.isCancelled();
	}

	/**
	 * onImageCount fires synchronously from loadPhotoGrid, onLoadModeChanged and onProgress(15)
	 * from onPreExecute, loading progress continues from 15, and onProgress(100) with
	 * onLoadFinished ends the load.
	 */
	public interface GridLoadListener {
		void onLoadFinished();
		void onProgress(int progress);

		void onImageCount(int count);
		void onLoadModeChanged(boolean singleLoad);
	}
	/**
	 * Fills the grid container in onPreExecute, decodes images in the background step, and tells
	 * the listener when it finishes or is cancelled.
	 */
	private class LoadGridImageItemTask extends BackgroundTask {
		private List<String> imagePaths;
		private boolean reload;
		private GridLoadListener gridCallback;
		PointF[][] pointGrid;

		@Override
		protected final Object doInBackground(Object[] params) {
			return loadGridItems();
		}

		@Override
		protected final void onPostExecute(Object result) {
			final Boolean initResult = (Boolean)result;
			LogUtils.info(TAG, "execute result, initResult: " + initResult);
			// The loading flag is cleared whatever the result; listeners are told only when
			// ItemUtils.canNotifyLoaded allows it.
			loading = false;
			if (gridCallback != null) {
				if (ItemUtils.canNotifyLoaded()) {
					gridCallback.onProgress(100);
					gridCallback.onLoadFinished();
				}
			}
		}

		public LoadGridImageItemTask(List<String> paths, PointF[][] pg, boolean r, GridLoadListener listener) {
			reload = r;
			imagePaths = paths;
			gridCallback = listener;
			this.pointGrid = pg;
		};

		/**
		 * The posted finish runnable re-reads this field when it runs, so clearing it also
		 * silences a notification that is already queued.
		 */
		public final void clearCallback() {
			gridCallback = null;
		}

		@Override
		protected final void onPreExecute() {
			LogUtils.info(TAG, "onPreExecute--Start execute LoadGridImageItemTask");

			ItemManager itemManager = ItemManager.getInstance();
			// Items are reset before the new paths are installed, so the container receives them
			// in a clean state.
			itemManager.resetItems();

			GridContainerItem gridContainerItem = (GridContainerItem)itemManager.containerItem;
			if (ItemUtils.isGridContainer(gridContainerItem)) {
				gridContainerItem.resetSelectedIndex();
				if (imagePaths != null && imagePaths.size() > 0) {
					if (imagePaths.size() > 1) {
						// Saved margin and radius apply only when the container opts in; the
						// radius is used only together with a saved margin, and -1 means nothing
						// saved.
						if (gridContainerItem.useSavedBorder) {
							int margin = ItemUtils.getSavedMargin(appContext);
							int round = ItemUtils.getSavedRoundRadius(appContext);
							if (margin != -1) {
								gridContainerItem.setMargin(margin);
								if (round != -1) {
									gridContainerItem.setRoundRadius(round);
								}
							}
						}
						gridContainerItem.setLayoutAdjusted(false);
						// Stored border settings are cleared after each multi-photo load, so a
						// saved border applies to a single load.
						ItemUtils.saveBorderSettings(appContext, -1, -1);
					}

					List<String> photoPaths = new ArrayList<>();
					// Produces exactly one entry per input path, in order: resource URIs are kept
					// verbatim, others become their resolved path, or the original string if
					// resolution yields null.
					for (String path : imagePaths) {
						String resolveUri;
						if (path.startsWith("android.resource")) {
							photoPaths.add(path);
							continue;
						}

						resolveUri = ShareUtils.resolveImagePath(appContext, Uri.parse(path));

						if (resolveUri != null) {
							photoPaths.add(resolveUri);
							continue;
						}

						photoPaths.add(path);
					}

					PointF[][] pointFArray;
					// Without caller-supplied points, a default grid is built for the number of
					// paths.
					if (pointGrid == null) {
						pointFArray = BorderHelper.createGridPoints(imagePaths.size());
					} else {
						pointFArray = pointGrid;
					}

					// Mirror mode uses only the first path.
					if (AppConfig.isMirrorMode()) {
						LogUtils.debug(TAG, "setMirrorInfo, Photo path size= " + photoPaths.size() + ", path =" + photoPaths.get(0));
						gridContainerItem.setMirrorFilePath(photoPaths.get(0));
					} else {
						LogUtils.debug(TAG, "setGridInfo, Photo paths size= " + photoPaths.size() + ", Pfs.length=" + pointFArray.length);
						gridContainerItem.setGridInfo(photoPaths, pointFArray);
					}
				}
			}
			if (gridCallback != null) {
				// True means at most one photo; a null list reports false.
				gridCallback.onLoadModeChanged(imagePaths != null ? imagePaths.size() <=1 : false);
				gridCallback.onProgress(15);
			}
		}

		/**
		 * Returns whether the container initialised, as a Boolean for onPostExecute; cancellation
		 * is checked before any decoding starts.
		 */
		private Boolean loadGridItems() {
			boolean initResult = false;

			LogUtils.info(TAG, "doInBackground--Start execute LoadGridImageItemTask");

			final GridContainerItem gridContainerItem = (GridContainerItem)ItemManager.getInstance().containerItem;

			if (gridContainerItem != null) {
				if (isCancelled()) {
					LogUtils.info(TAG, "LoadGridImageItemTask cancelled and return false");
					return false;
				}

				if (gridContainerItem.isSingleItem()) {
					if (cropFilter != null) {
						LogUtils.info(TAG, "doInBackground--setCropFilter");
						GridImageItem gridImageItem = gridContainerItem.getFirstItem();

						if (ItemUtils.isGridImage(gridImageItem)) {
							// Forcing init instead of reloadImage lets the cropped single photo go
							// through the full initialisation with its transforms reset.
							reload = false;
							gridContainerItem.addDegree(0.0f);
							gridContainerItem.setCropFilter(cropFilter);

							gridImageItem.setCropFilter(cropFilter);
							gridImageItem.addDegree(0.0f);
							gridImageItem.setHFlip(false);
							gridImageItem.setVFlip(false);
							gridImageItem.getMatrix().reset();
							gridImageItem.resetMatrixAndMap();

							if (ItemUtils.isGridShapeActive()) {
								// With a shape active, the photo is switched to position mode 2
								// and its matrix reset again.
								gridImageItem.setPositionMode(2);
								gridImageItem.resetMatrixAndMap();
							}
						}

						cropFilter = null;
					}
				}

				try {
					if (!reload) {
						// 15 matches the progress already reported by onPreExecute, so loading
						// progress continues from there.
						initResult = gridContainerItem.init(gridCallback, 15);
						LogUtils.info(TAG, "GridContainerItem.init result: " + initResult);
					} else {
						initResult = gridContainerItem.reloadImage(gridCallback, 15);
						LogUtils.info(TAG, "GridContainerItem.reloadImage result: " + initResult);
					}
				} catch (OutOfMemoryError e) {
					// After an out-of-memory failure the container is released and retried with
					// the no-argument variants, which report no progress.
					gridContainerItem.release();
					System.gc();
					LogUtils.info(TAG, DimensionUtils.getStackTraceString(e));

					if (!initResult) {
						if (reload) {
							initResult = gridContainerItem.reloadOrgImage();
						} else {
							initResult = gridContainerItem.init();
						}
					}
					LogUtils.info(TAG, "occur OOM but again load, initResult:" + initResult);
				}

				// The background item is initialised only after the photos loaded successfully.
				if (initResult) {
					gridContainerItem.initBackgroundItem();
				}
			}

			LogUtils.info(TAG, "Finished execute LoadGridImageItemTask");
			if (isCancelled()) {
				LogUtils.info(TAG, "Finished execute LoadGridImageItemTask : Cancelled");
				if (gridCallback != null) {
					// This step runs off the main thread, so the cancelled notification is posted
					// to the main handler.
					mainHandler.post(new Runnable() {
						@Override
						public final void run() {
							if (gridCallback != null) {
								gridCallback.onProgress(100);
								gridCallback.onLoadFinished();
							}
						}
					});
				}
			}
			return initResult;
		}
	}
}
