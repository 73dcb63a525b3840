/*
 * Runs the doodle drawing screen over the collage. On view creation it shows the activity's
 * undo/redo bar and starts in brush mode with the middle width. It also makes sure a DoodleItem
 * sized to the crop rect exists in ItemManager and selects it. Brush, eraser and color taps switch
 * the bottom bar between a selected-color strip and a color picker, and set the presenter's static
 * eraser flag. Width and color choices are written straight onto the shared DoodleItem. Undo, redo
 * and cancel go through the presenter cast to ImageDoodlePresenter. On view destruction everything
 * is deselected and the undo bar is detached and hidden.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.collagemaker.activity.adapter.ColorAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration2;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.view.DoodleCallback;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.presenter.image.ImageDoodlePresenter;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageDoodleFragment extends BaseAttachFragment implements
    View.OnClickListener, DoodleCallback {

  @BindView(R.id.preview_image)
  ImageView mPreviewImage;
  @BindView(R.id.doodle_icon)
  AppCompatImageView mIcon;
  @BindView(R.id.btn_apply)
  AppCompatImageView mBtnApply;
  @BindView(R.id.paint_color)
  ImageView mBtnColor;
  @BindView(R.id.paint_width)
  AppCompatImageView mPaintWidth;
  @BindView(R.id.width_icon1)
  AppCompatImageView mWidthIcon1;
  @BindView(R.id.width_icon2)
  AppCompatImageView mWidthIcon2;
  @BindView(R.id.width_icon3)
  AppCompatImageView mWidthIcon3;
  @BindView(R.id.width_icon4)
  AppCompatImageView mWidthIcon4;
  @BindView(R.id.width_icon5)
  AppCompatImageView mWidthIcon5;
  @BindView(R.id.tv_brush)
  TextView mTvBrush;
  @BindView(R.id.color_selector_recyclerview)
  RecyclerView mColorSelectorRv;
  @BindView(R.id.color_selected)
  LinearLayout mColorSelected;
  @BindView(R.id.color_bar_view)
  RelativeLayout mColorBarView;

  /**
   * Belongs to the activity, not to this fragment's view, so onDestroyView must remove its
   * listeners and hide it.
   */
  private View undoLayout;

  private LinearLayoutManager layoutManager;
  private ColorAdapter colorAdapter;
  /**
   * Filled in onViewCreated; selectWidthIcon acts only while it holds exactly five icons.
   */
  private ArrayList<AppCompatImageView> widthIcons = new ArrayList<>();
  /**
   * True while the paint-width button stands for the eraser; toggled by setEraserMode and
   * setBrushMode.
   */
  private boolean eraserMode = false;

  @Override
  protected final BasePresenter updateTintColorButtons() {
    return new ImageDoodlePresenter();
  }

  @Override
  protected final Rect computeMaxDisplaySize(int width, int bottomBarTop) {
    // Reserves 153.5 dp above the bottom bar. For example, at density 2.0 with bottomBarTop 1200,
    // the usable height is 1200 - 307 = 893 px.
    final int bottomBarHeight = bottomBarTop - DimensionUtils.dpToPx(appContext, 153.5f);
    return new Rect(0, 0, width, bottomBarHeight);
  }

  @Override
  protected final String getLogTag() {
    return "ImageDoodleFragment";
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_doodle_layout;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    LogUtils.debug("ImageDoodleFragment", "onViewCreated");
    // A failed lookup of the undo bar is logged and swallowed, so the rest of the setup still
    // runs.
    if (isAdded() && activity != null) {
      try {
        undoLayout = activity.findViewById(R.id.doodle_undo_layout);
        undoLayout.findViewById(R.id.doodle_undo).setOnClickListener(this);
        undoLayout.findViewById(R.id.doodle_redo).setOnClickListener(this);
        undoLayout.setVisibility(View.VISIBLE);
      } catch (Exception e) {
        LogUtils.error(getLogTag(), "showUndoLayout e = " + e);
        e.printStackTrace();
      }
    }

    ViewUtils.applyTypeface(appContext, mTvBrush);
    eraserMode = false;
    mPaintWidth.setImageResource(R.drawable.ic_icon_brush);
    mIcon.setImageResource(R.drawable.ic_icon_brush_02);
    mPaintWidth.setSelected(true);

    widthIcons.add(mWidthIcon1);
    widthIcons.add(mWidthIcon2);
    widthIcons.add(mWidthIcon3);
    widthIcons.add(mWidthIcon4);
    widthIcons.add(mWidthIcon5);
    // The third icon is the default width. Index 2 gives a stroke width of 12.
    selectWidthIcon(mWidthIcon3);

    // On a color tap, the holder's color code is parsed, applied to the doodle item and marked as
    // selected. Holders without a color view are ignored.
    new RecyclerItemClickListener(mColorSelectorRv) {
      @Override
      public final void onItemClick(RecyclerView.ViewHolder holder, int position) {
        ColorAdapter.ColorHolder colorHolder = (ColorAdapter.ColorHolder) holder;
        if (colorHolder == null || colorHolder.getColorView() == null) {
          return;
        }
        final int colorPicked = Color.parseColor(colorHolder.getColorView().getColorCode());
        setPaintColor(colorPicked);
        colorAdapter.setSelectedIndex(position);
      }
    };

    Rect rect = PhotoGridManager.getCropRect();
    int width = rect.width();
    int height = rect.height();
    DoodleItem doodleItem = ItemUtils.getDoodleItem();
    // Only the first visit creates the doodle item. It is sized to the current crop rect and its
    // corners are updated before it is added to ItemManager.
    if (doodleItem == null) {
      doodleItem = new DoodleItem();
      doodleItem.setLayoutWidth(width);
      doodleItem.setLayoutHeight(height);
      doodleItem.updateCorners();
      ItemManager.getInstance().addItem(doodleItem);
    }

    // Deselecting everything before selecting the doodle item leaves it as the only selected item,
    // so touches go to it.
    doodleItem.finishStroke();
    ItemManager.getInstance().deselectAll();
    ItemManager.getInstance().setSelectedItem(doodleItem);

    layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
    mColorSelectorRv.addItemDecoration(new SpaceItemDecoration2(DimensionUtils.dpToPx(appContext, 15.0F), (byte) 0));
    mColorSelectorRv.setLayoutManager(layoutManager);
    colorAdapter = new ColorAdapter(appContext, false);
    // Runs before setAdapter, so the adapter already has its selected index when the list first
    // binds.
    syncColorSelection();
    mColorSelectorRv.setAdapter(colorAdapter);
  }

  private void syncColorSelection() {
    // Does nothing unless a doodle item exists and the adapter has been created.
    DoodleItem doodleItem = ItemUtils.getDoodleItem();
    if (ItemUtils.isDoodle(doodleItem) && colorAdapter != null) {
      colorAdapter.selectColor(ViewUtils.formatColor(doodleItem.getColor()));
      // Scrolls so that the selected color sits half a screen width from the list's start edge.
      layoutManager.scrollToPositionWithOffset(colorAdapter.getSelectedIndex(),
          DimensionUtils.getScreenWidth(appContext) / 2);
    }
  }

  @OnClick({R.id.btn_apply, R.id.btn_cancel, R.id.paint_width, R.id.doodle_icon,
      R.id.paint_color, R.id.width_icon1, R.id.width_icon2, R.id.width_icon3, R.id.width_icon4,
      R.id.width_icon5})
  public void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.btn_apply:
        // Apply keeps the strokes and simply closes the screen.
        FragmentFactory.removeFragment(this.activity, ImageDoodleFragment.class);
        break;
      case R.id.btn_cancel:
        if (presenter != null) {
          ((ImageDoodlePresenter) presenter).cancel();
        }
        FragmentFactory.removeFragment(this.activity, ImageDoodleFragment.class);
        break;
      case R.id.paint_width:
        // From color mode a tap returns to brush mode; in brush or eraser mode it toggles between
        // them.
        if (!mPaintWidth.isSelected()) {
          setBrushMode();
        } else {
          if (!eraserMode) {
            setEraserMode();
          } else {
            setBrushMode();
          }
        }

        break;
      case R.id.doodle_icon:
        LogUtils.debug("ImageDoodleFragment", "onViewClick mIsEraserMode = " + eraserMode);
        if (!eraserMode) {
          setEraserMode();
        } else {
          setBrushMode();
        }
        break;

      case R.id.paint_color:
        // Color mode clears the eraser, swaps the selected-color strip for the picker, and scrolls
        // the picker to the item's current color.
        eraserMode = false;
        mPaintWidth.setSelected(false);
        mBtnColor.setSelected(true);
        mPaintWidth.setImageResource(R.drawable.ic_icon_brush);

        mColorBarView.setVisibility(View.VISIBLE);
        mColorSelected.setVisibility(View.GONE);
        syncColorSelection();

        if (presenter != null) {
          ImageDoodlePresenter.setEraserEnabled(false);
        }

        break;
      case R.id.width_icon1:
      case R.id.width_icon2:
      case R.id.width_icon3:
      case R.id.width_icon4:
      case R.id.width_icon5:
        selectWidthIcon(view);
        break;
      default:
        break;
    }
  }

  private void selectWidthIcon(View view) {
    // Every icon other than the tapped one is deselected, so exactly one width stays highlighted.
    if (widthIcons.size() == 5) {
      int index = -1;
      for (int i = 0; i < 5; i++) {
        AppCompatImageView currView = widthIcons.get(i);
        if (view == currView) {
          currView.setSelected(true);
          index = i;
        } else {
          currView.setSelected(false);
        }
      }
      if (index != -1 && presenter != null) {
        // Each width level adds 4 to the stroke width.
        final float strokeWidth = (index + 1) * 4;
        final DoodleItem doodleItem = ItemUtils.getDoodleItem();
        if (doodleItem != null) {
          doodleItem.setStrokeWidth(strokeWidth);
        }
      }
    }
  }

  @Override
  public void onClick(View view) {
    // Reached from the activity's undo bar, which onViewCreated wired to this fragment.
    switch (view.getId()) {
      case R.id.doodle_redo:
        ((ImageDoodlePresenter) presenter).redo();
        break;
      case R.id.doodle_undo:
        ((ImageDoodlePresenter) presenter).undo();
        break;
      default:
        break;
    }
  }

  private void setBrushMode() {
    // Brush and eraser modes both keep the paint-width button selected; only the icon, label and
    // eraser flag differ.
    eraserMode = false;
    mPaintWidth.setSelected(true);
    mBtnColor.setSelected(false);
    mIcon.setImageResource(R.drawable.ic_icon_brush_02);
    mPaintWidth.setImageResource(R.drawable.ic_icon_brush);
    mTvBrush.setText(R.string.text_brush);
    ViewUtils.adjustTextView(mTvBrush, appContext);
    showColorSelected();
    if (presenter != null) {
      ImageDoodlePresenter.setEraserEnabled(false);
    }
    LogUtils.error("TesterLog-Doodle", "点击切换到调节宽度等级");
  }

  private void setEraserMode() {
    eraserMode = true;
    mPaintWidth.setSelected(true);
    mBtnColor.setSelected(false);
    mPaintWidth.setImageResource(R.drawable.ic_icon_eraser);
    mIcon.setImageResource(R.drawable.ic_icon_eraser_);

    mTvBrush.setText(R.string.text_eraser);
    ViewUtils.adjustTextView(mTvBrush, appContext);
    showColorSelected();

    if (presenter != null) {
      ImageDoodlePresenter.setEraserEnabled(true);
    }
  }

  private void showColorSelected() {
    mColorBarView.setVisibility(View.GONE);
    mColorSelected.setVisibility(View.VISIBLE);
  }

  @Override
  public void onResume() {
    super.onResume();
    prepareOnResume();
  }

  @Override
  public void onDestroyView() {
    LogUtils.debug("ImageDoodleFragment", "onDestroyView");
    super.onDestroyView();
    // Deselecting releases the doodle item so it no longer takes touches after the screen closes.
    ItemManager.getInstance().deselectAll();
    cleanUpOnDestroyView();
    if (undoLayout != null) {
      undoLayout.findViewById(R.id.doodle_undo).setOnClickListener(null);
      undoLayout.findViewById(R.id.doodle_redo).setOnClickListener(null);
      undoLayout.setVisibility(View.GONE);
      undoLayout = null;
    }
  }

  public final void setPaintColor(int paintColor) {
    // Color changes are dropped when there is no presenter or no doodle item.
    if (presenter != null) {
      DoodleItem doodleItem = ItemUtils.getDoodleItem();
      if (doodleItem != null) {
        doodleItem.setColor(paintColor);
      }
    }
  }

  @Override
  public final void invalidateDoodleView() {
    // mDoodleView comes from the base class and may be null, so the redraw is skipped then.
    if (mDoodleView != null) {
      mDoodleView.invalidate();
    }
  }

  // The doodle view lies over the item view and takes the touches while the doodle item is selected.
  private void prepareOnResume() {
    showDoodleView();
    invalidateDoodleView();
  }

  private void cleanUpOnDestroyView() {
    invalidateDoodleView();
    // Invalidates the doodle view, then asks the base class for a render.
    requestRender(0);
  }
}
