package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;

import java.io.InputStream;

/**
 * Background of the free canvas. Modes: 1 color, 2 blurred photo (a custom one or a photo of the
 * collage), 4 white, 8 gradient drawable, 16 tiled pattern. It draws at the canvas size on screen
 * and at the output size when saving. Changes made in the background panel stay pending until
 * commit(); reset() goes back to the last committed background.
 */
public final class EffectProcessor {
    private int mode = 4;
    private int color = Color.WHITE;
    private int blurLevel = -1;
    private Uri bgUri;
    private Drawable drawable;
    private int position;
    private Bitmap patternBitmap;
    private String tag;
    /** The uri was just given and belongs to the next mode, not to the pattern shown before. */
    private boolean uriFresh;
    private EffectProcessor committed;
    private FreeImageItem selectedItem;
    private FreeImageItem currentItem;
    private Bitmap blurBitmap;
    private boolean running;
    private int canvasWidth;
    private int canvasHeight;
    private int outputWidth;
    private int outputHeight;
    private float outputScale = 1.0f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /** Back to the background stored in the preferences. */
    void restoreDefaults() {
        Context context = CollageMakerApplication.getAppContext();
        SharedPreferences prefs = AppPreferences.getPreferences(context);
        mode = prefs.getInt("FreeBgMode", 16);
        color = prefs.getInt("FreeBgColor", Color.WHITE);
        blurLevel = prefs.getInt("FreeBlurLevel", -1);
        tag = AppPreferences.getFreeBgId(context);
        bgUri = mode == 16 ? AppPreferences.getFreeBgPatternUri(context) : null;
        patternBitmap = null;
        drawable = null;
        cancel();
        committed = snapshot();
    }

    private EffectProcessor snapshot() {
        EffectProcessor copy = new EffectProcessor();
        copy.mode = mode;
        copy.color = color;
        copy.blurLevel = blurLevel;
        copy.bgUri = bgUri;
        copy.drawable = drawable;
        copy.position = position;
        copy.patternBitmap = patternBitmap;
        copy.tag = tag;
        return copy;
    }

    /** Keeps the current background, also for the next start of the editor. */
    public void commit() {
        committed = snapshot();
        Context context = CollageMakerApplication.getAppContext();
        AppPreferences.setFreeBgMode(context, mode);
        AppPreferences.setFreeBgColor(context, color);
        AppPreferences.setFreeBlurLevel(context, blurLevel);
        if (tag != null) {
            AppPreferences.setFreeBgId(context, tag);
        }
    }

    /** The name of the chosen background ("White", "Blur", a pack id ...). */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCanvasWidth(int width) {
        canvasWidth = width;
        outputWidth = width;
    }

    public void setCanvasHeight(int height) {
        canvasHeight = height;
        outputHeight = height;
    }

    public void setOutputSize(int width, int height, float scale) {
        outputWidth = width;
        outputHeight = height;
        outputScale = scale;
    }

    /** Back to the last committed background, drawn at the canvas size. */
    public void reset() {
        if (committed != null) {
            mode = committed.mode;
            color = committed.color;
            blurLevel = committed.blurLevel;
            bgUri = committed.bgUri;
            drawable = committed.drawable;
            position = committed.position;
            patternBitmap = committed.patternBitmap;
            tag = committed.tag;
            cancel();
        }
        outputWidth = canvasWidth;
        outputHeight = canvasHeight;
        outputScale = 1.0f;
    }

    /** There is a canvas to draw the background on. */
    public boolean isBgEnabled() {
        return canvasWidth > 0 && canvasHeight > 0;
    }

    public int getBgMode() {
        return mode;
    }

    public void setBackgroundMode(int mode) {
        // Leaving a pattern drops its image, unless the uri was just set for the new mode (a custom
        // photo to blur).
        if (this.mode == 16 && mode != 16 && !uriFresh) {
            bgUri = null;
            patternBitmap = null;
        }
        this.mode = mode;
    }

    public boolean isBlurBackground() {
        return mode == 2;
    }

    public void setBackgroundColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** Blur strength 0..4; -1 until one is chosen. */
    public int getBlurLevel() {
        return blurLevel;
    }

