/*
 * ZoomAnimator supplies view, fromScale, toScale, the pivot and getProgress. run re-posts itself
 * through AnimationCompat on each animation frame until progress reaches 1, and getDuration
 * reports 200 to the base class. Each frame applies the ratio between the interpolated target
 * scale and the item's current scale. The scales therefore compound to the interpolated value
 * instead of stacking.
 */
package com.jalralin.collagemaker.photoproc.helper;

import android.graphics.RectF;
import android.view.View;

import com.jalralin.collagemaker.photoproc.gesture.AnimationCompat;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

/**
 * Animates an item's scale from its current value to newScale. With moveAll, it also moves its
 * bounds center toward the view center, and every EmojiItem follows.
 */
public final class ItemScaleAnimator extends ZoomAnimator {
    private boolean moveAll = false;
    private GraphicItem item;

    /**
     * The view centre is fixed when the animator is built. A view that is later resized keeps the
     * old target.
     */
    private float viewCenterX, viewCenterY;

    public ItemScaleAnimator(View view, GraphicItem item, float newScale, boolean moveAll) {
        super(view, item.getScale(), newScale, item.getBounds().centerX(), item.getBounds().centerY());

        this.item = item;
        this.moveAll = moveAll;

        // This is integer division: a view 1081 px wide gives a centre of 540.
        this.viewCenterX = view != null ? view.getWidth() / 2 : 0;
        this.viewCenterY = view != null ? view.getHeight() / 2 : 0;
    }

    @Override
    protected final int getDuration() {
        return 200;
    }

    @Override
    public final void run() {
        if (item == null || view == null) {
            return;
        }

        float progress = getProgress();
        // Example: animating from 1 to 2 at progress 0.5 while the item is at 1.2 gives 1.5 / 1.2
        // = 1.25, which brings the item to 1.5.
        float scale = (fromScale + (toScale - fromScale) * progress) / item.getScale();
        RectF bound = item.getBounds();

        // The target offset is the progress share of the gap between pivot and view centre.
        // Subtracting how far the bounds centre already moved from the pivot leaves only the
        // remaining step. Example: pivot x 100, view centre 300, progress 0.5, bounds centre at
        // 150 gives x = 100 - 50 = 50.
        float midX_GapPercent = (viewCenterX - pivotX) * progress;
        float x = midX_GapPercent - (bound.centerX() - pivotX);

        float midY_GapPercent = (viewCenterY - pivotY) * progress;
        float y = midY_GapPercent - (bound.centerY() - pivotY);

        // Only in moveAll mode is the item translated. Each EmojiItem gets the same translate and
        // scale, and the same steps are posted to its adjust matrix so both stay in step.
        if (this.moveAll) {
            item.translate(x, y);

            for (GraphicItem graphicItem : ItemUtils.getAllItems()) {
                if (ItemUtils.isEmojiItemType(graphicItem)) {
                    EmojiItem emoji_item = (EmojiItem) graphicItem;
                    emoji_item.translate(x, y);
                    emoji_item.scaleAround(scale, pivotX, pivotY);
                    emoji_item.getAdjustMatrix().postTranslate(x, y);

                    emoji_item.getAdjustMatrix().postScale(scale, scale, pivotX, pivotY);
                }
            }
        }

        item.scaleAround(scale, pivotX, pivotY);
        view.invalidate();
        // The animator stops re-posting once progress reaches 1, which leaves the item at exactly
        // toScale.
        if (progress < 1.0f)
            AnimationCompat.postOnAnimation(view, this);
    }
}
