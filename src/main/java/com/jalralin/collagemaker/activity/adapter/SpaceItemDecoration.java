/*
 * Adds vertical space at the two ends of a RecyclerView list through item offsets, leaving middle
 * items untouched.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	private final int topSpace;
	private final int bottomSpace;

	public SpaceItemDecoration(int topSpace, int bottomSpace) {
        this.bottomSpace = bottomSpace;
        this.topSpace = topSpace;
	}

	// Adds space above the first item and below the last one
    @Override
	public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
		int index = parent.getChildAdapterPosition(v);

		int itemCount = parent.getAdapter().getItemCount();
		// This is the last index. With a single item the index is 0 for both checks, so only the
		// top space is applied because the else branch is skipped.
		itemCount--;

		if (index == 0) {
			outRect.top = topSpace;
		} else if (index == itemCount) {
			outRect.bottom = this.bottomSpace;
		}

	}
}
