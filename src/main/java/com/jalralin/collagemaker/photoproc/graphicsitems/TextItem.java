/*
 * Draws an editable text block on the collage in one of two modes. In the centered mode
 * (layoutType 1), the block spans the full layout width over a dark translucent band. In the free
 * mode, the block is sized to its text and can be moved, scaled, resized and given a color or
 * drawable background. applyPreferences reads the styling and builds three StaticLayouts (fill,
 * outline, shadow) that share one wrap width, so `text` must be set first. updateVertices then
 * rebuilds the bounding quad in srcPoints and maps it through textMatrix (centered) or matrix
 * (free) into dstPoints, which getBounds and contains read. draw paints the preview, while
 * drawBitmap repeats the same steps scaled to an output bitmap, and saveState/restoreState
 * round-trip styling and geometry through the inherited state bundle.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.Tracer;
import com.jalralin.baseutils.utils.TypefaceUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.BitmapUtils;

import java.util.Arrays;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * 文本编辑类
 *
 */
public final class TextItem extends TimedGraphicItem {

    private String text;
    private Typeface typeface;
    /**
     * All three paints draw the same text: fill in the chosen color, outline as a 4dp stroke in a
     * contrasting color, and shadow as a transparent paint whose only visible output is its shadow
     * layer.
     */
    private TextPaint fillPaint, outlinePaint, shadowPaint;
    /**
     * Built from the same text, alignment and textWidth so the three layers overlap glyph for
     * glyph.
     */
    private StaticLayout layout, outlineLayout, shadowLayout;
    private String fontName;
    // 字体颜色
    private int color = Color.WHITE;
    // 字体大小
    private int textSize = 24;
    // 文字对齐格式
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private PorterDuff.Mode xferMode = PorterDuff.Mode.SRC_IN;

    /**
     * Wrap width shared by all three layouts, normally the widest line capped by the available
     * width; resizeWidth can widen it by hand.
     */
    private int textWidth;
    /**
     * Set once resizeWidth changes the width by hand; from then on setTypeface keeps that width in
     * free layout instead of remeasuring.
     */
    private boolean widthChanged;
    // True while ImageTextFragment edits this item.
    private boolean editing;
    // 布局类型，1 为居中布局
    private int layoutType = 1;

    // 提供对解析图像的Alpha颜色透明度混合操作
    private int fillAlpha = 255;
    /**
     * Despite its name, this is the alpha given to the free-layout background color or drawable in
     * drawText, derived from shadowOpacityProgress.
     */
    private int shadowAlpha = 255;
    // 透明度
    private int opacityProgress = 0;

    /**
     * Percentage where 0 means an opaque background and 100 a fully transparent one.
     */
    private int shadowOpacityProgress = 0;
    // 阴影启用
    private boolean shadowEnabled = false;
    // 边缘启用
    private boolean outlineEnabled = false;
    // 背景颜色，-20 表示没有背景颜色
    private int backgroundColor = -20;
    // 背景图像
    private Drawable background;
    // 背景图像ID
    private int backgroundId = -1;

    /**
     * Subtracted from layoutWidth to cap the wrap width in free layout, leaving a margin.
     */
    private int sidePadding = DimensionUtils.dpToPx(context, 35.0f);
    /**
     * Upper limit on the minimum width resizeWidth allows, and the base of getTotalWidth.
     */
    private int maxWidth = DimensionUtils.dpToPx(context, 50.0f);

    // 居中布局时使用的矩阵
    private Matrix textMatrix = new Matrix();
    // 画笔
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Reads the persisted opacity and the shadow and outline toggles, so a new item continues the
     * choices made on earlier items.
     */
    public TextItem() {
        boundPadding = DimensionUtils.dpToPx(context, 10.0f);
        opacityProgress = AppPreferences.getPreferences(context)
                .getInt("TextOpacityProgress", 0);
        // Progress is percent transparency: for example 40 gives (60 / 100) * 255 = 153.
        fillAlpha = (int) (((100 - opacityProgress) / 100.0f) * 255);
        shadowEnabled = AppPreferences.getPreferences(context).getBoolean(
                "EnableTextShadow", false);
        outlineEnabled = AppPreferences.getPreferences(context).getBoolean(
                "EnableTextOutline", false);
    }

    /**
     * Pads the localized placeholder with a space on each side.
     */
    public static String getDefaultText(Context context) {
        return " "
                + context.getResources().getString(R.string.type_something)
                + " ";
    }

