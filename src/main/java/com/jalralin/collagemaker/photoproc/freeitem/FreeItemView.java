/*
 * Draws the items held by ItemManager and turns touch input into select, drag, rotate, scale,
 * delete and text-width actions on the selected item. onDraw paints each interactive item, then
 * the handle icons of the selected item, and stores each handle's screen rectangle in the *Bounds
 * fields. On ACTION_DOWN, onTouch tests those rectangles, so a touch can only hit handles placed
 * by the most recent draw. Drag state, last touch point, last angle and last span carry from
 * ACTION_DOWN through ACTION_MOVE to ACTION_UP, where pending rotation snaps and translations are
 * settled. Gesture callbacks (onScroll, onPinch and the nested rotation listener) handle grid
 * images, text and emoji, and item events go out through an ItemActionListener.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.GeometryUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.callback.PanelVisibilityListener;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.HardwareUtils;
import com.jalralin.collagemaker.photoproc.gesture.GestureDetectorFactory;
import com.jalralin.collagemaker.photoproc.gesture.GestureListener;
import com.jalralin.collagemaker.photoproc.gesture.RotateGestureDetector;
import com.jalralin.collagemaker.photoproc.gesture.TouchDetector;
import com.jalralin.collagemaker.photoproc.helper.RotateHelper;
import com.jalralin.collagemaker.photoproc.helper.DisplayManager;
import com.jalralin.collagemaker.photoproc.helper.FreeMoveHelper;
import com.jalralin.collagemaker.photoproc.helper.ItemInteraction;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem2;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TimedGraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.TranslucentImageItem;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Registers itself as its own touch listener and acts as the gesture and interaction listener, so
 * all touch input reaches onTouch and the callbacks below.
 */
public class FreeItemView extends View implements View.OnTouchListener, GestureListener, ItemInteraction.InteractionListener {

  /**
   * Set through setItemListener; receives delete, select, release, double-tap, swap and
   * text-change events from the touch paths.
   */
  private ItemActionListener itemListener;
  /**
   * Read only by notifyListener, which does nothing while this is null.
   */
  private PanelVisibilityListener toolbarListener;

  /**
   * Applied to the canvas at the start of each draw to switch on dithering, anti-aliasing and
   * bitmap filtering.
   */
  private DrawFilter drawFilter;
  private ItemManager itemManager;
  /**
   * DisplayManager singleton that gets the down event after the handle tests and can consume the
   * up event before any of this view's release logic runs.
   */
  private DisplayManager touchController;

  /**
   * Built with this view as GestureListener plus a PinchScaleListener; it is fed each event while
   * an item is selected and gestures are enabled.
   */
  private TouchDetector touchDetector;
  /**
   * Computes grid image moves and snap flags in onScroll; it is built from 5dp and 10dp converted
   * to pixels.
   */
  private FreeMoveHelper scrollHelper;

  /**
   * When true, onTouch skips all item logic and returns the default View touch handling;
   * setTouchEnabled sets it.
   */
  public boolean passThrough;

  /**
   * 1 when ACTION_DOWN landed on an item (or inside the current selection in multi-select mode),
   * otherwise 0; only 1 lets a one-finger move translate the item.
   */
  private int dragState;

  /**
   * Touch position relative to the selected item's center, with y measured upward (center y minus
   * touch y).
   */
  private PointF dragOffset = new PointF();
  private PointF lastDragOffset = new PointF();
  /**
   * Previous finger position during a text-width drag; (0,0) means there is no previous point yet,
   * and ACTION_UP resets it to that.
   */
  private PointF textTouchPoint = new PointF();

  /**
   * Set on down and pointer up, cleared on pointer down; onScroll moves grid images only while it
   * is true.
   */
  private boolean touching = false;
  /**
   * When true, the gesture detector is not fed, pinch scaling is refused and single-finger
   * transforms run only for timed items.
   */
  private boolean gesturesDisabled = false;

  /**
   * Pinch upper bound is max(scaleLimit, 5), so a value below 5 does not lower the limit.
   */
  private float scaleLimit = 5.0f;

  /**
   * Decoded once in initView; onDraw draws handles only when all four of these bitmaps are
   * non-null.
   */
  private Bitmap deleteIcon;
  private Bitmap rotateIcon;
  private Bitmap editIcon;
  private Bitmap mirrorIcon;
  private Drawable textWidthIcon;

  /**
   * For editable items this decides whether handles are drawn, and onDraw also passes it to the
   * selected item's setLocked on each frame.
   */
  private boolean handlesVisible;
  /**
   * Set when a down hits the edit handle; moves are then ignored and the up reports onItemReleased
   * and returns before the snap and reset steps.
   */
  private boolean editPressed = false;
  /**
   * True while a down on the width handle is being dragged; cleared on each up.
   */
  private boolean widthDragging = false;

  /**
   * Start time of the selected timed item; items not active at it are skipped when drawing and
   * when hit testing.
   */
  private int currentLayer;
  /**
   * Set when a width drag resized a text item; on up the selected text's resetTextWidth is called
   * and the flag cleared.
   */
  private boolean textWidthChanged = false;
  /**
   * Set by a one-finger drag; on up, with handles hidden and no quick tap, a moved text selection
   * is normalized.
   */
  private boolean itemMoved = false;

  /**
   * Screen rectangles of the handles from the last draw; each is emptied when its handle is not
   * drawn so an old rectangle cannot be hit.
   */
  private RectF deleteBounds = new RectF();
  private RectF editBounds = new RectF();
  private RectF rotateBounds = new RectF();
  private RectF mirrorBounds = new RectF();
  private RectF widthBounds = new RectF();

  /**
   * Previous finger span or distance from center; 0 means no previous value, so the first move
   * after grabbing the rotate handle only records a span instead of scaling.
   */
  private float lastSpan = 1.0f;
  private float currentAngle = 0.0f;
  /**
   * Angle from the previous move, used to turn each move into an incremental rotation.
   */
  private float lastAngle = 0.0f;

  /**
   * Non-null while the rotate handle is being dragged; it selects the rotate-and-scale branch of
   * ACTION_MOVE and keeps canvas mode from feeding the detector.
   */
  private PointF rotateAnchor = null;
  /**
   * When true, a down keeps the current selection instead of searching for the item under the
   * finger.
   */
  private boolean multiSelect = false;
  /**
   * Set once a move sees two pointers; blocks one-finger translation and rotation until the up
   * clears it.
   */
  private boolean multiTouch;

