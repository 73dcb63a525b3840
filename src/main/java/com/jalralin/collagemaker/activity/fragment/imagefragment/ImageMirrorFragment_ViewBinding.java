/*
 * Binds the mirror fragment's two tab labels and two selection indicators. Both tabs get debounced
 * click listeners that forward to onClickView, and the tab views are kept so unbind can detach
 * those listeners. unbind nulls the fragment fields and may run only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageMirrorFragment_ViewBinding implements Unbinder{
    private ImageMirrorFragment target;
    private View mirror2DLayoutView;
  private View mirror3DLayoutView;
  public ImageMirrorFragment_ViewBinding(ImageMirrorFragment target,View source){
    this.target=target;
    View view1=Utils.findRequiredView(source,R.id.mirror_2d_layout,"field 'mBtnMirror2D' and method 'onClickView'");
    target.mBtnMirror2D=Utils.castView(view1,R.id.mirror_2d_layout,"field 'mBtnMirror2D'",TextView.class);
    mirror2DLayoutView=view1;
    // Both tabs share onClickView, which compares the clicked view with its fields.
    view1.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public final void doClick(View p0){
        target.onClickView(p0);
      }
    });
    View view2=Utils.findRequiredView(source,R.id.mirror_3d_layout,"field 'mBtnMirror3D' and method 'onClickView'");
    target.mBtnMirror3D=Utils.castView(view2,R.id.mirror_3d_layout,"field 'mBtnMirror3D'",TextView.class);
    mirror3DLayoutView=view2;
    view2.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public final void doClick(View p0){
        target.onClickView(p0);
      }
    });
    // The selection indicators get no listener, so they are not kept for unbind.
    target.mSelected2D=Utils.findRequiredView(source,R.id.selected_mirror_2d,"field 'mSelected2D'");
    target.mSelected3D=Utils.findRequiredView(source,R.id.selected_mirror_3d,"field 'mSelected3D'");
  }
  @Override
  public final void unbind(){
    ImageMirrorFragment target=this.target;
    // A second unbind throws because target is already null.
    if(target==null)throw new IllegalStateException("Bindings already cleared.");
    this.target=null;
    target.mBtnMirror2D=null;
    target.mBtnMirror3D=null;
    target.mSelected2D=null;
    target.mSelected3D=null;
    mirror2DLayoutView.setOnClickListener(null);
    mirror2DLayoutView=null;
    mirror3DLayoutView.setOnClickListener(null);
    mirror3DLayoutView=null;
    }
}
