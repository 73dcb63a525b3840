/*
 * Draws the items of the shared ItemManager and routes touches to them. Each touch goes first to
 * the drag helper and then to the touch controller, and the view's own scale and gesture detectors
 * run only when neither of those takes it. onTouchDown records the item under the finger, and for
 * the grid its cell, in downItem and downCellIndex; the tap, drag, pinch and long-press handlers
 * that follow all act on that record. The moved flag stops a drag or pinch from also counting as a
 * tap. A long-press swap runs from onLongPressAt to onTouchUp and shows its picture in a
 * SwapOverlapView looked up in the root view.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.jalralin.collagemaker.activity.callback.PanelVisibilityListener;
import com.jalralin.collagemaker.photoproc.helper.ItemDragHelper;
import com.jalralin.collagemaker.photoproc.helper.ItemTouchController;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The grid editor's canvas: draws the items of ItemManager in order and turns touches into item
 * actions. A tap selects an item (for the grid, a cell), a drag moves the selected picture inside
 * its cell or a sticker over the canvas, a pinch zooms it, and a long press on a cell starts a
 * drag that swaps it with the cell where it is dropped.
 */
public class ItemView extends View {

    public interface Callback {
        void onDoubleTap(GraphicItem item);
    }

    public interface ItemListener {
        void onTouchDownItem(GraphicItem item, GraphicItem selected);

        void onClickDeleteItem(GraphicItem item);

        void onClickEditItem(GraphicItem item);

        void onClickMirrorItem(GraphicItem item);

        void onDoubleTapItem(GraphicItem item);

        void onSingleTapItem(GraphicItem oldItem, GraphicItem newItem);

        void onSelectedAgainItem(GraphicItem item);

        void onCancelEditItem();

        void onLongClickItem();

        void onDragSwapItem(GraphicItem fromItem, GraphicItem toItem);
    }

    private ItemListener itemListener;
    private PanelVisibilityListener panelListener;
    private final ItemTouchController touchController;
    private final ItemDragHelper dragHelper;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Passed to the touch controller with every event, so double taps it detects reach
     * onDoubleTapItem when an item listener is set.
     */
    private final Callback doubleTapCallback = new Callback() {
        @Override
        public void onDoubleTap(GraphicItem item) {
            if (itemListener != null) {
                itemListener.onDoubleTapItem(item);
            }
        }
    };

    /**
     * When true, onTouchEvent returns false for every event and detector double taps are not
     * reported; setting it does not redraw.
     */
    private boolean locked;
    /**
     * Only half of the gate: isSelectionAllowed also needs ItemManager.isSelectable().
     */
    private boolean selectable = true;
    private boolean touchEnabled = true;
    /**
     * This flag and the next, filterMode and borderHidden each have to let the selection outline
     * be drawn in onDraw.
     */
    private boolean selectionEnabled = true;
    private boolean handlesShown = true;
    private boolean filterMode;
    private boolean textEditing;
    /**
     * Blocks onLongPressAt from starting a swap.
     */
    private boolean swapLocked;
    /**
     * Makes getTransformTarget return null, so drags and pinches move nothing.
     */
    private boolean dragLocked;
    /**
     * Makes onScale ignore pinches.
     */
    private boolean rotateMode;
    private boolean borderHidden;

    /**
     * Topmost item hit at the last ACTION_DOWN. It is null when nothing was hit or when selection
     * was not allowed.
     */
    private GraphicItem downItem;
    /**
     * The grid's selected index right after the down, which contains() set to the cell touched. It
     * is -1 when the down missed the grid.
     */
    private int downCellIndex = -1;
    /**
     * The cell recorded by the last tap that selected the grid, compared with downCellIndex to
     * spot a repeat tap.
     */
    private int lastSelectedCell = -1;
    /**
     * Non-null only from the start of a long-press swap until the next up or cancel; while set,
     * moves drive the overlay alone.
     */
    private GridImageItem swapFromItem;
    /**
     * Reset at each down and set by any drag or pinch, so that the release is not handled as a
     * tap.
     */
    private boolean moved;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // EmojiItem draws its eraser strokes with canvas.setMatrix, which on the window's software
        // canvas drops this view's offset; a layer of its own gives it a canvas whose origin is the view's.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Both helpers are created before the detectors; onTouchEvent asks them about each event
        // before the detectors see it.
        touchController = ItemTouchController.create(context, this);
        dragHelper = ItemDragHelper.create(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!locked && itemListener != null) {
                    // Reports the current selection, which is null when nothing is selected.
                    itemListener.onDoubleTapItem(getSelectedItem());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives previous minus current position, so the values are
                // negated: a finger moving 10 px right gives distanceX -10 and dx +10.
                onMove(e2, -distanceX, -distanceY);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onLongPressAt(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                GraphicItem target = getTransformTarget();
                if (target == null || rotateMode) {
                    return false;
                }
                target.scaleAround(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                // Marks the gesture as moved so the lifting finger does not select.
                moved = true;
                invalidate();
                return true;
            }
        });
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public void setPanelVisibilityListener(PanelVisibilityListener listener) {
        this.panelListener = listener;
    }