  private long downTime = 0L;
  /**
   * Time of the last down on an item; an up within 300 ms of it counts as a quick tap, and a down
   * within 300 ms on an item holding the previous touch point counts as a double tap.
   */
  private long lastTapTime = 0L;

  // Last touch position of a tap or drag
  private PointF lastTouchPoint = new PointF(-1F, -1F);
  /**
   * Down position in whole pixels, compared with later moves against a 20 px threshold.
   */
  private int downX;
  private int downY;
  private boolean moved;
  /**
   * downItem is the selection before a down; currentItem is the item found under that down, or
   * null on a miss.
   */
  private GraphicItem downItem, currentItem;

  // State flags
  private boolean longPressed = false;
  /**
   * Bit 0x02 is set by moves and 0x01 by ups; isOperating reports any nonzero value and the up
   * clears it.
   */
  private int touchFlags = 0;
  /**
   * In canvas mode, onScroll only accumulates distance and the detector is also fed while no item
   * is being dragged.
   */
  private boolean canvasMode = false;

  /**
   * Scroll accumulation in canvas mode restarts when more than 100 ms have passed since the last
   * restart.
   */
  private long lastScrollTime = 0L;
  private float scrollAccumulator = 0.0f;

  /**
   * Copied from RotateHelper after each rotation; while true and the selection is not a
   * FreeImageItem, onDraw draws the dashed guide.
   */
  private boolean rotating = false;

  /**
   * Stroke paint for the dashed rotation guide; width and color are set in initView.
   */
  private Paint dashPaint = new Paint();
  /**
   * Length of each dash segment and the guide's stroke width.
   */
  private float dashSpacing = 5.0f;
  /**
   * Set by any move with a selected item and cleared on up; FreeImageItem guides are drawn only
   * while it is true.
   */
  private boolean guideVisible = false;

  /**
   * Every constructor ends in initView, so listeners, icons and paints are ready whichever way the
   * view is inflated.
   */
  public FreeItemView(Context context) {
    super(context);
    initView(context);
  }

  public FreeItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public FreeItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  /**
   * Must be set before touches reach items: the down and up paths call several listener methods
   * without a null check.
   */
  public final void setItemListener(ItemActionListener listener) {
    itemListener = listener;
  }

