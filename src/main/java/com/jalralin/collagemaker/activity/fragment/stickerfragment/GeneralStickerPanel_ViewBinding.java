/*
 * Finds the RecyclerView by id in the given root view and assigns it to the panel, and unbind
 * clears that field. Calling unbind twice throws IllegalStateException, because the target is
 * nulled on the first call.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class GeneralStickerPanel_ViewBinding implements Unbinder {
  private GeneralStickerPanel mTarget;

  public GeneralStickerPanel_ViewBinding(GeneralStickerPanel target, View source) {
    this.mTarget = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public final void unbind() {
    GeneralStickerPanel target = this.mTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.mTarget = null;

    target.mRecyclerView = null;
  }
}
