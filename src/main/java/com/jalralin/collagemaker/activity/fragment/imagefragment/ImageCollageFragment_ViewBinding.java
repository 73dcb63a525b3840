/*
 * Binds ImageCollageFragment's tab buttons and selection indicators to views in the given source
 * layout, in ButterKnife's Unbinder form. The constructor looks up each required view, casts the
 * three tab views to TextView, and gives them debounced listeners that forward to onClickView. It
 * keeps those three views so that unbind can detach the listeners. unbind nulls every bound field,
 * and it throws if called a second time.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageCollageFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; used to detect a repeated unbind.
   */
  private ImageCollageFragment target;
  private View viewGridLayout;
  private View viewGridBorder;
  private View viewGridBackground;

  public ImageCollageFragment_ViewBinding(final ImageCollageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the description text if the id is missing from the layout, so
    // each id here must exist in fragment_grid_layout.
    view = Utils.findRequiredView(source, R.id.grid_layout, "field 'mBtnLayout' and method 'onClickView'");
    target.mBtnLayout = Utils.castView(view, R.id.grid_layout, "field 'mBtnLayout'", TextView.class);
    viewGridLayout = view;
    // DebouncingOnClickListener drops clicks that arrive too close together, so rapid taps reach
    // onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.grid_border, "field 'mBtnBorder' and method 'onClickView'");
    target.mBtnBorder = Utils.castView(view, R.id.grid_border, "field 'mBtnBorder'", TextView.class);
    viewGridBorder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.grid_background, "field 'mBtnBackground' and method 'onClickView'");
    target
        .mBtnBackground = Utils.castView(view, R.id.grid_background, "field 'mBtnBackground'", TextView.class);
    viewGridBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.mSelectedLayout = Utils.findRequiredView(source, R.id.selected_layout, "field 'mSelectedLayout'");
    target.mSelectedBorder = Utils.findRequiredView(source, R.id.selected_border, "field 'mSelectedBorder'");
    target
        .mSelectedBackground = Utils.findRequiredView(source, R.id.selected_background, "field 'mSelectedBackground'");
  }

  @Override
  public final void unbind() {
    // Copies the target and clears the field first, so a second call hits the null check and
    // throws instead of clearing twice.
    ImageCollageFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mBtnLayout = null;
    target.mBtnBorder = null;
    target.mBtnBackground = null;
    target.mSelectedLayout = null;
    target.mSelectedBorder = null;
    target.mSelectedBackground = null;

    // Listeners are removed from the kept views because the fragment's fields were already nulled
    // above.
    viewGridLayout.setOnClickListener(null);
    viewGridLayout = null;
    viewGridBorder.setOnClickListener(null);
    viewGridBorder = null;
    viewGridBackground.setOnClickListener(null);
    viewGridBackground = null;
  }
}
