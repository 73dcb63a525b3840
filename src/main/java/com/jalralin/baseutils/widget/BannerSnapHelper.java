package com.jalralin.baseutils.widget;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;

/**
 * Snaps a banner carousel to the item nearest the centre, and lets a fling move on by one banner
 * at most.
 */
public class BannerSnapHelper extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        android.view.View centre = findSnapView(layoutManager);
        if (target == RecyclerView.NO_POSITION || centre == null) {
            return target;
        }
        int current = layoutManager.getPosition(centre);
        return Math.max(current - 1, Math.min(current + 1, target));
    }
}
