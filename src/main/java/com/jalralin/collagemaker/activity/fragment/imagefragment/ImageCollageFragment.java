/*
 * Hosts the collage editing panel, which switches between the Layout, Border and background-list
 * child fragments in one container. On view creation it removes itself if ItemUtils reports no
 * grid container flag. Otherwise it reads the tab to open from the arguments and selects it
 * through onClickView. That call adds the child on first use, or shows it if it already exists,
 * and hides the other two. The apply button and the activity's circle view both close the panel,
 * except while PhotoGridManager is still loading. Collage state and grid paths go into the
 * saved-instance bundle so they can be restored.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.widget.AnimCircleView;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentTransactionHelper;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentHelper;
import com.jalralin.collagemaker.appdata.BundleStateUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.presenter.image.ImageGridPresenter;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageCollageFragment extends BaseAttachFragment implements View.OnClickListener {

  @BindView(R.id.grid_layout)
  TextView mBtnLayout;
  @BindView(R.id.grid_border)
  TextView mBtnBorder;
  @BindView(R.id.grid_background)
  TextView mBtnBackground;
  @BindView(R.id.selected_layout)
  View mSelectedLayout;
  @BindView(R.id.selected_border)
  View mSelectedBorder;
  @BindView(R.id.selected_background)
  View mSelectedBackground;

  /**
   * Tab to open first. It keeps this default only when the fragment has no arguments; a Bundle
   * without "FRAGMENT_TAG" sets it to null, which also falls through to the Layout tab.
   */
  private String fragmentTag = "LayoutFragment";
  /**
   * Forwarded to ImageBgListFragment as "STORE_AUTOSHOW_NAME", but only when that child is first
   * created.
   */
  private String autoShowName;

  @Override
  protected final BasePresenter updateTintColorButtons() {
    return new ImageGridPresenter();
  }

  @Override
  protected final Rect computeMaxDisplaySize(int width, int bottomBarTop) {
    // Reserves 180 dp above the bottom bar for this panel. For example, at density 3.0 with
    // bottomBarTop 1600, the usable height is 1600 - 540 = 1060 px.
    final int bottomBarHeight = bottomBarTop - DimensionUtils.dpToPx(appContext, 180.0F);
    return new Rect(0, 0, width, bottomBarHeight);
  }

  @Override
  public final String getLogTag() {
    return "ImageCollageFragment";
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_grid_layout;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Without the grid container flag there is no collage to edit, so the panel closes at once and
    // skips all view setup below.
    if (!ItemUtils.hasGridContainerFlag()) {
      if (activity != null) {
        FragmentFactory.removeFragment(activity, ImageCollageFragment.class);
      }
      return;
    }

    // Only an exact 480 px screen width gets the smaller 12 sp labels; every other width keeps the
    // layout's sizes.
    if (DimensionUtils.getScreenWidth(appContext) == 480) {
      mBtnLayout.setTextSize(12);
      mBtnBorder.setTextSize(12);
      mBtnBackground.setTextSize(12);
    }

    ViewUtils.applyTypeface(appContext, mBtnLayout);
    ViewUtils.applyTypeface(appContext, mBtnBorder);
    ViewUtils.applyTypeface(appContext, mBtnBackground);

    if (getArguments() != null) {
      fragmentTag = getArguments().getString("FRAGMENT_TAG");
      autoShowName = getArguments().getString("STORE_AUTOSHOW_NAME");
    }

    // TextUtils.equals tolerates the null tag, so a missing or unknown tag selects the Layout tab.
    if (TextUtils.equals(fragmentTag, "ImageBgListFragment")) {
      onClickView(mBtnBackground);
    } else if (TextUtils.equals(fragmentTag, "BorderFragment")) {
      onClickView(mBtnBorder);
    } else {
      onClickView(mBtnLayout);
    }

    // The circle view is looked up in the activity, not in this fragment's view, so it must exist
    // in the host layout.
    View mGridApply = view.findViewById(R.id.grid_apply);
    AnimCircleView mCircleView = (AnimCircleView) activity.findViewById(R.id.circle_view);
    ViewUtils.setOnClickListener(mGridApply, this);
    ViewUtils.setOnClickListener(mCircleView, this);
  }

  @OnClick({R.id.grid_layout, R.id.grid_border, R.id.grid_background})
  public void onClickView(View v) {
    if (v == mBtnLayout) {
      // Also guards the initial call from onViewCreated when the child manager has restored a
      // visible LayoutFragment.
      if (FragmentHelper.isFragmentShown(getChildFragmentManager(), LayoutFragment.class)) {
        return;
      }

      EventLogger.logEvent(appContext, "Click_Image_Collage", "Layout");
      ViewUtils.setVisible(mSelectedLayout, true);
      ViewUtils.setVisible(mSelectedBorder, false);
      ViewUtils.setVisible(mSelectedBackground, false);
      ViewUtils.setAlpha(mBtnLayout, 1.0F);
      ViewUtils.setAlpha(mBtnBorder, 0.4F);
      ViewUtils.setAlpha(mBtnBackground, 0.4F);

      if (getChildFragmentManager().findFragmentByTag(LayoutFragment.class.getName()) == null) {
        FragmentTransactionHelper.addFragment(getChildFragmentManager(), new LayoutFragment(),
            LayoutFragment.class, R.id.grid_fragment);
      } else {
        FragmentTransactionHelper.showFragment(getChildFragmentManager(), LayoutFragment.class, true);
      }

      FragmentTransactionHelper
          .showFragment(getChildFragmentManager(), BorderFragment.class, false);
      FragmentTransactionHelper
          .showFragment(getChildFragmentManager(), ImageBgListFragment.class, false);
    } else if (v == mBtnBorder) {
      if (FragmentHelper.isFragmentShown(getChildFragmentManager(), BorderFragment.class)) {
        return;
      }

      EventLogger.logEvent(appContext, "Click_Image_Collage", "Border");
      ViewUtils.setVisible(mSelectedLayout, false);
      ViewUtils.setVisible(mSelectedBorder, true);
      ViewUtils.setVisible(mSelectedBackground, false);
      ViewUtils.setAlpha(mBtnLayout, 0.4F);
      ViewUtils.setAlpha(mBtnBorder, 1.0F);
      ViewUtils.setAlpha(mBtnBackground, 0.4F);

      if (getChildFragmentManager().findFragmentByTag(BorderFragment.class.getName()) == null) {
        FragmentTransactionHelper.addFragment(getChildFragmentManager(), new BorderFragment(),
            BorderFragment.class, R.id.grid_fragment);
      } else {
        FragmentTransactionHelper.showFragment(getChildFragmentManager(), BorderFragment.class, true);
      }

      FragmentTransactionHelper
          .showFragment(getChildFragmentManager(), LayoutFragment.class, false);
      FragmentTransactionHelper
          .showFragment(getChildFragmentManager(), ImageBgListFragment.class, false);
    } else if (v == mBtnBackground) {
      if (FragmentHelper.isFragmentShown(getChildFragmentManager(), ImageBgListFragment.class)) {
        return;
      }

      EventLogger.logEvent(appContext, "Click_Image_Collage", "Background");
      ViewUtils.setVisible(mSelectedLayout, false);
      ViewUtils.setVisible(mSelectedBorder, false);
      ViewUtils.setVisible(mSelectedBackground, true);
      ViewUtils.setAlpha(mBtnLayout, 0.4F);
      ViewUtils.setAlpha(mBtnBorder, 0.4F);
      ViewUtils.setAlpha(mBtnBackground, 1.0F);

      // These arguments reach only a newly created ImageBgListFragment; an existing instance keeps
      // the arguments it was created with.
      Bundle data = new Bundle();
      data.putBoolean("FROM_LAYOUT", true);
      data.putString("STORE_AUTOSHOW_NAME", autoShowName);
      if (getChildFragmentManager().findFragmentByTag(ImageBgListFragment.class.getName()) == null) {
        Fragment imageBgListFragment = new ImageBgListFragment();
        imageBgListFragment.setArguments(data);
        FragmentTransactionHelper.addFragment(getChildFragmentManager(), imageBgListFragment,
            ImageBgListFragment.class, R.id.grid_fragment);
      } else {
        FragmentTransactionHelper
            .showFragment(getChildFragmentManager(), ImageBgListFragment.class, true);
      }

      FragmentTransactionHelper
          .showFragment(getChildFragmentManager(), BorderFragment.class, false);
      FragmentTransactionHelper
          .showFragment(getChildFragmentManager(), LayoutFragment.class, false);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the global collage state and grid paths held by ItemUtils, not anything stored in this
    // fragment.
    BundleStateUtils.putCollageState(outState, ItemUtils.getCollageState());
    BundleStateUtils.putCollageExtraState(outState, ItemUtils.getGridPaths());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Asks the base class to redraw once the panel's view is gone.
    requestRender(15);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.circle_view:
      case R.id.grid_apply:
        // Closing while the grid is still loading is refused and only logged, so the panel stays
        // open.
        if (PhotoGridManager.getInstance(appContext).isLoading()) {
          LogUtils.error("ImageCollageFragment", "Click when isLoading");
          return;
        }
        FragmentFactory.removeFragment(activity, ImageCollageFragment.class);
        break;
      default:
        break;
    }
  }
}
