/*
 * Binds the seek bar and the eraser, opacity and add buttons of ImageTattooFragment from its root
 * view, each as a required view of the stated type. unbind nulls the target first, so a second
 * call throws IllegalStateException, and then it clears all four fields so the fragment no longer
 * holds those views.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageTattooFragment_ViewBinding implements Unbinder {
  private ImageTattooFragment mTarget;

  public ImageTattooFragment_ViewBinding(ImageTattooFragment target, View source) {
    this.mTarget = target;

    // Each lookup fails at once if the id is missing from the root view or the view is of another
    // type.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.tattoo_opacity_seekbar, "field 'mSeekBar'", SeekBarWithTextView.class);
    target.mBtnEraser = Utils.findRequiredViewAsType(source, R.id.btn_tattoo_eraser, "field 'mBtnEraser'", LinearLayout.class);
    target.mBtnOpacity = Utils.findRequiredViewAsType(source, R.id.btn_tattoo_opacity, "field 'mBtnOpacity'", LinearLayout.class);
    target.mBtnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add_tattoo, "field 'mBtnAdd'", AppCompatImageView.class);
  }

  @Override
  public final void unbind() {
    ImageTattooFragment target = this.mTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.mTarget = null;

    target.mSeekBar = null;
    target.mBtnEraser = null;
    target.mBtnOpacity = null;
    target.mBtnAdd = null;
  }
}