    @Override
    public void release() {
    }

    /**
     * Splits on the system line separator (default "\n") and returns the widest line in pixels for
     * this paint; zero-width lines are ignored, so empty text yields 0.
     */
    private static float measureMaxLineWidth(TextPaint paint, String text) {
        float max = 0, mw;
        String lineSeparator = System.getProperty("line.separator", "\n");
        String[] split = text.split(lineSeparator);
        for (String temp : split) {
            mw = paint.measureText(temp);
            if (mw != 0 && mw > max)
                max = mw;
        }

        return max;
    }

    /**
     * 获得有多少行文本
     * @return 文本的行数
     */
    public int getLineCount() {
        // Returns 0 until a layout has been built by applyPreferences or restoreState.
        return layout == null ? 0 : layout.getLineCount();
    }

    /**
     * 修改字体与对齐方式的应用
     */
    public boolean applyPreferences() {
        // Order matters: color, size, alignment and typeface must be set before the three layouts
        // are built, and the matrices need the built layout's size. The method always returns
        // false.
        SharedPreferences sp = AppPreferences.getPreferences(context);
        // -1 is 0xFFFFFFFF, so white is the default color.
        color = sp.getInt("KEY_TEXT_COLOR", -1);

        // 应用根据屏幕进行调节文字的大小
        textSize = (int) (0.5f + DimensionUtils.getScreenWidth(context)
                / context.getResources().getDisplayMetrics().density)
                * 20 / 320;

        // valueOf throws IllegalArgumentException if the stored string is not an Alignment
        // constant name.
        alignment = Layout.Alignment.valueOf(sp.getString("KEY_TEXT_ALIGNMENT",
                Layout.Alignment.ALIGN_CENTER.toString()));
        fontName = sp.getString("KEY_TEXT_FONT", "Roboto-Medium.ttf");
        typeface = TypefaceUtils.getTypeface(context, fontName);

        // The outline and shadow builders reuse textWidth as set here, so the fill layout comes
        // first.
        createFillLayout();
        createOutlineLayout();
        createShadowLayout();

        // Both matrices are reset, so any earlier position or scale is discarded. textMatrix is
        // shifted only vertically because drawText centers the centered-layout text horizontally
        // itself.
        matrix.reset();
        textMatrix.reset();
        textMatrix.postTranslate(0,
                (layoutHeight - layout.getHeight()) / 2.0f);
        // Centers the free block: for example, with a layout area of 1080x1920 and a text layout
        // of 400x100, the translation is (340, 910).
        matrix.postTranslate((layoutWidth - layout.getWidth()) / 2.0f,
                (layoutHeight - layout.getHeight()) / 2.0f);
        // The centered-layout size override to 20 and the padding change only affect what is built
        // or measured afterwards, since the three layouts above already use the computed size.
        if (layoutType == 1) {
            // 居中布局不留内边距
            textSize = 20;
            boundPadding = 0;
        } else if (layoutType == 2) {
            boundPadding = DimensionUtils.dpToPx(context,
                    5.0f);
        }

        // On the first call the previous quad has zero size, so updateVertices applies no
        // recentering shift.
        updateVertices(true);
        return false;
    }

    /**
     * FILL_AND_STROKE with the default stroke width of 0 draws plain filled glyphs.
     */
    private void createFillLayout() {
        fillPaint = new TextPaint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        fillPaint.setTypeface(typeface);
        fillPaint.setTextSize(DimensionUtils.dpToPx(context,
                textSize));
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // 设置文字内容的显示宽度
        textWidth = Math.min(Math.round(measureMaxLineWidth(fillPaint, text)),
                layoutType == 1 ? layoutWidth : layoutWidth
                        - sidePadding);
        layout = new StaticLayout(text, fillPaint, textWidth, alignment, 1.0f,
                0.0f, true);
    }

    /**
     * The 4dp stroke is wider than the fill glyphs, so when drawn beneath them it shows as a
     * border; its color and alpha are set in drawText.
     */
    private void createOutlineLayout() {
        outlinePaint = new TextPaint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTypeface(typeface);
        outlinePaint.setTextSize(DimensionUtils.dpToPx(context,
                textSize));
        outlinePaint.setStrokeWidth(DimensionUtils.dpToPx(context,
                4));
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Measured with fillPaint so the outline wraps at exactly the same width as the fill
        // layout.
        textWidth = Math.min(Math.round(measureMaxLineWidth(fillPaint, text)),
                layoutType == 1 ? layoutWidth : layoutWidth
                        - sidePadding);
        outlineLayout = new StaticLayout(text, outlinePaint, textWidth,
                alignment, 1.0f, 0.0f, true);
    }

