/*
 * Binds the doodle fragment's layout views into its fields and sends clicks on ten of them to one
 * handler, then undoes all of it on unbind. The constructor finds each required view in the source
 * hierarchy by resource id and casts it into the target's field. For each clickable view it also
 * keeps its own reference, so the listener can be removed later. Every click listener forwards the
 * clicked view to target.onViewClick, so that method must tell the buttons apart by the view it
 * receives. unbind may run only once: it nulls the target's fields, detaches the listeners and
 * drops the held views.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageDoodleFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings were already cleared, and unbind uses that as its
   * guard.
   */
  private ImageDoodleFragment target;

  /**
   * This and the nine View fields below keep the clickable views only so unbind can remove their
   * listeners; the target's own fields are nulled separately.
   */
  private View btnApplyView;

  private View paintWidthView;

  private View iconView;

  private View btnColorView;

  private View widthIcon1View;

  private View widthIcon2View;

  private View widthIcon3View;

  private View widthIcon4View;

  private View widthIcon5View;

  private View btnCancelView;

  public ImageDoodleFragment_ViewBinding(final ImageDoodleFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming this field and method when the id is absent
    // from the layout, instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.btn_apply, "field 'mBtnApply' and method 'onViewClick'");
    target.mBtnApply = Utils.castView(view, R.id.btn_apply, "field 'mBtnApply'", AppCompatImageView.class);
    btnApplyView = view;
    // The debouncing listener drops repeat clicks that arrive before it resets, so a fast double
    // tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paint_width, "field 'mPaintWidth' and method 'onViewClick'");
    target.mPaintWidth = Utils.castView(view, R.id.paint_width, "field 'mPaintWidth'", AppCompatImageView.class);
    paintWidthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.doodle_icon, "field 'mIcon' and method 'onViewClick'");
    target.mIcon = Utils.castView(view, R.id.doodle_icon, "field 'mIcon'", AppCompatImageView.class);
    iconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paint_color, "field 'mBtnColor' and method 'onViewClick'");
    target.mBtnColor = Utils.castView(view, R.id.paint_color, "field 'mBtnColor'", ImageView.class);
    btnColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // These three views are bound as fields only; they get no click listener and so need no
    // reference of their own here.
    target.mPreviewImage = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'mPreviewImage'", ImageView.class);
    target.mColorSelected = Utils.findRequiredViewAsType(source, R.id.color_selected, "field 'mColorSelected'", LinearLayout.class);
    target.mColorBarView = Utils.findRequiredViewAsType(source, R.id.color_bar_view, "field 'mColorBarView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.width_icon1, "field 'mWidthIcon1' and method 'onViewClick'");
    target.mWidthIcon1 = Utils.castView(view, R.id.width_icon1, "field 'mWidthIcon1'", AppCompatImageView.class);
    widthIcon1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.width_icon2, "field 'mWidthIcon2' and method 'onViewClick'");
    target.mWidthIcon2 = Utils.castView(view, R.id.width_icon2, "field 'mWidthIcon2'", AppCompatImageView.class);
    widthIcon2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.width_icon3, "field 'mWidthIcon3' and method 'onViewClick'");
    target.mWidthIcon3 = Utils.castView(view, R.id.width_icon3, "field 'mWidthIcon3'", AppCompatImageView.class);
    widthIcon3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.width_icon4, "field 'mWidthIcon4' and method 'onViewClick'");
    target.mWidthIcon4 = Utils.castView(view, R.id.width_icon4, "field 'mWidthIcon4'", AppCompatImageView.class);
    widthIcon4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.width_icon5, "field 'mWidthIcon5' and method 'onViewClick'");
    target.mWidthIcon5 = Utils.castView(view, R.id.width_icon5, "field 'mWidthIcon5'", AppCompatImageView.class);
    widthIcon5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mTvBrush = Utils.findRequiredViewAsType(source, R.id.tv_brush, "field 'mTvBrush'", TextView.class);
    target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.color_selector_recyclerview, "field 'mColorSelectorRv'", RecyclerView.class);
    // Cancel has a click handler but no target field, so this local reference is the only thing
    // that lets unbind clear its listener.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ImageDoodleFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before the rest of the work makes the guard above fire on any later call.
    this.target = null;

    target.mBtnApply = null;
    target.mPaintWidth = null;
    target.mIcon = null;
    target.mBtnColor = null;
    target.mPreviewImage = null;
    target.mColorSelected = null;
    target.mColorBarView = null;
    target.mWidthIcon1 = null;
    target.mWidthIcon2 = null;
    target.mWidthIcon3 = null;
    target.mWidthIcon4 = null;
    target.mWidthIcon5 = null;
    target.mTvBrush = null;
    target.mColorSelectorRv = null;

    // Each anonymous listener captures target, so detaching them keeps views that outlive the
    // binding from holding the fragment.
    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
    paintWidthView.setOnClickListener(null);
    paintWidthView = null;
    iconView.setOnClickListener(null);
    iconView = null;
    btnColorView.setOnClickListener(null);
    btnColorView = null;
    widthIcon1View.setOnClickListener(null);
    widthIcon1View = null;
    widthIcon2View.setOnClickListener(null);
    widthIcon2View = null;
    widthIcon3View.setOnClickListener(null);
    widthIcon3View = null;
    widthIcon4View.setOnClickListener(null);
    widthIcon4View = null;
    widthIcon5View.setOnClickListener(null);
    widthIcon5View = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
