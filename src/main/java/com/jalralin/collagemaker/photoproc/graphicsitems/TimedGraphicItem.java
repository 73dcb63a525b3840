/*
 * Adds a time window and three pixel bound sizes to GraphicItem. The window starts at 0 to
 * Integer.MAX_VALUE, so a new item is active at every time from 0 upward. isActiveAt tests the
 * window with both ends inclusive. The bound sizes come from 5, 1 and 2 dp at construction, and
 * all five values are added to the base Bundle keys on save and read back on restore.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

public abstract class TimedGraphicItem extends GraphicItem
{
    protected int startTime = 0;
    protected int endTime = Integer.MAX_VALUE;
    protected RectF rect = new RectF();
    protected DrawFilter drawFilter;
    protected int boundPadding;
    protected int boundWidth;
    protected int boundRoundCornerWidth;

    public TimedGraphicItem()
    {
        context = CollageMakerApplication.getAppContext();
        boundPadding = DimensionUtils.dpToPx(context, 5);
        boundWidth = DimensionUtils.dpToPx(context, 1);
        boundRoundCornerWidth = DimensionUtils.dpToPx(context, 2);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public final int getStartTime()
    {
        return startTime;
    }

    /**
     * Returns the same RectF on every call, reset to the layout size, so a caller holding it sees
     * later changes.
     */
    public final RectF getRect()
    {

        rect.set(0, 0, layoutWidth, layoutHeight);
        return rect;
    }

    /**
     * With a window of 1000–3000, times 1000 and 3000 are active and 3001 is not.
     */
    @Override
    public final boolean isActiveAt(long time)
    {

        return (time >= startTime) && (time <= endTime);
    }

    @Override
    public void saveState()
    {
        super.saveState();
        state.putInt("StartTime", startTime);
        state.putInt("EndTime", endTime);
        state.putInt("BoundWidth", boundWidth);
        state.putInt("BoundPadding", boundPadding);
        state.putInt("BoundRoundCornerWidth", boundRoundCornerWidth);
    }

    /**
     * If their keys are missing, the three bound sizes fall back to 0 rather than to their dp
     * values.
     */
    @Override
    public void restoreState()
    {
        super.restoreState();
        startTime = state.getInt("StartTime", 0);
        endTime = state.getInt("EndTime", Integer.MAX_VALUE);
        boundWidth = state.getInt("BoundWidth");
        boundPadding = state.getInt("BoundPadding");
        boundRoundCornerWidth = state.getInt("BoundRoundCornerWidth");

    }

}
