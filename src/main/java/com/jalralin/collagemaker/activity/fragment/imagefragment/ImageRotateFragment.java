/*
 * Edits the rotation, position and zoom of the selected grid image. While the screen is open, the
 * item view is locked against swapping and dragging, put in rotate mode and shown without its
 * border; onDestroyView undoes this after releasing the presenter. Scale-bar drags, the reset,
 * quarter-turn, arrow and zoom buttons all go to ImageRotatePresenter. The setZoom*Enabled
 * callbacks update the zoom buttons, and syncRotation maps an item's angle onto the bar.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.RotateScaleBar;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.image.ImageRotatePresenter;
import com.jalralin.collagemaker.presenter.view.RotateView;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageRotateFragment extends BaseAttachFragment implements RotateView {
  private int stepSize;
  private boolean hasUserRotated;
  @BindView(R.id.btn_zoomin)
  AppCompatImageView mBtnZoomIn;
  @BindView(R.id.btn_zoomout)
  AppCompatImageView mBtnZoomOut;
  @BindView(R.id.rotate_scalebar)
  RotateScaleBar mRotateScaleBar;
  @BindView(R.id.tv_rotate90)
  TextView mTvRotate90;
  @Override
  protected final BasePresenter updateTintColorButtons(){
    return new ImageRotatePresenter();
  }
  @Override
  protected final Rect computeMaxDisplaySize(int width,int height){
    int maxHeight=height-DimensionUtils.dpToPx(appContext,180.0F);
    return new Rect(0,0,width,maxHeight);
  }
  @Override
  protected final int getLayoutId(){
    return R.layout.fragment_rotate_layout;
  }
  @Override
  public void onViewCreated(View view,Bundle bundle){
    super.onViewCreated(view,bundle);
    if(mItemView!=null){
        mItemView.setSwapLocked(true);
      mItemView.setDragLocked(true);
      mItemView.setRotateMode(true);
      mItemView.setBorderHidden(true);
    }
    ViewUtils.applyTypeface(appContext, mTvRotate90);
    // Nudge distance per arrow tap: 3dp, for example 9px at density 3.
    stepSize=DimensionUtils.dpToPx(appContext,3.0F);
    // initScale is deferred to a later pass of the UI thread's queue instead of running inside
    // onViewCreated.
    mRotateScaleBar.post(new Runnable(){
      @Override
      public void run(){
        mRotateScaleBar.initScale();
      }
    });
    // Each drag of the scale bar passes its degree straight to the presenter.
    mRotateScaleBar.setOnRotateListener(new RotateScaleBar.OnRotateListener() {
      @Override
      public void onRotate(float degree){
          if(!hasUserRotated)hasUserRotated=true;
        ((ImageRotatePresenter)presenter).rotate(degree);
      }
    });
  }
  @OnClick
  public void onBtnClick(View view){
    switch(view.getId()){
      default:
        return;
      case R.id.btn_reset:
        ((ImageRotatePresenter)presenter).reset();
      // The bar is zeroed too, so it matches the reset image.
      mRotateScaleBar.setRotateDegree(0.0F);
        return;
      case R.id.btn_rotate90:
        ((ImageRotatePresenter)presenter).rotate(90.0F);
        return;
    // Screen y grows downward, so down is +stepSize and up is -stepSize; left and right use
    // -stepSize and +stepSize on x.
    case R.id.btn_down:
        ((ImageRotatePresenter)presenter).translate(0.0F,stepSize);
        return;
    case R.id.btn_left:
        ImageRotatePresenter imagerotatepresenter=(ImageRotatePresenter)presenter;
      float dx=-stepSize;
      float dy=0.0F;
        imagerotatepresenter.translate(dx,dy);
        return;
    case R.id.btn_right:
        ((ImageRotatePresenter)presenter).translate(stepSize,0.0F);
        return;
    case R.id.btn_up:
        ((ImageRotatePresenter)presenter).translate(0.0F,-stepSize);
        return;
      // 0.952381 is about 1/1.05, so one zoom in followed by one zoom out returns to nearly the
      // same scale (1.05 × 0.952381 ≈ 1.0000001).
      case R.id.btn_zoomin:
        ((ImageRotatePresenter)presenter).scale(1.05F);
        return;
      case R.id.btn_zoomout :
        ((ImageRotatePresenter)presenter).scale(0.952381F);
    }
  }
  /**
   * Maps an item's angle onto the bar: the angle is refreshed, reduced modulo 90 and, if above 45,
   * shifted down by 90. For example, 100 gives 10, 130 gives 40, and 150 gives 60 then -30. Java's
   * % keeps the sign, so -60 stays -60. A null item changes nothing.
   */
  public final void syncRotation(GridImageItem item){
    if(item!=null){
        item.updateRotation();
      float angle=item.getAngle();
      // Show the angle relative to the nearest quarter turn
      float degree=angle%90.0F;
      if(degree>45.0F){
          degree-=90.0F;
        mRotateScaleBar.setRotateDegree(degree);
        return;
        }
        mRotateScaleBar.setRotateDegree(degree);
    }
  }
  @Override
  protected final String getLogTag(){
    return"ImageRotateFragment";
  }
  @Override
  public void onDestroyView(){
    super.onDestroyView();
    LogUtils.log("ImageRotateFragment","onDestroyView");
    ((ImageRotatePresenter)presenter).release();
    requestRender(15);
    if(mItemView!=null){
        mItemView.setSwapLocked(false);
      mItemView.setDragLocked(false);
      mItemView.setRotateMode(false);
      mItemView.setBorderHidden(false);
    }
  }
  @OnClick
  public void onClickBtnApply(View view){
    FragmentFactory.removeFragment(activity,ImageRotateFragment.class);
    LogUtils.log("TesterLog-Filter","点击应用滤镜按钮");
  }
  @Override
  public final void setZoomInEnabled(boolean enabled){
    int color;
    if(mBtnZoomIn!=null){
        if(mBtnZoomIn.isEnabled()==enabled)return;
      mBtnZoomIn.setEnabled(enabled);
      AppCompatImageView appCompatImageView=mBtnZoomIn;
        if (enabled) color=Color.rgb(72, 72, 72);
      else color=Color.rgb(174, 174, 174);
        appCompatImageView.setColorFilter(color);
        return;
    }
  }
  @Override
  public final void setZoomOutEnabled(boolean enabled){
    int color;
    if(mBtnZoomOut!=null){
      if(mBtnZoomOut.isEnabled()==enabled)return;
      mBtnZoomOut.setEnabled(enabled);
      AppCompatImageView appCompatImageView=mBtnZoomOut;
        if (enabled) color=Color.rgb(72, 72, 72);
      else color=Color.rgb(174, 174, 174);
        appCompatImageView.setColorFilter(color);
        return;
    }
  }
      }
