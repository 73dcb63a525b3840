/*
 * Binds the gallery fragment's views and click handlers to its layout, and releases them again.
 * The constructor looks up each required view in the inflated layout, casts it to the field's type
 * and stores it on the fragment. The cancel, apply and choose-folder views also get click
 * listeners that forward to the fragment's handlers, and those views are kept here so unbind can
 * detach them. unbind clears all of this once; a second call throws because target is already
 * null.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageGalleryFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private ImageGalleryFragment target;
    private View btnCancelView;
    private View btnApplyView;
    private View btnChooseFolderView;
    public ImageGalleryFragment_ViewBinding(ImageGalleryFragment target, View view) {
        this.target=target;
        // Butter Knife throws if the id is missing from the layout, and its error message names
        // the field and method given in this description.
        View cancelView=Utils.findRequiredView(view,R.id.btn_cancel,"field 'mBtnCancel' and method 'onClickBtnCancel'");
        target.mBtnCancel=Utils.castView(cancelView,R.id.btn_cancel,"field 'mBtnCancel'",AppCompatImageView.class);
        btnCancelView=cancelView;
        // The debouncing listener swallows rapid repeat clicks before they reach the fragment.
        cancelView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public final void doClick(View p0){
            target.onClickBtnCancel(p0);
        }
    });
        View applyView=Utils.findRequiredView(view,R.id.btn_apply,"field 'mBtnApply' and method 'onClickBtnApply'");
        target.mBtnApply=Utils.castView(applyView,R.id.btn_apply,"field 'mBtnApply'",AppCompatImageView.class);
        btnApplyView=applyView;
        applyView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public final void doClick(View p0){
            target.onClickBtnApply(p0);
        }
    });
        target.mBtnSelectedFolder=Utils.findRequiredViewAsType(view,R.id.photo_folder,"field 'mBtnSelectedFolder'",TextView.class);
        target.mSignMoreLessView=Utils.findRequiredViewAsType(view,R.id.sign_more_less_view,"field 'mSignMoreLessView'",AppCompatImageView.class);
        target.mGalleryGroupView=Utils.findRequiredViewAsType(view,R.id.gallery_view,"field 'mGalleryGroupView'",GalleryMultiSelectGroupView.class);
        // This view has no fragment field; it is kept only so its listener can be removed in
        // unbind.
        View chooseFolderView=Utils.findRequiredView(view,R.id.btn_choose_folder,"method 'onClickBtnFolder'");
        btnChooseFolderView=chooseFolderView;
        chooseFolderView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public final void doClick(View p0){
            target.onClickBtnFolder(p0);
        }
    });
    }
    @Override
    public final void unbind() {
        ImageGalleryFragment imagegalleryfragment=this.target;
        if(imagegalleryfragment==null)throw new IllegalStateException("Bindings already cleared.");
    this.target=null;
        imagegalleryfragment.mBtnCancel=null;
        imagegalleryfragment.mBtnApply=null;
        imagegalleryfragment.mBtnSelectedFolder=null;
        imagegalleryfragment.mSignMoreLessView=null;
        imagegalleryfragment.mGalleryGroupView=null;
        // Listeners are detached so the views no longer hold this binding and, through its
        // captured target, the fragment.
        btnCancelView.setOnClickListener(null);
        btnCancelView=null;
        btnApplyView.setOnClickListener(null);
        btnApplyView=null;
        btnChooseFolderView.setOnClickListener(null);
        btnChooseFolderView=null;
    }
}
