/*
 * Connects the apply and cancel buttons in the given view tree to the fragment's single
 * onBtnClick, which tells them apart by view id. Each button gets its own debouncing listener.
 * unbind removes both listeners and drops the fragment reference, and a second unbind throws
 * because the target is already null.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageFrameFragment_ViewBinding implements Unbinder {
  private com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment
      target;

  private View btnApplyView;

  private View btnCancelView;

  public ImageFrameFragment_ViewBinding(
      final com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment
          target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the tree, and the quoted method name goes into
    // that error.
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onBtnClick'");
    btnApplyView = view;
    view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override
          public final void doClick(View v) {
            target.onBtnClick(v);
          }
        });
    // The same local variable is reused for the second button after the first has been stored in
    // its field.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnClick'");
    btnCancelView = view;
    view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override
          public final void doClick(View v) {
            target.onBtnClick(v);
          }
        });
  }

  @Override
  public final void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Both listeners are cleared, so taps after unbind no longer reach the fragment.
    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
