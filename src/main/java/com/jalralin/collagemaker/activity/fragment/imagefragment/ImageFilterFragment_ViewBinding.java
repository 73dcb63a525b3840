/*
 * Connects the apply button in the given view tree to the fragment's onClickBtnApply through a
 * debouncing click listener, and unbind removes that listener and drops the fragment reference.
 * The constructor must run first, and a second unbind throws IllegalStateException because the
 * target is already null.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageFilterFragment_ViewBinding implements Unbinder {
  private com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment
      target;

  private View btnApplyView;

  public ImageFilterFragment_ViewBinding(
      final com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment
          target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the tree has no btn_apply view, and the quoted method name goes
    // into that error message.
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
    btnApplyView = view;
    view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override
          public final void doClick(View v) {
            target.onClickBtnApply(v);
          }
        });
  }

  @Override
  public final void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
  }
}
