/*
 * Binds an ImageRotateFragment's views and click handlers to its layout, then releases them again.
 * The constructor looks up each required view by id in the source view and stores four of them in
 * the fragment's fields. It gives nine buttons a debouncing listener: eight forward to onBtnClick,
 * and the apply button forwards to onClickBtnApply. Each clickable view is also kept in a field
 * here so that unbind can detach its listener. unbind may run only once; a second call throws.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.RotateScaleBar;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageRotateFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private ImageRotateFragment target;

  /**
   * The clickable views are held only so unbind can clear their listeners. The fragment keeps its
   * own references only for the views it declares as fields.
   */
  private View viewZoomIn;

  private View viewZoomOut;

  private View viewRotate90;

  private View viewUp;

  private View viewDown;

  private View viewLeft;

  private View viewRight;

  private View viewReset;

  private View viewApply;

  public ImageRotateFragment_ViewBinding(final ImageRotateFragment target, View source) {
    this.target = target;

    View view;
    // Butterknife's required lookups throw if the id is absent or the view has another type. The
    // description string names the field in that error.
    target.mRotateScaleBar = Utils.findRequiredViewAsType(source, R.id.rotate_scalebar, "field 'mRotateScaleBar'", RotateScaleBar.class);
    // The description names both the field and the handler method, because this one view serves
    // both.
    view = Utils.findRequiredView(source, R.id.btn_zoomin, "field 'mBtnZoomIn' and method 'onBtnClick'");
    target.mBtnZoomIn = Utils.castView(view, R.id.btn_zoomin, "field 'mBtnZoomIn'", AppCompatImageView.class);
    viewZoomIn = view;
    // Butterknife's debouncing listener drops further clicks until its queued re-enable runs on
    // the main thread, so a double tap reaches onBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zoomout, "field 'mBtnZoomOut' and method 'onBtnClick'");
    target.mBtnZoomOut = Utils.castView(view, R.id.btn_zoomout, "field 'mBtnZoomOut'", AppCompatImageView.class);
    viewZoomOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    // The rotate label is only stored. Clicks for rotating come from btn_rotate90 below, a
    // separate view.
    target.mTvRotate90 = Utils.findRequiredViewAsType(source, R.id.tv_rotate90, "field 'mTvRotate90'", TextView.class);
    // This button is needed only for its click, so no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.btn_rotate90, "method 'onBtnClick'");
    viewRotate90 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_up, "method 'onBtnClick'");
    viewUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_down, "method 'onBtnClick'");
    viewDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onBtnClick'");
    viewLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "method 'onBtnClick'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onBtnClick'");
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    // Apply is the only button here routed to a handler other than onBtnClick.
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
    viewApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClickBtnApply(p0);
      }
    });
  }

  @Override
  public final void unbind() {
    // The field is cleared before anything else, so a second unbind sees null and throws instead
    // of touching views that are already released.
    ImageRotateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's view references lets the destroyed view tree be collected while the
    // fragment itself lives on.
    target.mRotateScaleBar = null;
    target.mBtnZoomIn = null;
    target.mBtnZoomOut = null;
    target.mTvRotate90 = null;

    // Each listener captures the fragment. Removing them stops clicks reaching it after unbind,
    // and nulling the fields drops the views.
    viewZoomIn.setOnClickListener(null);
    viewZoomIn = null;
    viewZoomOut.setOnClickListener(null);
    viewZoomOut = null;
    viewRotate90.setOnClickListener(null);
    viewRotate90 = null;
    viewUp.setOnClickListener(null);
    viewUp = null;
    viewDown.setOnClickListener(null);
    viewDown = null;
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewApply.setOnClickListener(null);
    viewApply = null;
  }
}
