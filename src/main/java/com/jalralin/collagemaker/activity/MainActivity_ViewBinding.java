/*
 * Binds MainActivity's views from a layout root and wires every clickable view to the activity's
 * onViewClicked, then undoes all of it in unbind. The constructor looks up each view by resource
 * id and assigns it to the activity's field. For clickable views it also keeps the view in a
 * private field so unbind can remove the listener later. The target reference doubles as a
 * bound/unbound flag.
 */
package com.jalralin.collagemaker.activity;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bindings are live; unbind sets it to null so a second unbind can be
   * detected.
   */
  private MainActivity target;

  /**
   * These view fields exist only for views that get a click listener; views bound only to a field
   * need no reference here because unbind clears them through the target.
   */
  private View viewHomeGift;

  private View viewBtnPro;

  private View viewBtnSetting;

  private View viewHomeCollage;

  private View viewHomePinBoard;

  private View viewHomeEdit;

  private View viewHomeMirror;

  private View viewHomeMaterial;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has the wrong class, and the
    // quoted string names the field in that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The lookup and the cast are done in two steps because the same view is needed both as the
    // typed mHomeGift field and as the raw view that gets the listener.
    view = Utils.findRequiredView(source, R.id.home_gift, "field 'mHomeGift' and method 'onViewClicked'");
    target.mHomeGift = Utils.castView(view, R.id.home_gift, "field 'mHomeGift'", ImageView.class);
    viewHomeGift = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier click is
    // still being handled, so fast double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvCollage = Utils.findRequiredViewAsType(source, R.id.tv_collage, "field 'mTvCollage'", TextView.class);
    target.mTvPinBoard = Utils.findRequiredViewAsType(source, R.id.tv_pin_board, "field 'mTvPinBoard'", TextView.class);
    target.mTvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    target.mTvMirror = Utils.findRequiredViewAsType(source, R.id.tv_mirror, "field 'mTvMirror'", TextView.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressView'", FrameLayout.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mMainLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_pro, "field 'mBtnPro' and method 'onViewClicked'");
    target.mBtnPro = Utils.castView(view, R.id.btn_pro, "field 'mBtnPro'", AppCompatImageView.class);
    viewBtnPro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mNewMark = Utils.findRequiredViewAsType(source, R.id.new_mark, "field 'mNewMark'", TextView.class);
    // btn_setting is bound for its click only and has no field on the activity, so only the raw
    // view is stored.
    view = Utils.findRequiredView(source, R.id.btn_setting, "method 'onViewClicked'");
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The four home_* tiles below all route to the same onViewClicked, which tells them apart by
    // the view passed in.
    view = Utils.findRequiredView(source, R.id.home_collage, "method 'onViewClicked'");
    viewHomeCollage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_pin_board, "method 'onViewClicked'");
    viewHomePinBoard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_edit, "method 'onViewClicked'");
    viewHomeEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_mirror, "method 'onViewClicked'");
    viewHomeMirror = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_material, "method 'onViewClicked'");
    viewHomeMaterial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public final void unbind() {
    MainActivity target = this.target;
    // Calling unbind twice fails here instead of dereferencing the already-cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any further unbind call hit the check above, even if a later
    // step throws.
    this.target = null;

    // Nulling the activity's fields drops its references to views of a layout that is being torn
    // down.
    target.mRecyclerView = null;
    target.mHomeGift = null;
    target.mTvCollage = null;
    target.mTvPinBoard = null;
    target.mTvEdit = null;
    target.mTvMirror = null;
    target.mProgressView = null;
    target.mMainLayout = null;
    target.mBtnPro = null;
    target.mNewMark = null;

    // Each listener is removed before the reference is dropped so the view no longer holds a
    // listener that points back to the activity.
    viewHomeGift.setOnClickListener(null);
    viewHomeGift = null;
    viewBtnPro.setOnClickListener(null);
    viewBtnPro = null;
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
    viewHomeCollage.setOnClickListener(null);
    viewHomeCollage = null;
    viewHomePinBoard.setOnClickListener(null);
    viewHomePinBoard = null;
    viewHomeEdit.setOnClickListener(null);
    viewHomeEdit = null;
    viewHomeMirror.setOnClickListener(null);
    viewHomeMirror = null;
    viewHomeMaterial.setOnClickListener(null);
    viewHomeMaterial = null;
  }
}