    /**
     * A transparent paint with alpha 0 contributes only the shadow layer added in drawText. It
     * reuses the current textWidth, so it must run after one of the other builders.
     */
    private void createShadowLayout() {
        shadowPaint = new TextPaint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setTypeface(typeface);
        shadowPaint.setTextSize(DimensionUtils.dpToPx(context,
                textSize));
        shadowPaint.setStrokeWidth(DimensionUtils.dpToPx(context,
                4));
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAlpha(0);
        shadowLayout = new StaticLayout(text, shadowPaint, textWidth, alignment, 1.0f,
                0.0f, true);
    }

    /**
     * 根据合成的图像修改区域的大小位置
     * @param checkCenterX 尺寸变化时是否保持中心位置
     */
    private void updateVertices(boolean checkCenterX) {
        // srcPoints holds the four corners (top-left, top-right, bottom-right, bottom-left) as x/y
        // pairs in indices 0-7, and the center in 8-9; the old size is read before being
        // overwritten.
        float oldWidth = srcPoints[2] - srcPoints[0];
        float oldHeight = srcPoints[5] - srcPoints[1];

        // The centered quad starts at x 0 and spans the full layout width. A free quad adds
        // padding and border on every side: for example, text 400 wide with padding 28 and border
        // 4 gives 464, from x -32 to 432.
        float newWidth = layoutType == 1 ? layoutWidth
                : layout.getWidth() + boundPadding * 2 + boundWidth * 2;
        float newHeight = layout.getHeight() + boundPadding * 2 + boundWidth
                * 2;

        // 边界
        srcPoints[0] = layoutType == 1 ? 0 : -boundPadding
                - boundWidth;
        srcPoints[1] = -boundPadding - boundWidth;
        srcPoints[2] = srcPoints[0] + newWidth;
        srcPoints[3] = -boundPadding - boundWidth;
        srcPoints[4] = srcPoints[0] + newWidth;
        srcPoints[5] = srcPoints[1] + newHeight;
        srcPoints[6] = layoutType == 1 ? 0 : -boundPadding
                - boundWidth;
        srcPoints[7] = srcPoints[1] + newHeight;
        // 中心点
        srcPoints[8] = srcPoints[0] + newWidth / 2;
        srcPoints[9] = srcPoints[1] + newHeight / 2;

        // 修改Text文字标签居中与不居中的显示，不居中显示的图像相中心移动
        if (!isCenterLayout() && checkCenterX && oldWidth != 0 && oldHeight != 0) {
            // Pre-translating by half the size change in local units keeps the on-screen center
            // fixed: going from 464 to 564 wide shifts by -50, so the box grows equally on both
            // sides.
            matrix.preTranslate((oldWidth - newWidth) / 2,
                    (oldHeight - newHeight) / 2);
        }
        (isCenterLayout() ? textMatrix : matrix).mapPoints(dstPoints,
                srcPoints);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void draw(Canvas canvas) {
        // Concatenating the active matrix lets everything below draw in the same local coordinates
        // as srcPoints.
        canvas.save();
        canvas.concat(isCenterLayout() ? textMatrix : matrix);
        canvas.setDrawFilter(drawFilter);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        // Dividing by the matrix scale keeps the border the same thickness on screen: with scale 2
        // and boundWidth 4, the local stroke is 2, which renders as 4. The centered layout is
        // never scaled, so it uses 1.
        double realScale = isCenterLayout() ? 1.0f : scale;
        // The selection border is drawn after the text so it sits on top.
        if (selected && isInteractive()) {
            // 选中状态：绘制边框
            paint.setStrokeWidth((float) (boundWidth / realScale));

            drawBackground(canvas, paint);
            drawText(canvas, false);

            paint.setColor(context.getResources().getColor(
                    R.color.text_font_selected_color));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(srcPoints[0], srcPoints[1],
                    srcPoints[4], srcPoints[5]), (float) (boundRoundCornerWidth / realScale), (float) (boundRoundCornerWidth / realScale),
                    paint);
        } else {
            drawBackground(canvas, paint);
            drawText(canvas, false);
        }
        canvas.restore();
    }

