/*
 * Connects a Mirror3DFragment to the views of its inflated layout through ButterKnife. The
 * constructor looks up 23 clickable ImageBorderView tiles, 23 matching TextView labels, a "new"
 * mark image and a horizontal scroll view, and stores each one in the fragment's fields. Every
 * tile gets a debounced click listener that forwards to the fragment's single onClickView method.
 * unbind undoes this: it clears all 48 fragment fields and detaches the 23 listeners. It can run
 * only once, and it must run after the constructor has finished.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.ImageBorderView;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Unbinder for one fragment instance. It keeps the fragment and the raw tile views so that unbind
 * can later reach both without searching the layout again.
 */
public class Mirror3DFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. That null is what marks the binding as spent, so a second unbind call
   * fails instead of running silently.
   */
  private Mirror3DFragment target;

  /**
   * Raw references to the 23 tiles, one field per tile, from view3dM1 to view3dM23. They are kept
   * only so unbind can remove the click listeners. The label, mark and scroll views get no such
   * field because nothing is attached to them.
   */
  private View view3dM1;

  private View view3dM2;

  private View view3dM3;

  private View view3dM4;

  private View view3dM5;

  private View view3dM6;

  private View view3dM7;

  private View view3dM8;

  private View view3dM9;

  private View view3dM10;

  private View view3dM11;

  private View view3dM12;

  private View view3dM13;

  private View view3dM14;

  private View view3dM15;

  private View view3dM16;

  private View view3dM17;

  private View view3dM18;

  private View view3dM19;

  private View view3dM20;

  private View view3dM21;

  private View view3dM22;

  private View view3dM23;

  /**
   * source is the root of the inflated fragment layout, and every lookup below searches under it.
   * The first lookup that fails throws, so the fragment is either fully bound or the constructor
   * never returns.
   */
  public Mirror3DFragment_ViewBinding(final Mirror3DFragment target, View source) {
    this.target = target;

    // One local is reused for each tile in turn. The value that must survive is copied into the
    // matching view3dM field before the next lookup overwrites it.
    View view;
    // findRequiredView throws if the id is missing from source. The description string is used
    // only to build that error message, which names the field and the click method that could not
    // be bound.
    view = Utils.findRequiredView(source, R.id.iv_3d_m1, "field 'mBtn3D_M1' and method 'onClickView'");
    // castView checks that the found view really is an ImageBorderView and throws with the same
    // kind of message if it is not. Without this check, a layout change would surface later as a
    // ClassCastException.
    target.mBtn3D_M1 = Utils.castView(view, R.id.iv_3d_m1, "field 'mBtn3D_M1'", ImageBorderView.class);
    // This is the uncast View, which is all unbind needs to clear the listener.
    view3dM1 = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier click is
    // still pending on the main thread. That state is shared across all its instances, so quick
    // taps on two different tiles can reach the fragment as a single click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        // All 23 tiles call this same method with the clicked view. The fragment must therefore
        // tell the tiles apart by inspecting v, not by which listener fired.
        target.onClickView(v);
      }
    });
    // Tile 2 repeats the tile 1 sequence. Each R.id.iv_3d_mN is paired with mBtn3D_MN and view3dMN
    // of the same N, so a mismatched number would bind one tile's field to another tile's view.
    view = Utils.findRequiredView(source, R.id.iv_3d_m2, "field 'mBtn3D_M2' and method 'onClickView'");
    target.mBtn3D_M2 = Utils.castView(view, R.id.iv_3d_m2, "field 'mBtn3D_M2'", ImageBorderView.class);
    view3dM2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The same lookup, cast, store and listen steps repeat for every remaining tile. Adding a tile
    // means adding the fragment field, a view3dM field here, this block, and both matching lines
    // in unbind.
    view = Utils.findRequiredView(source, R.id.iv_3d_m3, "field 'mBtn3D_M3' and method 'onClickView'");
    target.mBtn3D_M3 = Utils.castView(view, R.id.iv_3d_m3, "field 'mBtn3D_M3'", ImageBorderView.class);
    view3dM3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m4, "field 'mBtn3D_M4' and method 'onClickView'");
    target.mBtn3D_M4 = Utils.castView(view, R.id.iv_3d_m4, "field 'mBtn3D_M4'", ImageBorderView.class);
    view3dM4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m5, "field 'mBtn3D_M5' and method 'onClickView'");
    target.mBtn3D_M5 = Utils.castView(view, R.id.iv_3d_m5, "field 'mBtn3D_M5'", ImageBorderView.class);
    view3dM5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m6, "field 'mBtn3D_M6' and method 'onClickView'");
    target.mBtn3D_M6 = Utils.castView(view, R.id.iv_3d_m6, "field 'mBtn3D_M6'", ImageBorderView.class);
    view3dM6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m7, "field 'mBtn3D_M7' and method 'onClickView'");
    target.mBtn3D_M7 = Utils.castView(view, R.id.iv_3d_m7, "field 'mBtn3D_M7'", ImageBorderView.class);
    view3dM7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m8, "field 'mBtn3D_M8' and method 'onClickView'");
    target.mBtn3D_M8 = Utils.castView(view, R.id.iv_3d_m8, "field 'mBtn3D_M8'", ImageBorderView.class);
    view3dM8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m9, "field 'mBtn3D_M9' and method 'onClickView'");
    target.mBtn3D_M9 = Utils.castView(view, R.id.iv_3d_m9, "field 'mBtn3D_M9'", ImageBorderView.class);
    view3dM9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    // From tile 10 on, the ids and names have two digits. The pairing rule is unchanged: iv_3d_m10
    // goes to mBtn3D_M10 and view3dM10.
    view = Utils.findRequiredView(source, R.id.iv_3d_m10, "field 'mBtn3D_M10' and method 'onClickView'");
    target.mBtn3D_M10 = Utils.castView(view, R.id.iv_3d_m10, "field 'mBtn3D_M10'", ImageBorderView.class);
    view3dM10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m11, "field 'mBtn3D_M11' and method 'onClickView'");
    target.mBtn3D_M11 = Utils.castView(view, R.id.iv_3d_m11, "field 'mBtn3D_M11'", ImageBorderView.class);
    view3dM11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m12, "field 'mBtn3D_M12' and method 'onClickView'");
    target.mBtn3D_M12 = Utils.castView(view, R.id.iv_3d_m12, "field 'mBtn3D_M12'", ImageBorderView.class);
    view3dM12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m13, "field 'mBtn3D_M13' and method 'onClickView'");
    target.mBtn3D_M13 = Utils.castView(view, R.id.iv_3d_m13, "field 'mBtn3D_M13'", ImageBorderView.class);
    view3dM13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m14, "field 'mBtn3D_M14' and method 'onClickView'");
    target.mBtn3D_M14 = Utils.castView(view, R.id.iv_3d_m14, "field 'mBtn3D_M14'", ImageBorderView.class);
    view3dM14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m15, "field 'mBtn3D_M15' and method 'onClickView'");
    target.mBtn3D_M15 = Utils.castView(view, R.id.iv_3d_m15, "field 'mBtn3D_M15'", ImageBorderView.class);
    view3dM15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m16, "field 'mBtn3D_M16' and method 'onClickView'");
    target.mBtn3D_M16 = Utils.castView(view, R.id.iv_3d_m16, "field 'mBtn3D_M16'", ImageBorderView.class);
    view3dM16 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m17, "field 'mBtn3D_M17' and method 'onClickView'");
    target.mBtn3D_M17 = Utils.castView(view, R.id.iv_3d_m17, "field 'mBtn3D_M17'", ImageBorderView.class);
    view3dM17 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m18, "field 'mBtn3D_M18' and method 'onClickView'");
    target.mBtn3D_M18 = Utils.castView(view, R.id.iv_3d_m18, "field 'mBtn3D_M18'", ImageBorderView.class);
    view3dM18 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m19, "field 'mBtn3D_M19' and method 'onClickView'");
    target.mBtn3D_M19 = Utils.castView(view, R.id.iv_3d_m19, "field 'mBtn3D_M19'", ImageBorderView.class);
    view3dM19 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m20, "field 'mBtn3D_M20' and method 'onClickView'");
    target.mBtn3D_M20 = Utils.castView(view, R.id.iv_3d_m20, "field 'mBtn3D_M20'", ImageBorderView.class);
    view3dM20 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m21, "field 'mBtn3D_M21' and method 'onClickView'");
    target.mBtn3D_M21 = Utils.castView(view, R.id.iv_3d_m21, "field 'mBtn3D_M21'", ImageBorderView.class);
    view3dM21 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3d_m22, "field 'mBtn3D_M22' and method 'onClickView'");
    target.mBtn3D_M22 = Utils.castView(view, R.id.iv_3d_m22, "field 'mBtn3D_M22'", ImageBorderView.class);
    view3dM22 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    // Tile 23 is the last tile. All 23 fields from view3dM1 to view3dM23 are non-null once this
    // block completes, and unbind depends on that.
    view = Utils.findRequiredView(source, R.id.iv_3d_m23, "field 'mBtn3D_M23' and method 'onClickView'");
    target.mBtn3D_M23 = Utils.castView(view, R.id.iv_3d_m23, "field 'mBtn3D_M23'", ImageBorderView.class);
    view3dM23 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The 23 labels are bound by type in one step: findRequiredViewAsType combines the lookup and
    // the cast. They get no listener, so no raw view is kept for them.
    target.mTv3D_M1 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m1, "field 'mTv3D_M1'", TextView.class);
    target.mTv3D_M2 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m2, "field 'mTv3D_M2'", TextView.class);
    target.mTv3D_M3 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m3, "field 'mTv3D_M3'", TextView.class);
    target.mTv3D_M4 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m4, "field 'mTv3D_M4'", TextView.class);
    target.mTv3D_M5 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m5, "field 'mTv3D_M5'", TextView.class);
    target.mTv3D_M6 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m6, "field 'mTv3D_M6'", TextView.class);
    target.mTv3D_M7 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m7, "field 'mTv3D_M7'", TextView.class);
    target.mTv3D_M8 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m8, "field 'mTv3D_M8'", TextView.class);
    target.mTv3D_M9 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m9, "field 'mTv3D_M9'", TextView.class);
    target.mTv3D_M10 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m10, "field 'mTv3D_M10'", TextView.class);
    target.mTv3D_M11 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m11, "field 'mTv3D_M11'", TextView.class);
    target.mTv3D_M12 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m12, "field 'mTv3D_M12'", TextView.class);
    target.mTv3D_M13 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m13, "field 'mTv3D_M13'", TextView.class);
    target.mTv3D_M14 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m14, "field 'mTv3D_M14'", TextView.class);
    target.mTv3D_M15 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m15, "field 'mTv3D_M15'", TextView.class);
    target.mTv3D_M16 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m16, "field 'mTv3D_M16'", TextView.class);
    target.mTv3D_M17 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m17, "field 'mTv3D_M17'", TextView.class);
    target.mTv3D_M18 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m18, "field 'mTv3D_M18'", TextView.class);
    target.mTv3D_M19 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m19, "field 'mTv3D_M19'", TextView.class);
    target.mTv3D_M20 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m20, "field 'mTv3D_M20'", TextView.class);
    target.mTv3D_M21 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m21, "field 'mTv3D_M21'", TextView.class);
    target.mTv3D_M22 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m22, "field 'mTv3D_M22'", TextView.class);
    // Label 23 pairs with tile 23. The label index follows the same numbering as the tiles,
    // tv_3d_mN going to mTv3D_MN.
    target.mTv3D_M23 = Utils.findRequiredViewAsType(source, R.id.tv_3d_m23, "field 'mTv3D_M23'", TextView.class);
    // This is the only AppCompatImageView binding here. A wrong view type for R.id.new_mark fails
    // now, during binding, and not when the fragment first uses the field.
    target.mNewIcon = Utils.findRequiredViewAsType(source, R.id.new_mark, "field 'mNewIcon'", AppCompatImageView.class);
    // The scroll view is the last lookup. If its id is missing, every field above has already been
    // assigned on the fragment, but the constructor still throws.
    target.mScrollList = Utils.findRequiredViewAsType(source, R.id.horizontal_scroll_view, "field 'mScrollList'", HorizontalScrollView.class);
  }

  /**
   * Meant to be called once, when the fragment's view is going away. After this call, every bound
   * field on the fragment reads null.
   */
  @Override
  public final void unbind() {
    // Copies the field into a local, so the binding can be marked spent right away while this
    // method still reaches the fragment through the local.
    Mirror3DFragment target = this.target;
    // A second call lands here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so the binding counts as spent even if a later step throws.
    this.target = null;

    // Nulls all 48 fragment fields (23 tiles, 23 labels, the mark and the scroll view), so the
    // fragment no longer holds views from a layout that is being discarded. Code in the fragment
    // that runs after this must handle these fields being null.
    target.mBtn3D_M1 = null;
    target.mBtn3D_M2 = null;
    target.mBtn3D_M3 = null;
    target.mBtn3D_M4 = null;
    target.mBtn3D_M5 = null;
    target.mBtn3D_M6 = null;
    target.mBtn3D_M7 = null;
    target.mBtn3D_M8 = null;
    target.mBtn3D_M9 = null;
    target.mBtn3D_M10 = null;
    target.mBtn3D_M11 = null;
    target.mBtn3D_M12 = null;
    target.mBtn3D_M13 = null;
    target.mBtn3D_M14 = null;
    target.mBtn3D_M15 = null;
    target.mBtn3D_M16 = null;
    target.mBtn3D_M17 = null;
    target.mBtn3D_M18 = null;
    target.mBtn3D_M19 = null;
    target.mBtn3D_M20 = null;
    target.mBtn3D_M21 = null;
    target.mBtn3D_M22 = null;
    target.mBtn3D_M23 = null;
    target.mTv3D_M1 = null;
    target.mTv3D_M2 = null;
    target.mTv3D_M3 = null;
    target.mTv3D_M4 = null;
    target.mTv3D_M5 = null;
    target.mTv3D_M6 = null;
    target.mTv3D_M7 = null;
    target.mTv3D_M8 = null;
    target.mTv3D_M9 = null;
    target.mTv3D_M10 = null;
    target.mTv3D_M11 = null;
    target.mTv3D_M12 = null;
    target.mTv3D_M13 = null;
    target.mTv3D_M14 = null;
    target.mTv3D_M15 = null;
    target.mTv3D_M16 = null;
    target.mTv3D_M17 = null;
    target.mTv3D_M18 = null;
    target.mTv3D_M19 = null;
    target.mTv3D_M20 = null;
    target.mTv3D_M21 = null;
    target.mTv3D_M22 = null;
    target.mTv3D_M23 = null;
    // The mark and scroll view are cleared along with the rest. Nothing else has to be detached
    // from them, because they never got a listener.
    target.mNewIcon = null;
    target.mScrollList = null;

    // Each anonymous listener holds the fragment through the captured final target. Removing the
    // listener from the view breaks that link, and a click after unbind then reaches no handler.
    // This works only because the constructor set every view3dM field.
    view3dM1.setOnClickListener(null);
    // Dropping the stored tile lets this binding object stop holding the view. The set-then-null
    // pair repeats for all 23 tiles.
    view3dM1 = null;
    view3dM2.setOnClickListener(null);
    view3dM2 = null;
    view3dM3.setOnClickListener(null);
    view3dM3 = null;
    view3dM4.setOnClickListener(null);
    view3dM4 = null;
    view3dM5.setOnClickListener(null);
    view3dM5 = null;
    view3dM6.setOnClickListener(null);
    view3dM6 = null;
    view3dM7.setOnClickListener(null);
    view3dM7 = null;
    view3dM8.setOnClickListener(null);
    view3dM8 = null;
    view3dM9.setOnClickListener(null);
    view3dM9 = null;
    view3dM10.setOnClickListener(null);
    view3dM10 = null;
    view3dM11.setOnClickListener(null);
    view3dM11 = null;
    view3dM12.setOnClickListener(null);
    view3dM12 = null;
    view3dM13.setOnClickListener(null);
    view3dM13 = null;
    view3dM14.setOnClickListener(null);
    view3dM14 = null;
    view3dM15.setOnClickListener(null);
    view3dM15 = null;
    view3dM16.setOnClickListener(null);
    view3dM16 = null;
    view3dM17.setOnClickListener(null);
    view3dM17 = null;
    view3dM18.setOnClickListener(null);
    view3dM18 = null;
    view3dM19.setOnClickListener(null);
    view3dM19 = null;
    view3dM20.setOnClickListener(null);
    view3dM20 = null;
    view3dM21.setOnClickListener(null);
    view3dM21 = null;
    view3dM22.setOnClickListener(null);
    view3dM22 = null;
    // Tile 23 is the last to be detached. After this line, this object holds neither the fragment
    // nor any of its views.
    view3dM23.setOnClickListener(null);
    view3dM23 = null;
  }
}
