/*
 * A screen for picking one of 21 mirror modes, numbered 0 to 20, from a horizontal strip of
 * bordered image buttons, each with a text label. onViewCreated reads the saved mode from
 * mGridContainerItem, highlights the matching button and label, sends the mode to
 * Mirror2DPresenter and scrolls the strip so that choice is in view. onClickView turns a tapped
 * button into its mode number, sends it to the presenter and repaints every button and label.
 * onDestroyView writes selectedMode back to mGridContainerItem, so the next onViewCreated opens on
 * the same mode, and applyMode re-sends the current mode without touching the UI.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.ClickUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.presenter.image.Mirror2DPresenter;
import com.jalralin.collagemaker.mvp.view.MirrorView2;

import java.util.ArrayList;
import java.util.Arrays;

import photocollage.photoeditor.photocollageeditor.R;

public class Mirror2DFragment extends BaseAttachFragment implements MirrorView2 {

  /**
   * Strip holding the mode buttons, scrolled once in onViewCreated when the restored mode is above
   * 3.
   */
  @BindView(R.id.horizontal_scroll_view)
  HorizontalScrollView mScrollList;

  @BindView(R.id.new_mark)
  AppCompatImageView mNewIcon;

  /**
   * Buttons mBtn2D_M0 to mBtn2D_M20 stand for modes 0 to 20, and they are listed in that order in
   * borderViews, so a button's list position equals its mode number.
   */
  @BindView(R.id.iv_2d_m0)
  ImageBorderView mBtn2D_M0;

  @BindView(R.id.iv_2d_m1)
  ImageBorderView mBtn2D_M1;

  @BindView(R.id.iv_2d_m2)
  ImageBorderView mBtn2D_M2;

  @BindView(R.id.iv_2d_m3)
  ImageBorderView mBtn2D_M3;

  @BindView(R.id.iv_2d_m4)
  ImageBorderView mBtn2D_M4;

  @BindView(R.id.iv_2d_m5)
  ImageBorderView mBtn2D_M5;

  @BindView(R.id.iv_2d_m6)
  ImageBorderView mBtn2D_M6;

  @BindView(R.id.iv_2d_m7)
  ImageBorderView mBtn2D_M7;

  @BindView(R.id.iv_2d_m8)
  ImageBorderView mBtn2D_M8;

  @BindView(R.id.iv_2d_m9)
  ImageBorderView mBtn2D_M9;

  @BindView(R.id.iv_2d_m10)
  ImageBorderView mBtn2D_M10;

  @BindView(R.id.iv_2d_m11)
  ImageBorderView mBtn2D_M11;

  @BindView(R.id.iv_2d_m12)
  ImageBorderView mBtn2D_M12;

  @BindView(R.id.iv_2d_m13)
  ImageBorderView mBtn2D_M13;

  @BindView(R.id.iv_2d_m14)
  ImageBorderView mBtn2D_M14;

  @BindView(R.id.iv_2d_m15)
  ImageBorderView mBtn2D_M15;

  @BindView(R.id.iv_2d_m16)
  ImageBorderView mBtn2D_M16;

  @BindView(R.id.iv_2d_m17)
  ImageBorderView mBtn2D_M17;

  @BindView(R.id.iv_2d_m18)
  ImageBorderView mBtn2D_M18;

  @BindView(R.id.iv_2d_m19)
  ImageBorderView mBtn2D_M19;

  @BindView(R.id.iv_2d_m20)
  ImageBorderView mBtn2D_M20;

  /**
   * Labels for modes 0 to 20, kept in the same order in textViews; the label of the selected mode
   * is white and every other label uses text_color.
   */
  @BindView(R.id.tv_2d_m0)
  TextView mTv2D_M0;

  @BindView(R.id.tv_2d_m1)
  TextView mTv2D_M1;

  @BindView(R.id.tv_2d_m2)
  TextView mTv2D_M2;

  @BindView(R.id.tv_2d_m3)
  TextView mTv2D_M3;

  @BindView(R.id.tv_2d_m4)
  TextView mTv2D_M4;

  @BindView(R.id.tv_2d_m5)
  TextView mTv2D_M5;

  @BindView(R.id.tv_2d_m6)
  TextView mTv2D_M6;

  @BindView(R.id.tv_2d_m7)
  TextView mTv2D_M7;

  @BindView(R.id.tv_2d_m8)
  TextView mTv2D_M8;

  @BindView(R.id.tv_2d_m9)
  TextView mTv2D_M9;

  @BindView(R.id.tv_2d_m10)
  TextView mTv2D_M10;

  @BindView(R.id.tv_2d_m11)
  TextView mTv2D_M11;

  @BindView(R.id.tv_2d_m12)
  TextView mTv2D_M12;

  @BindView(R.id.tv_2d_m13)
  TextView mTv2D_M13;

  @BindView(R.id.tv_2d_m14)
  TextView mTv2D_M14;

  @BindView(R.id.tv_2d_m15)
  TextView mTv2D_M15;

  @BindView(R.id.tv_2d_m16)
  TextView mTv2D_M16;

  @BindView(R.id.tv_2d_m17)
  TextView mTv2D_M17;

  @BindView(R.id.tv_2d_m18)
  TextView mTv2D_M18;

  @BindView(R.id.tv_2d_m19)
  TextView mTv2D_M19;

  @BindView(R.id.tv_2d_m20)
  TextView mTv2D_M20;

  /**
   * Parallel lists filled in onViewCreated; onClickView looks up the button and label to highlight
   * by mode number as the list index.
   */
  private ArrayList<ImageBorderView> borderViews = new ArrayList<>();
  private ArrayList<TextView> textViews = new ArrayList<>();

  private boolean hasInitialized = false;
  /**
   * Current mode index, set by onViewCreated and onClickView, sent to the presenter and saved back
   * in onDestroyView.
   */
  int selectedMode;

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_mirror_2d_layout;
  }

  /**
   * The display area is the full screen minus 180dp reserved below it; for example, on a 1080x1920
   * screen where dpToPx gives 540 for 180dp, the result is Rect(0, 0, 1080, 1380).
   */
  @Override
  protected final Rect computeMaxDisplaySize(int screenWidth, int screenHeight) {
    return new Rect(0, 0, screenWidth, screenHeight
        - DimensionUtils.dpToPx(this.appContext, 180.0f));
  }

  @Override
  protected final String getLogTag() {
    return "Mirror2DFragment";
  }

  /**
   * Returns a new Mirror2DPresenter; the casts of presenter to Mirror2DPresenter elsewhere in this
   * class depend on the presenter being of this type.
   */
  @Override
  protected final BasePresenter updateTintColorButtons() {
    return new Mirror2DPresenter();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The lists are filled in mode order before the null check below, because onClickView reads
    // them by mode number.
    borderViews.addAll(Arrays.asList(mBtn2D_M0, mBtn2D_M1, mBtn2D_M2, mBtn2D_M3, mBtn2D_M4, mBtn2D_M5, mBtn2D_M6, mBtn2D_M7,
            mBtn2D_M8, mBtn2D_M9, mBtn2D_M10, mBtn2D_M11, mBtn2D_M12, mBtn2D_M13, mBtn2D_M14, mBtn2D_M15,
            mBtn2D_M16, mBtn2D_M17, mBtn2D_M18, mBtn2D_M19, mBtn2D_M20));
    textViews.addAll(Arrays.asList(mTv2D_M0, mTv2D_M1, mTv2D_M2, mTv2D_M3, mTv2D_M4, mTv2D_M5, mTv2D_M6, mTv2D_M7,
            mTv2D_M8, mTv2D_M9, mTv2D_M10, mTv2D_M11, mTv2D_M12, mTv2D_M13, mTv2D_M14, mTv2D_M15,
            mTv2D_M16, mTv2D_M17, mTv2D_M18, mTv2D_M19, mTv2D_M20));

    // If binding left the first button null, or there is no container item, the method stops here,
    // so no button is highlighted and the presenter is never told a mode.
    if (mBtn2D_M0 == null || mGridContainerItem == null) {
      LogUtils.log("Mirror2DFragment", "initView return");
      return;
    }

    selectedMode = mGridContainerItem.getMirrorMaskIndex();
    // -2: fall back to mode 1 and apply it through a click on its button
    if (selectedMode == -2) {
      selectedMode = 1;
      // The click is posted rather than run now, so it goes through onClickView later on the UI
      // thread; that call re-sends mode 1 and repaints every button and label, but only if the
      // click passes the checks in onClickView.
      mBtn2D_M1.post(new Runnable() {
        @Override
        public void run() {
          mBtn2D_M1.performClick();
        }
      });
    }
    // Only the button and label of the restored mode are highlighted here, with no reset of the
    // others; a value outside 0 to 20 highlights nothing but is still passed to the presenter
    // below.
    switch (selectedMode) {
      case 0:
        mBtn2D_M0.setSelectedState(true);
        mTv2D_M0.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 1:
        mBtn2D_M1.setSelectedState(true);
        mTv2D_M1.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 2:
        mBtn2D_M2.setSelectedState(true);
        mTv2D_M2.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 3:
        mBtn2D_M3.setSelectedState(true);
        mTv2D_M3.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 4:
        mBtn2D_M4.setSelectedState(true);
        mTv2D_M4.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 5:
        mBtn2D_M5.setSelectedState(true);
        mTv2D_M5.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 6:
        mBtn2D_M6.setSelectedState(true);
        mTv2D_M6.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 7:
        mBtn2D_M7.setSelectedState(true);
        mTv2D_M7.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 8:
        mBtn2D_M8.setSelectedState(true);
        mTv2D_M8.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 9:
        mBtn2D_M9.setSelectedState(true);
        mTv2D_M9.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 10:
        mBtn2D_M10.setSelectedState(true);
        mTv2D_M10.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 11:
        mBtn2D_M11.setSelectedState(true);
        mTv2D_M11.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 12:
        mBtn2D_M12.setSelectedState(true);
        mTv2D_M12.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 13:
        mBtn2D_M13.setSelectedState(true);
        mTv2D_M13.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 14:
        mBtn2D_M14.setSelectedState(true);
        mTv2D_M14.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 15:
        mBtn2D_M15.setSelectedState(true);
        mTv2D_M15.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 16:
        mBtn2D_M16.setSelectedState(true);
        mTv2D_M16.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 17:
        mBtn2D_M17.setSelectedState(true);
        mTv2D_M17.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 18:
        mBtn2D_M18.setSelectedState(true);
        mTv2D_M18.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 19:
        mBtn2D_M19.setSelectedState(true);
        mTv2D_M19.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
      case 20:
        mBtn2D_M20.setSelectedState(true);
        mTv2D_M20.setTextColor(appContext.getResources().getColor(R.color.white_color));
        break;
    }

    ((Mirror2DPresenter) presenter).selectMode(selectedMode);
    // Modes 0 to 3 need no scroll. Above that, the strip scrolls to x0 times 80dp: mode 10 in
    // left-to-right gives x0 = 10 - 2.5 = 7.5, which is 600dp. The scroll is posted, so it runs
    // after this method returns.
    if (selectedMode > 3) {
      mScrollList.post(new Runnable() {
        @Override
        public void run() {

          float x0;
          // Right-to-left layouts count from the other end of the strip: mode 5 gives x0 = 20 - 5
          // - 2.5 = 12.5, while left-to-right gives 2.5.
          if (DimensionUtils.isRtl(activity))
            x0 = 20 - selectedMode - 2.5F;
          else
            x0 = selectedMode - 2.5F;

          mScrollList.scrollTo(
              (int) (x0 * DimensionUtils.dpToPx(appContext, 80.0f)),
              0);
        }
      });
    }
  }


  /**
   * The handler acts only when isValidClick returns true for this key, no progress is showing and
   * the fragment is still attached; any other tap is ignored with no state change.
   */
  @OnClick
  public void onClickView(View view) {
    // The handler acts only when isValidClick returns true, no processing is running and the
    // fragment is attached.
    if (ClickUtils.isValidClick("sclick:button-click") && !this.isProgressShowing() && this.isAdded()) {
      // index starts at 1 and the mode 1 case and the default case never change it, so both of
      // them highlight button 1; every other case sets index and selectedMode to the same value.
      int index = 1;
      switch (view.getId()) {
        case R.id.iv_2d_m0:
          selectedMode = index = 0;
          break;
        case R.id.iv_2d_m1:
          selectedMode = 1;
          break;
        case R.id.iv_2d_m2:
          selectedMode = index = 2;
          break;
        case R.id.iv_2d_m3:
          selectedMode = index = 3;
          break;
        case R.id.iv_2d_m4:
          selectedMode = index = 4;
          break;
        case R.id.iv_2d_m5:
          selectedMode = index = 5;
          break;
        case R.id.iv_2d_m6:
          selectedMode = index = 6;
          break;
        case R.id.iv_2d_m7:
          selectedMode = index = 7;
          break;
        case R.id.iv_2d_m8:
          selectedMode = index = 8;
          break;
        case R.id.iv_2d_m9:
          selectedMode = index = 9;
          break;
        case R.id.iv_2d_m10:
          selectedMode = index = 10;
          break;
        case R.id.iv_2d_m11:
          selectedMode = index = 11;
          break;
        case R.id.iv_2d_m12:
          selectedMode = index = 12;
          break;
        case R.id.iv_2d_m13:
          selectedMode = index = 13;
          break;
        case R.id.iv_2d_m14:
          selectedMode = index = 14;
          break;
        case R.id.iv_2d_m15:
          selectedMode = index = 15;
          break;
        case R.id.iv_2d_m16:
          selectedMode = index = 16;
          break;
        case R.id.iv_2d_m17:
          selectedMode = index = 17;
          break;
        case R.id.iv_2d_m18:
          selectedMode = index = 18;
          break;
        case R.id.iv_2d_m19:
          selectedMode = index = 19;
          break;
        case R.id.iv_2d_m20:
          selectedMode = index = 20;
          break;
        // An id that is not one of the 21 buttons falls back to mode 1.
        default:
          selectedMode = 1;
          break;
      }
      ((Mirror2DPresenter) presenter).selectMode(selectedMode);

      // Repaints the whole strip, so exactly one button, the one at position index, ends up
      // selected, whatever was selected before.
      ImageBorderView iv = borderViews.get(index);
      for (ImageBorderView iv1 : borderViews) {
        iv1.setSelectedState(iv1 == iv);
      }

      // Same pass for the labels: the chosen label turns white and every other label returns to
      // text_color.
      TextView tv = textViews.get(index);
      for (TextView tv1 : textViews) {
        if (tv1 == tv) tv1.setTextColor(appContext.getResources().getColor(R.color.white_color));
        else tv1.setTextColor(appContext.getResources().getColor(R.color.text_color));
      }
    }
  }

  /**
   * The last mode is saved on the container item, so the next onViewCreated restores it through
   * getMirrorMaskIndex.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (mGridContainerItem != null) mGridContainerItem.setMirrorMaskIndex(selectedMode);
  }

  /**
   * Re-sends the current mode to the presenter without changing any button, label or scroll
   * position.
   */
  public final void applyMode() {
    ((Mirror2DPresenter) presenter).selectMode(selectedMode);
  }
}
