package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * A list that scrolls slowly on its own when asked to move to a position, for the feature reel of
 * the subscription page.
 */
public class ScrollRecyclerView extends RecyclerView {
    /** Milliseconds the automatic scroll takes per inch. */
    private static final float SCROLL_MS_PER_INCH = 8000f;

    public ScrollRecyclerView(Context context) {
        super(context);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || getAdapter() == null || getAdapter().getItemCount() == 0) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return SCROLL_MS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(Math.max(0, Math.min(position, getAdapter().getItemCount() - 1)));
        layoutManager.startSmoothScroll(scroller);
    }
}
