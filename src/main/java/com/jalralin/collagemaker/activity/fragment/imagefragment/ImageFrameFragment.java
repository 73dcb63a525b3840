/*
 * Builds the row of frame choices in code, highlights the chosen one, and passes picks and slider
 * drags to an ImageFramePresenter, which calls back through the ImageFrameView methods at the end.
 * The click handler, the seek bar listener and updateSeekBar share frameIndex and frameScale.
 * Index 0 means no frame: the bar is hidden and any drag sets a zoom ratio instead of a frame
 * scale. onViewCreated must run before onClick, updateSeekBar or the tool show and hide methods,
 * because they use seekBar and frameLayouts without a null check.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.view.ImageFrameView;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.helper.DisplayManager;
import com.jalralin.collagemaker.presenter.image.ImageFramePresenter;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageFrameFragment extends BaseAttachFragment
    implements View.OnClickListener, ImageFrameView {
  /**
   * frameNames and frameIcons are read with the same index in onViewCreated, so they must keep the
   * same length and order; index 0 is the no-frame entry.
   */
  public static final int[] frameNames =
      new int[] {
        R.string.frame_none,
        R.string.frame_s1,
        R.string.frame_s2,
        R.string.frame_s3,
        R.string.frame_s4,
        R.string.frame_s5,
        R.string.frame_s6,
        R.string.frame_s7,
        R.string.frame_s8,
        R.string.frame_s9,
        R.string.frame_s10,
        R.string.frame_s11,
        R.string.frame_s12,
        R.string.frame_s13,
        R.string.frame_s14
      };
  private static final int[] frameIcons =
      new int[] {
        R.drawable.ic_icon_none,
        R.drawable.ic_layout_1_01,
        R.drawable.ic_layout_1_02,
        R.drawable.ic_layout_1_03,
        R.drawable.ic_layout_1_04,
        R.drawable.ic_layout_1_05,
        R.drawable.ic_layout_1_06,
        R.drawable.ic_layout_1_07,
        R.drawable.ic_layout_1_08,
        R.drawable.ic_layout_1_09,
        R.drawable.ic_layout_1_10,
        R.drawable.ic_layout_1_11,
        R.drawable.ic_layout_1_12,
        R.drawable.ic_layout_1_13,
        R.drawable.ic_layout_1_14
      };
  private SeekBar seekBar;
  /**
   * The default scale is used when there is no grid container. The drag formula maps progress
   * 0..20 onto 0.5..1.0, and 0.75 sits at progress 10.
   */
  private float frameScale = 0.75f;
  private int frameIndex = 0;
  /**
   * Item containers are kept in list order, so a container's position here is its frame index;
   * onDestroyView clears the list.
   */
  private List<LinearLayout> frameLayouts = new ArrayList<>();

  @Override
  protected final String getLogTag() {
    return "ImageFrameFragment";
  }

  @Override
  protected final BasePresenter updateTintColorButtons() {
    return new ImageFramePresenter();
  }

  @Override
  protected final Rect computeMaxDisplaySize(int width, int height) {
    // Keeps 124 dp, converted to pixels, free below the canvas for the frame panel.
    return new Rect(0, 0, width, height - DimensionUtils.dpToPx(appContext, 124));
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_frame_layout;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    int padding = DimensionUtils.dpToPx(appContext, 2.5f);

    LinearLayout frameListLayout = view.findViewById(R.id.frame_list_layout);
    List<View> itemList = new ArrayList<>();
    // Each item is a vertical LinearLayout with the icon at child 0 and the label at child 1; the
    // highlight code here and in onClick casts children by those positions.
    for (int i = 0; i < frameIcons.length; i++) {
      RippleImageView rippleImageView = new RippleImageView(appContext);
      rippleImageView.setScaleType(ImageView.ScaleType.CENTER);
      rippleImageView.setImageResource(frameIcons[i]);
      // A grey tint and #555555 text mark an item as unselected, and white marks the selected one.
      rippleImageView.setColorFilter(Color.rgb(85, 85, 85));

      TextView textView = new TextView(appContext);
      textView.setGravity(Gravity.CENTER);
      textView.setText(frameNames[i]);
      textView.setTextColor(Color.parseColor("#555555"));
      textView.setTextSize(10.0f);

      LinearLayout linearLayout = new LinearLayout(appContext);
      linearLayout.setOrientation(LinearLayout.VERTICAL);
      linearLayout.setBackgroundResource(R.drawable.touch_overlay_rectangle_dark);
      linearLayout.setGravity(Gravity.CENTER);
      linearLayout.setOnClickListener(this);
      linearLayout.addView(rippleImageView);
      linearLayout.addView(textView);
      // The item width starts from frame_shape_type_item_width, and fitItemWidths may replace it
      // below.
      linearLayout.setLayoutParams(
          new LinearLayout.LayoutParams(
              (int)
                  activity.getResources().getDimension(R.dimen.frame_shape_type_item_width),
              LinearLayout.LayoutParams.MATCH_PARENT));

      rippleImageView.setLayoutParams(
          new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.topMargin = padding;
      textView.setLayoutParams(params);

      frameListLayout.addView(linearLayout);
      frameLayouts.add(linearLayout);
      itemList.add(linearLayout);
    }
    fitItemWidths(itemList);
    seekBar = view.findViewById(R.id.frame_seekbar);
    seekBar.setMax(20);

    // An existing frame restores its stored index and scale, so the list and the bar open on the
    // current state rather than on the defaults.
    if (mGridContainerItem != null) {
      frameIndex = mGridContainerItem.getMaskShapeIndex();
      frameScale = mGridContainerItem.getMaskScale();
    }
    int profess = ViewUtils.scaleToProgress(frameScale);
    seekBar.setProgress(profess);
    // If the stored index is outside the list, get throws, the highlight is skipped and only the
    // stack trace is printed.
    try {
      LinearLayout clickedView = frameLayouts.get(frameIndex);

      ImageView imageView = (ImageView) clickedView.getChildAt(0);
      imageView.setColorFilter(Color.rgb(255, 255, 255));

      TextView textView = (TextView) clickedView.getChildAt(1);
      textView.setTextColor(Color.parseColor("#FFFFFF"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Shows or hides the bar for the restored index; this has to come after the progress is set.
    updateSeekBar(frameIndex);

    seekBar.setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {
          @Override
          public final void onStopTrackingTouch(SeekBar seekBar) {
            if (frameIndex > 0) {
              LogUtils.log("TesterLog-Frame", "结束调整Frame大小");
            } else {
              LogUtils.log("TesterLog-Frame", "结束调整InstaSize");
            }
          }

          @Override
          public final void onStartTrackingTouch(SeekBar seekBar) {
            if (frameIndex > 0) {
              LogUtils.log("TesterLog-Frame", "开始调整Frame大小");
            } else {
              LogUtils.log("TesterLog-Frame", "开始调整InstaSize");
            }
          }

          @Override
          public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.e("Progress", "Progress:" + progress);
            // Only drags act here. Calls to setProgress from this class arrive with fromUser false
            // and change nothing.
            if (fromUser) {
              if (frameIndex > 0) {
                LogUtils.log("TesterLog-Frame", "调整Frame大小：" + progress);
                // Progress 10 gives 0.5 + 10/40 = 0.75, and progress 20 gives 1.0. The presenter
                // gets the index and the new scale together.
                frameScale = 0.5f + 1.0f * progress / 40.0f;
                ((ImageFramePresenter) presenter)
                    .changeFrameStatus(frameIndex, frameScale);
              } else {
                // With no frame chosen, the presenter turns the progress into a zoom ratio, which
                // is not applied while the position mode is 7.
                float ratio = ((ImageFramePresenter) presenter).getRatio(progress);
                if (ItemUtils.getPositionMode() != 7) {
                  ((ImageFramePresenter) presenter).changeZoomIn(ratio);
                }
                LogUtils.log("TesterLog-Fit", "调节Fit缩放拖动条：" + ratio);
              }
            }
          }
        });
  }

  @OnClick
  public void onBtnClick(View v) {
    // Apply closes, keeping the frame; Cancel writes back the state the panel opened on.
    switch (v.getId()) {
      case R.id.btn_apply:
        ((ImageFramePresenter) presenter).showFrameFragment();
        break;
      case R.id.btn_cancel:
        ((ImageFramePresenter) presenter).commitFrame();
        setFrameRect(mPreviewRect);
        break;
    }
  }

  @Override
  public void onDestroyView() {
    // Drops the item views of the destroyed layout; onViewCreated builds and adds them again.
    frameLayouts.clear();
    super.onDestroyView();
  }

  private void fitItemWidths(List<View> itemList) {
    int width = DimensionUtils.getScreenWidth(appContext);
    int size = itemList.size();
    // Both sizes are ints, so the division truncates before 0.5 is added. For example, 1080 px
    // over 200 px gives 5, so count is 5.5.
    float count =
        0.5f
            + width / getResources().getDimensionPixelSize(R.dimen.frame_icon_item_layout_width);
    // If there are fewer items than count, the widths set in onViewCreated stay as they are.
    if (size < count) {
      return;
    }
    // With 15 items, a 1080 px width and a count of 5.5, each item becomes (int)(1080 / 5.5) = 196
    // px wide, and five and a half items fill the width.
    int finalItemWidth = (int) (width / count);
    for (View view : itemList) {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
      layoutParams.width = finalItemWidth;
      view.setLayoutParams(layoutParams);
    }
  }

  @Override
  public void onClick(View v) {
    // index follows each container's position, so the tapped one gives frameIndex. Every other
    // item is set back to grey, so only one stays highlighted. A view that is not in the list
    // leaves frameIndex unchanged.
    int index = 0;
    for (LinearLayout linearLayout : frameLayouts) {
      if (linearLayout == v) {
        frameIndex = index;
        ImageView imageView = (ImageView) linearLayout.getChildAt(0);
        imageView.setColorFilter(Color.rgb(255, 255, 255));
        TextView textView = (TextView) linearLayout.getChildAt(1);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
      } else {
        ImageView imageView = (ImageView) linearLayout.getChildAt(0);
        imageView.setColorFilter(Color.rgb(85, 85, 85));
        TextView textView = (TextView) linearLayout.getChildAt(1);
        textView.setTextColor(Color.parseColor("#555555"));
      }
      index++;
    }
    // Index 0 applies the full maximum display rect with no frame. Other indices pass the current
    // frameScale, so a newly picked frame keeps the last scale.
    if (frameIndex == 0) {
      ((ImageFramePresenter) presenter).applyFrameRect(mMaxDisplaySize);
    } else {
      ((ImageFramePresenter) presenter)
          .onZoomChanged(mMaxDisplaySize, frameIndex, frameScale);
    }

    updateSeekBar(frameIndex);

    if (frameIndex > 0) {
      LogUtils.log("TesterLog-Frame", "选择Frame类型：" + frameIndex);
    } else {
      LogUtils.log("TesterLog-Frame", "关闭Frame");
    }
  }

  private void updateSeekBar(int frameIndex) {
    // A locked grid layout keeps the bar hidden whatever the index, and the return also skips the
    // progress restore.
    if (ItemUtils.hasGridContainer()) {
      if (ItemUtils.isGridLayoutLocked()) {
        seekBar.setVisibility(View.INVISIBLE);
        return;
      }
    }
    if (frameIndex > 0) {
      seekBar.setVisibility(View.VISIBLE);
      // The max and the progress are set again from frameScale, so the bar matches the scale after
      // each pick.
      seekBar.setMax(20);
      int progress = ViewUtils.scaleToProgress(frameScale);
      seekBar.setProgress(progress);
    } else {
      seekBar.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public final void refreshView() {
    requestRender(15);
  }

  /** The canvas on screen takes the frame's rectangle and layout size, as a ratio pick resizes it. */
  @Override
  public final void setFrameRect(Rect rect) {
    DisplayManager.getInstance(appContext).setDisplayRect(rect);
    setEditLayoutSize(ItemUtils.getGridContainer().getLayoutWidth(), ItemUtils.getGridContainer().getLayoutHeight());
  }

  /**
   * While a frame is adjusted, the list can't be tapped.
   */
  @Override
  public final void setFrameAdjusting(boolean adjusting) {
    // seekBar is null until onViewCreated assigns it.
    if (seekBar != null) {
      seekBar.setEnabled(!adjusting);
    }
  }

  /**
   * Tab 3 is the frame list with its scale bar.
   */
  @Override
  public final void setFrameTab(int tab) {
    // The tab argument is not read; the bar is worked out again from the current frameIndex.
    updateSeekBar(frameIndex);
  }

  @Override
  public final void showPositionTool() {
    // Shows the bar whatever the index or the lock state; a later updateSeekBar can hide it again.
    ViewUtils.setVisible(seekBar, true);
  }

  @Override
  public final void hidePositionTool() {
    ViewUtils.setVisible(seekBar, false);
  }
}
