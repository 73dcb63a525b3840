/*
 * Lets the user pick an aspect ratio for the canvas from a horizontal list. The adapter starts at
 * the current ratio. Each pick is stored through ItemUtils, fitted into the max display area and
 * handed to the presenter as a rectangle. The ratio and position mode found at opening are kept,
 * and carried through saved state, so cancel can restore them through the presenter. The
 * FROM_LAYOUT argument hides the surrounding tools and animates the screen in and out around a
 * centre point.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.ImageCenterUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.adapter.RatioAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration2;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.RatioStateHelper;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.image.ImageRatioPresenter;
import com.jalralin.collagemaker.presenter.view.RatioView;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageRatioFragment extends BaseAttachFragment implements RatioAdapter.RatioChangeListener, RatioView {
    private RatioAdapter ratioAdapter;
    /**
     * Ratio and position mode from when the screen opened, or from the saved state; cancel uses
     * them to put things back. The ratio is -1 until onViewCreated sets it.
     */
    private float previousRatio=-1.0F;
  private int previousPositionMode=0;
  private int centreX;
  private int centreY;
  /**
   * Read from the FROM_LAYOUT argument. When true, the screen animates from, and back to,
   * CENTRE_X/CENTRE_Y.
   */
  private boolean fromLayout=false;
  /**
   * Makes finishEditing act once, so a double tap, or apply followed by cancel, does not remove
   * the fragment twice.
   */
  private boolean hasApplied=false;
   @BindView(R.id.ratio_recyclerView)
   RecyclerView mRatioRecyclerView;
   @BindView(R.id.ratio_title)
  TextView mRatioTitle;
  @Override
  protected final BasePresenter updateTintColorButtons(){
    return new ImageRatioPresenter();
    }
  @Override
  protected final Rect computeMaxDisplaySize(int width,int height){
    int maxHeight=height-DimensionUtils.dpToPx(appContext,180.0F);
    return new Rect(0,0,width,maxHeight);
  }
  @Override
  protected final int getLayoutId(){
    return R.layout.fragment_ratio_layout;
  }
  @Override
  protected final boolean shouldShowTopToolBar(){
    // This and the following should* overrides all return true unless the screen was opened from
    // the layout screen.
    if(!fromLayout)return true;
    return false;
  }
  @Override
  protected final boolean shouldShowEditTools(){
    if(!fromLayout)return true;
    return false;
  }
  @Override
  protected final boolean shouldHideRatioAndBg(){
    if(!fromLayout)return true;
    return false;
  }
  @Override
  protected final boolean shouldShowAdLayout(){
    if(!fromLayout)return true;
    return false;
  }
  @Override
  protected final boolean shouldApplyScaleOnDestroy(){
    if(!fromLayout)return true;
    return false;
  }
  @Override
  protected final boolean shouldUpdateMiddleColor(){
    boolean flag;
    if(!fromLayout)flag=true;
    else flag=false;
    return flag;
}
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view,savedInstanceState);
    LogUtils.log("ImageRatioFragment","onViewCreated: savedInstanceState="+savedInstanceState);
    LogUtils.log("ImageRatioFragment","isGridContainerItemValid="+ItemUtils.hasGridContainerFlag());
    ViewUtils.applyTypeface(appContext, mRatioTitle);
    float ratio=ItemUtils.getRatio(appContext,ItemUtils.hasGridContainer());
    mRatioRecyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
    mRatioRecyclerView.addItemDecoration(new SpaceItemDecoration2(DimensionUtils.dpToPx(appContext,15.0F)));
    ratioAdapter=new RatioAdapter(appContext,ratio);
    mRatioRecyclerView.setAdapter(ratioAdapter);
    ratioAdapter.setOnRatioChangeListener(this);
    previousRatio=ratio;
    previousPositionMode=AppPreferences.getImagePositionMode(appContext,ItemUtils.hasGridContainer());
    // Without arguments, fromLayout stays false and the centre is 0,0.
    if(getArguments()!=null){
      fromLayout=getArguments().getBoolean("FROM_LAYOUT",false);
      centreX=getArguments().getInt("CENTRE_X");
      centreY=getArguments().getInt("CENTRE_Y");
    }
    // Opened from the layout screen: animate in from the given centre point
    if(fromLayout){
      int screenWidth=DimensionUtils.getScreenWidth(appContext);
      ImageCenterUtils.showWithAnimation(view,centreX,centreY,screenWidth);
    }
  }
  @Override
  public void onViewStateRestored(Bundle savedInstanceState){
    int positionMode;
    super.onViewStateRestored(savedInstanceState);
    float ratio=RatioStateHelper.restoreRatio(savedInstanceState,previousRatio);
    previousRatio=ratio;
    positionMode=previousPositionMode;
    if(savedInstanceState!=null)positionMode=savedInstanceState.getInt("KEY_PREVIOUS_POSITION_MODE",positionMode);
    LogUtils.log("ImageRatioBundle","restorePreviousPositionModeValue="+positionMode);
    previousPositionMode=positionMode;
  }
  @Override
  public void onSaveInstanceState(Bundle outState){
    super.onSaveInstanceState(outState);
    float ratio=previousRatio;
    RatioStateHelper.saveRatio(outState,ratio);
    int positionMode=previousPositionMode;
    String key="KEY_PREVIOUS_POSITION_MODE";
    LogUtils.log("ImageRatioBundle","savePreviousPositionModeValue="+positionMode);
    outState.putInt(key,positionMode);
  }
  public final void finishEditing(){
    if(hasApplied)return;
    hasApplied=true;
    // From the layout screen the fragment leaves with an animation back toward the centre point;
    // otherwise it is removed directly.
    if(fromLayout){
      ImageCenterUtils.removeWithAnimation(activity,this,centreX,centreY);
      return;
    }
    FragmentFactory.removeFragment(activity,ImageRatioFragment.class);
  }
  @Override
  public void onDestroyView(){
    super.onDestroyView();
  }
  @Override
  protected final String getLogTag(){
    return"ImageRatioFragment";
  }
  @OnClick
  public void onClickBtnApply(View view){
    // Each pick is applied at once in onRatioChanged, so apply only closes.
    finishEditing();
  }
  @OnClick
  public void onClickBtnCancel(View view){
    ((ImageRatioPresenter)presenter).restorePosition(previousPositionMode,previousRatio,mMaxDisplaySize);
    finishEditing();
  }
  /**
   * The canvas has its new size: the preview follows it and is drawn again.
   */
  @Override
  public final void setState(int state) {
    refresh();
  }
  @Override
  public final void refresh() {
    // The edit layout follows the container's layout size when a container exists; rendering is
    // requested either way.
    GridContainerItem container = ItemUtils.getGridContainer();
    if (container != null) {
      setEditLayoutSize(container.getLayoutWidth(), container.getLayoutHeight());
    }
    requestRender(15);
  }
  @Override
  public final void onRatioChanged(int width, int height) {
    // For example, 16 by 9 gives 1.7778. A zero height gives Infinity, or NaN when the width is
    // also 0.
    float ratio=(float)width/(float)height;
    ItemUtils.setRatio(appContext,ratio,ItemUtils.hasGridContainer());
    // A 30dp margin (90px at density 3) is passed to fitRect together with the max display area
    // and the new ratio, and the presenter gets the resulting rectangle.
    int margin =DimensionUtils.dpToPx(appContext,30.0F);
    Rect rect=ViewUtils.fitRect(mMaxDisplaySize,ratio,margin);
    ((ImageRatioPresenter)presenter).onRectChanged(rect);
  }
}
