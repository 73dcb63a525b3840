/*
 * Runs the mirror editing screen, which switches between a 2D and a 3D child fragment inside the
 * mirror_fragment container. onViewCreated enables mirror mode on ItemUtils, reads the last mode
 * from the grid container and clicks the matching tab, so onClickView builds that child.
 * onDestroyView confirms the layout, turns mirror mode off and stores the chosen mode back on the
 * container. The apply button and the hint circle close the screen, and the presenter's setState
 * callback triggers a redraw.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.widget.AnimCircleView;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentHelper;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentTransactionHelper;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.image.ImageMirrorPresenter;
import com.jalralin.collagemaker.presenter.view.MirrorView;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageMirrorFragment extends BaseAttachFragment implements View.OnClickListener, MirrorView {
    private String fragmentTag="Mirror2DFragment";
  /**
   * 0 means 2D and 1 means 3D. onClickView sets it, onViewCreated seeds it from the grid
   * container, and onDestroyView writes it back, so reopening the screen shows the same tab.
   */
  private int currentMode;
  @BindView(R.id.mirror_2d_layout)
  TextView mBtnMirror2D;
  @BindView(R.id.mirror_3d_layout)
  TextView mBtnMirror3D;
  @BindView(R.id.selected_mirror_2d)
View mSelected2D;
  @BindView(R.id.selected_mirror_3d)
  View mSelected3D;
  @Override
  protected final BasePresenter updateTintColorButtons(){
    return new ImageMirrorPresenter();
  }
  @Override
  protected final Rect computeMaxDisplaySize(int width,int height){
    // The content area is full width and the height less 180dp, e.g. height = 1920 at density 3 gives
    // 1920 - 540 = 1380.
    int maxHeight=height-DimensionUtils.dpToPx(appContext,180.0F);
    return new Rect(0,0,width,maxHeight);
  }
  @Override
  public final String getLogTag(){
    return"ImageMirrorFragment";
  }
  @Override
  protected final int getLayoutId(){
    return R.layout.fragment_mirror_layout;
  }
  @Override
  public void onViewCreated(View view,Bundle savedInstanceState) {
    super.onViewCreated(view,savedInstanceState);
    // Without the grid container flag there is nothing to mirror: the fragment removes itself when
    // attached to an activity and, either way, returns before mirror mode is enabled.
    if(!ItemUtils.hasGridContainerFlag()){
      if(activity!=null){
        FragmentFactory.removeFragment(activity,ImageMirrorFragment.class);
        return;
      }
      return;
    }
    // Paired with setMirrorEnabled(false) in onDestroyView.
    ItemUtils.setMirrorEnabled(true);
    // Smaller labels on narrow screens
    if(DimensionUtils.getScreenWidth(appContext)==480){
      mBtnMirror2D.setTextSize(12.0F);
      mBtnMirror3D.setTextSize(12.0F);
    }
    ViewUtils.applyTypeface(appContext, mBtnMirror2D);
    ViewUtils.applyTypeface(appContext, mBtnMirror3D);
    if(getArguments()!=null)fragmentTag=getArguments().getString("FRAGMENT_TAG");
    View applyView=view.findViewById(R.id.mirror_apply);
    final AnimCircleView circleView=(AnimCircleView)view.findViewById(R.id.mirror_circle_view);
    // The hint circle shows until the user first closes the screen through apply or the circle,
    // because onClick then sets this preference to false.
    boolean flag=AppPreferences.getPreferences(appContext).getBoolean("enabledShowMirrorAnimCircle",true);
    if(flag&&circleView!=null){
        ViewUtils.setVisible(circleView,true);
      ViewUtils.setOnClickListener(circleView,this);
      circleView.postDelayed(new Runnable(){
            @Override
            public void run() {
            circleView.startAnimator();
        }
    },200L);
    }
    ViewUtils.setOnClickListener(applyView,this);
    if(!ItemUtils.hasGridContainerFlag()){
      LogUtils.log("ImageMirrorFragment","initView return");
      return;
    }
    // Any saved mode other than 1 selects 2D. performClick goes through the bound click listener
    // into onClickView, which builds the matching child fragment.
    currentMode=mGridContainerItem.getMirrorModeValue();
    if(currentMode==1){
      mBtnMirror3D.performClick();
      return;
    }
    mBtnMirror2D.performClick();
  }
  @OnClick
  public void onClickView(View view){
    if(view==mBtnMirror2D){
      if(FragmentHelper.isFragmentVisible(getChildFragmentManager(),Mirror2DFragment.class))return;
        EventLogger.logEvent(appContext,"Click_Image_Mirror","2D");
      ViewUtils.setVisible(mSelected2D,true);
      ViewUtils.setVisible(mSelected3D,false);
      ViewUtils.setAlpha(mBtnMirror2D,1.0F);
      ViewUtils.setAlpha(mBtnMirror3D,0.4F);
      final Mirror2DFragment mirror2DFragment=(Mirror2DFragment)getChildFragmentManager().findFragmentByTag(Mirror2DFragment.class.getName());
      // A missing child is added fresh into the mirror_fragment container. An existing one is made
      // visible and, on a later pass of the UI thread, asked to apply its mode again.
      if(mirror2DFragment==null){
        FragmentTransactionHelper.addFragment(getChildFragmentManager(),new Mirror2DFragment(),Mirror2DFragment.class,R.id.mirror_fragment);
        } else {
        FragmentTransactionHelper.setFragmentVisible(getChildFragmentManager(),Mirror2DFragment.class,true);
          mBtnMirror2D.post(new Runnable(){
            @Override
            public void run(){
            mirror2DFragment.applyMode();
        }
    });
        }
      FragmentTransactionHelper.setFragmentVisible(getChildFragmentManager(),Mirror3DFragment.class,false);
      currentMode=0;
      return;
    }
      if(view==mBtnMirror3D){
        if(FragmentHelper.isFragmentVisible(getChildFragmentManager(),Mirror3DFragment.class))return;
        EventLogger.logEvent(appContext,"Click_Image_Mirror","3D");
      ViewUtils.setVisible(mSelected3D,true);
      ViewUtils.setVisible(mSelected2D,false);
      ViewUtils.setAlpha(mBtnMirror3D,1.0F);
      ViewUtils.setAlpha(mBtnMirror2D,0.4F);
      final Mirror3DFragment mirror3DFragment=(Mirror3DFragment)getChildFragmentManager().findFragmentByTag(Mirror3DFragment.class.getName());
      // Same pattern as the 2D branch, using the 3D child's applySelection.
      if(getChildFragmentManager().findFragmentByTag(Mirror3DFragment.class.getName())==null){
          FragmentTransactionHelper.addFragment(getChildFragmentManager(),new Mirror3DFragment(),Mirror3DFragment.class,R.id.mirror_fragment);
        } else {
          FragmentTransactionHelper.setFragmentVisible(getChildFragmentManager(),Mirror3DFragment.class,true);
        mBtnMirror3D.post(new Runnable(){
          @Override
          public void run(){
            mirror3DFragment.applySelection();
          }
        });
      }
      FragmentTransactionHelper.setFragmentVisible(getChildFragmentManager(),Mirror2DFragment.class,false);
      currentMode=1;
      }
}
  @Override
  public void onSaveInstanceState(Bundle bundle){
    super.onSaveInstanceState(bundle);
  }
  @Override
  public void onDestroyView() {
    // Without a container it returns before confirming the layout, disabling mirror mode or
    // storing the mode.
    super.onDestroyView();
    if(mGridContainerItem==null){
        LogUtils.log("ImageMirrorFragment","onDestroyView: mGridContainerItem == null");
        return;
        }
    // The edit layout is confirmed before mirror mode is switched off and the tab choice is saved
    // on the container.
    confirmEditLayout();
    ItemUtils.setMirrorEnabled(false);
    mGridContainerItem.setMirrorMode(currentMode);
  }
  @Override
  public void onClick(View v){
    // Apply and the hint circle both close the screen; other ids are ignored.
    switch(v.getId()){
      default:
        return;
        case R.id.mirror_apply:
            // While the photo grid is loading, the click is dropped and the fragment stays open.
            case R.id.mirror_circle_view:if(PhotoGridManager.getInstance(appContext).isLoading()){
            LogUtils.log("ImageMirrorFragment","Click when isLoading");
            return;
        }
      // Closing through either view turns the hint circle off for later visits.
      AppPreferences.getPreferences(appContext).edit().putBoolean("enabledShowMirrorAnimCircle",false).apply();
      FragmentFactory.removeFragment(activity,ImageMirrorFragment.class);
    }
  }
  /**
   * The mirror changed: the canvas is drawn again.
   */
  @Override
  public final void setState(int state) {
    requestRender(15);
  }
}
