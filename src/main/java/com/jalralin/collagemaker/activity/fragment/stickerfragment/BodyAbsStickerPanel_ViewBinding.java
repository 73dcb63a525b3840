/*
 * Looks up the RecyclerView by id in the fragment's root view and stores it in the panel's field,
 * and unbind clears that field again. A second unbind throws IllegalStateException, because the
 * first one nulls the target reference.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class BodyAbsStickerPanel_ViewBinding implements Unbinder {
  private BodyAbsStickerPanel mTarget;

  public BodyAbsStickerPanel_ViewBinding(BodyAbsStickerPanel target, View source) {
    this.mTarget = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public final void unbind() {
    BodyAbsStickerPanel target = this.mTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.mTarget = null;

    target.mRecyclerView = null;
  }
}
