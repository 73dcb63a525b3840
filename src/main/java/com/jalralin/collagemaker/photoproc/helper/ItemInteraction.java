/*
 * Declares, in a class that cannot be instantiated, a listener for an item canvas's selection
 * resets, long-press swap and menu, item changes, and anchor view.
 */
package com.jalralin.collagemaker.photoproc.helper;

import android.view.View;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;

/** Interaction callbacks of an item canvas beyond plain gestures. */
public final class ItemInteraction {
    private ItemInteraction() {
    }

    public interface InteractionListener {
        void onSelectionReset();

        View getAnchorView();

        void onLongPressSwap();

        void onLongPressMenu();

        void onItemChanged(GraphicItem originFrom, GraphicItem originTo);
    }
}
