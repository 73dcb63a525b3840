/*
 * One process-wide instance keeps the editor's items in drawing order, the grid container at index
 * 0, beside lists and fields for each kind. The selection is an index into items, so addItem,
 * removeItem, arrangeItems and bringToFront first take the selected item and afterwards look up
 * its new index. addItem and removeItem keep the kind lists in step with items. Only getInstance
 * is synchronized.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import com.jalralin.collagemaker.photoproc.freeitem.FreeImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas items of the editor: the grid container, stickers, text, emoji, doodle and free
 * images, in drawing order, with the index of the selected one. ItemUtils reads and changes this
 * state.
 */
public final class ItemManager {
    private static ItemManager sInstance;

    /**
     * Index 0 is drawn first, the last item on top.
     */
    public final List<GraphicItem> items = new ArrayList<>();
    public final List<GraphicItem> overlayItems = new ArrayList<>();
    public final List<GraphicItem> tempItems = new ArrayList<>();
    public final List<GraphicItem> restorableItems = new ArrayList<>();
    public final List<FreeImageItem> freeItems = new ArrayList<>();
    public final List<TextItem> mTextItems = new ArrayList<>();
    public final List<EmojiItem> mEmojiItems = new ArrayList<>();
    public GraphicItem containerItem;
    public GraphicItem doodleItem;
    public GraphicItem translucentItem;
    public GraphicItem focusedItem;
    public GraphicItem cachedItem;
    /**
     * -1 when nothing is selected; checked against the list's size on read.
     */
    public int selectedIndex = -1;
    private boolean selectable = true;
    // Off while a sticker panel is open: items then get no edit handle.
    private boolean editable = true;
    private boolean showBorder = true;

    private ItemManager() {
    }

    public static synchronized ItemManager getInstance() {
        if (sInstance == null) {
            sInstance = new ItemManager();
        }
        return sInstance;
    }

    /**
     * Puts the new container at the bottom in place of the old one, without touching
     * selectedIndex.
     */
    public void setGridContainerItem(GridContainerItem item) {
        if (containerItem != null) {
            items.remove(containerItem);
        }
        containerItem = item;
        if (item != null) {
            items.add(0, item);
        }
    }

    /**
     * Adds the item once and files it in the list of its kind; the grid container stays first.
     */
    public void addItem(GraphicItem item) {
        // Null and an item already present are ignored, so updateItem on a present item changes
        // nothing.
        if (item == null || items.contains(item)) {
            return;
        }
        GraphicItem selected = getSelectedItem();
        // New items go on top; a grid container is then moved to the bottom by sortItems.
        items.add(item);
        if (item instanceof GridContainerItem) {
            containerItem = item;
        } else if (item instanceof TextItem) {
            mTextItems.add((TextItem) item);
        } else if (item instanceof EmojiItem) {
            mEmojiItems.add((EmojiItem) item);
        } else if (item instanceof DoodleItem) {
            doodleItem = item;
        } else if (item instanceof TranslucentImageItem) {
            translucentItem = item;
        } else if (item instanceof FreeImageItem) {
            freeItems.add((FreeImageItem) item);
        }
        sortItems();
        // Example: with the selection at index 2 and a new container added, the container goes to
        // 0 and the selection to 3; with nothing selected, indexOf(null) gives -1.
        selectedIndex = items.indexOf(selected);
    }

    public void updateItem(GraphicItem item) {
        addItem(item);
    }

    public void removeItem(GraphicItem item) {
        if (item == null) {
            return;
        }
        GraphicItem selected = getSelectedItem();
        // Removing from a list that lacks the item does nothing, so every list is tried.
        items.remove(item);
        overlayItems.remove(item);
        tempItems.remove(item);
        restorableItems.remove(item);
        mTextItems.remove(item);
        mEmojiItems.remove(item);
        freeItems.remove(item);
        if (containerItem == item) {
            containerItem = null;
        }
        if (doodleItem == item) {
            doodleItem = null;
        }
        if (translucentItem == item) {
            translucentItem = null;
        }
        if (focusedItem == item) {
            focusedItem = null;
        }
        // If the removed item was the selected one, indexOf gives -1 and nothing stays selected.
        selectedIndex = items.indexOf(selected);
    }

    /**
     * Keeps the drawing order and moves the grid container to the bottom of the stack.
     */
    public void sortItems() {
        // A container missing from items is not re-added.
        if (containerItem != null && items.remove(containerItem)) {
            items.add(0, containerItem);
        }
    }

    public void arrangeItems() {
        GraphicItem selected = getSelectedItem();
        sortItems();
        selectedIndex = items.indexOf(selected);
    }

    public void bringToFront(GraphicItem item) {
        GraphicItem selected = getSelectedItem();
        if (items.remove(item)) {
            // Moved to the end, so it is drawn last.
            items.add(item);
        }
        selectedIndex = items.indexOf(selected);
    }

    public GraphicItem getSelectedItem() {
        // A stale index past the end yields null rather than throwing.
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            return items.get(selectedIndex);
        }
        return null;
    }

    /**
     * For the grid container, the selected cell; otherwise the selected item itself.
     */
    public GraphicItem getSelectedChild() {
        GraphicItem selected = getSelectedItem();
        if (selected instanceof GridContainerItem) {
            // Gives the container's own selected cell, which may be null.
            return ((GridContainerItem) selected).getSelectedItem();
        }
        return selected;
    }

    public void setSelectedItem(GraphicItem item) {
        int index = items.indexOf(item);
        // An item not in the list leaves the selection and all flags unchanged.
        if (index < 0) {
            return;
        }
        for (GraphicItem other : items) {
            if (other != item) {
                other.setSelected(false);
            }
        }
        item.setSelected(true);
        selectedIndex = index;
    }

    public void selectItem(GraphicItem item) {
        setSelectedItem(item);
    }

    public TextItem getTextItem() {
        GraphicItem selected = getSelectedItem();
        return selected instanceof TextItem ? (TextItem) selected : null;
    }

    public TextItem getSelectedTextItem() {
        return getTextItem();
    }

    /**
     * Leaves focusedItem; resetSelection also clears it.
     */
    public void deselectAll() {
        for (GraphicItem item : items) {
            item.setSelected(false);
        }
        selectedIndex = -1;
    }

    public void resetSelection() {
        deselectAll();
        focusedItem = null;
    }

    public void normalizeSelection() {
        // Only an index past the end is reset; a valid one stays.
        if (selectedIndex >= items.size()) {
            selectedIndex = -1;
        }
    }

    /**
     * Ends text editing: a text item left empty is removed and the selection is cleared.
     */
    public void finishTextEdit() {
        TextItem textItem = getTextItem();
        // Null or whitespace-only text counts as empty; the selection is cleared in either case.
        if (textItem != null && (textItem.getText() == null || textItem.getText().trim().isEmpty())) {
            removeItem(textItem);
        }
        deselectAll();
    }

    /**
     * Before a new grid load: the selection is cleared and the container is kept as the bottom
     * item.
     */
    public void resetItems() {
        resetSelection();
        sortItems();
    }

    public void clear() {
        // Drops every item and reference but keeps the selectable, editable and border flags.
        items.clear();
        overlayItems.clear();
        tempItems.clear();
        restorableItems.clear();
        freeItems.clear();
        mTextItems.clear();
        mEmojiItems.clear();
        containerItem = null;
        doodleItem = null;
        translucentItem = null;
        focusedItem = null;
        cachedItem = null;
        selectedIndex = -1;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public boolean isShowBorder() {
        return showBorder;
    }
}
