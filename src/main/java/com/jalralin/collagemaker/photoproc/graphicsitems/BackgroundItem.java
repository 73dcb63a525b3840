/*
 * Holds and paints the collage background in one of several modes: solid color (1 or 4), blurred
 * image (2), gradient drawable (8) or tiled pattern (16). Settings are read from AppPreferences in
 * the constructor or loadBackground, and setters write changes back there. updateTiles,
 * updateBlurBg and getMode prepare the pattern and blur bitmaps that draw paints onto a canvas and
 * drawBitmap paints into an output bitmap. drawBitmap recycles the blur and source bitmaps after
 * use. saveState and restoreState carry the mode, id, pattern, gradient index and custom blur URI
 * through the inherited state bundle.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.Stopwatch;
import com.jalralin.baseutils.utils.Tracer;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.model.resource.BackgroundModel;
import com.jalralin.collagemaker.model.resource.GradientModel;
import com.jalralin.collagemaker.photoproc.helper.DrawableFactory;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

public class BackgroundItem extends ImageItem2 {
  /**
   * Grid image whose bitmaps feed the blur when no usable custom blur file exists; setting it to a
   * non-null value clears blurUri, and setBlurUri with a non-null value clears it.
   */
  private GridImageItem imageItem;

  /**
   * Mode codes used below: 1 and 4 are color, 2 is blurred image, 8 is gradient, 16 is tiled
   * pattern; any other value makes draw paint nothing.
   */
  protected int backgroundMode;
  protected String backgroundId;
  protected Uri patternUri;
  private Bitmap patternBitmap;

  protected int gradientPosition;
  protected Drawable backgroundDrawable;

  /**
   * Set only by updateTiles; while both are 0, drawPattern loops zero times and paints nothing.
   */
  private int tileColumns = 0;
  private int tileRows = 0;

  public BackgroundItem() {
    backgroundMode = AppPreferences.getBackgroundMode(context, false);
    backgroundId = AppPreferences.getBackgroundId(context, false);

    bgColor = AppPreferences.getImageBgColor(context, false);
    patternUri = AppPreferences.getBgPatternUri(context, false);
    // In blur mode a blurLevel of -1 is replaced by 1 and persisted, so the blur helpers receive a
    // real level.
    if (backgroundMode == 2) {
      if (blurLevel == -1) {
        blurLevel = 1;
        AppPreferences.setImageBgBlurLevel(context, blurLevel);
      }
    }

    if (backgroundMode == 8) {
      gradientPosition = AppPreferences.getPatternGradientPosition(context);
      GradientModel model = BackgroundModel.getModelById(gradientPosition);
      // A missing model ends the constructor early and leaves backgroundDrawable null, which
      // drawDrawable skips.
      if (model == null) {
        LogUtils.debug("BackgroundItem", "initDrawable failed: model == null");
        return;
      }
      backgroundDrawable =
          DrawableFactory.createGradientDrawable(model.getColors(), model.getPositions());
    }
  }

  public final void setImageItem(GridImageItem imageItem) {
    if (imageItem != null) {
      this.imageItem = imageItem;
      this.blurUri = null;
    }
  }

  public final GridImageItem getImageItem() {
    return imageItem;
  }

  @Override
  public final void setBlurLevel(int blurLevel) {
    this.blurLevel = blurLevel;
  }

  public void setPatternUri(Uri patternUri) {
    this.patternUri = patternUri;
    // The flag handed to preferences is whether a grid container exists, not a caller-chosen
    // orientation as in the other setters.
    AppPreferences.setBgPatternUri(context, patternUri, ItemUtils.hasGridContainer());
  }

  public final Uri getPatternUri() {
    return patternUri;
  }

  public final void setBackgroundMode(int mode, boolean portrait) {
    backgroundMode = mode;
    AppPreferences.setBackgroundMode(context, backgroundMode, portrait);
  }

  public final int getBackgroundMode() {
    return backgroundMode;
  }

  public final void setBackgroundId(String id, boolean portrait) {
    backgroundId = id;
    AppPreferences.setBackgroundId(context, backgroundId, portrait);
  }

  public final String getBackgroundId() {
    return backgroundId;
  }

  /**
   * Only stores the index; the gradient drawable is not rebuilt here, so callers also pass it
   * through setBackgroundDrawable.
   */
  public final void setGradientPosition(int gradientPosition) {
    this.gradientPosition = gradientPosition;
  }

  public final int getGradientPosition() {
    return gradientPosition;
  }

  public void setBackgroundDrawable(Drawable backgroundDrawable) {
    this.backgroundDrawable = backgroundDrawable;
  }

  public final void loadBackground(boolean prt) {
    // fall back to the blur background when the stored store item fails the billing checks
    backgroundId = AppPreferences.getBackgroundId(context, prt);
    if (!TextUtils.isEmpty(backgroundId)) {
      StoreBean storeBean = CloudStoreManager.getInstance().findBgById(backgroundId);
      if (storeBean != null
          && !BillingPrefs.isSubscribed(context)
          && storeBean.activeType == 2
          && BillingPrefs.getFlag(context, storeBean.packageName)) {
        // Resets the before-frame values to -1 and 0 and stores blur mode with id "Blur" for this
        // orientation; the reads below pick these values up.
        AppPreferences.setBackgroundBeforeFrame(context, -1, 0);
        AppPreferences.setBackgroundMode(context, 2, prt);
        AppPreferences.setBackgroundId(context, "Blur", prt);
      }
    }

    // The before-frame mode wins only when prt is true and it isn't -1, and the before-frame color
    // then replaces bgColor. Example: prt false always takes the else branch; prt true with
    // before-frame mode 8 keeps mode 8 but rebuilds no gradient drawable.
    backgroundMode = AppPreferences.getBackgroundModeBeforeFrame(context);

    patternUri = AppPreferences.getBgPatternUri(context, prt);

    bgColor = AppPreferences.getImageBgColor(context, prt);
    if (prt && backgroundMode != -1) {
      bgColor = AppPreferences.getBackgroundColorBeforeFrame(context);
    } else {
      backgroundMode = AppPreferences.getBackgroundMode(context, prt);

      patternUri = AppPreferences.getBgPatternUri(context, prt);
      if (backgroundMode == 2) {
        if (blurLevel == -1) {
          blurLevel = 1;
          AppPreferences.setImageBgBlurLevel(context, blurLevel);
        }

        // Blur mode accepts only the ids "Custom", and only with a custom blur URI, or "Blur";
        // anything else is rewritten to "Blur" and persisted.
        if (backgroundId.equals("Custom") && !hasCustomBlur()) {
          backgroundId = "Blur";
          AppPreferences.setBackgroundId(context, backgroundId, prt);
        }
        if (!backgroundId.equals("Blur")
            && !backgroundId.equals("Custom")) {
          backgroundId = "Blur";
          AppPreferences.setBackgroundId(context, backgroundId, prt);
        }
      }
      if (backgroundMode == 4) {
        // Mode 4 ignores the stored color and paints white.
        bgColor = Color.WHITE;
      }

      if (backgroundMode == 8) {
        GradientModel model =
            BackgroundModel.getModelById(AppPreferences.getPatternGradientPosition(context));
        if (model == null) {
          LogUtils.debug("BackgroundItem", "initDrawable failed: model == null");
          // Returning here skips saveState, so the state bundle keeps its earlier values.
          return;
        }
        backgroundDrawable =
            DrawableFactory.createGradientDrawable(model.getColors(), model.getPositions());
      }
    }
    // Writes the freshly loaded settings into state so restoreState can bring them back.
    saveState();
  }

  @Override
  public void setBlurUri(Uri blurUri) {
    this.blurUri = blurUri;
    if (blurUri != null) {
      // A custom blur file replaces the grid image as blur source.
      imageItem = null;
    }
  }

  public final boolean isTiledPattern() {
    return backgroundMode == 16;
  }

  private boolean isGradient() {
    return backgroundMode == 8;
  }

  protected final boolean isColor() {
    return backgroundMode == 1
        || backgroundMode == 4;
  }

  public final boolean isImage() {
    return backgroundMode == 2;
  }

  public final boolean hasCustomBlur() {
    return getBlurUri() != null;
  }

  public final void updateTiles() {
    if (isTiledPattern()) {
      loadPatternBitmap();
      if (BitmapUtils.isValid(patternBitmap)) {
        int bitmapWidth = layoutWidth;
        int bitmapHeight = layoutHeight;
        int patternWidth = patternBitmap.getWidth();
        int patternHeight = patternBitmap.getHeight();
        // Ceiling division so tiles cover the whole layout. Example: layout 1080x1920 with a
        // 256x256 pattern gives 1080/256=4 remainder 56, so 5 columns, and 1920/256=7 remainder
        // 128, so 8 rows; the last tiles overhang and are clipped.
        tileColumns = bitmapWidth % patternWidth != 0 ? bitmapWidth / patternWidth + 1 : bitmapWidth / patternWidth;
        tileRows = bitmapHeight % patternHeight != 0 ? bitmapHeight / patternHeight + 1 : bitmapHeight / patternHeight;
      }
    }
    else {
      // Non-pattern modes rebuild the blurred bitmaps and the mask overlay instead.
      updateBlurBg();
      refreshMaskOverlay(bgColor);
    }
  }

  private void loadPatternBitmap() {
    // Pattern URIs inside this app's resources are resolved by file name to a resource id; any
    // other URI string is decoded as a file path.
    if (patternUri.toString().startsWith("android.resource://" + ShareUtils.getAppPackageName())) {
      BitmapUtils.recycle(patternBitmap);
      int resId = DimensionUtils.getResIdByName(context,
          ListUtils.getFileName(patternUri.toString()));
      LogUtils.debug("BackgroundItem", "resId = " + resId);
      patternBitmap = BitmapUtils.decodeResource(context.getResources(), resId);
    } else {
      LogUtils.debug("BackgroundItem", "mPatternUri = " + patternUri);
      patternBitmap = BitmapUtils.decodeFromPath(patternUri.toString());
    }
  }

  @Override
  protected void updateBlurBg() {
    // A custom blur file is used only if it still exists on disk. Otherwise the grid image
    // supplies its rotation, its background matrix when ItemUtils allows, and two blurred copies:
    // filtered into bgBitmap and base into blurBgBitmap, which draw chooses between. With neither
    // source, the old bitmaps stay.
    if (hasCustomBlur() && FileUtils.exists(getBlurUri().getPath())) {
      BitmapUtils.recycle(blurBgBitmap);
      blurBgBitmap = decodeBlurBitmap(getBlurUri());
    } else {
      if (imageItem != null && BitmapUtils.isValid(imageItem.getBaseBitmap())) {
        degree = imageItem.getDegree();
        if (ItemUtils.shouldRestoreMatrix(imageItem)) {
          backgroundMatrix.setValues(imageItem.getBackgroundMatrixValues());
        }
        BitmapUtils.recycle(bgBitmap);
        BitmapUtils.recycle(blurBgBitmap);
        bgBitmap = applyBlur(imageItem.filterChain.getFilteredBitmap());
        blurBgBitmap = applyBlur(imageItem.getBaseBitmap());
      }
    }
  }

  /**
   * Two-pass decode: the first pass reads only the original size, the second decodes with a sample
   * size fitted to the layout. The result is rotated by its EXIF degree, blurred and stored in
   * blurBgBitmap. A null uri or failed decode falls back to blurring filterChain's result bitmap,
   * which is returned without being stored here.
   */
  protected Bitmap decodeBlurBitmap(Uri uri) {
    if (uri != null) {
      blurBgRotation = BitmapUtils.getExifDegree(context, uri);

      Stopwatch.start();
      Stopwatch.record("get exifDegree");

      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inJustDecodeBounds = true;
      BitmapUtils.decode(context, uri, opts);
      blurBgOrgHeight = opts.outHeight;
      blurBgOrgWidth = opts.outWidth;
      LogUtils.debug("BackgroundItem", "blurBgOrgImageHeight=" + blurBgOrgHeight
          + ", blurBgOrgImageWidth=" + blurBgOrgWidth);

      // BitmapFactory reports -1 for sizes it could not read, so this skips the full decode for
      // unreadable files.
      if (blurBgOrgHeight >= 0 && blurBgOrgWidth >= 0) {
        opts.inSampleSize = BitmapUtils.calculateInSampleSize(layoutWidth, layoutHeight,
            blurBgOrgWidth, blurBgOrgHeight);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapUtils.decodeBitmap(context, uri, opts, 2);
        if (bitmap != null) {
          Matrix matrix = new Matrix();
          if (blurBgRotation != 0) {
            matrix.postRotate(blurBgRotation, 0, 0);
          }
          float scale = ItemUtils.getBlurScale(context, ItemUtils.hasGridContainer());
          blurBgBitmap =
              BitmapUtils.createBlurBitmap(bitmap, blurLevel, blurBgRotation, matrix, scale);
          return blurBgBitmap;
        }
      }
    }
    return applyBlur(filterChain.getResultBitmap());
  }

  @Override
  public final void drawBitmap(Bitmap bitmap) {
    Tracer.trace("BackgroundItem/Save");
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    // Position mode 7 yields a transparent background and returns before any recycling below.
    if (positionMode == 7) {
      canvas.drawColor(Color.TRANSPARENT);
      return;
    }
    if (isColor()) {
      canvas.drawColor(bgColor);
    }
    if (isImage()) {
      // With no blurred bitmap ready, one is built from sourceBitmap, decoded by getMode from the
      // custom blur file, or else from filteredBitmap using the background matrix and the item's
      // degree.
      if (!BitmapUtils.isValid(blurBgBitmap)) {
        Matrix matrix = new Matrix();
        if (blurBgRotation != 0 && getBlurUri() != null) {
          matrix.postRotate(blurBgRotation, 0, 0);
        }
        float scale = ItemUtils.getBlurScale(context, ItemUtils.hasGridContainer());
        if (BitmapUtils.isValid(sourceBitmap)) {
          blurBgBitmap = BitmapUtils.createBlurBitmap(sourceBitmap,
                  blurLevel, blurBgRotation, matrix, scale);
        } else {
          matrix.reset();
          matrix.set(backgroundMatrix);
          blurBgBitmap = BitmapUtils.createBlurBitmap(filteredBitmap,
                  blurLevel, (int) degree, matrix, scale);
        }
      }
      if (BitmapUtils.isValid(blurBgBitmap)) {
        Rect src = new Rect(0, 0, blurBgBitmap.getWidth(), blurBgBitmap.getHeight());
        RectF dst = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(blurBgBitmap, src, dst, paint);
      }
    }
    if (isTiledPattern()) {
      Matrix matrix = new Matrix();
      // Tiles were laid out in layout coordinates, so they are scaled to the output size. Example:
      // layout width 1080 into a 2160-wide bitmap scales by 2.0, doubling each tile.
      matrix.postScale(1.0f * canvas.getWidth() / layoutWidth, 1.0f * canvas.getHeight() / layoutHeight,
          0, 0);
      canvas.save();
      canvas.concat(matrix);
      drawPattern(canvas);
      canvas.restore();
    }
    if (isGradient()) {
      drawDrawable(canvas);
    }
    // These bitmaps are recycled after export, so getMode or updateBlurBg must rebuild them before
    // the next drawBitmap or draw in image mode.
    BitmapUtils.recycle(filteredBitmap);
    BitmapUtils.recycle(sourceBitmap);
    BitmapUtils.recycle(blurBgBitmap);
  }

  @Override
  public final void draw(Canvas canvas) {
    // Locks the class object, so drawing is serialized across every BackgroundItem instance, not
    // just this one.
    synchronized (BackgroundItem.class) {
      final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
      if (isColor()) {
        canvas.drawColor(bgColor);
      }
      if (isImage()) {
        // The filtered grid blur is shown only when filters are shown and no custom blur is set;
        // otherwise the base blur is used.
        Bitmap bitmap = showFiltered && !hasCustomBlur() ? bgBitmap : blurBgBitmap;
        if (BitmapUtils.isValid(bitmap)) {
          super.drawFullBitmap(bitmap, canvas, paint);
        }
      }

      if (isTiledPattern()) {
        drawPattern(canvas);
      }

      if (isGradient()) {
        drawDrawable(canvas);
      }
    }
  }

  private void drawDrawable(Canvas canvas) {
    if (backgroundDrawable != null) {
      // Bounds are reset to the canvas size on each call so the gradient stretches to fill
      // whatever canvas it gets.
      backgroundDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      backgroundDrawable.draw(canvas);
    }
  }

  private void drawPattern(Canvas canvas) {
    if (!BitmapUtils.isValid(patternBitmap)) {
      loadPatternBitmap();
    }

    if (BitmapUtils.isValid(patternBitmap)) {
      // Matching the canvas density keeps drawBitmap from rescaling each tile, so tile offsets
      // match the bitmap's pixel size used in updateTiles.
      patternBitmap.setDensity(canvas.getDensity());
      for (int i = 0; i < tileRows; i++) {
        for (int j = 0; j < tileColumns; j++) {
          float dx = patternBitmap.getWidth() * j;
          float dy = patternBitmap.getHeight() * i;
          canvas.drawBitmap(patternBitmap, dx, dy, null);
        }
      }
    }
  }

  @Override
  protected final void drawFullBitmap(Bitmap bitmap, Canvas canvas, Paint paint) {
    super.drawFullBitmap(bitmap, canvas, paint);
  }

  @Override
  protected final void refreshMask() {
    // Only with the mask enabled and blurLevel -1 is bgColor re-applied through setBgColor.
    if (maskEnabled && blurLevel == -1) {
      setBgColor(bgColor);
    }
  }

  @Override
  public final int getMode(int reqWidth, int reqHeight) {
    // Prepares the blur source for an export of reqWidth x reqHeight and returns 0 on every path.
    refreshMaskOverlay(getBgColor());

    if (isImage()) {
      if (getBlurUri() != null) {
        int targetSize = getMaxDimension(reqWidth, reqHeight);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        sourceBitmap = null;
        // blurLevel -1 leaves sourceBitmap null. Level 0 samples toward the requested size; other
        // levels cap the decode at 320 px, e.g. a targetSize of 3000 becomes 320x320. Both use the
        // original size recorded by decodeBlurBitmap.
        if (blurLevel != -1) {
          if (blurLevel == 0) {
            opts.inSampleSize = BitmapUtils.calculateInSampleSize(reqWidth, reqHeight,
                blurBgOrgWidth, blurBgOrgHeight);
          } else {
            int size = Math.min(320, targetSize);
            opts.inSampleSize = BitmapUtils.calculateInSampleSize(size, size,
                blurBgOrgWidth, blurBgOrgHeight);
          }
          sourceBitmap = BitmapUtils.decodeBitmap(context, getBlurUri(), opts, 2);
        }
      } else if (imageItem != null) {
        // Without a custom blur, the grid item prepares its own filtered bitmap at the requested
        // size, which is then blurred.
        imageItem.getMode(reqWidth, reqHeight);
        if (BitmapUtils.isValid(imageItem.filteredBitmap)) {
          blurBgBitmap = applyBlur(imageItem.filteredBitmap);
        }
      }
    }
    return 0;
  }

  @Override
  public void saveState() {
    super.saveState();
    if (blurUri != null) {
      state.putString("mCustomBlurBgUri", blurUri.toString());
    } else {
      // The key is removed rather than left stale, so restoreState sees no custom blur.
      state.remove("mCustomBlurBgUri");
    }
    state.putInt("mBackgroundMode", backgroundMode);
    state.putString("mBackgroundId", backgroundId);
    state.putString("mPatternUri", patternUri.toString());
    state.putInt("mGradientPosition", gradientPosition);
  }

  @Override
  public void restoreState() {
    super.restoreState();
    String uriStr = state.getString("mCustomBlurBgUri");
    if (!TextUtils.isEmpty(uriStr)) {
      blurUri = Uri.parse(uriStr);
    } else {
      blurUri = null;
    }

    // Missing keys default to mode 2 with a grid container or 4 without, id "White", and the
    // preference pattern URI.
    backgroundMode = state.getInt("mBackgroundMode",
        ItemUtils.hasGridContainer() ? 2 : 4);
    backgroundId = state.getString("mBackgroundId", "White");
    uriStr = state.getString("mPatternUri");
    patternUri = TextUtils.isEmpty(uriStr) ?
        AppPreferences.getBgPatternUri(context, ItemUtils.hasGridContainer()) : Uri.parse(uriStr);
    int gradientPos = state.getInt("mGradientPosition", -1);
    // The gradient drawable is rebuilt only in gradient mode when the stored index differs from
    // the current one; the index is then overwritten even when it is the -1 default.
    if (isGradient() && gradientPos != -1 && gradientPosition != gradientPos) {
      GradientModel model = BackgroundModel.getModelById(gradientPos);
      if (model != null) {
        backgroundDrawable = DrawableFactory.createGradientDrawable(model.getColors(), model.getPositions());
      }
    }
    gradientPosition = gradientPos;
  }

  /**
   * Has no body, so turning filters on or off does not change the background.
   */
  @Override
  public final void setFilterEnabled(boolean enabled) {
  }
}
