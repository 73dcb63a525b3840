package com.jalralin.collagemaker.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.baseutils.utils.TypefaceUtils;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The app's view helpers: null-safe visibility, click, text and animation setters, the app font,
 * and the rectangle math of the editing canvas.
 */
public final class ViewUtils {
    /** The app's text font, a file in assets. */
    private static final String DEFAULT_FONT = "Roboto-Medium.ttf";
    private static final int TEXT_SELECTED = Color.WHITE;
    private static final int TEXT_UNSELECTED = 0xFF8C8C8C;

    private ViewUtils() {
    }

    public static void setVisible(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void setImageResource(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public static String getString(Context context, int resId) {
        return context != null ? context.getString(resId) : "";
    }

    public static View findView(ViewGroup parent, int id) {
        return parent != null ? parent.findViewById(id) : null;
    }

    /** Marks child as the selected one among parent's children; a null child clears them all. */
    public static void selectChild(View parent, View child) {
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                view.setSelected(view == child);
            }
        }
    }

    /** Selects the alignment button of the text panel that matches alignment (none for null). */
    public static void setSelectedAlignment(ViewGroup alignLayout, Layout.Alignment alignment) {
        if (alignLayout == null) {
            return;
        }
        View left = alignLayout.findViewById(R.id.btn_align_left);
        View middle = alignLayout.findViewById(R.id.btn_align_middle);
        View right = alignLayout.findViewById(R.id.btn_align_right);
        if (left != null) {
            left.setSelected(alignment == Layout.Alignment.ALIGN_NORMAL);
        }
        if (middle != null) {
            middle.setSelected(alignment == Layout.Alignment.ALIGN_CENTER);
        }
        if (right != null) {
            right.setSelected(alignment == Layout.Alignment.ALIGN_OPPOSITE);
        }
    }

    public static void startAnimation(View view, Animation animation) {
        if (view != null && animation != null) {
            view.startAnimation(animation);
        }
    }

    public static void clearAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    /** Shows the loading icon and spins it until stopLoading. */
    public static void startLoading(ImageView loadingView) {
        if (loadingView == null) {
            return;
        }
        setVisible(loadingView, true);
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(rotate);
    }

    public static void stopLoading(ImageView loadingView) {
        if (loadingView != null) {
            loadingView.clearAnimation();
            setVisible(loadingView, false);
        }
    }

    public static Typeface getDefaultTypeface(Context context) {
        return TypefaceUtils.getTypeface(context, DEFAULT_FONT);
    }