    public void setBlurLevel(int blurLevel) {
        this.blurLevel = blurLevel;
        cancel();
    }

    /** The custom photo blurred as background, or null when a photo of the collage is blurred. */
    public Uri getBgUri() {
        return mode == 2 ? bgUri : null;
    }

    public boolean hasCustomBackground() {
        return getBgUri() != null;
    }

    /** The pattern image of a pattern background. */
    public Uri getBgImageUri() {
        return bgUri;
    }

    public boolean hasBgImage() {
        return mode == 16 && bgUri != null;
    }

    public void setBackgroundUri(Uri uri) {
        bgUri = uri;
        patternBitmap = null;
        cancel();
        uriFresh = true;
    }

    public void setBackgroundPosition(int position) {
        this.position = position;
    }

    /** Position of the chosen gradient among the gradients. */
    public int getBackgroundIndex() {
        return position;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setPatternBitmap(Bitmap bitmap) {
        patternBitmap = bitmap;
    }

    /** The photo the blur background is made from. */
    public FreeImageItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(FreeImageItem item) {
        selectedItem = item;
        cancel();
    }

    /** The photo picked in the background panel and not yet applied, if any. */
    public FreeImageItem getCurrentItem() {
        return currentItem;
    }

    public void setFreeItem(FreeImageItem item) {
        currentItem = item;
        cancel();
    }

    public boolean isRunning() {
        return running;
    }

    /** Drops the blurred bitmap made so far; the next draw makes it again from the current source. */
    public void cancel() {
        blurBitmap = null;
        uriFresh = false;
    }

    public void refresh() {
        cancel();
    }

    public void drawTo(Bitmap bitmap) {
        draw(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
    }

    void draw(Canvas canvas, int width, int height) {
        switch (mode) {
            case 2:
                Bitmap blur = getBlurBitmap();
                if (blur != null) {
                    drawCovering(canvas, blur, width, height);
                    return;
                }
                break;
            case 8:
                if (drawable != null) {
                    drawable.setBounds(0, 0, width, height);
                    drawable.draw(canvas);
                    return;
                }
                break;
            case 16:
                Bitmap pattern = getPatternBitmap();
                if (pattern != null) {
                    BitmapShader shader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    Matrix matrix = new Matrix();
                    matrix.setScale(outputScale, outputScale);
                    shader.setLocalMatrix(matrix);
                    Paint tiles = new Paint(paint);
                    tiles.setShader(shader);
                    canvas.drawRect(0, 0, width, height, tiles);
                    return;
                }
                break;
            case 4:
                canvas.drawColor(Color.WHITE);
                return;
            default:
                break;
        }
        canvas.drawColor(color);
    }

    private void drawCovering(Canvas canvas, Bitmap bitmap, int width, int height) {
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2.0f, (height - bitmap.getHeight() * scale) / 2.0f);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private Bitmap getPatternBitmap() {
        if (patternBitmap == null && bgUri != null) {
            patternBitmap = decodeUri(bgUri);
        }
        return patternBitmap;
    }

    /**
     * Shrinks the source to a few dozen pixels and lets bilinear scaling spread it back out; a
     * higher level shrinks further and blurs more.
     */
    private synchronized Bitmap getBlurBitmap() {
        if (blurBitmap == null) {
            running = true;
            Bitmap source = bgUri != null ? decodeUri(bgUri) : null;
            FreeImageItem item = currentItem != null ? currentItem : selectedItem;
            if (source == null && item != null) {
                source = item.getBitmap();
            }
            if (source != null && !source.isRecycled()) {
                int side = Math.max(4, 64 >> Math.min(Math.max(blurLevel, 0), 4));
                float shrink = (float) side / Math.max(source.getWidth(), source.getHeight());
                Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * shrink)),
                        Math.max(1, Math.round(source.getHeight() * shrink)), true);
                blurBitmap = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() * 8),
                        Math.max(1, small.getHeight() * 8), true);
            }
            running = false;
        }
        return blurBitmap;
    }

    private static Bitmap decodeUri(Uri uri) {
        try (InputStream in = CollageMakerApplication.getAppContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtils.log("EffectProcessor", "decode background failed: " + e);
            return null;
        }
    }
}
