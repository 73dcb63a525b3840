/*
 * Binds twelve views of an inflated free-layout screen into the fields of an ImageFreeActivity,
 * and clears them on unbind. The constructor runs every lookup against the given root view, and
 * each lookup is required, so a missing or wrongly typed view throws during construction. unbind
 * nulls the same twelve fields and the target once, then throws on any later call.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.FreeBottomMenu;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Follows the same Unbinder contract as the edit screen's binding: one successful unbind per
 * instance.
 */
public class ImageFreeActivity_ViewBinding implements Unbinder {
    private ImageFreeActivity target;

    public ImageFreeActivity_ViewBinding(ImageFreeActivity imageFreeActivity, View view) {
        // Assigned before the lookups, so a failing lookup leaves the target and the fields bound
        // so far set.
        this.target = imageFreeActivity;
        imageFreeActivity.mBtnBack = Utils.findRequiredViewAsType(view, R.id.free_back, "field 'mBtnBack'", ImageView.class);
        imageFreeActivity.mBtnSave = Utils.findRequiredViewAsType(view, R.id.free_save, "field 'mBtnSave'", TextView.class);
        // Reuses the ids btn_menu_crop, btn_menu_filter, btn_flip_h and btn_flip_v, which the
        // edit-screen binding also looks up, so this screen's layout must contain them as well.
        imageFreeActivity.mCropLayout = Utils.findRequiredView(view, R.id.btn_menu_crop, "field 'mCropLayout'");
        imageFreeActivity.mFilterLayout = Utils.findRequiredView(view, R.id.btn_menu_filter, "field 'mFilterLayout'");
        imageFreeActivity.mFlipHLayout = Utils.findRequiredView(view, R.id.btn_flip_h, "field 'mFlipHLayout'");
        imageFreeActivity.mFlipVLayout = Utils.findRequiredView(view, R.id.btn_flip_v, "field 'mFlipVLayout'");
        imageFreeActivity.mFreeMenuLayout = Utils.findRequiredViewAsType(view, R.id.free_menu_layout, "field 'mFreeMenuLayout'", ViewGroup.class);
        imageFreeActivity.mFreeMenu = Utils.findRequiredViewAsType(view, R.id.free_menu, "field 'mFreeMenu'", ViewGroup.class);
        imageFreeActivity.mMenuMask = Utils.findRequiredView(view, R.id.free_menu_mask, "field 'mMenuMask'");
        imageFreeActivity.mEditText = Utils.findRequiredViewAsType(view, R.id.edittext_input, "field 'mEditText'", EditText.class);
        imageFreeActivity.mBottomMenu = Utils.findRequiredViewAsType(view, R.id.bottom_menu, "field 'mBottomMenu'", FreeBottomMenu.class);
        // Typed as ImageView, so a view of another class at free_ad makes construction throw.
        imageFreeActivity.mBtnAd = Utils.findRequiredViewAsType(view, R.id.free_ad, "field 'mBtnAd'", ImageView.class);
    }

    @Override
    public final void unbind() {
        ImageFreeActivity imageFreeActivity = this.target;
        // A null target means the bindings were already cleared.
        if (imageFreeActivity != null) {
            // Cleared before the fields, so a repeated call falls through to the exception.
            this.target = null;
            imageFreeActivity.mBtnBack = null;
            imageFreeActivity.mBtnSave = null;
            imageFreeActivity.mCropLayout = null;
            imageFreeActivity.mFilterLayout = null;
            imageFreeActivity.mFlipHLayout = null;
            imageFreeActivity.mFlipVLayout = null;
            imageFreeActivity.mFreeMenuLayout = null;
            imageFreeActivity.mFreeMenu = null;
            imageFreeActivity.mMenuMask = null;
            imageFreeActivity.mEditText = null;
            imageFreeActivity.mBottomMenu = null;
            imageFreeActivity.mBtnAd = null;
            return;
        }
        // Reached only on a repeated unbind of the same instance.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