    private void drawBackground(Canvas canvas, Paint paint) {
        // Only the centered layout gets this band, which is black at alpha 0x94 and covers the
        // whole quad.
        if (layoutType == 1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x94, 0x00, 0x00, 0x00));
            canvas.drawRect(new RectF(srcPoints[0], srcPoints[1], srcPoints[4],
                    srcPoints[5]), paint);
        }
    }

    /**
     * isSaving is true when rendering to the output bitmap, which changes how the shadow is
     * produced.
     */
    private void drawText(Canvas canvas, boolean isSaving) {
        canvas.save();

        // Backgrounds cover the free quad, from -offset to the text size plus padding and border
        // on the far side.
        if (layoutType != 1) {
            // -20 marks "no background color".
            if (backgroundColor != -20) {
                bgPaint.setColor(backgroundColor);
                bgPaint.setAlpha(shadowAlpha);
                float offset = boundPadding + boundWidth;
                canvas.drawRect(-offset, -offset, layoutType == 1 ? layoutWidth
                                + boundWidth * 2 : layout.getWidth() + (boundPadding + boundWidth) * 2
                                - offset, layout.getHeight() + (boundPadding + boundWidth) * 2 - offset, bgPaint);
            }

            // setBackgroundColor clears the drawable and setBackgroundDrawable clears the color,
            // so after either setter only one of the two applies.
            if (background != null) {
                int offset = boundPadding + boundWidth;
                background
                        .setBounds(
                                -offset,
                                -offset,
                                layoutType == 1 ? layoutWidth + boundWidth * 2 : layout.getWidth()
                                        + (boundPadding + boundWidth) * 2 - offset, layout.getHeight()
                                        + (boundPadding + boundWidth) * 2 - offset);
                background.setAlpha(shadowAlpha);
                background.draw(canvas);
            }
        }

        // Centers the narrower text layout across the full width: for example, (1080 - 500) / 2 =
        // 290.
        if (layoutType == 1) {
            canvas.translate((layoutWidth - layout.getWidth()) / 2.0f, 0);
        }

        // In the preview, when both effects are on, the shadow is rendered from shadowLayout into
        // an offscreen bitmap so it sits beneath the outline. When saving, the outline paint
        // carries the shadow instead.
        if (shadowEnabled && outlineEnabled && isSaving == false) {
            int offset = boundPadding + boundWidth;
            // The bitmap matches the quad size; if creation returns null, this frame is drawn
            // without the shadow.
            Bitmap bitmap = BitmapUtils.createBitmap(layoutType == 1 ? layoutWidth
                            + boundWidth * 2 : layout.getWidth() + (boundPadding + boundWidth) * 2,
                    layout.getHeight() + (boundPadding + boundWidth) * 2,
                    Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                canvas.save();
                Canvas canvasShadow = new Canvas(bitmap);
                canvasShadow.save();

                if (shadowLayout == null)
                    createShadowLayout();

                shadowPaint.setShadowLayer(2.5f, 3.0f, 3.0f,
                        Color.argb(128, 0, 0, 0));
                // Shifting by the padding leaves room in the bitmap for the shadow's offset and
                // blur, and the canvas shift by -offset below lines the bitmap back up with the
                // text.
                canvasShadow.translate(offset, offset);
                shadowLayout.draw(canvasShadow);

                canvasShadow.restore();

                canvas.translate(-offset, -offset);
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap.recycle();
                canvas.restore();
            }
        }

        if (outlineEnabled) {
            if (outlineLayout == null)
                createOutlineLayout();
            // The outline contrasts with the fill, black for white text and white otherwise, and
            // fades with the same fill alpha.
            outlinePaint.setColor(color == Color.WHITE ? 0xff000000 : 0xffffffff);
            outlinePaint.setAlpha(fillAlpha);
            // For output, the shadow goes on the outline paint itself; a zero radius removes any
            // shadow layer a previous save left on it.
            if (isSaving) {
                if (shadowEnabled) {
                    outlinePaint.setShadowLayer(2.5f, 3.0f, 3.0f,
                            Color.argb(128, 0, 0, 0));
                } else {
                    outlinePaint.setShadowLayer(0.0f, 3.0f, 3.0f,
                            Color.argb(128, 0, 0, 0));
                }
            }
            outlineLayout.draw(canvas);
        }
        // Alpha and shadow are reapplied on every draw because the setters only store the values.
        fillPaint.setAlpha(fillAlpha);
        // The fill gets the shadow only when there is no outline; with an outline, the shadow
        // comes from the bitmap or the outline paint instead.
        if (shadowEnabled && outlineEnabled == false) {
            fillPaint.setShadowLayer(2.5f, 3.0f, 3.0f, Color.argb(128, 0, 0, 0));
        } else {
            fillPaint.setShadowLayer(0.0f, 3.0f, 3.0f, Color.argb(128, 0, 0, 0));
        }

        // Drawn last, so the fill sits on top of the outline and the shadow.
        layout.draw(canvas);

        canvas.restore();
    }

    @Override
    public void drawBitmap(Bitmap bitmap) {
        // Works on a copy of the active matrix, so the preview placement is untouched.
        Tracer.trace("TextItem/Save");
        Canvas canvas = new Canvas(bitmap);
        // 按输出图像的宽度缩放预览矩阵
        Matrix matrix = new Matrix(isCenterLayout() ? this.textMatrix
                : this.matrix);
        // Scales preview coordinates to the output: a 2160-wide bitmap with layoutWidth 1080 gives
        // 2.
        float finalScale = (float) bitmap.getWidth() / layoutWidth;
        matrix.postScale(finalScale, finalScale, 0, 0);
        canvas.save();
        canvas.setMatrix(matrix);
        canvas.setDrawFilter(drawFilter);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        // Same layers as the preview, without the selection border.
        drawBackground(canvas, paint);
        drawText(canvas, true);
        canvas.restore();
    }

    @Override
    public RectF getBounds() {
        // Gives an axis-aligned box around the mapped center. The width is the x distance between
        // the top corners and the height is the y distance between the right corners.
        float centerX = dstPoints[8], centerY = dstPoints[9];
        float absWidth, absHeight;
        absWidth = Math.abs(dstPoints[2] - dstPoints[0]);
        absHeight = Math.abs(dstPoints[5] - dstPoints[3]);

        RectF bounds;
        bounds = new RectF(centerX - absWidth / 2, centerY - absHeight / 2,
                centerX + absWidth / 2, centerY + absHeight / 2);
        return bounds;
    }

    public boolean isCenterLayout() {
        return layoutType == 1;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /** Saves the item as it is now, the state that cancelling an edit returns to. */
    public void beginEdit() {
        // Stores the snapshot in the inherited state bundle through saveState.
        saveState();
    }

    public int getLayoutType() {
        return layoutType;
    }

    /**
     * Only stores the value; the layouts and quad are rebuilt by resetLayouts or applyPreferences.
     */
    public void setLayoutType(int layout) {
        layoutType = layout;
    }

    public String getText() {
        return text;
    }

    public void setText(String t) {
        // Stores only; the layouts still hold the old text until refreshLayouts or resetLayouts
        // runs.
        text = t;
    }

    public int getColor2() {
        return color;
    }

    public void setColor(int c) {
        // The existing layouts draw with fillPaint, so changing its color is enough without a
        // rebuild; the outline color is derived from `color` at draw time.
        if (color != c) {
            color = c;
            fillPaint.setColor(color);
        }
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        if (this.alignment != alignment) {
            this.alignment = alignment;
            // Keeps the current wrap width, so a width set by hand survives an alignment change.
            refreshLayouts(false);
        }
    }

    public void setTypeface(Typeface tf) {
        if (typeface != tf) {
            typeface = tf;
            fillPaint.setTypeface(typeface);
            outlinePaint.setTypeface(typeface);
            shadowPaint.setTypeface(typeface);
            // Remeasures unless the user has resized a free-layout block by hand. The paints must
            // already exist, so this needs applyPreferences or restoreState first.
            refreshLayouts(isCenterLayout() || !widthChanged);
        }
    }

    /**
     * 重新创建文字布局
     * @param refreshTextWidth 是否重新计算文字宽度
     */
    public void refreshLayouts(boolean refreshTextWidth) {
        // Rebuilds all three layouts from fillPaint, outlinePaint and shadowPaint, then recenters
        // the quad through updateVertices(true).
        if (refreshTextWidth) {
            textWidth = Math.min(Math.round(measureMaxLineWidth(fillPaint, text)), layoutType == 1 ? layoutWidth : layoutWidth - sidePadding);
        }
        layout = new StaticLayout(text, fillPaint, textWidth, alignment, 1.0f,
                0.0f, true);
        outlineLayout = new StaticLayout(text, outlinePaint, textWidth,
                alignment, 1.0f, 0.0f, true);
        shadowLayout = new StaticLayout(text, shadowPaint, textWidth, alignment, 1.0f,
                0.0f, true);
        updateVertices(true);
    }

    public void resetLayouts() {
        // Used after a layout-type switch: the padding is 0 for centered and 5dp otherwise.
        // updateVertices(false) rebuilds the quad without the recentering shift.
        boundPadding = isCenterLayout() ? 0 : DimensionUtils.dpToPx(context, 5.0f);
        textWidth = Math.min(Math.round(measureMaxLineWidth(fillPaint, text)),
                layoutType == 1 ? layoutWidth : layoutWidth
                        - sidePadding);
        layout = new StaticLayout(text, fillPaint, textWidth, alignment, 1.0f,
                0.0f, true);
        outlineLayout = new StaticLayout(text, outlinePaint, textWidth,
                alignment, 1.0f, 0.0f, true);
        shadowLayout = new StaticLayout(text, shadowPaint, textWidth, alignment, 1.0f,
                0.0f, true);
        updateVertices(false);
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setOpacityProgress(int progress) {
        opacityProgress = progress;
        // Example: progress 25 gives 191. A progress outside 0..100 gives an alpha out of range
        // (101 gives -2), so fillAlpha keeps its old value while the progress is still stored.
        int alpha = (int) (((100 - opacityProgress) / 100.0f) * 255);
        if (alpha >= 0 && alpha <= 255)
            fillAlpha = alpha;
    }

    public int getOpacityProgress() {
        return opacityProgress;
    }

    public void setShadowOpacityProgress(int progress) {
        shadowOpacityProgress = progress;
        // Same mapping as the fill opacity, stored in shadowAlpha for the background.
        int alpha = (int) (((100 - shadowOpacityProgress) / 100.0f) * 255);
        if (alpha >= 0 && alpha <= 255)
            shadowAlpha = alpha;
    }

    public int getShadowOpacityProgress() {
        return shadowOpacityProgress;
    }

    /**
     * The color and drawable backgrounds exclude each other.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        background = null;
        backgroundId = -1;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
        backgroundColor = -20;
    }

    public void setBackgroundId(int id) {
        backgroundId = id;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setShadowEnabled(boolean enabled) {
        // Persisted so the next TextItem constructor starts with this choice; apply() writes
        // asynchronously.
        shadowEnabled = enabled;
        AppPreferences
                .getPreferences(context)
                .edit()
                .putBoolean("EnableTextShadow", shadowEnabled).apply();
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public void setOutlineEnabled(boolean enabled) {
        outlineEnabled = enabled;
        AppPreferences
                .getPreferences(context)
                .edit()
                .putBoolean("EnableTextOutline", outlineEnabled).apply();
    }

    public boolean isOutlineEnabled() {
        return outlineEnabled;
    }

    /**
     * True when either a background color or a background drawable is set.
     */
    public boolean hasBackground() {
        return backgroundColor != -20 || background != null;
    }

    public boolean isFillTransparent() {
        // False only at progress 0, which maps to alpha 255.
        return fillAlpha != 255;
    }

    /**
     * 调整文字的显示宽度
     * @param dx 宽度的变化量
     */
    public void resizeWidth(float dx) {
        // The floor is the widest line capped at maxWidth; shrinking stops there, and a shrink
        // drag while already at the floor does nothing.
        int temp = Math.min(maxWidth,
                Math.round(measureMaxLineWidth(fillPaint, text)));
        if (textWidth == temp && dx < 0)
            return;

        // Dividing converts a screen drag into local units: dx 30 at scale 2 adds 15. The int
        // field truncates the result.
        textWidth += dx / scale;
        if (textWidth < temp)
            textWidth = temp;
        widthChanged = true;

        // All three layers are rebuilt at the new width, then recentered so the box grows about
        // its center.
        layout = new StaticLayout(text, fillPaint, textWidth, alignment, 1.0f,
                0.0f, true);
        outlineLayout = new StaticLayout(text, outlinePaint, textWidth,
                alignment, 1.0f, 0.0f, true);
        shadowLayout = new StaticLayout(text, shadowPaint, textWidth, alignment, 1.0f,
                0.0f, true);
        updateVertices(true);
    }

    public float getTotalWidth() {
        // The widest block resizeWidth's floor allows, including padding and border on both sides.
        return maxWidth + boundPadding * 2 + boundWidth * 2;
    }

    public void resetTextWidth() {
        LogUtils.log("TextItem", "resetTextWidth");
        // Free layout only: shrinks the wrap width to the widest line if it is wider, and never
        // grows it.
        if (layoutType != 1) {
            int temp = Math.round(measureMaxLineWidth(fillPaint, text));
            if (textWidth > temp) {
                textWidth = temp;
                layout = new StaticLayout(text, fillPaint, textWidth, alignment, 1.0f,
                        0.0f, true);
                outlineLayout = new StaticLayout(text, outlinePaint, textWidth,
                        alignment, 1.0f, 0.0f, true);
                shadowLayout = new StaticLayout(text, shadowPaint, textWidth, alignment, 1.0f,
                        0.0f, true);
                updateVertices(true);
            }
        }
    }

    // The instance state is saved.
    @Override
    public void saveState() {
        // The base state is saved first. The points and matrix values are stored as
        // Arrays.toString text such as "[1.0, 0.0, …]".
        super.saveState();
        // Save the state of this item.
        state.putBoolean("SaveTextState", true);
        state.putInt("KEY_TEXT_COLOR", color);
        state.putString("KEY_TEXT_ALIGNMENT", alignment.toString());
        state.putString("KEY_TEXT_FONT", fontName);
        state.putString("TextItemText", text);
        state.putString("TextItemPos", Arrays.toString(srcPoints));
        state.putString("TextItemMatrixValue", Arrays.toString(getMatrixValues()));
    }

    @Override
    public void restoreState() {
        super.restoreState();
        // The flag skips restoring text fields from a bundle that holds only the base state.
        if (state.getBoolean("SaveTextState", false)) {
            color = state.getInt("KEY_TEXT_COLOR", -1);
            alignment = Layout.Alignment.valueOf(state.getString("KEY_TEXT_ALIGNMENT"));
            fontName = state.getString("KEY_TEXT_FONT");
            typeface = TypefaceUtils.getTypeface(context, fontName);
            text = state.getString("TextItemText");
            // Zeroed points make updateVertices see an old size of 0, so no recentering shift is
            // applied after the matrix is restored.
            Arrays.fill(srcPoints, 0.0f);
            Arrays.fill(dstPoints, 0.0f);
            if (state.getString("TextItemMatrixValue") != null) {
                setMatrixValues(DimensionUtils.parseFloatArray(state
                        .getString("TextItemMatrixValue")));
            }
            // The layouts are rebuilt with the current textSize and layoutType, which are not part
            // of the saved state.
            createFillLayout();
            createOutlineLayout();
            createShadowLayout();
            updateVertices(true);
        }
    }

    /**
     * 将文本沿Y轴方向移动距离dy
     * @param dy 移动的距离
     */
    public void translateY(float dy) {
        // Only textMatrix moves, so this shows only in centered layout; dy is in local units and
        // dstPoints are refreshed.
        textMatrix.preTranslate(0.0f, dy);
        textMatrix.mapPoints(dstPoints, srcPoints);
    }

    @Override
    public boolean contains(float x, float y) {
        // The quad is remapped through the active matrix on each hit test and kept as dstPoints.
        float[] mappedPoints = srcPoints.clone();
        (isCenterLayout() ? textMatrix : matrix).mapPoints(mappedPoints,
                srcPoints);
        if (hasNaN(mappedPoints))
            return true;
        dstPoints = mappedPoints;

        // 判断触点是否位于四边形的每条边的同一侧
        PointF a = new PointF(dstPoints[0], dstPoints[1]);
        PointF b = new PointF(dstPoints[2], dstPoints[3]);
        PointF c = new PointF(dstPoints[4], dstPoints[5]);
        PointF d = new PointF(dstPoints[6], dstPoints[7]);
        PointF p = new PointF(x, y);
        // Each call tests the touch point against one edge of the quad, walking a-b-c-d.
        boolean ab_cd = isSameSide(a, b, p);
        boolean bc_da = isSameSide(b, c, p);
        boolean cd_ab = isSameSide(c, d, p);
        boolean da_bc = isSameSide(d, a, p);

        // Reports a hit only when all four edge tests are true; every other combination returns
        // false.
        return (ab_cd && bc_da && cd_ab && da_bc) ? true : !ab_cd && !bc_da
                && !cd_ab && !da_bc ? false : false;
    }

}