    /** Sets the app font on a text view, or on every text view inside a layout or toolbar. */
    public static void applyTypeface(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(getDefaultTypeface(context));
        } else if (view instanceof ViewGroup) {
            applyTypefaceToChildren(context, (ViewGroup) view, getDefaultTypeface(context), true, false);
        }
    }

    /** Sets typeface on the text views of parent, into nested layouts when recursive. */
    public static void applyTypefaceToChildren(Context context, ViewGroup parent, Typeface typeface,
                                               boolean recursive, boolean bold) {
        if (parent == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);
            } else if (recursive && child instanceof ViewGroup) {
                applyTypefaceToChildren(context, (ViewGroup) child, typeface, true, bold);
            }
        }
    }

    /** Shrinks the text size of a one-line label once laid out, so long translations still fit. */
    public static void adjustTextView(final TextView textView, Context context) {
        if (textView == null) {
            return;
        }
        textView.post(new Runnable() {
            @Override
            public void run() {
                CharSequence text = textView.getText();
                int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (TextUtils.isEmpty(text) || available <= 0) {
                    return;
                }
                float width = textView.getPaint().measureText(text.toString());
                if (width > available) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * available / width);
                }
            }
        });
    }

    public static void setTextSelected(Context context, TextView textView) {
        setTextState(context, textView, true);
    }

    public static void setTextUnselected(Context context, TextView textView) {
        setTextState(context, textView, false);
    }

    private static void setTextState(Context context, TextView textView, boolean selected) {
        if (textView != null) {
            textView.setSelected(selected);
            textView.setTextColor(selected ? TEXT_SELECTED : TEXT_UNSELECTED);
        }
    }

    /** Store texts may carry simple HTML markup. */
    public static CharSequence formatText(String text) {
        return TextUtils.isEmpty(text) ? "" : Html.fromHtml(text);
    }

    public static String formatColor(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /** "#aarrggbb", "#rrggbb" or a colour name as "#RRGGBB"; null when it is no colour. */
    public static String normalizeColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return formatColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Seek bar position of a frame scale; the inverse of scale = 0.5 + progress / 40. */
    public static int scaleToProgress(float scale) {
        return Math.max(0, Math.min(20, Math.round((scale - 0.5f) * 40.0f)));
    }

    /** Spreads the tabs over the bar: each tab gets the padding and at least the width given. */
    public static void adjustTabLayout(TabLayout tabLayout, int padding, int minWidth) {
        if (tabLayout == null || tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setPadding(padding, tab.getPaddingTop(), padding, tab.getPaddingBottom());
            tab.setMinimumWidth(minWidth);
        }
        tabLayout.requestLayout();
    }

    /** Items share the screen width when they all fit, and keep itemWidth (scrolling) otherwise. */
    public static int calculateItemWidth(Context context, int itemWidth, int padding, int count) {
        int available = context.getResources().getDisplayMetrics().widthPixels - padding;
        if (count > 0 && itemWidth * count < available) {
            return available / count;
        }
        return itemWidth;
    }

    /** Lays the visible items of a bottom menu out over the screen width when they fit in it. */
    public static void resetLayout(Context context, ViewGroup menu) {
        if (context == null || menu == null) {
            return;
        }
        int visible = 0;
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i).getVisibility() == View.VISIBLE) {
                visible++;
            }
        }
        int itemWidth = calculateItemWidth(context, dp(context, 60), 0, visible);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params != null && child.getVisibility() == View.VISIBLE) {
                params.width = itemWidth;
                child.setLayoutParams(params);
            }
        }
    }

    public static void setHeightDp(Context context, View view, float heightDp) {
        if (view != null && view.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = dp(context, heightDp);
            view.setLayoutParams(params);
        }
    }

    public static void setMarginDp(Context context, View view, float bottomMarginDp) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.bottomMargin = dp(context, bottomMarginDp);
            view.setLayoutParams(params);
        }
    }

    /** Centre-crops bitmap to width x height. */
    public static Bitmap createThumbnail(Bitmap bitmap, int width, int height) {
        if (!BitmapUtils.isValid(bitmap) || width <= 0 || height <= 0) {
            return null;
        }
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumbnail);
        canvas.translate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return thumbnail;
    }

    /** The square thumbnail of the filter lists. */
    public static Bitmap createThumbnail(Context context, Bitmap bitmap) {
        int size = dp(context, 60);
        return createThumbnail(bitmap, size, size);
    }

    public static Rect getScreenRect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    public static Rect getLayoutRect(Context context) {
        return getLayoutRect(context, false);
    }

    /**
     * The canvas area of the editor: the screen less the top bar and the bottom menu, which is
     * lower for a single photo.
     */
    public static Rect getLayoutRect(Context context, boolean singleImage) {
        Rect screen = getScreenRect(context);
        int bars = dp(context, 50) + dp(context, singleImage ? 110 : 160);
        return new Rect(0, 0, screen.width(), Math.max(0, screen.height() - bars));
    }

    /**
     * The largest rectangle of aspect ratio (width / height) that fits in bounds less margin,
     * placed at the origin; null without bounds or with a ratio that is no number.
     */
    public static Rect fitRect(Rect bounds, float ratio, int margin) {
        if (bounds == null || !(ratio > 0) || Float.isInfinite(ratio)) {
            return null;
        }
        int maxWidth = Math.max(0, bounds.width() - margin);
        int maxHeight = Math.max(0, bounds.height() - margin);
        int width = maxWidth;
        int height = Math.round(width / ratio);
        if (height > maxHeight) {
            height = maxHeight;
            width = Math.round(height * ratio);
        }
        return new Rect(0, 0, width, height);
    }

    private static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
