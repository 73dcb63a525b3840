/*
 * Static helpers over the one ItemManager that ItemManager.getInstance() returns. They read and
 * change its shared lists (items, overlayItems, tempItems, freeItems, restorableItems) and its
 * focused, selected, doodle, translucent and container slots. Many grid helpers cast containerItem
 * to GridContainerItem and return a neutral value (null, -1, 0, 1.0f or false) when no container
 * is set, so callers can query them before a collage exists. Other helpers store canvas ratio,
 * spacing, corner, border and container-size settings in the app's SharedPreferences. The static
 * flags ready and layoutDirty carry state between calls, and clearItems releases every listed
 * item, empties the bitmap cache and resets the manager and ready.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.cache.BitmapCache;
import com.jalralin.baseutils.geometry.PathSegment;
import com.jalralin.baseutils.utils.AssetUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ColorPalette;
import com.jalralin.collagemaker.appdata.LayoutUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.image.ImageUtils;
import com.jalralin.collagemaker.photoproc.freeitem.FreeImageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public final class ItemUtils {
	/**
	 * Public flag read through isReady; clearItems puts it back to false together with the rest of
	 * the manager state.
	 */
	public static boolean ready = false;

	/**
	 * Every helper in this class goes through here, so all of them work on the same shared manager
	 * instance.
	 */
	public static ItemManager getManager() {
		return ItemManager.getInstance();
	}

	/**
	 * Walks only manager.items, so overlay and temp items get a saved state only once sortItems
	 * has placed them in that list.
	 */
	public static void saveAllStates() {
		for (GraphicItem item : getManager().items) {
			item.saveState();
		}
	}

	/**
	 * Compares by identity, and a null on either side gives false, so "nothing focused" never
	 * counts as a match even for a null argument.
	 */
	public static boolean isActiveItem(GraphicItem imageItem) {
		GraphicItem activeItem = getManager().focusedItem;
		return (activeItem != null && imageItem != null && activeItem == imageItem);
	}

	public static void setFocusedItem(GraphicItem item) {
		getManager().focusedItem = item;
	}

	public static void addItem(GraphicItem item) {
		getManager().updateItem(item);
	}

	/**
	 * removeAll followed by addAll moves each listed item to the tail and keeps their relative
	 * order. For example, items [A, T, O, B] with temp [T] and overlay [O] become [A, B, T] and
	 * then [A, B, T, O]. Temp or overlay items that were missing from items get added. The
	 * manager's own sort then runs on the reordered list.
	 */
	public static void sortItems() {
		ItemManager manager = getManager();
		// move temporary and overlay items to the end of the list, overlays last
		manager.items.removeAll(manager.tempItems);
		manager.items.addAll(manager.tempItems);
		manager.items.removeAll(manager.overlayItems);
		manager.items.addAll(manager.overlayItems);
		manager.sortItems();
	}

	public static boolean hasSelectedItem() {
		// Both the index and the looked-up item must be present; the index test comes first, so
		// the lookup runs only when an index is set.
		return getManager().selectedIndex != -1 && getManager().getSelectedItem() != null;
	}

	public static void setGridTouchLocked(boolean value) {
		// The cast throws ClassCastException if containerItem holds a different item type. The
		// flag is passed to setVisible, so true shows the container and false hides it.
		GridContainerItem container = (GridContainerItem) getManager().containerItem;
		if (container != null) {
			container.setVisible(value);
		}
	}

	/**
	 * Only overlay items are touched; items that are only in the main list keep their visibility.
	 */
	public static void setAllVisible(boolean visible) {
		for (GraphicItem item : getManager().overlayItems) {
			item.setVisible(visible);
		}
	}

	/**
	 * Only switches items on. Stickers are skipped, so they keep whatever interactive state they
	 * already had.
	 */
	public static void setAllInteractive() {
		for (GraphicItem item : getManager().items) {
			if (!(item instanceof EmojiItem)) {
				item.setInteractive(true);
			}
		}
	}

	/**
	 * Background, ImageItem2 and free photo items keep their current state; every other item is
	 * switched on, and none is switched off here.
	 */
	public static void setNonFreeInteractive() {
		for (GraphicItem item : getManager().items) {
			if (!(item instanceof BackgroundItem) && !(item instanceof ImageItem2) && !(item instanceof FreeImageItem)) {
				item.setInteractive(true);
			}
		}
	}

	/**
	 * isGridItem tests for TextItem, so only text items are switched on here.
	 */
	public static void setTappableInteractive() {
		for (GraphicItem item : getManager().items) {
			if (ItemUtils.isGridItem(item)) {
				item.setInteractive(true);
			}
		}
	}

	/**
	 * The flag is inverted: passing true makes the matching items non-interactive, and false makes
	 * them interactive. Background, ImageItem2, free photo and sticker items are left unchanged.
	 */
	public static void setInteractiveExceptFree(boolean interactive) {
		for (GraphicItem item : getManager().items) {
			if (!(item instanceof BackgroundItem) && !(item instanceof ImageItem2) && !(item instanceof FreeImageItem) && !(item instanceof EmojiItem)) {
				item.setInteractive(!interactive);
			}
		}
	}

	/**
	 * Turns off every item except grid containers; the containers' own interactive flag is not
	 * changed.
	 */
	public static void setGridContainerInteractive() {
		for (GraphicItem item : getManager().items) {
			if (!(item instanceof GridContainerItem)) {
				item.setInteractive(false);
			}
		}
	}

	public static boolean isFreeOrImage(GraphicItem item) {
		return isImageItem(item) || (item instanceof FreeImageItem);
	}

	public static boolean isNonNull(GraphicItem item) {
		return (item != null);
	}

	public static boolean isGridContainer(GraphicItem item) {
		return item != null && item instanceof GridContainerItem;
	}

	public static boolean isDoodle(GraphicItem item) {
		return item != null && item instanceof DoodleItem;
	}

	/**
	 * True only for TextItem instances. Several helpers below use it as their text test
	 * (isTextAtLayoutOne, isTextEdited, isTextAndMovable).
	 */
	public static boolean isGridItem(GraphicItem item) {
		return item != null && item instanceof TextItem;
	}

	public static boolean isImageItem(GraphicItem item) {
		return item != null && item instanceof ImageItem2;
	}

	/**
	 * The cast is safe because isGridItem has already confirmed a TextItem; a layout type of 1 is
	 * the value canRotate excludes.
	 */
	public static boolean isTextAtLayoutOne(GraphicItem item) {
		return isGridItem(item) && ((TextItem) item).getLayoutType() == 1;
	}

	public static GraphicItem getSelectedItem() {
		return getManager().getSelectedItem();
	}

	public static TextItem getTextItem() {
		return getManager().getTextItem();
	}

	/** While a sticker panel is open, items are neither selected nor edited by a tap. */
	public static void setSelectable(boolean selectable) {
		getManager().setSelectable(selectable);
	}

	public static void setEditable(boolean editable) {
		getManager().setEditable(editable);
	}

	/** A sticker was added: the canvas counts as changed. */
	public static void setItemsChanged(boolean changed) {
		// Without a container, the call does nothing.
		if (getManager().containerItem != null) {
			getManager().containerItem.setChanged(changed);
		}
	}

	/** Puts the items back in drawing order after one was added. */
	public static void refreshItems() {
		getManager().arrangeItems();
	}

	public static void selectItem(GraphicItem item) {
		getManager().setSelectedItem(item);
	}

	/**
	 * A null argument only logs and returns, so the manager's selection is left as it was.
	 */
	public static void setSelected(GraphicItem graphicItem) {
		if (graphicItem == null) {
			LogUtils.log("ItemUtils", "setSelectedItem failed: baseItem == null");
			return;
		}
		getManager().setSelectedItem(graphicItem);
		// A null containerItem casts to null without error; isGridContainer then rejects it, so
		// only a real container receives the cell selection.
		GridContainerItem container = (GridContainerItem) getManager().containerItem;
		// A grid cell is also selected inside its container, so the container's own selected cell
		// (read by getCurrentGridImage) follows the manager's selection.
		if ((graphicItem instanceof GridImageItem) && isGridContainer(container)) {
			container.selectItem(graphicItem);
		}
	}

	/**
	 * Returns null when nothing is selected or when the selection is another item type.
	 */
	public static FreeImageItem getFreeImageItem() {
		GraphicItem currentItem = ItemUtils.getManager().getSelectedItem();
		if (currentItem == null || !(currentItem instanceof FreeImageItem)) {
			return null;
		}
		return (FreeImageItem) currentItem;
	}

	public static EmojiItem getEmojiItem() {
		GraphicItem currentItem = ItemUtils.getManager().getSelectedItem();
		if (currentItem == null || !(currentItem instanceof EmojiItem)) {
			return null;
		}
		return (EmojiItem) currentItem;
	}

	/**
	 * The cast throws ClassCastException if doodleItem holds a different item type; a null slot
	 * returns null.
	 */
	public static DoodleItem getDoodleItem() {
		return (DoodleItem) getManager().doodleItem;
	}

	public static List<FreeImageItem> getFreeItems() {
		return getManager().freeItems;
	}

	/**
	 * Null unless the item is a GridImageItem with a layout; the result is the layout's getBounds
	 * rectangle.
	 */
	private static RectF getGridRect(GraphicItem item) {
		RectF rect = null;
		if (item instanceof GridImageItem) {
			PolygonViewPort viewPort = ((GridImageItem) item).getLayout();
			if (viewPort != null) {
				rect = viewPort.getBounds();
			}
		}
		return rect;
	}

	public static boolean isGridContainerSelected() {
		GridContainerItem container = (GridContainerItem) getManager().containerItem;
		boolean isGridContainer = isGridContainer(container);
		if (!isGridContainer) {
			return false;
		}
		boolean isSelected = container.getBackgroundItem().isImage();
		return isSelected;
	}

	/**
	 * Each edge test rounds the coordinate to a whole number and then requires 0 < value < 100.
	 * For example, left 50.2 rounds to 50 and counts as near, 0.4 rounds to 0 and 99.6 rounds to
	 * 100, and both of those fail. With no cell rectangle, the result is false.
	 */
	public static boolean isLeftEdgeNear(GraphicItem item) {
		boolean near = false;
		RectF rect = getGridRect(item);
		if (rect != null) {
			float left = Math.round(rect.left);
			near = (left > 0 && left < 100);
		}
		return near;
	}

	public static boolean isTopEdgeNear(GraphicItem item) {
		boolean near = false;
		RectF rect = getGridRect(item);
		if (rect != null) {
			float top = Math.round(rect.top);
			near = (top > 0 && top < 100);
		}
		return near;
	}

	public static boolean isRightEdgeNear(GraphicItem item) {
		boolean near = false;
		RectF rect = getGridRect(item);
		if (rect != null) {
			float right = Math.round(rect.right);
			near = (right > 0 && right < 100);
		}
		return near;
	}

	public static boolean isBottomEdgeNear(GraphicItem item) {
		boolean near = false;
		RectF rect = getGridRect(item);
		if (rect != null) {
			float bottom = Math.round(rect.bottom);
			near = (bottom > 0 && bottom < 100);
		}
		return near;
	}

	/**
	 * Returns the first segment of the cell's shape, in list order, that lies within tolerance of
	 * the point (px, py). Returns null for non-grid items, a missing layout, or an empty or null
	 * vertex list.
	 */
	private static PathSegment findSegment(GraphicItem item, float px, float py) {

		List<PathSegment> items = null;
		if (item instanceof GridImageItem) {
			PolygonViewPort viewPort = ((GridImageItem) item).getLayout();
			if (viewPort != null) {
				items = viewPort.getShapeVertices();
				// An empty list is turned into null so the single check below covers both cases.
				if (items == null || items.size() <= 0) {
					items = null;
				}
			}
		}
		if (items == null || items.size() <= 0) {
			return null;
		}

		for (int i = 0; i < items.size(); i++) {
			PathSegment ps = items.get(i);
			float cx = ps.getCenter().x, cy = ps.getCenter().y;
			float h = ps.getHeight(), w = ps.getWidth();

			// horizontal segments match on y, vertical ones on x, others on their bounding box
			if ((ps.getSlope() != 0.0f && !ps.isHorizontal() ? !Float.isNaN(ps.getSlope()) && !ps.isVertical()
					? Math.abs(px - cx) <= (w / 2.0f + 1f) && Math.abs(py - cy) <= (h / 2.0f + 1f)
					: Math.abs(px - cx) <= 1f
					: Math.abs(py - cy) <= 1F)) {
				return ps;
			}
		}
		return null;

	}

	/**
	 * Uses the layout's getShapeBounds, unlike getGridRect, which uses getBounds; the find methods
	 * below probe from these shape bounds.
	 */
	private static RectF getGridBounds(GraphicItem item) {
		if (!(item instanceof GridImageItem)) {
			return null;
		}
		PolygonViewPort viewPort = ((GridImageItem) item).getLayout();
		return viewPort != null ? viewPort.getShapeBounds() : null;
	}

	/**
	 * Probes the middle of the left edge. For example, bounds (10, 20, 110, 220) probe the point
	 * (10, 120), which a vertical segment at x = 10 matches.
	 */
	public static PathSegment findLeftSegment(GraphicItem item) {
		RectF rect = getGridBounds(item);
		if (rect == null) {
			return null;
		}
		return findSegment(item, rect.left, rect.centerY());
	}

	public static PathSegment findTopSegment(GraphicItem item) {
		RectF rect = getGridBounds(item);
		if (rect == null) {
			return null;
		}
		return findSegment(item, rect.centerX(), rect.top);
	}

	public static PathSegment findRightSegment(GraphicItem item) {
		RectF rect = getGridBounds(item);
		if (rect == null) {
			return null;
		}
		return findSegment(item, rect.right, rect.centerY());
	}

	public static PathSegment findBottomSegment(GraphicItem item) {
		RectF rect = getGridBounds(item);
		if (rect == null) {
			return null;
		}
		return findSegment(item, rect.centerX(), rect.bottom);
	}

	/**
	 * True for ImageItem or EmojiItem instances; a null item gives false.
	 */
	public static boolean isImageOrEmojiOrBackground(GraphicItem item) {
		return (item instanceof ImageItem || item instanceof EmojiItem);
	}

	/**
	 * True for text whose layout is not centred, and for every ImageItem, EmojiItem or
	 * FreeImageItem whatever its layout.
	 */
	public static boolean isTextNotCentered(GraphicItem item) {
		return (isGridItem(item) && !((TextItem) item).isCenterLayout()) || item instanceof ImageItem || item instanceof EmojiItem || item instanceof FreeImageItem;
	}

	/**
	 * The type tests come first, so a null item gives false before isVisible is ever called.
	 */
	public static boolean isTextAndMovable(GraphicItem item) {
		return (item instanceof ImageItem || item instanceof EmojiItem || isGridItem(item) || item instanceof FreeImageItem) && item.isVisible();
	}

	public static boolean isTextOrImageOrFree(GraphicItem item) {
		return isGridItem(item) || item instanceof ImageItem || item instanceof FreeImageItem;
	}

	public static boolean isImageItemType(GraphicItem item) {
		return item instanceof ImageItem;
	}

	public static boolean isEmojiItemType(GraphicItem item) {
		return item instanceof EmojiItem;
	}

	public static boolean hasEmoji() {
		for (GraphicItem item : getManager().items) {
			if (item instanceof EmojiItem) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops at the first locked sticker; an empty items list gives false.
	 */
	public static boolean hasLockedEmoji() {
		for (GraphicItem item : getManager().items) {
			if (item instanceof EmojiItem && ((EmojiItem) item).isLocked()) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasVisibleInteractiveEmoji() {
		for (GraphicItem item : getManager().items) {
			if (item instanceof EmojiItem && item.isVisible() && item.isInteractive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unadjusted stickers are the ones removeUnadjustedEmoji deletes, so this tells whether that
	 * call would remove anything from items.
	 */
	public static boolean hasUnadjustedEmoji() {
		for (GraphicItem item : getManager().items) {
			if (item instanceof EmojiItem && !((EmojiItem) item).isAdjusted()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isFreeImage(GraphicItem item) {
		return item instanceof FreeImageItem;
	}

	public static boolean isBackgroundItem(GraphicItem item) {
		return item instanceof BackgroundItem;
	}

	public static boolean isGridImage(GraphicItem item) {
		return item instanceof GridImageItem;
	}

	public static boolean isTranslucentImage(GraphicItem item) {
		return item instanceof TranslucentImageItem;
	}

	public static TranslucentImageItem getTranslucentItem() {
		return (TranslucentImageItem) getManager().translucentItem;
	}

	/**
	 * Removes the item from the manager and returns true for any non-null argument, whether or not
	 * it was in the lists; null does nothing and returns false.
	 */
	public static boolean isTranslucent(GraphicItem item) {
		boolean empty = false;
		if (item != null) {
			getManager().removeItem(item);
			empty = true;
		}
		return empty;
	}

	/**
	 * Removes all free photos from items while keeping the selection index pointing at the same
	 * item.
	 */
	public static void deleteFreeItems() {
		ItemManager manager = getManager();
		LogUtils.log("ItemHolder", "deleteFreeItems");
		GraphicItem selected = manager.getSelectedItem();
		// If the selected item is one of the free photos being removed, the index is set to -1 and
		// stays there.
		for (GraphicItem item : manager.freeItems) {
			if (item == selected) {
				manager.selectedIndex = -1;
				break;
			}
		}
		manager.items.removeAll(manager.freeItems);
		// Otherwise the index is looked up again, because removals in front shift positions. For
		// example, items [A, F, B] with B selected at 2 become [A, B], and B's index becomes 1.
		if (manager.selectedIndex != -1) {
			manager.selectedIndex = manager.items.indexOf(selected);
		}
		// Cleared last, because removeAll above still needs the list's contents.
		manager.freeItems.clear();
	}

	public static void removeUnadjustedEmoji() {
		// The iterator's own remove avoids the ConcurrentModificationException that list.remove
		// would cause inside the loop; both items and restorableItems are purged the same way.
		Iterator<GraphicItem> iterator = getManager().items.iterator();
		while (iterator.hasNext()) {
			GraphicItem item = iterator.next();
			if (item instanceof EmojiItem && !((EmojiItem) item).isAdjusted()) {
				iterator.remove();
			}
		}
		Iterator<GraphicItem> restorableIterator = getManager().restorableItems.iterator();
		while (restorableIterator.hasNext()) {
			GraphicItem item = restorableIterator.next();
			if (item instanceof EmojiItem && !((EmojiItem) item).isAdjusted()) {
				restorableIterator.remove();
			}
		}
	}

	/**
	 * True only when a blur source is set and its path is not one of the container's own photo
	 * paths, so a blur made from one of the cells does not count.
	 */
	private static boolean hasBlurUri(GridContainerItem container) {
		return (isGridContainer(container) && container.getBlurUri() != null && !container.getFilePaths().contains(com.jalralin.baseutils.utils.ListUtils.uriToPath(container.getBlurUri())));
	}

	public static Uri getBlurUri() {
		GridContainerItem container = (GridContainerItem) getManager().containerItem;
		if (!isGridContainer(container)) {
			return null;
		}
		Uri uri = container.getBlurUri();
		return hasBlurUri(container) ? uri : null;
	}

	/**
	 * Returns false without a container, when the blur comes from an outside file, or when the
	 * background is null; otherwise returns true even if nothing changed.
	 */
	public static boolean isBackgroundUpdated(GraphicItem source) {
		GridContainerItem container = (GridContainerItem) getManager().containerItem;
		if (!isGridContainer(container) || hasBlurUri(container)) {
			return false;
		}
		BackgroundItem bgItem = container.getBackgroundItem();
		if (!(bgItem instanceof BackgroundItem)) {
			return false;
		}
		// When the background draws from the cell being replaced, it moves to the first cell and
		// reloads its image only if a bitmap is already loaded.
		if (bgItem.getImageItem() == source && getMaxGridCount() > 0) {
			bgItem.setImageItem(getGridImage(0));
			if (bgItem.getBaseBitmap() != null) {
				bgItem.reloadOrgImage();
			}
		}
		return true;
	}

	/**
	 * The current container must hold exactly two items; after that check, the container argument
	 * is dereferenced, so it must be non-null. The result is true when the argument's selected
	 * cell is one of its own items.
	 */
	public static boolean isGridDoubleLayout(GridContainerItem container) {
		GridContainerItem current = (GridContainerItem) getManager().containerItem;
		if (!isGridContainer(current) || current.getItemCount() != 2 || container.isSingleItem()) {
			return false;
		}
		boolean should = false;
		GridImageItem item = container.getSelectedItem();
		if (item instanceof GridImageItem) {
			should = container.getItems().contains(item);
		}
		return should;
	}

	public static GridContainerItem getGridContainer() {
		return (GridContainerItem) getManager().containerItem;
	}

	public static BackgroundItem getBackgroundItem() {
		GridContainerItem container = getGridContainer();
		return (isGridContainer(container)) ? container.getBackgroundItem() : null;
	}

	public static void releaseGridItems() {
		getManager().sortItems();
	}

	/**
	 * True only when a container exists and holds a single item; the padding, border, frame and
	 * layout-type helpers below branch on this.
	 */
	public static boolean hasGridContainer() {
		GridContainerItem container = getGridContainer();
		return (container != null && container.isSingleItem());
	}

	public static boolean isGridLayoutLocked() {
		GridContainerItem container = getGridContainer();
		return (container != null && container.isLayoutLocked());
	}

	public static boolean isGridPaddingEnabled() {
		GridContainerItem container = getGridContainer();
		return container != null && !container.isSingleItem();
	}

	/**
	 * A single photo gets padding 0 on x and 1.0 on y; a collage, or no container at all, reads
	 * the stored padding.
	 */
	public static float getGridPaddingX(Context context) {
		return hasGridContainer() ? 0.0f : AppPreferences.getPaddingX(context);
	}

	public static float getGridPaddingY(Context context) {
		return hasGridContainer() ? 1.0f : AppPreferences.getPaddingY(context);
	}

	/**
	 * Width stays 0 outside 1 to 18 photos, for template layouts, and for a single photo. For
	 * example, 4 photos on a non-template layout with no single-item container read the stored
	 * border width.
	 */
	public static float getGridBorderWidth(Context context) {
		float width = 0.0f;
		int maxCount = getMaxGridCount();
		if (maxCount > 0 && maxCount <= 18) {
			boolean templateLine = LayoutUtils.isTemplate(AppPreferences.getGridLayout(context, maxCount));
			if (!hasGridContainer() && !templateLine) {
				width = AppPreferences.getBorderWidth(context);
			}
		}
		return width;
	}

	public static String getGridName(Context context, int orgCount) {
		return PathUtils.normalize(AssetUtils.resolve(context, AppPreferences.getGridLayout(context, orgCount)));
	}

	/**
	 * Empty unless a context is given and the container holds a single photo. Position mode 7
	 * gives the "Original" label; otherwise the name comes from maskShapeIndex when it falls
	 * inside ImageFrameFragment.frameNames, and is empty when it does not.
	 */
	public static String getFrameName(Context context) {
		if (!hasGridContainer() || context == null) {
			return "";
		}
		if (isGridSourceOriginal()) {
			return "Original";
		}
		ImageItem2 item = getGridContainer();
		if (!isGridContainer(item)) {
			return "";
		}
		int frameIndex = item.maskShapeIndex;
		return (frameIndex >= 0 && frameIndex < ImageFrameFragment.frameNames.length) ? context.getString(ImageFrameFragment.frameNames[frameIndex]) : "";
	}

	public static void setGridPadding(Context context, int progressX, int progressY) {
		AppPreferences.setPadding(context, progressX, progressY);
	}

	public static int getGridPaddingStyle(Context context) {
		return AppPreferences.getPaddingStyle(context);
	}

	public static int getGridBorderStyle(Context context) {
		return AppPreferences.getBorderStyle(context);
	}

	public static List<GridImageItem> getGridImages() {
		GridContainerItem container = getGridContainer();
		return container != null ? container.getItems() : null;
	}

	/**
	 * Width over height of the cell's photo, using the stored original size or, when either side
	 * is 0, the size read from its file. A 90-degree turn inverts the value: 4000 by 3000 gives
	 * 1.333, and at 90 degrees it gives 0.75. Non-grid items and a null item return 1.0.
	 */
	public static float getGridImageRatio(GridImageItem item) {
		float ratio = 1.0f;
		if (item instanceof GridImageItem) {
			if (item.orgImageWidth != 0 && item.orgImageHeight != 0) {
				ratio = (float) item.orgImageWidth / (float) item.orgImageHeight;
			} else {
				LogUtils.log("ItemUtils", "item.getWidth() == 0 || item.getHeight() == 0");
				ratio = ImageUtils.getAspectRatio(ImageUtils.getImageSize(com.jalralin.baseutils.utils.ListUtils.uriToPath(item.fileUri)));
			}
			// Java's % keeps the sign, so -90 % 180 is -90, which is not 0, and a turn of -90
			// degrees inverts the ratio just as 90 does.
			ratio = item.getDegree() % 180 == 0 ? ratio : 1.0f / ratio;
		}
		return ratio;
	}

	public static MirrorImageItem getMirrorItem() {
		GridContainerItem container = getGridContainer();
		return !(isGridContainer(container)) ? null : container.getMirrorItem();
	}

	public static void setMirrorEnabled(boolean enabled) {
		MirrorImageItem mirror = getMirrorItem();
		if (mirror != null) {
			mirror.setMirrored(enabled);
		}
	}

	public static int getGridFocusIndex() {
		GridContainerItem container = getGridContainer();
		return (!isGridContainer(container)) ? -1 : container.getSelectedIndex();
	}

	public static GridImageItem getGridImage(int position) {
		GridImageItem gridItem = null;
		GridContainerItem container = getGridContainer();
		if (isGridContainer(container)) {
			List<GridImageItem> gridItems = container.getItems();
			// An out-of-range or negative position gives null rather than an exception.
			if (gridItems != null && gridItems.size() > 0 && position >= 0 && position < gridItems.size()) {
				gridItem = gridItems.get(position);
			}
		}
		return gridItem;
	}

	/**
	 * Returns the manager's own list, not a copy, so changes made by the caller change the
	 * manager's state; the same holds for the overlay and temp getters below.
	 */
	public static List<GraphicItem> getAllItems() {
		return getManager().items;
	}

	public static List<GraphicItem> getOverlayItems() {
		return getManager().overlayItems;
	}

	public static List<GraphicItem> getTempItems() {
		return getManager().tempItems;
	}

	public static GridImageItem getCurrentGridImage() {
		GridContainerItem container = getGridContainer();
		return container != null ? container.getSelectedItem() : null;
	}

	/**
	 * Returns the selected cell only while the container has mirroring enabled; otherwise null.
	 */
	public static GridImageItem getCurrentGridImageIfMirrored() {
		GridContainerItem container = getGridContainer();
		return (container != null && container.isMirrorEnabled()) ? container.getSelectedItem() : null;
	}

	public static void swapGridImages(GridImageItem imageItem, GridImageItem exchangeItem) {
		GridContainerItem container = getGridContainer();
		if (isGridContainer(container)) {
			container.swapItems(imageItem, exchangeItem);
		}
	}

	public static boolean isGridPaddingActive() {
		GridContainerItem container = getGridContainer();
		return container != null && container.getBorderPercentage() != 0;
	}

	public static boolean isGridShapeActive() {
		GridContainerItem container = getGridContainer();
		return container != null && container.isMaskEnabled();
	}

	public static boolean isGridBorderActive() {
		GridContainerItem container = getGridContainer();
		return container != null && container.hasRadius();
	}

	public static boolean isGridBorderEnabled() {
		GridContainerItem container = getGridContainer();
		return (container != null && !container.isSingleItem()) ? true : false;
	}

	public static boolean isGridSourceActive() {
		GridContainerItem container = getGridContainer();
		return (container != null && container.getBlurUri() != null);
	}

	public static boolean isBackgroundEnabled() {
		BackgroundItem bgItem = getBackgroundItem();
		return bgItem != null && bgItem.isImage();
	}

	public static boolean isGridModified() {
		GridContainerItem container = getGridContainer();
		return container != null && container.isModified();
	}

	public static boolean isGridFiltered() {
		GridContainerItem container = getGridContainer();
		return container != null && container.hasGpuFilter();
	}

	public static boolean isGridAdjusted() {
		GridContainerItem container = getGridContainer();
		return container != null && container.hasDegree();
	}

	public static boolean isGridCropped() {
		GridContainerItem container = getGridContainer();
		return container != null && container.hasCropFilter();
	}

	public static boolean isGridImageEnabled() {
		GridContainerItem container = getGridContainer();
		return (container != null && container.getItemCount() > 0);
	}

	public static boolean isMaskEnabled() {
		ImageItem2 item = getGridContainer();
		return (item != null && item.maskEnabled);
	}

	public static boolean isGridScaleActive() {
		GridContainerItem container = getGridContainer();
		return (container != null && container.hasScaleLocked());
	}

	/**
	 * Compares the container's position mode with 1; without a container the result is false.
	 */
	public static boolean isGridStyleOne() {
		GridContainerItem container = getGridContainer();
		return (container != null ? (container.getPositionMode() == 1 ? true : false) : false);
	}

	/**
	 * Looks only in overlayItems for text with a centred layout; hasSnap asks the same question of
	 * the main items list.
	 */
	public static boolean hasInteractiveText() {
		List<GraphicItem> items = getManager().overlayItems;
		if (items == null || items.size() <= 0) {
			return false;
		}
		boolean has = false;
		for (GraphicItem item : items) {
			if (item instanceof TextItem && ((TextItem) item).isCenterLayout()) {
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * Tests whether the manager's doodle slot is filled; the cast in getDoodleItem throws if that
	 * slot holds another type.
	 */
	public static boolean hasTextItem() {
		return ItemUtils.getDoodleItem() != null;
	}

	public static boolean hasShadowText() {
		List<GraphicItem> items = getManager().overlayItems;
		if (items == null || items.size() <= 0) {
			return false;
		}
		boolean has = false;
		for (GraphicItem item : items) {
			if (item instanceof TextItem && ((TextItem) item).isShadowEnabled()) {
				has = true;
				break;
			}
		}
		return has;
	}

	public static boolean hasOutlineText() {
		List<GraphicItem> items = getManager().overlayItems;
		if (items == null || items.size() <= 0) {
			return false;
		}
		boolean has = false;
		for (GraphicItem item : items) {
			if (item instanceof TextItem && ((TextItem) item).isOutlineEnabled()) {
				has = true;
				break;
			}
		}
		return has;
	}

	public static boolean hasBackgroundText() {
		List<GraphicItem> items = getManager().overlayItems;
		if (items == null || items.size() <= 0) {
			return false;
		}
		boolean has = false;
		for (GraphicItem item : items) {
			if (item instanceof TextItem && ((TextItem) item).hasBackground()) {
				has = true;
				break;
			}
		}
		return has;
	}

	public static boolean hasFillTransparentText() {
		List<GraphicItem> items = getManager().overlayItems;
		if (items == null || items.size() <= 0) {
			return false;
		}
		boolean has = false;
		for (GraphicItem item : items) {
			if (item instanceof TextItem && ((TextItem) item).isFillTransparent()) {
				has = true;
				break;
			}
		}
		return has;
	}

	public static boolean isReady() {
		return ready;
	}

	/**
	 * Matches cells whose file URI contains the "/.tattooTemp/" path segment and stops at the
	 * first one.
	 */
	public static boolean hasTattooTemp() {
		GridContainerItem container = getGridContainer();
		if (container != null) {
			List<GridImageItem> gridItems = container.getItems();
			for (GridImageItem item : gridItems) {
				if (item.fileUri.toString().contains("/.tattooTemp/")) {
					return true;
				}
			}
		}
		return false;
	}

	public static int getGridMode() {
		GridContainerItem container = getGridContainer();
		return container != null ? container.getSelectedTemplate() : -1;
	}

	public static void setGridCorner(int value) {
		GridContainerItem container = getGridContainer();
		if (container != null) {
			container.setRoundRadius(value);
		}
	}

	/**
	 * Lays the cells out again with the container's current spacing, corner and mask percentages,
	 * leaving the values themselves unchanged.
	 */
	public static void resetGridLayout() {
		GridContainerItem container = getGridContainer();
		if (container != null) {
			container.adjustItemsBorder(container.getBorderPercentage(), container.getRadiusPercentage(), container.getAbnormityPercentage());
		}
	}

	/**
	 * Returns the container's item count, or 4 when there is no container.
	 */
	public static int getGridShape() {
		GridContainerItem container = getGridContainer();
		return container != null ? container.getItemCount() : 4;
	}

	public static void setGridShape(int value) {
		GridContainerItem container = getGridContainer();
		if (container != null) {
			container.setSelectedTemplate(value);
		}
	}

	/**
	 * Compares the container's position mode with 7, the same value resetSelectedImage skips;
	 * without a container the mode reads as 0, so the result is false.
	 */
	public static boolean isGridSourceOriginal() {
		return getGridSourceType() == 7;
	}

	public static int getGridSourceType() {
		GridContainerItem container = getGridContainer();
		return container != null ? container.getPositionMode() : 0;
	}

	public static void setGridSourceType(int value) {
		GridContainerItem container = getGridContainer();
		if (container != null) {
			container.setPositionMode(value);
		}
	}

	public static boolean isGridPaddingSet() {
		GridContainerItem container = getGridContainer();
		return (container != null && container.useSavedBorder);
	}

	public static void setGridLayoutLocked(boolean locked) {
		GridContainerItem container = getGridContainer();
		if (isGridContainer(container)) {
			container.setLayoutLocked(locked);
		}
	}

	public static int getSelectedShapeIndex() {
		ImageItem2 container = getGridContainer();
		return (container != null) ? container.maskShapeIndex : -1;
	}

	public static float getSelectedMaskScale() {
		ImageItem2 imageItem2 = getGridContainer();
		return imageItem2 != null ? imageItem2.maskScale : 1.0f;
	}

	/**
	 * Gives the same count as getGridSize; 0 without a container.
	 */
	public static int getMaxGridCount() {
		GridContainerItem container = getGridContainer();
		return container != null ? container.getItemCount() : 0;
	}

	public static int getGridSize() {
		GridContainerItem container = getGridContainer();
		return container != null ? container.getItemCount() : 0;
	}

	public static int getSelectedGradientPosition() {
		ImageItem2 imageItem2 = getGridContainer();
		// The filter value is truncated toward zero by the int cast; without a container the
		// result is -1.
		return (imageItem2 != null) ? (int) imageItem2.gpuFilter.getValue() : -1;
	}

	public static ArrayList<String> getGridPaths() {
		GridContainerItem container = getGridContainer();
		return container != null ? container.getFilePaths() : null;
	}

	/**
	 * Reuses the manager's text item when it has one; otherwise it builds, adds and selects a new
	 * one.
	 */
	public static TextItem createTextItem(Context context) {
		TextItem textItem = getManager().getTextItem();
		if (textItem == null) {
			textItem = new TextItem();

			textItem.setText(TextItem.getDefaultText(context));

			// The new text gets the size of the current crop rectangle as its layout box.
			Rect rect = PhotoGridManager.getCropRect();
			textItem.setLayoutWidth(rect.width());
			textItem.setLayoutHeight(rect.height());

			SharedPreferences settings = AppPreferences.getPreferences(context);
			// The stored "TextStyle" preference decides the layout type, with 2 when none is
			// stored; applyPreferences runs after the type is set.
			textItem.setLayoutType(settings.getInt("TextStyle", 2));
			textItem.applyPreferences();
			// The colour is set after applyPreferences, so the new item leaves here with the
			// default input colour whatever that call applied.
			textItem.setColor(context.getResources().getColor(R.color.text_input_default_color));

			getManager().addItem(textItem);
			getManager().setSelectedItem(textItem);
		}
		return textItem;
	}

	/**
	 * True for text that is neither empty nor equal to the default text; TextUtils.equals also
	 * accepts a null text.
	 */
	public static boolean isTextEdited(Context context, GraphicItem item) {
		return isGridItem(item) && !TextUtils.equals(((TextItem) item).getText(), TextItem.getDefaultText(context)) && !TextUtils.isEmpty(((TextItem) item).getText());
	}

	public static boolean hasGridContainerFlag() {
		return isGridContainer(getGridContainer());
	}

	/**
	 * With the container selected, the selected cell's scale is returned instead of the
	 * container's own; with nothing selected, the result is 1.0.
	 */
	public static float getCurrentScaleRatio() {
		GraphicItem item = ItemUtils.getManager().getSelectedItem();
		if (item == null) {
			return 1.0f;
		} else if (isGridContainer(item) && getCurrentGridImage() != null) {
			return getCurrentGridImage().getScale();
		} else {
			return item.getScale();
		}
	}

	public static RectF getGridContainerBounds() {
		GridContainerItem container = ItemUtils.getGridContainer();
		RectF containerRect = !isGridContainer(container) ? null : container.getBounds();
		return containerRect;

	}

	/**
	 * Does nothing without a selected cell or when the cell's position mode is 7; otherwise the
	 * cell's matrix and mapping are reset.
	 */
	public static void resetSelectedImage() {
		GridImageItem selectedImage = getCurrentGridImage();
		if (selectedImage == null || selectedImage.getPositionMode() == 7) {
			return;
		} else {
			selectedImage.resetMatrixAndMap();
		}
	}

	public static void releaseGridBitmaps() {
		GridContainerItem container = getGridContainer();
		if (isGridContainer(container)) {
			container.release();
			LogUtils.log("ItemUtils", "releaseBitmap");
		}
	}

	/**
	 * Every item in items is released while the list still holds it; then the bitmap cache is
	 * emptied and the lists and slots are reset. Items found only in the other lists are emptied
	 * out without a release call.
	 */
	public static void clearItems() {
		ItemManager manager = getManager();
		LogUtils.log("ItemHolder", "clearItems");
		for (GraphicItem item : manager.items) {
			item.release();
		}
		BitmapCache.getInstance().evictAll();
		manager.items.clear();
		manager.overlayItems.clear();
		manager.tempItems.clear();
		manager.freeItems.clear();
		manager.restorableItems.clear();
		manager.mTextItems.clear();
		manager.mEmojiItems.clear();
		manager.selectedIndex = -1;
		manager.cachedItem = null;
		manager.doodleItem = null;
		manager.containerItem = null;
		ready = false;
	}

	/**
	 * A single photo and a collage keep separate ratio keys, each with AppConfig's key suffix, so
	 * changing one leaves the other as it was.
	 */
	public static void saveTemplateRatio(Context context, float ratio, boolean isSingleTempate) {
		if (isSingleTempate) {
			AppPreferences.getPreferences(context).edit().putFloat("SingelTemplateRatioXY" + AppConfig.getKeySuffix(), ratio).apply();
		} else {
			AppPreferences.getPreferences(context).edit().putFloat("TemplateRatioXY" + AppConfig.getKeySuffix(), ratio).apply();
		}
	}

	/**
	 * Reads from the same two keys saveTemplateRatio writes, with 1.0 when nothing is stored.
	 */
	public static float getTemplateRatio(Context context, boolean isSingleTempate) {
		return (isSingleTempate) ? AppPreferences.getPreferences(context).getFloat("SingelTemplateRatioXY" + AppConfig.getKeySuffix(), 1.0f) : AppPreferences.getPreferences(context).getFloat("TemplateRatioXY" + AppConfig.getKeySuffix(), 1.0f);
	}

	// The grid editor's settings and the facts its save reports.

	private static boolean layoutDirty;

	/**
	 * The dirty flag is only ever true or false; prepareForSave clears it, and
	 * setSaveFailed(false) clears it as well.
	 */
	public static void setLayoutDirty(boolean dirty) {
		layoutDirty = dirty;
	}

	public static boolean hasUnsavedChanges() {
		return layoutDirty;
	}

	/** A failed save leaves the layout unsaved, so the next save draws it again. */
	public static void setSaveFailed(boolean failed) {
		layoutDirty = failed;
	}

	public static boolean isGridContainerItemValid() {
		return isGridContainer(getGridContainer());
	}

	/** Frees the decoded photos kept in memory; they are decoded again when next drawn. */
	public static void clearCache() {
		BitmapCache.getInstance().evictAll();
	}

	/** Before the collage is drawn for saving: nothing is selected and the layout counts as saved. */
	public static void prepareForSave() {
		clearSelection();
		layoutDirty = false;
	}

	public static void unselectItem(GraphicItem item) {
		if (item != null) {
			item.setSelected(false);
		}
	}

	public static void clearSelection() {
		getManager().deselectAll();
	}

	/** Filters run on the GPU once the start-up probe has named one. */
	public static boolean isGpuEnabled() {
		return !TextUtils.isEmpty(AppPreferences.getGpuModel(CollageMakerApplication.getAppContext()));
	}

	/** Lays the cells out again, at a new canvas size when one is given. */
	public static void refreshItems(Context context, int width, int height) {
		GridContainerItem container = getGridContainer();
		if (!isGridContainer(container)) {
			return;
		}
		// The new size is applied only when both sides are positive, so passing -1, -1 keeps the
		// current size and only lays the borders out again.
		if (width > 0 && height > 0) {
			container.setLayoutWidth(width);
			container.setLayoutHeight(height);
		}
		container.adjustItemsBorder(container.getBorderPercentage(), container.getRadiusPercentage(),
				container.getAbnormityPercentage());
	}

	public static float getRatio(Context context, boolean singleImage) {
		return getTemplateRatio(context, singleImage);
	}

	/**
	 * Keeps the canvas ratio (width over height) and sizes the canvas to it within the editor's
	 * canvas area, laying the cells out again.
	 */
	public static void setRatio(Context context, float ratio, boolean singleImage) {
		saveTemplateRatio(context, ratio, singleImage);
		GridContainerItem container = getGridContainer();
		Rect rect = ViewUtils.fitRect(ViewUtils.getLayoutRect(context, singleImage), ratio, 0);
		if (!isGridContainer(container) || rect == null || rect.isEmpty()) {
			return;
		}
		PhotoGridManager.getInstance(context).applyImageSize(rect.width(), rect.height());
		// A single photo gets the new size as its target and is laid out again over its own
		// points; a collage is re-bordered through refreshItems, keeping the container's layout
		// size.
		if (container.isSingleItem()) {
			GridImageItem item = container.getFirstItem();
			item.setTargetWidth(rect.width());
			item.setTargetHeight(rect.height());
			item.resetLayout(item.getLayout().getAllPoints(), 0.0f, 0.0f, 1.0f, rect.width(), rect.height(), false);
			item.resetMatrixAndMap();
		} else {
			refreshItems(context, -1, -1);
		}
		// The background's tiles are rebuilt after the cells have their new geometry.
		container.getBackgroundItem().updateTiles();
	}

	/** The collage's state as it would be saved, null without a collage. */
	public static android.os.Bundle getCollageState() {
		GridContainerItem container = getGridContainer();
		// new Bundle(...) is Android's shallow copy, so adding or removing keys in the result does
		// not touch the bundle returned by saveToBundle.
		return isGridContainer(container) ? new android.os.Bundle(container.saveToBundle()) : null;
	}

	/** The canvas size a frame was made on, -1 when none is kept. */
	public static int getContainerWidth(Context context) {
		return AppPreferences.getPreferences(context).getInt("FrameContainerWidth", -1);
	}

	public static int getContainerHeight(Context context) {
		return AppPreferences.getPreferences(context).getInt("FrameContainerHeight", -1);
	}

	/**
	 * Both sides are written in one edit and applied together, so a reader does not see a new
	 * width alongside an old height once the edit has been applied.
	 */
	public static void setContainerSize(Context context, int width, int height) {
		AppPreferences.getPreferences(context).edit().putInt("FrameContainerWidth", width)
				.putInt("FrameContainerHeight", height).apply();
	}

	/** The layout the filters work for: 1 a single photo, 2 a collage. */
	public static int getLayoutType() {
		return hasGridContainer() ? 1 : 2;
	}

	/** The blur works on a copy shrunk by this factor, more for a collage's small cells. */
	public static float getBlurScale(Context context, boolean singleImage) {
		return singleImage ? 0.5f : 0.25f;
	}

	/** A turned cell hands its turn on to the blurred background made from it. */
	public static boolean shouldRestoreMatrix(GridImageItem item) {
		return item != null && item.getDegree() % 360 != 0;
	}

	/** The spacing between the cells, in percent of the canvas. */
	public static float getSpace(Context context) {
		return AppPreferences.getCollagePercentageBorder(context);
	}

	/**
	 * Written with apply(), so the value can be read back from the preferences at once while the
	 * disk write happens in the background; the same holds for the corner and mask setters below.
	 */
	public static void setSpace(Context context, float percent) {
		AppPreferences.getPreferences(context).edit().putFloat("CollagePercentageBorder", percent).apply();
	}

	/** The rounding of the cells' corners, 0 to 1. */
	public static float getBorderLevel(Context context) {
		return AppPreferences.getCollagePercentageRadius(context);
	}

	public static void setBorderLevel(Context context, float level) {
		AppPreferences.getPreferences(context).edit().putFloat("CollagePercentageRadius", level).apply();
	}

	/** The size of mask cells, which scale instead of spacing. */
	public static float getSpaceScale(Context context) {
		return AppPreferences.getCollagePercentageAbnormity(context);
	}

	public static void setSpaceScale(Context context, float scale) {
		AppPreferences.getPreferences(context).edit().putFloat("CollagePercentageAbnormity", scale).apply();
	}

	/** Keeps a spacing and corner progress for the next load of several photos; -1 keeps none. */
	public static void saveBorderSettings(Context context, int margin, int roundRadius) {
		AppPreferences.getPreferences(context).edit().putInt("SavedBorderMargin", margin)
				.putInt("SavedBorderRoundRadius", roundRadius).apply();
	}

	public static int getSavedMargin(Context context) {
		return AppPreferences.getPreferences(context).getInt("SavedBorderMargin", -1);
	}

	public static int getSavedRoundRadius(Context context) {
		return AppPreferences.getPreferences(context).getInt("SavedBorderRoundRadius", -1);
	}

	public static boolean canNotifyLoaded() {
		return isGridContainer(getGridContainer());
	}

	/** Width over height of the canvas. */
	public static float getImageRatio() {
		GridContainerItem container = getGridContainer();
		if (!isGridContainer(container) || container.getLayoutHeight() <= 0) {
			return 1.0f;
		}
		return (float) container.getLayoutWidth() / container.getLayoutHeight();
	}

	public static int getPositionMode() {
		GridContainerItem container = getGridContainer();
		return isGridContainer(container) ? container.getPositionMode() : -1;
	}

	public static int getBlurLevel() {
		GridContainerItem container = getGridContainer();
		return isGridContainer(container) ? container.getBlurLevel() : -1;
	}

	public static boolean hasFlip() {
		GridContainerItem container = getGridContainer();
		return isGridContainer(container) && container.hasFlippedItem();
	}

	/** A cell turned by quarter turns. */
	public static boolean hasRotate90() {
		List<GridImageItem> items = getGridImages();
		if (items != null) {
			for (GridImageItem item : items) {
				if (item.getDegree() % 90 == 0 && item.getDegree() % 360 != 0) {
					return true;
				}
			}
		}
		return false;
	}

	/** A cell's picture zoomed in past its place in the layout. */
	public static boolean hasZoomIn() {
		List<GridImageItem> items = getGridImages();
		if (items != null) {
			for (GridImageItem item : items) {
				if (item.getMatrix().mapRadius(1.0f) > item.baseMatrix.mapRadius(1.0f) + 0.001f) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads the filter type of the first cell only; 0 without one.
	 */
	public static int getFilterType() {
		GridImageItem item = getGridImage(0);
		return item != null ? item.getGpuFilter().getFilterType() : 0;
	}

	/** The frame shape's drawable, 0 without a frame. */
	public static int getFrameId() {
		GridContainerItem container = getGridContainer();
		if (!isGridContainer(container) || container.maskShapeIndex <= 0
				|| container.maskShapeIndex >= ColorPalette.MASK_SHAPE_RES_IDS.length) {
			return 0;
		}
		return ColorPalette.MASK_SHAPE_RES_IDS[container.maskShapeIndex];
	}

	public static boolean hasAdjustDragGrid() {
		GridContainerItem container = getGridContainer();
		return isGridContainer(container) && container.isLayoutAdjusted();
	}

	public static boolean hasBgColor() {
		BackgroundItem bgItem = getBackgroundItem();
		return bgItem != null && bgItem.isColor();
	}

	public static boolean hasBgPattern() {
		BackgroundItem bgItem = getBackgroundItem();
		return bgItem != null && bgItem.isTiledPattern();
	}

	/** Text snapped to the middle of the canvas. */
	public static boolean hasSnap() {
		for (GraphicItem item : getManager().items) {
			if (item instanceof TextItem && ((TextItem) item).isCenterLayout()) {
				return true;
			}
		}
		return false;
	}

	public static int getTemplateId(Context context) {
		return AppPreferences.getTemplateDrawableId(context, getMaxGridCount());
	}

	/** The resource name of the template chosen for this many photos, empty if it has none. */
	public static String getTemplateName(Context context, int count) {
		try {
			return context.getResources().getResourceEntryName(AppPreferences.getTemplateDrawableId(context, count));
		} catch (android.content.res.Resources.NotFoundException e) {
			return "";
		}
	}

	/**
	 * The US locale fixes '.' as the decimal mark whatever the device language; for example,
	 * 1.3333 becomes "1.33".
	 */
	public static String getRatioName(Context context, boolean singleImage) {
		return String.format(java.util.Locale.US, "%.2f", getTemplateRatio(context, singleImage));
	}

	// Drawing and handle rules of the free canvas (FreeItemView).

	private static boolean moveInProgress;

	/** The free canvas draws its items unclipped. */
	public static RectF getClipRect() {
		return null;
	}

	/** Items with a time range (text and stickers): others hide while one is selected and not active. */
	public static boolean isTimedItem(GraphicItem item) {
		return item instanceof TimedGraphicItem;
	}

	/** Text gets the edit handle. */
	public static boolean isEditable(GraphicItem item) {
		return item instanceof TextItem;
	}

	/** Hidden items are not drawn. */
	public static boolean isLockedItem(GraphicItem item) {
		// Dereferences the item, so it must be non-null; visible items give false.
		return !item.isVisible();
	}

	/** Photos, text and stickers can be removed with the delete handle. */
	public static boolean canDelete(GraphicItem item) {
		return item instanceof com.jalralin.collagemaker.photoproc.freeitem.BaseFreeItem || item instanceof TimedGraphicItem;
	}

	/** Everything deletable turns, except text laid out across the canvas. */
	public static boolean canRotate(GraphicItem item) {
		// Accepts whatever canDelete accepts, except TextItems whose layout type is 1.
		return canDelete(item) && !isTextAtLayoutOne(item);
	}

	/** Stickers get the mirror handle. */
	public static boolean canMirror(GraphicItem item) {
		return item instanceof EmojiItem;
	}

	/** Stickers draw their frame even when not selected. */
	public static boolean hasExtraContent(GraphicItem item) {
		// Hidden stickers give false, as do all other item types.
		return item instanceof EmojiItem && item.isVisible();
	}

	public static void setMoveInProgress(boolean inProgress) {
		moveInProgress = inProgress;
	}

	/** The filter panel's compare button works on a photo of the grid. */
	public static boolean isCompareAvailable() {
		return getCurrentGridImage() != null;
	}

	/** Nothing to compare while the photo has no filter. */
	public static boolean isCompareBlocked() {
		// No selected cell counts as blocked, as does a cell whose filter reports none.
		GridImageItem image = getCurrentGridImage();
		return image == null || !image.getGpuFilter().hasFilter();
	}

	/** A second tap on a selected sticker lets it go. */
	public static boolean shouldDeselectOnTouchUp(GraphicItem item) {
		return item instanceof EmojiItem;
	}
}
