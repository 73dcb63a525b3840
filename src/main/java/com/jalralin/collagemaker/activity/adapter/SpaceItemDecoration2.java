package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for horizontal lists: a gap between items, and space before the first and after the
 * last item. Unlike SpaceItemDecoration (top and bottom of a vertical list) it works along the
 * row.
 */
public final class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
    private final int firstSpace;
    private final int lastSpace;
    private final int space;
    private RecyclerView parent;

    /** The same space at both ends and between items. */
    public SpaceItemDecoration2(int space) {
        this(space, space, space);
    }

    /** Space between items only, none at the ends. */
    public SpaceItemDecoration2(int space, byte noEdges) {
        this(0, 0, space);
    }

    public SpaceItemDecoration2(int firstSpace, int lastSpace, int space) {
        this.firstSpace = firstSpace;
        this.lastSpace = lastSpace;
        this.space = space;
    }

    /**
     * Takes the decoration off the list it last decorated, so that adding it again does not
     * double the spacing.
     */
    public final void reset() {
        if (parent != null) {
            parent.removeItemDecoration(this);
            parent = null;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        this.parent = parent;
        int position = parent.getChildAdapterPosition(view);
        int last = state.getItemCount() - 1;
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int start = position == 0 ? firstSpace : space / 2;
        int end = position == last ? lastSpace : space - space / 2;
        outRect.left = rtl ? end : start;
        outRect.right = rtl ? start : end;
    }
}
