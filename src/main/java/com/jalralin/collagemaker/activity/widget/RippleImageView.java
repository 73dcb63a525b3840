/*
 * An ImageView whose background is the theme's borderless selectable item, so it ripples on touch.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * An image button that shows the platform's ripple when touched.
 */
public class RippleImageView extends AppCompatImageView {
    public RippleImageView(Context context) {
        this(context, null);
    }

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        // The background is set only if the theme resolves the attribute; otherwise it stays as it
        // was.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)) {
            setBackgroundResource(value.resourceId);
        }
        // The view is made clickable so touches reach it and show the feedback even with no
        // listener.
        setClickable(true);
    }
}
