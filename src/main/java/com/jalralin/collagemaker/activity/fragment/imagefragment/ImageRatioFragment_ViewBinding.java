/*
 * Binds the ratio fragment's list and title fields, and wires the apply and cancel buttons to the
 * fragment's handlers through debounced listeners. unbind nulls the fields, detaches both
 * listeners and throws if called again.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageRatioFragment_ViewBinding implements Unbinder{
    private ImageRatioFragment target;
    private View applyButtonView;
  private View cancelButtonView;
  public ImageRatioFragment_ViewBinding(ImageRatioFragment target,View source){
    this.target=target;
    target.mRatioRecyclerView=Utils.findRequiredViewAsType(source,R.id.ratio_recyclerView,"field 'mRatioRecyclerView'",RecyclerView.class);
    target.mRatioTitle=Utils.findRequiredViewAsType(source,R.id.ratio_title,"field 'mRatioTitle'",TextView.class);
    // The buttons have no fragment fields; their views are kept only to drop the listeners in
    // unbind.
    View view1=Utils.findRequiredView(source,R.id.btn_apply,"method 'onClickBtnApply'");
    applyButtonView=view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
          target.onClickBtnApply(p0);
        }
  });
    View view2=Utils.findRequiredView(source,R.id.btn_cancel,"method 'onClickBtnCancel'");
    cancelButtonView=view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View p0) {
            target.onClickBtnCancel(p0);
        }
    });
}
  @Override
  public final void unbind(){
    ImageRatioFragment target=this.target;
    // A second unbind throws because target is already null.
    if(target==null)throw new IllegalStateException("Bindings already cleared.");
    this.target=null;
    target.mRatioRecyclerView=null;
    target.mRatioTitle=null;
    applyButtonView.setOnClickListener(null);
    applyButtonView=null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView=null;
    }
}
