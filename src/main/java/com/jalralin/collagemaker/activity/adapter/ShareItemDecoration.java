package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;

/**
 * Spaces the share targets of the result pages: 8 dp on both sides of each item, 16 dp at the ends.
 */
public final class ShareItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = DimensionUtils.dpToPx(view.getContext(), 8.0F);
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? space * 2 : space;
        outRect.right = position == state.getItemCount() - 1 ? space * 2 : space;
    }
}
