/*
 * Binds ImageBackgroundFragment's annotated view fields and the cancel and apply click handlers to
 * views in the inflated layout, and clears them on unbind. Both buttons route through debounced
 * listeners to the fragment's onClick.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageBackgroundFragment_ViewBinding implements Unbinder {
  private ImageBackgroundFragment target;

  private View btnCancelView;
  private View btnApplyView;

  /**
   * findRequiredViewAsType and findRequiredView throw if an id is missing or has the wrong type,
   * naming the field or method in the message.
   */
  public ImageBackgroundFragment_ViewBinding(final ImageBackgroundFragment target, View source) {
    this.target = target;

    View view;
    target.mBlurLeverSeekBar = Utils.findRequiredViewAsType(source, R.id.blur_lever_seekBar, "field 'mBlurLeverSeekBar'", SeekBar.class);
    target.mThumbnailRv = Utils.findRequiredViewAsType(source, R.id.recyclerView_gallery_thumbnail, "field 'mThumbnailRv'", RecyclerView.class);
    target.filterSelected = Utils.findRequiredViewAsType(source, R.id.filter_selected, "field 'filterSelected'", LinearLayout.class);
    target.colorBarView = Utils.findRequiredViewAsType(source, R.id.color_bar_view, "field 'colorBarView'", RelativeLayout.class);
    target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.color_selector_recyclerview, "field 'mColorSelectorRv'", RecyclerView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    btnCancelView = view;
    // DebouncingOnClickListener ignores a click arriving before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClick'");
    btnApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * A second call throws; afterwards the fragment holds no views and the buttons no listeners.
   */
  @Override
  public void unbind() {
    ImageBackgroundFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBlurLeverSeekBar = null;
    target.mThumbnailRv = null;
    target.filterSelected = null;
    target.colorBarView = null;
    target.mColorSelectorRv = null;
    target.mTvTitle = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
  }
}