    public void addItem(GraphicItem item) {
        ItemManager.getInstance().addItem(item);
        // The item is added to the shared manager, so every user of ItemManager sees it, not only
        // this view.
        invalidate();
    }

    public GraphicItem getSelectedItem() {
        return ItemManager.getInstance().getSelectedItem();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
        invalidate();
    }

    public void setHandlesShown(boolean shown) {
        this.handlesShown = shown;
        invalidate();
    }

    public void setHighlighted(boolean highlighted) {
        GridContainerItem container = getContainer();
        if (container != null) {
            // Only a GridContainerItem is highlighted; the view redraws in either case.
            container.setHighlighted(highlighted);
        }
        invalidate();
    }

    public void setFilterMode(boolean filterMode) {
        this.filterMode = filterMode;
        invalidate();
    }

    public void setTextEditing(boolean editing) {
        this.textEditing = editing;
    }

    public void setSwapLocked(boolean locked) {
        this.swapLocked = locked;
    }

    public void setDragLocked(boolean locked) {
        this.dragLocked = locked;
    }

    public void setRotateMode(boolean rotateMode) {
        this.rotateMode = rotateMode;
    }

    public void setBorderHidden(boolean hidden) {
        this.borderHidden = hidden;
        invalidate();
    }

    /**
     * Taps select only while both this view and the items allow it.
     */
    private boolean isSelectionAllowed() {
        return selectable && ItemManager.getInstance().isSelectable();
    }

