/*
 * Connects ImageBgListFragment's layout to its fields: the recycler view, title layout and title
 * text are looked up as required views. The cancel and apply buttons both forward clicks through a
 * debouncing listener to target.onClick. unbind nulls those fields, detaches both listeners and
 * may run only once per binding.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageBgListFragment_ViewBinding
  implements Unbinder
{
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  private ImageBgListFragment target;
  private View cancelView;
  private View applyView;

  public ImageBgListFragment_ViewBinding(final ImageBgListFragment target, View view) {
    this.target = target;
    target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.bg_recycleView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(view, R.id.background_title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(view, R.id.background_title, "field 'mTvTitle'", TextView.class);
    // Both buttons are kept so unbind can detach their listeners.
    View cancelButton = Utils.findRequiredView(view, R.id.btn_cancel, "method 'onClick'");
    this.cancelView = cancelButton;
    cancelButton.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });

    this.applyView = Utils.findRequiredView(view, R.id.btn_apply, "method 'onClick'");
    this.applyView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public final void unbind()
  {
    ImageBgListFragment boundTarget = this.target;
    if (boundTarget == null) {
      // A second unbind call fails here because target was set to null by the first one.
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      boundTarget.mRecyclerView = null;
      boundTarget.mTitleLayout = null;
      boundTarget.mTvTitle = null;
      this.cancelView.setOnClickListener(null);
      this.cancelView = null;
      this.applyView.setOnClickListener(null);
      this.applyView = null;
    }
  }
}