  /**
   * Wires touch handling, picks the layer type, loads handle icons and prepares the guide paint;
   * the singletons it fetches are shared with other screens.
   */
  private void initView(Context context) {
    setOnTouchListener(this);
    // Uses a hardware layer only when the context reports hardware acceleration, otherwise a
    // software layer.
    if (HardwareUtils.isHardwareAccelerated(context)) {
      ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_HARDWARE, null);
    } else {
      ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);
    }
    itemManager = ItemManager.getInstance();

    touchDetector = GestureDetectorFactory.create(context, this, new PinchScaleListener());
    touchController = DisplayManager.getInstance(CollageMakerApplication.getInstance());

    deleteIcon = BitmapUtils.decodeResource(getResources(), R.drawable.handle_delete);
    rotateIcon = BitmapUtils.decodeResource(getResources(), R.drawable.handle_rotate);
    editIcon = BitmapUtils.decodeResource(getResources(), R.drawable.handle_edit);
    mirrorIcon = BitmapUtils.decodeResource(getResources(), R.drawable.handle_mirror);
    textWidthIcon = ContextCompat.getDrawable(getContext(), R.drawable.icon_text_width);

    // Converts both distances to pixels for the current density before FreeMoveHelper receives
    // them.
    scrollHelper = new FreeMoveHelper(DimensionUtils.dpToPx(context, 5.0F), DimensionUtils.dpToPx(context, 10.0F));

    // A PaintFlagsDrawFilter with 0 as the clear mask removes no flags and only adds the three
    // listed ones.
    drawFilter = new PaintFlagsDrawFilter(0,
        Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    // Two density-independent pixels with a floor of 2 px; e.g. density 1.5 gives 3 px, density
    // 0.75 gives 1.5, which is raised to 2.
    dashSpacing = 2.0f * context.getResources().getDisplayMetrics().density;
    if (dashSpacing < 2.0f) {
      dashSpacing = 2.0f;
    }

    dashPaint.setStyle(Paint.Style.STROKE);
    dashPaint.setStrokeWidth(dashSpacing);
    dashPaint.setColor(getResources().getColor(R.color.dash_line));
  }

  /**
   * Paints items in list order so later items cover earlier ones, records handle rectangles for
   * the selected item, then draws the rotation guide if one applies.
   */
  @Override
  public void onDraw(Canvas canvas) {
    canvas.setDrawFilter(drawFilter);
    canvas.drawARGB(0, 0, 0, 0);

    // Apply global clip if set.
    RectF clip = ItemUtils.getClipRect();
    // A global clip from ItemUtils limits every item, handle and guide drawn below.
    if (clip != null) {
      canvas.clipRect(clip);
    }

    GraphicItem selected = itemManager.getSelectedItem();

    // Update current layer for timed items
    if (ItemUtils.isTimedItem(selected)) {
      // Only a timed selection moves the layer; otherwise the previous value stays.
      currentLayer = ((TimedGraphicItem) selected).getStartTime();
    }

    // Pass the handle visibility on to the editable selected item.
    if (ItemUtils.isEditable(selected)) {
      selected.setLocked(handlesVisible);
    }

    // Skips non-interactive and locked items; the active-time filter applies only while the
    // selection is a timed item.
    for (GraphicItem item : itemManager.items) {
      if (!item.isInteractive()) {
        continue;
      }

      if (ItemUtils.isLockedItem(item)) {
        continue;
      }

      if (ItemUtils.isTimedItem(selected) && !item.isActiveAt(currentLayer)) {
        continue;
      }

      item.draw(canvas);

      // Handles belong to the selected item alone and need all four icons decoded plus a deletable
      // item.
      if (item == selected
          && deleteIcon != null && rotateIcon != null && editIcon != null && mirrorIcon != null
          && ItemUtils.canDelete(item)) {

        // Non-editable items always get handles here; editable ones only when active at the
        // current layer and handlesVisible is set.
        boolean shouldDrawHandles = !ItemUtils.isEditable(item)
            || (item.isActiveAt(currentLayer) && handlesVisible);

        if (shouldDrawHandles) {
          item.drawContent(canvas);

          deleteBounds.setEmpty();
          if (ItemUtils.canDelete(item)) {
            // Default delete handle is centered on corner pair 0/1 of dstPoints.
            float x = item.dstPoints[0] - deleteIcon.getWidth() / 2.0F;
            float y = item.dstPoints[1] - deleteIcon.getHeight() / 2.0F;

            // For layout-one text the icon sits 15dp right of the corner and 5dp plus its height
            // above it; if that is above the top edge (y < 0) it drops to 5dp below pair 5.
            if (ItemUtils.isTextAtLayoutOne(item)) {
              x = item.dstPoints[0] + DimensionUtils.dpToPx(getContext(), 15.0F);
              y = item.dstPoints[1] - deleteIcon.getHeight()
                  - DimensionUtils.dpToPx(getContext(), 5.0F);
              if (y < 0) {
                y = item.dstPoints[5] + DimensionUtils.dpToPx(getContext(), 5.0F);
              }
            }

            // For a FreeImageItem the anchor pair depends on flips: none uses mappedPoints 0/1,
            // horizontal 4/5, vertical 12/13, both 8/9; the icon is then pushed up and left by
            // half the scaled base size.
            if (item instanceof FreeImageItem) {
              FreeImageItem imgItem = (FreeImageItem) item;
              float edge = imgItem.getScaledBaseSize() / 2.0F;
              float x1 = imgItem.mappedPoints[0];
              float y1 = imgItem.mappedPoints[1];
              if (imgItem.isHFlip() && imgItem.isVFlip()) {
                x1 = imgItem.mappedPoints[8];
                y1 = imgItem.mappedPoints[9];
              } else if (imgItem.isHFlip()) {
                x1 = imgItem.mappedPoints[4];
                y1 = imgItem.mappedPoints[5];
              } else if (imgItem.isVFlip()) {
                x1 = imgItem.mappedPoints[12];
                y1 = imgItem.mappedPoints[13];
              }
              x = x1 - deleteIcon.getWidth() / 2.0F - edge;
              y = y1 - deleteIcon.getHeight() / 2.0F - edge;
            }

            canvas.drawBitmap(deleteIcon, x, y, null);
            deleteBounds.set(x, y, x + deleteIcon.getWidth(), y + deleteIcon.getHeight());
          }

          editBounds.setEmpty();
          // Edit handle defaults to pair 6/7; layout-one text puts it 15dp left of pair 2/3 with
          // the same above-or-below rule as the delete handle.
          if (ItemUtils.isEditable(item)) {
            float x = item.dstPoints[6] - editIcon.getWidth() / 2.0F;
            float y = item.dstPoints[7] - editIcon.getHeight() / 2.0F;

            if (ItemUtils.isTextAtLayoutOne(item)) {
              x = item.dstPoints[2] - editIcon.getWidth()
                  - DimensionUtils.dpToPx(getContext(), 15.0F);
              y = item.dstPoints[3] - deleteIcon.getHeight()
                  - DimensionUtils.dpToPx(getContext(), 5.0F);
              if (y < 0) {
                y = item.dstPoints[5] + DimensionUtils.dpToPx(getContext(), 5.0F);
              }
            }

            canvas.drawBitmap(editIcon, x, y, null);
            editBounds.set(x, y, x + editIcon.getWidth(), y + editIcon.getHeight());
          }

          rotateBounds.setEmpty();
          if (ItemUtils.canRotate(item)) {
            // For a FreeImageItem the rotate handle starts from mappedPoints 8/9 (swapped to 0/1,
            // 12/13 or 4/5 by flip state) and is pushed down and right by half the scaled base
            // size; other items center it on dstPoints pair 4/5.
            if (item instanceof FreeImageItem) {
              FreeImageItem imgItem = (FreeImageItem) item;
              float edge = imgItem.getScaledBaseSize() / 2.0F;
              float x = imgItem.mappedPoints[8];
              float y = imgItem.mappedPoints[9];
              if (imgItem.isHFlip() && imgItem.isVFlip()) {
                x = imgItem.mappedPoints[0];
                y = imgItem.mappedPoints[1];
              } else if (imgItem.isHFlip()) {
                x = imgItem.mappedPoints[12];
                y = imgItem.mappedPoints[13];
              } else if (imgItem.isVFlip()) {
                x = imgItem.mappedPoints[4];
                y = imgItem.mappedPoints[5];
              }
              x = x - rotateIcon.getWidth() / 2.0F + edge;
              y = y - rotateIcon.getHeight() / 2.0F + edge;
              canvas.drawBitmap(rotateIcon, x, y, null);
              rotateBounds.set(x, y,
                  x + rotateIcon.getWidth(), y + rotateIcon.getHeight());
            } else {
              canvas.drawBitmap(rotateIcon,
                  item.dstPoints[4] - rotateIcon.getWidth() / 2,
                  item.dstPoints[5] - rotateIcon.getHeight() / 2,
                  null);
              rotateBounds.set(item.dstPoints[4] - rotateIcon.getWidth() / 2,
                  item.dstPoints[5] - rotateIcon.getHeight() / 2,
                  item.dstPoints[4] - rotateIcon.getWidth() / 2 + rotateIcon.getWidth(),
                  item.dstPoints[5] - rotateIcon.getHeight() / 2 + rotateIcon.getHeight());
            }
          }

          mirrorBounds.setEmpty();
          // Mirror handle is centered on pair 6/7, the same corner as the edit handle's default.
          if (ItemUtils.canMirror(item)) {
            canvas.drawBitmap(mirrorIcon,
                item.dstPoints[6] - mirrorIcon.getWidth() / 2,
                item.dstPoints[7] - mirrorIcon.getHeight() / 2,
                null);
            mirrorBounds.set(item.dstPoints[6] - mirrorIcon.getWidth() / 2,
                item.dstPoints[7] - mirrorIcon.getHeight() / 2,
                item.dstPoints[6] - mirrorIcon.getWidth() / 2 + mirrorIcon.getWidth(),
                item.dstPoints[7] - mirrorIcon.getHeight() / 2 + mirrorIcon.getHeight());
          }

          widthBounds.setEmpty();
          // Text items whose layout type is not 1 get a width handle centered on the midpoint of
          // the edge between pairs 2/3 and 4/5; e.g. (100,50) and (100,150) at density 2 give a 35
          // px square from (82.5,82.5) to (117.5,117.5).
          if (item != null
              && item instanceof TextItem
              && ((TextItem) item).getLayoutType() != 1) {
            final int w = DimensionUtils.dpToPx(getContext(), 17.5f);
            float x = (item.dstPoints[2] + item.dstPoints[4]) / 2F - w / 2F;
            float y = (item.dstPoints[3] + item.dstPoints[5]) / 2F - w / 2F;
            textWidthIcon.setBounds((int) x, (int) y, (int) x + w, (int) y + w);
            textWidthIcon.draw(canvas);
            widthBounds.set(x, y, x + w, y + w);
          }
        } else {
          // With handles hidden, all rectangles are cleared and the continue skips the
          // extra-content draw for this item.
          deleteBounds.setEmpty();
          editBounds.setEmpty();
          rotateBounds.setEmpty();
          mirrorBounds.setEmpty();
          widthBounds.setEmpty();
          continue;
        }
      }

      // Items with extra content draw it after their main image, and after handles when those were
      // drawn.
      if (ItemUtils.hasExtraContent(item)) {
        item.drawContent(canvas);
      }
    }

    // Draw rotation guide for selected item
    if (selected instanceof FreeImageItem) {
      FreeImageItem imgItem = (FreeImageItem) selected;
      if (imgItem.selected && guideVisible && !imgItem.locked) {
        if (imgItem.snapPending) {
          int diff1 = (int) GeometryUtils.getDistance(imgItem.mappedPoints[14], imgItem.mappedPoints[15],
              imgItem.mappedPoints[6], imgItem.mappedPoints[7]);
          int diff2 = (int) GeometryUtils.getDistance(imgItem.mappedPoints[2], imgItem.mappedPoints[3],
              imgItem.mappedPoints[10], imgItem.mappedPoints[11]);
          // Size is 80% of the larger of the two distances (pairs 14/15 to 6/7 and 2/3 to 10/11);
          // e.g. 200 and 150 give 160, centered on pair 16/17.
          int size = (int) (0.8F * (diff1 > diff2 ? diff1 : diff2));
          PointF center = new PointF(
              imgItem.mappedPoints[16],
              imgItem.mappedPoints[17]);
          drawDashedGuide(canvas, center, size, dashPaint);
        }
      }
    } else {
      // Other items show the guide while RotateHelper reports rotation; a grid container uses its
      // selected child and only when that child's position mode is 1.
      if (rotating && selected != null) {
        GraphicItem targetItem = selected;

        if (targetItem instanceof GridContainerItem) {
          targetItem = ((GridContainerItem) targetItem).getSelectedItem();
          if (targetItem == null) {
            return;
          }
          GridImageItem imgItem = (GridImageItem) targetItem;
          if (imgItem.getPositionMode() != 1) {
            return;
          }
        }

        // Guide spans 80% of the item's shorter side; e.g. a 300x200 item gives 160.
        float refSize = Math.min(targetItem.getHeight(), targetItem.getWidth());
        int size = (int) (0.8F * refSize);
        PointF center = targetItem.getCenter();
        drawDashedGuide(canvas, center, size, dashPaint);
      }
    }
  }

  /**
   * Draws a plus through center: each arm is split into size/dashSpacing segments starting at
   * center minus size/2, and only even-numbered segments are drawn, so dashes and gaps are equal;
   * e.g. size 160 and spacing 3 give 53 segments, of which 27 are drawn.
   */
  private void drawDashedGuide(Canvas canvas, PointF center, int size, Paint paint) {
    int halfDashes = (int) (size / dashSpacing);
    float startX = center.x - size / 2;
    for (int i = 0; i < halfDashes; i++) {
      if (i % 2 == 0) {
        canvas.drawLine(startX + dashSpacing * i, center.y,
            startX + dashSpacing * (i + 1), center.y, paint);
      }
    }
    float startY = center.y - size / 2;
    for (int i = 0; i < halfDashes; i++) {
      if (i % 2 == 0) {
        canvas.drawLine(center.x, startY + dashSpacing * i,
            center.x, startY + dashSpacing * (i + 1), paint);
      }
    }
  }

  /**
   * Takes effect on the next draw; this setter does not invalidate.
   */
  public final void setHandlesVisible(boolean visible) {
    this.handlesVisible = visible;
  }

  // Passes the state on to the panel listener while its panel is shown.
  private void notifyListener(boolean justChanged, boolean editable) {
    // Also requires the manager's container item to be non-null.
    if (toolbarListener != null && (GridContainerItem) itemManager.containerItem != null
        && toolbarListener.isPanelShown()) {
      toolbarListener.onPanelStateChanged(justChanged, editable);
    }
  }

  /**
   * Routes each event through handle tests, item hit testing and drag logic, then feeds the
   * gesture detector; at the end it returns true whenever an item is selected, so the view keeps
   * receiving the gesture.
   */
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // In pass-through mode none of the item state below is touched.
    if (passThrough) {
      return super.onTouchEvent(event);
    }

    boolean handled = false;

    final int x = (int) event.getX();
    final int y = (int) event.getY();

    switch (MotionEventCompat.getActionMasked(event)) {
      case MotionEvent.ACTION_DOWN: {
        downX = x;
        downY = y;
        moved = false;
        touching = true;
        editPressed = false;

        touchFlags |= 0x00;

        // Handle tests run only when an item is selected and active at the current layer, in the
        // order rotate, delete, mirror, edit, width, DisplayManager; the first hit ends the down,
        // so overlapping rectangles resolve to the earliest.
        boolean editModeActive = ItemUtils.hasSelectedItem();

        if (editModeActive) {
          GraphicItem selected = itemManager.getSelectedItem();
          boolean correct = selected.isActiveAt(currentLayer);

          if (correct) {
            if (rotateBounds.contains(event.getX(), event.getY())) {
              // Grabbing the rotate handle records the anchor, sets lastSpan to 0 so the first
              // move only measures distance, and takes the starting angle of the finger around the
              // center.
              selected.resetBackgroundMatrix();
              dragOffset.set(
                  event.getX() - selected.getCenter().x,
                  selected.getCenter().y - event.getY());
              lastDragOffset.set(dragOffset.x, dragOffset.y);
              rotateAnchor = new PointF(event.getX(), event.getY());
              lastSpan = 0.0f;
              lastAngle = GeometryUtils.getAngle(
                  new PointF((int) event.getX(), (int) event.getY()),
                  selected.getCenter());
              return true;
            }

            if (deleteBounds.contains(event.getX(), event.getY())) {
              // Returns false after reporting the delete, so the rest of this gesture is not
              // claimed by this view.
              itemListener.onItemDeleted(selected);
              return false;
            }

            if (mirrorBounds.contains(event.getX(), event.getY())) {
              itemListener.onItemOpened(selected);
              return false;
            }

            if (editBounds.contains(event.getX(), event.getY())) {
              editPressed = true;
              return true;
            }

            if (widthBounds.contains(event.getX(), event.getY())) {
              widthDragging = true;
              textTouchPoint.set(event.getX(), event.getY());
              return true;
            }

            if (touchController.onTouchDown(event)) {
              return true;
            }
          }
        }

        downItem = itemManager.getSelectedItem();

        if (!multiSelect) {
          // findItemAt clears the old selection and picks the topmost item under the finger.
          if (findItemAt(event.getX(), event.getY())) {
            dragState = 1;

            currentItem = itemManager.getSelectedItem();

            // A down within 300 ms whose item holds the previous touch point is a double tap; a
            // slower down on the already-selected item sets longPressed, which a quick up turns
            // into onItemSwapped (e.g. down on A at 500 ms after selecting it, up at 700 ms).
            if ((System.currentTimeMillis() - lastTapTime) < 300
                && currentItem.contains(lastTouchPoint.x, lastTouchPoint.y)) {
              itemListener.onItemDoubleTapped(currentItem);
            } else if ((downItem == currentItem)
                && (System.currentTimeMillis() - lastTapTime >= 300)) {
              longPressed = true;
            }

            downTime = System.currentTimeMillis();
            lastTapTime = System.currentTimeMillis();

            lastTouchPoint.set(event.getX(), event.getY());
          } else {
            currentItem = null;
            itemListener.onItemDeselected(downItem);
            dragState = 0;
            invalidate();
          }
        } else {
          // In multi-select mode the selection is kept and dragging starts only inside it.
          if (downItem != null && downItem.contains(event.getX(), event.getY())) {
            lastTouchPoint.set(event.getX(), event.getY());
            dragState = 1;
          } else {
            dragState = 0;
          }
        }

        if (itemListener != null) {
          // Reports the selection before and after the down.
          itemListener.onItemSelected(downItem, currentItem);
        }
        break;
      }

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        // Reset so the next two-finger move records a fresh span and angle instead of comparing
        // with a stale one.
        newGesture = true;
        guideVisible = false;

        // If DisplayManager consumes the up, none of the release steps below run.
        if (touchController.onTouchUp(event)) {
          return true;
        }

        rotateAnchor = null;
        downTime = 0L;

        touchFlags |= 0x01;

        GraphicItem selected = itemManager.getSelectedItem();

        // True when the up comes within 300 ms of the last down on an item, i.e. a quick tap.
        boolean doubleTap = System.currentTimeMillis() - lastTapTime < 300;

        if (doubleTap) {
          if (longPressed) {
            itemListener.onItemSwapped(selected);
          } else {
            // A quick tap that was not a swap raises the item to the top unless canBringToTop
            // refuses, and shows handles for text.
            if (canBringToTop(selected)) {
              itemManager.bringToFront(selected);
            }
            if (currentItem instanceof TextItem) {
              handlesVisible = true;
              invalidate();
            }
            itemListener.onItemsReleased(downItem, currentItem);
          }
        }

        longPressed = false;

        // Releasing after an edit-handle press reports the release and clears drag state here,
        // skipping width reset, snapping and normalization.
        if (editPressed) {
          selected = itemManager.getSelectedItem();
          itemListener.onItemReleased(selected);
          widthDragging = false;
          rotating = false;
          itemMoved = false;
          touchFlags = 0;
          multiTouch = false;
          return true;
        }

        if (textWidthChanged) {
          textWidthChanged = false;
          GraphicItem textSelected = itemManager.getSelectedItem();
          if (textSelected instanceof TextItem) {
            ((TextItem) textSelected).resetTextWidth();
          }
        }

        textTouchPoint.set(0F, 0F);
        widthDragging = false;
        rotating = false;
        notifyListener(true, true);

        // A pending snap on a FreeImageItem is finished with snapRotation; pending translations
        // are reset on it, or on every free item when the selection is not a FreeImageItem.
        if (selected != null && selected instanceof FreeImageItem) {
          FreeImageItem imgItem = (FreeImageItem) selected;
          if (imgItem.snapPending) {
            FreeItemView.this.snapRotation(imgItem);
            imgItem.snapPending = false;
          }
          if (imgItem.translationPending) {
            imgItem.resetTranslation();
          }
        } else {
          for (FreeImageItem img : itemManager.freeItems) {
            if (img.translationPending) {
              img.resetTranslation();
            }
          }
        }

        // A text item dragged while handles were hidden, and not released as a quick tap, is
        // normalized by the manager.
        if (!handlesVisible && itemMoved && !doubleTap) {
          if (itemManager.getSelectedItem() instanceof TextItem) {
            itemManager.normalizeSelection();
          }
        }

        itemMoved = false;
        touchFlags = 0;
        multiTouch = false;
        invalidate();
        break;
      }

      // Every move marks a move in progress in ItemUtils before the checks below.
      case MotionEvent.ACTION_MOVE: {
        moved = true;
        ItemUtils.setMoveInProgress(true);
        if (moved) {
          // Moves during an edit press, or at exactly the last touch point, are consumed without
          // change.
          if (editPressed || (lastTouchPoint.x == event.getX() && lastTouchPoint.y == event.getY())) {
            return true;
          }

          touchFlags |= 0x02;
          boolean editModeActive = ItemUtils.hasSelectedItem();

          if (editModeActive) {
            guideVisible = true;
            // Width drag acts only when the finger is nearer the right edge (pairs 2/3 to 4/5)
            // than the left (0/1 to 6/7) and at least the unscaled text width from the left edge;
            // the width grows by twice the change in left-edge distance, e.g. 200 then 210 gives
            // resizeWidth(20).
            if (widthDragging) {
              GraphicItem selected = itemManager.getSelectedItem();
              if (selected != null && selected instanceof TextItem) {
                TextItem textItem = (TextItem) selected;
                if (!textTouchPoint.equals(0F, 0F)) {
                  float rightEdgeDistance = (float) GeometryUtils.distanceToLine(textItem.dstPoints[2],
                      textItem.dstPoints[3],
                      textItem.dstPoints[4],
                      textItem.dstPoints[5],
                      event.getX(),
                      event.getY());
                  float leftEdgeDistance = (float) GeometryUtils.distanceToLine(textItem.dstPoints[0],
                      textItem.dstPoints[1],
                      textItem.dstPoints[6],
                      textItem.dstPoints[7],
                      event.getX(),
                      event.getY());
                  if (leftEdgeDistance > rightEdgeDistance) {
                    if (leftEdgeDistance / textItem.getScale() >= textItem.getTotalWidth()) {
                      float dis = (float) GeometryUtils.distanceToLine(textItem.dstPoints[0],
                          textItem.dstPoints[1],
                          textItem.dstPoints[6],
                          textItem.dstPoints[7],
                          textTouchPoint.x,
                          textTouchPoint.y);
                      float offset = leftEdgeDistance - dis;
                      LogUtils.debug("ItemView", "adjustTextWidth offset = " + offset);
                      if (offset != 0.0f) {
                        textWidthChanged = true;
                        textItem.resizeWidth(2.0f * offset);
                        if (itemListener != null) {
                          itemListener.onTextChanged(textItem);
                        }
                      }
                    }
                  }
                }
                // The reference point moves on every event, so each resize uses only the change
                // since the previous move.
                textTouchPoint.set(event.getX(), event.getY());
              }
            } else {
              // Any non-width drag cancels longPressed, so the up cannot report a swap.
              longPressed = false;

              GraphicItem selected = itemManager.getSelectedItem();
              dragOffset.set(
                  event.getX() - selected.getCenter().x,
                  selected.getCenter().y - event.getY());

              final int cnt = MotionEventCompat.getPointerCount(event);

              // With two pointers on a FreeImageItem, the first move records span and angle; later
              // moves rotate by the angle change and scale by the span ratio, e.g. 220/200 scales
              // by 1.1.
              if (cnt == 2) {
                multiTouch = true;

                if (selected instanceof FreeImageItem && event.getPointerCount() == 2) {
                  FreeImageItem imgItem = (FreeImageItem) selected;
                  if (newGesture) {
                    newGesture = false;
                    lastSpan = GeometryUtils.spacing(event);
                    lastAngle = GeometryUtils.rotation(event);
                  } else {
                    currentAngle = GeometryUtils.rotation(event);
                    float diff = lastAngle - currentAngle;
                    imgItem.angle += diff;

                    // Snap zone is within 3 degrees of a multiple of 90: accumulated angle 92
                    // gives remainder 2, angle 88 gives 88 which is within 3 of 90, angle 45 does
                    // not snap.
                    float round = Math.abs(imgItem.angle % 90.0f);
                    boolean snapped = round < 3
                        || Math.abs(round - 90) < 3;

                    if (snapped) {
                      imgItem.snapPending = true;
                      imgItem.rotateBy(diff);
                      FreeItemView.this.snapRotation(imgItem);
                    } else {
                      // Outside the snap zone, rotateBy receives the gap between the accumulated
                      // angle and the rotation field, which undoes any earlier snap.
                      imgItem.snapPending = false;
                      imgItem.rotateBy(
                          imgItem.angle - imgItem.rotation);
                    }

                    lastAngle = currentAngle;

                    float span = GeometryUtils.spacing(event);

                    // Growth is allowed only below ratio 5 and shrinking only above 0.2; lastSpan
                    // 0 skips scaling for that move.
                    if (lastSpan != 0) {
                      if (span / lastSpan > 1.0f) {
                        if (imgItem.getScaleRatio() < 5.0) {
                          imgItem.scaleBy(span / lastSpan);
                        }
                      } else {
                        if (imgItem.getScaleRatio() > 0.2) {
                          imgItem.scaleBy(span / lastSpan);
                        }
                      }
                    }

                    lastSpan = span;
                    invalidate();
                  }
                }
              }

              // Grid containers are moved by onScroll rather than here.
              boolean dismiss = selected instanceof GridContainerItem;
              if (dismiss) {
                // container items are moved by the scroll gesture instead
              } else if (!gesturesDisabled || ItemUtils.isTimedItem(selected)) {

                if (selected instanceof TranslucentImageItem) {
                  // translucent items do not respond to
                  // single-finger drag or rotation
                } else {
                  PointF center = selected.getCenter();

                  // One-finger rotate-handle drag: the finger's angle around the center gives the
                  // rotation step and its distance from the center gives the scale step.
                  if (rotateAnchor != null && !multiTouch) {
                    currentAngle = GeometryUtils.getAngle(
                        new PointF((int) event.getX(), (int) event.getY()), center);
                    float angleDiff = lastAngle - currentAngle;

                    if (selected instanceof FreeImageItem) {
                      FreeImageItem imgItem = (FreeImageItem) selected;
                      imgItem.angle += angleDiff;

                      float round = Math.abs(imgItem.angle % 90.0f);
                      boolean snapped = round < 3
                          || Math.abs(round - 90) < 3;

                      if (snapped) {
                        imgItem.snapPending = true;
                        imgItem.rotateBy(angleDiff);
                        FreeItemView.this.snapRotation(imgItem);
                      } else {
                        imgItem.snapPending = false;
                        imgItem.rotateBy(
                            imgItem.angle - imgItem.rotation);
                      }
                    } else {
                      // Handles crossing the 0/360 boundary: last 359 and current 1 give a
                      // difference of 358, which becomes (360 - 358) * -1 = -2.
                      if (Math.abs(angleDiff) > 300.0f) {
                        float delta = -angleDiff / Math.abs(angleDiff);
                        angleDiff = (360.0f - Math.abs(angleDiff)) * delta;
                      }

                      GraphicItem freeSticker = itemManager.getSelectedItem();
                      if (freeSticker != null) {
                        // RotateHelper may adjust the angle; its rotating state then drives the
                        // guide in onDraw, and the turn is applied around pair 8/9.
                        float angle = rotateHelper.computeAngle(
                            freeSticker, -angleDiff);
                        FreeItemView.this.rotating = rotateHelper.isRotating();
                        freeSticker.addDegree(angle);
                        freeSticker.rotateAround(angle,
                            freeSticker.dstPoints[8],
                            freeSticker.dstPoints[9]);
                      }
                      selected.updateRotation();
                    }

                    lastAngle = currentAngle;

                    float span = GeometryUtils.getDistance(event.getX(),
                        event.getY(), center.x, center.y);

                    // Same bounds as the pinch path: grow below ratio 5, shrink above 0.2, about
                    // the item center.
                    if (lastSpan != 0) {
                      if (span / lastSpan > 1.0f) {
                        if (selected.getScaleRatio() < 5.0F) {
                          selected.scaleAround(span / lastSpan, center.x, center.y);
                        }
                      } else {
                        if (selected.getScaleRatio() > 0.2F) {
                          selected.scaleAround(span / lastSpan, center.x, center.y);
                        }
                      }
                    }

                    lastSpan = span;
                    invalidate();
                  } else if (dragState == 1) {
                    if (!multiTouch) {
                      if (lastTouchPoint != null) {
                        itemMoved = true;
                        if (selected instanceof FreeImageItem) {
                          ((FreeImageItem) selected).translateBy(
                              event.getX() - lastTouchPoint.x,
                              event.getY() - lastTouchPoint.y);
                        } else if (selected instanceof TextItem
                            && ((TextItem) selected).isCenterLayout()) {
                          // Center layout text: only allow vertical movement
                          float deltaY = event.getY() - lastTouchPoint.y;
                          // Centered-layout text moves only vertically and is clamped to the view:
                          // a top at 10 with delta -30 becomes -10, leaving the top at 0; the
                          // bottom is held to the view height.
                          if (selected.dstPoints[1] + deltaY < 0) {
                            deltaY = -selected.dstPoints[1];
                          }
                          if (selected.dstPoints[5] + deltaY > getHeight()) {
                            deltaY = (getHeight() - selected.dstPoints[5]);
                          }
                          ((TextItem) selected).translateY(deltaY);
                        } else {
                          selected.translate(
                              event.getX() - lastTouchPoint.x,
                              event.getY() - lastTouchPoint.y);
                        }
                        lastTouchPoint.set(event.getX(), event.getY());
                      }
                      invalidate();
                    }
                  } else {
                    invalidate();
                  }
                }
              }
            }

            handled = true;
          }
        }

        // Marks the gesture as moved once it leaves a 20 px box around the down point.
        if ((Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20)) {
          moved = true;
        }
        break;
      }

      default:
        break;

      // Remaining fingers start a fresh two-finger baseline.
      case MotionEvent.ACTION_POINTER_UP:
        newGesture = true;
        touching = true;
        break;

      case MotionEvent.ACTION_POINTER_DOWN:
        touching = false;
        break;

      case MotionEvent.ACTION_POINTER_2_DOWN:
        newGesture = true;
        break;
    }

    // The detector gets every event while an item is selected and gestures are enabled, including
    // events the code above already used.
    boolean item = itemManager.getSelectedItem() != null;
    boolean shouldHandleTouch = item && !gesturesDisabled && touchDetector != null;
    if (shouldHandleTouch) {
      touchDetector.handleTouch(event);
      handled = true;
    }

    // In canvas mode the detector is also fed when no item is being dragged and the rotate handle
    // is not held.
    if (canvasMode && dragState != 1) {
      if (rotateAnchor == null
          && touchDetector != null
          && touchDetector.handleTouch(event)) {
        handled = true;
      }
    }

    if (itemManager.getSelectedItem() != null) {
      return true;
    }

    return handled;
  }

  /**
   * Looks at the item and each item after it in the list (drawn above it); returns false if any of
   * them has all four corner pairs inside the item, and true when the item is not in the list.
   */
  private boolean canBringToTop(GraphicItem item) {
    int index = itemManager.items.indexOf(item);
    LogUtils.debug("ItemView", "canBringToTop index = " + index);
    if (index != -1) {
      for (GraphicItem elem : itemManager.items.subList(index, itemManager.items.size())) {
        if (item.contains(elem.dstPoints[0], elem.dstPoints[1])
            && item.contains(elem.dstPoints[2], elem.dstPoints[3])
            && item.contains(elem.dstPoints[4], elem.dstPoints[5])
            && item.contains(elem.dstPoints[6], elem.dstPoints[7])) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Rounds the rotation field to a multiple of 90 when within 3 degrees: 92 becomes 90, -2 becomes
   * 0, 88 becomes 90 - 88 + 88 = 90, -88 becomes -88 - 2 = -90; anything else stays.
   */
  private static void snapRotation(BaseFreeItem item) {
    if (item != null) {
      float overRotatedValue = item.rotation % 90.0f;

      if (Math.abs(overRotatedValue) < 3.0f) {
        item.rotation -= overRotatedValue;
        return;
      }

      if (Math.abs(overRotatedValue) > 87.0f) {
        if (overRotatedValue > 0.0f) {
          item.rotation = 90.0f - overRotatedValue + item.rotation;
        } else {
          item.rotation = item.rotation - (overRotatedValue + 90.0f);
        }
      }
    }
  }

  /**
   * Clears the current selection first, so a miss leaves nothing selected; walks from the end of
   * the list so the topmost hit wins.
   */
  private boolean findItemAt(float x, float y) {
    boolean editModeActive = ItemUtils.hasSelectedItem();

    if (editModeActive) {
      GraphicItem deactivated = itemManager.getSelectedItem();
      deactivated.selected = false;
      itemManager.selectedIndex = -1;
    }

    for (int i = itemManager.items.size() - 1; i >= 0; --i) {
      GraphicItem item = itemManager.items.get(i);

      // Only timed items and ImageItem2 are filtered by layer, interactivity and visibility; other
      // types are hit tested as they are.
      if (item instanceof TimedGraphicItem || item instanceof ImageItem2) {
        if (!item.isActiveAt(currentLayer) || !item.isInteractive() || !item.isVisible()) {
          continue;
        }
      }

      if (item.contains(x, y)) {
        itemManager.selectedIndex = i;
        item.selected = true;
        return true;
      }
    }

    return false;
  }

  /**
   * In canvas mode only a vertical accumulator is kept; otherwise a grid container's selected
   * image is moved by the scroll distance through FreeMoveHelper, and the snap flags go to the
   * panel listener.
   */
  @Override
  public final void onScroll(MotionEvent e, float distanceX, float distanceY) {
    if (canvasMode) {
      scrollAccumulator += distanceY;

      if ((System.currentTimeMillis() - lastScrollTime) > 100) {
        lastScrollTime = System.currentTimeMillis();
        scrollAccumulator = 0.0f;
      }
    } else {
      GraphicItem selected = itemManager.getSelectedItem();
      if (selected instanceof GridContainerItem) {
        selected = itemManager.getSelectedChild();
      }

      if (!gesturesDisabled && touching) {
        if (selected != null) {
          // Re-reads the top-level selection, so a grid container (not its child) is what decides
          // whether the image moves.
          selected = itemManager.getSelectedItem();
          if (selected != null && selected instanceof GridContainerItem) {
            GridImageItem gridImg = ((GridContainerItem) selected).getSelectedItem();

            RectF bound = new RectF(gridImg.getBounds());

            PointF move = scrollHelper.computeMove(
                distanceX, distanceY, gridImg.getLayout().getOffsetRatio(), bound);
            gridImg.translate(move.x, move.y);

            notifyListener(scrollHelper.isSnappedX(), scrollHelper.isSnappedY());
          }

          ItemUtils.setMoveInProgress(true);
          invalidate();
        }
      }
    }
  }

  /**
   * Pinch scaling for a grid container's image, or for free-layout text and emoji, about pair 8/9;
   * the limit is checked before scaling, so ratio 4.9 with factor 1.2 ends at 5.88.
   */
  @Override
  public final void onPinch(MotionEvent e, float scaleFactor) {
    if (ItemUtils.hasSelectedItem()) {
      GraphicItem selected = itemManager.getSelectedItem();

      if (selected instanceof GridContainerItem) {
        GridImageItem content = ((GridContainerItem) selected).getSelectedItem();

        boolean shouldHandle = !gesturesDisabled
            && !canvasMode
            && content != null
            && (ItemUtils.getCurrentScaleRatio() < Math.max(scaleLimit, 5.0F) || scaleFactor < 1.0F);

        if (shouldHandle) {
          // Stores the new ratio on the item as well as scaling its points, so the next limit
          // check reads the updated value.
          content.setScale((double) (content.getScaleRatio() * scaleFactor));
          content.scaleAround(scaleFactor, content.dstPoints[8], content.dstPoints[9]);
          selected.setChanged(true);
          invalidate();
        }
      } else {
        final boolean handleTransform =
            (selected instanceof TextItem && !((TextItem) selected).isCenterLayout())
                || (selected instanceof EmojiItem);

        if (handleTransform &&
            (selected.getScaleRatio() < Math.max(scaleLimit, 5.0F)
                || scaleFactor < 1.0F)) {
          selected.setScale((double) (selected.getScaleRatio() * scaleFactor));
          selected.scaleAround(scaleFactor, selected.dstPoints[8], selected.dstPoints[9]);
          selected.setChanged(true);
          invalidate();
        }
      }
    }
  }

  /**
   * Reports the current selection with no second item.
   */
  @Override
  public final void onSelectionReset() {
    if (itemListener != null) {
      itemListener.onItemSelected(itemManager.getSelectedItem(), null);
    }
  }

  @Override
  public final View getAnchorView() {
    return null;
  }

  /**
   * Applies the detector's angle change through RotateHelper to a grid image (unless its position
   * mode is 7) or to free-layout text and emoji, rotating around pair 8/9.
   */
  private final class PinchScaleListener extends RotateGestureDetector.ScaleListener {
    @Override
    public final boolean onScale(RotateGestureDetector d) {
      float dAngle = d.getAngleDelta();
      GraphicItem selected = itemManager.getSelectedItem();

      if (selected instanceof GridContainerItem) {
        GridImageItem content = ((GridContainerItem) selected).getSelectedItem();

        if (content == null || content.getPositionMode() == 7) {
          // Returns false when there is no grid image to rotate or it is in mode 7; every other
          // path returns true even if nothing turned.
          return false;
        }

        float finalAngle = getRotateHelper().computeAngle(content, dAngle);

        FreeItemView.this.rotating = getRotateHelper().isRotating();

        content.rotateAround(finalAngle, content.dstPoints[8], content.dstPoints[9]);
        invalidate();
      } else {
        final boolean handleTransform =
            (selected instanceof TextItem && !((TextItem) selected).isCenterLayout())
                || (selected instanceof EmojiItem);

        if (handleTransform) {
          float finalAngle = getRotateHelper().computeAngle(selected, dAngle);

          FreeItemView.this.rotating = getRotateHelper().isRotating();

          selected.rotateAround(finalAngle, selected.dstPoints[8], selected.dstPoints[9]);
          invalidate();
        }
      }

      return true;
    }
  }

  /**
   * Callbacks fired from touch handling; onItemOpened comes from the mirror handle,
   * onItemsReleased from a quick tap and onItemSwapped from a quick tap on the already-selected
   * item.
   */
  public interface ItemActionListener {
    void onItemDeleted(GraphicItem item);

    void onItemSelected(GraphicItem first, GraphicItem second);

    void onItemReleased(GraphicItem item);

    void onItemOpened(GraphicItem item);

    void onItemDoubleTapped(GraphicItem item);

    void onItemDeselected(GraphicItem item);

    void onTextChanged(TextItem text);

    void onItemsReleased(GraphicItem first, GraphicItem second);

    void onItemSwapped(GraphicItem item);
  }

  /**
   * Shared by the one-finger rotate path and PinchScaleListener, so its rotating state reflects
   * whichever used it last.
   */
  private RotateHelper rotateHelper = new RotateHelper();

  /**
   * True at start and after up or pointer up; the first two-finger move then records the baseline
   * instead of rotating.
   */
  private boolean newGesture = true;

  public final RotateHelper getRotateHelper() {
    return rotateHelper;
  }

  @Override
  public final void onLongPressSwap() {
    // Only logs; no swap is performed here.
    LogUtils.debug("ItemView", "onLongPressedSwapItem");
  }

  @Override
  public final void onLongPressMenu() {
    // Turns off the drag-swap hint in app preferences.
    AppPreferences.disableHintDragSwap(getContext());
  }

  @Override
  public final void onItemChanged(GraphicItem originFrom, GraphicItem originTo) {
  }

  // Used by the filter panel while it shows the photos.

  public final void setNeedRedraw(boolean redraw) {
    // False does nothing; true only schedules a redraw.
    if (redraw) {
      invalidate();
    }
  }

  /** Off: touches no longer reach the items. */
  public final void setTouchEnabled(boolean enabled) {
    // Only affects later events; a gesture already in progress keeps its drag state until its up.
    passThrough = !enabled;
  }

  /** True while a gesture is moving or turning an item. */
  public final boolean isOperating() {
    // Nonzero from the first move until the end of the up handling, which clears it.
    return touchFlags != 0;
  }

  /**
   * Delegates to ItemManager, the same source onDraw and onTouch use.
   */
  public final GraphicItem getSelectedItem() {
    return itemManager.getSelectedItem();
  }

  public final void cancelSelection() {
    // Does not invalidate; the caller must redraw to hide the handles.
    itemManager.deselectAll();
  }
}