    private static GridContainerItem getContainer() {
        GraphicItem item = ItemManager.getInstance().containerItem;
        return item instanceof GridContainerItem ? (GridContainerItem) item : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ItemManager manager = ItemManager.getInstance();
        // Iterates a copy so a change to manager.items during a draw call cannot disturb the loop.
        // List order is draw order, so later items appear on top.
        for (GraphicItem item : new ArrayList<>(manager.items)) {
            // The doodle layer has its own view above this one.
            if (item.isVisible() && !(item instanceof DoodleItem)) {
                item.draw(canvas);
            }
        }
        // The outline of the selection: the cell of the grid, or the frame of a sticker.
        GraphicItem selected = manager.getSelectedItem();
        // With no panel listener the panel counts as shown.
        boolean panelShown = panelListener == null || panelListener.isPanelShown();
        if (selected != null && selected.isVisible() && selectionEnabled && handlesShown && !borderHidden
                && !filterMode && panelShown) {
            selected.drawContent(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || locked) {
            // Returning false leaves the whole gesture to other views.
            return false;
        }
        // An event taken by the drag helper is seen by nothing else, not even the detectors.
        if (dragHelper.handleTouch(event)) {
            return true;
        }
        if (touchController.handleTouch(event, doubleTapCallback)) {
            invalidate();
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Runs before the detectors so downItem is already set when their callbacks for this
            // gesture read it.
            onTouchDown(event.getX(), event.getY());
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_MOVE && swapFromItem != null) {
            // Fed directly so the swap overlay tracks every move event and does not depend on
            // scroll callbacks.
            onMove(event, 0, 0);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Both up and cancel end the gesture, but only up can complete a drop.
            onTouchUp(event, action == MotionEvent.ACTION_UP);
        }
        return true;
    }

    /**
     * The topmost visible item under the point. For the grid, contains() also picks the cell.
     */
    private GraphicItem findItemAt(float x, float y) {
        ItemManager manager = ItemManager.getInstance();
        // Walks from last to first, the reverse of draw order, so the item drawn on top wins the
        // hit.
        for (int i = manager.items.size() - 1; i >= 0; i--) {
            GraphicItem item = manager.items.get(i);
            if (item.isVisible() && item.isInteractive() && !(item instanceof DoodleItem) && item.contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    private void onTouchDown(float x, float y) {
        moved = false;
        GraphicItem selected = getSelectedItem();
        // When selection is not allowed, downItem stays null, so the later tap, drag, pinch and
        // long press have no target.
        downItem = isSelectionAllowed() ? findItemAt(x, y) : null;
        GridContainerItem container = getContainer();
        downCellIndex = (downItem != null && downItem == container) ? container.getSelectedIndex() : -1;
        if (itemListener != null) {
            // Both arguments may be null: nothing hit, or nothing selected before.
            itemListener.onTouchDownItem(downItem, selected);
        }
    }

    private void onTap() {
        if (!isSelectionAllowed() || moved) {
            return;
        }
        ItemManager manager = ItemManager.getInstance();
        GraphicItem oldItem = manager.getSelectedItem();
        GridContainerItem container = getContainer();
        // Always true for items other than the grid. For the grid it needs the grid already
        // selected and the same cell as last time. Example: after a tap on cell 2
        // (lastSelectedCell 2), tapping cell 2 gives true and tapping cell 3 gives false.
        boolean sameCell = downItem != container || (container != null && container.selected
                && downCellIndex == lastSelectedCell);
        // A repeat tap on the selection changes nothing and only reports onSelectedAgainItem.
        if (downItem != null && downItem == oldItem && downItem.selected && sameCell) {
            if (itemListener != null) {
                itemListener.onSelectedAgainItem(downItem);
            }
            return;
        }
        if (downItem == null) {
            // A tap on empty space clears every selection.
            manager.deselectAll();
        } else {
            manager.setSelectedItem(downItem);
            if (downItem == container) {
                // Reselects the cell picked by contains() at the down and records it for the next
                // sameCell check.
                container.selectItem(container.getSelectedItem());
                lastSelectedCell = container.getSelectedIndex();
            }
        }
        invalidate();
        if (itemListener != null) {
            // newItem is null when the tap cleared the selection.
            itemListener.onSingleTapItem(oldItem, downItem);
        }
    }

    /**
     * The picture that a drag or pinch changes: the cell under the finger, or a sticker.
     */
    private GraphicItem getTransformTarget() {
        // Null when the down hit nothing, drags are locked, or the manager is not editable.
        if (downItem == null || dragLocked || !ItemManager.getInstance().isEditable()) {
            return null;
        }
        if (downItem instanceof GridContainerItem) {
            // The cell picked at the down, which may be null.
            return ((GridContainerItem) downItem).getSelectedItem();
        }
        return downItem;
    }

    private void onMove(MotionEvent event, float dx, float dy) {
        if (swapFromItem != null) {
            View overlay = findOverlay();
            if (overlay instanceof SwapOverlapView) {
                ((SwapOverlapView) overlay).moveTo(event.getX(), event.getY());
            }
            return;
        }
        GraphicItem target = getTransformTarget();
        // Ignored during a multi-finger gesture, so a pinch does not also translate.
        if (target == null || event.getPointerCount() > 1) {
            return;
        }
        target.translate(dx, dy);
        moved = true;
        // For stickers only, reports per axis whether the centre is off the view's centre.
        // Example: at density 3 the tolerance is 6 px; on a 1080 px wide view a centre x of 543
        // lies within it, so the listener gets false for that axis.
        if (panelListener != null && !(target instanceof GridImageItem)) {
            float tolerance = getResources().getDisplayMetrics().density * 2;
            boolean centredH = Math.abs(target.getCenter().x - getWidth() / 2.0f) < tolerance;
            boolean centredV = Math.abs(target.getCenter().y - getHeight() / 2.0f) < tolerance;
            panelListener.onPanelStateChanged(!centredH, !centredV);
        }
        invalidate();
    }

    private void onLongPressAt(MotionEvent event) {
        GridContainerItem container = getContainer();
        // A swap needs swaps unlocked, a grid, a press that began on the grid, and at least two
        // cells.
        if (swapLocked || container == null || downItem != container || container.getItemCount() < 2) {
            return;
        }
        // The cell under the finger at the down becomes the one dragged.
        swapFromItem = container.getSelectedItem();
        if (swapFromItem == null) {
            return;
        }
        View overlay = findOverlay();
        if (overlay instanceof SwapOverlapView) {
            ((SwapOverlapView) overlay).show(swapFromItem.getBaseBitmap(), event.getX(), event.getY());
        }
        if (itemListener != null) {
            itemListener.onLongClickItem();
        }
    }

    private void onTouchUp(MotionEvent event, boolean dropped) {
        if (panelListener != null) {
            // Every gesture end tells the panel listener true, true, so any centred state shown
            // during the drag is cleared.
            panelListener.onPanelStateChanged(true, true);
        }
        if (swapFromItem == null) {
            return;
        }
        GridImageItem fromItem = swapFromItem;
        // Cleared before the checks below, so a cancel or a drop outside the grid still ends the
        // swap.
        swapFromItem = null;
        View overlay = findOverlay();
        if (overlay instanceof SwapOverlapView) {
            ((SwapOverlapView) overlay).hide();
        }
        GridContainerItem container = getContainer();
        // contains() on the drop point also reselects the grid's cell under it, which
        // getSelectedItem then returns.
        if (!dropped || container == null || !container.contains(event.getX(), event.getY())) {
            return;
        }
        GridImageItem toItem = container.getSelectedItem();
        // A drop on the starting cell changes nothing.
        if (toItem != null && toItem != fromItem) {
            container.swapItems(fromItem, toItem);
            // After a swap, both the grid and every item are left deselected.
            container.setSelected(false);
            ItemManager.getInstance().deselectAll();
            invalidate();
            if (itemListener != null) {
                itemListener.onDragSwapItem(fromItem, toItem);
            }
        }
    }

    private View findOverlay() {
        // Looked up each time in the root view, so it is null when the layout has no view with
        // that id.
        return getRootView().findViewById(R.id.swap_overlap_view);
    }
}
