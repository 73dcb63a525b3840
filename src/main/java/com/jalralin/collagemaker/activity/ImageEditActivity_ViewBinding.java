/*
 * Wires the views of an inflated edit-screen layout into the fields of an ImageEditActivity, and
 * later detaches them again. The constructor looks up each view by its resource id under the given
 * root view and stores it directly in the activity's fields, casting it where a concrete type is
 * needed. unbind then nulls the same fields and forgets the activity. The two methods share only
 * the target reference, which is set on construction and cleared on the first unbind, so unbind
 * succeeds once per instance and a second call throws.
 */
package com.jalralin.collagemaker.activity;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.SwapOverlapView;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Implements Butter Knife's Unbinder, so the activity can keep this object and call unbind once
 * its views are no longer in use.
 */
public class ImageEditActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in. It is non-null from construction until the first
     * unbind, and its null value is what marks the bindings as already cleared.
     */
    private ImageEditActivity target;

    /**
     * The root view must contain every listed id, because each lookup is required. The activity is
     * passed separately because the fields live on it, not on the view.
     */
    public ImageEditActivity_ViewBinding(ImageEditActivity imageEditActivity, View view) {
        // Set before any lookup, so if a later lookup throws, the target and the fields bound so
        // far stay assigned.
        this.target = imageEditActivity;
        // A required lookup throws IllegalStateException naming the quoted field when the id is
        // absent under view. The typed variant also fails when the found view is not a
        // LinearLayout.
        imageEditActivity.mBtnBack = Utils.findRequiredViewAsType(view, R.id.btn_back, "field 'mBtnBack'", LinearLayout.class);
        imageEditActivity.mBtnSave = Utils.findRequiredViewAsType(view, R.id.btn_save, "field 'mBtnSave'", FrameLayout.class);
        imageEditActivity.mEditPage = Utils.findRequiredViewAsType(view, R.id.edit_page, "field 'mEditPage'", TextView.class);
        // An untyped lookup: the field receives a plain View, so any widget class at btn_swap is
        // accepted.
        imageEditActivity.mSwapLayout = Utils.findRequiredView(view, R.id.btn_swap, "field 'mSwapLayout'");
        imageEditActivity.mCropLayout = Utils.findRequiredView(view, R.id.btn_menu_crop, "field 'mCropLayout'");
        imageEditActivity.mFilterLayout = Utils.findRequiredView(view, R.id.btn_menu_filter, "field 'mFilterLayout'");
        imageEditActivity.mGalleryLayout = Utils.findRequiredView(view, R.id.btn_gallery, "field 'mGalleryLayout'");
        imageEditActivity.mFlipHLayout = Utils.findRequiredView(view, R.id.btn_flip_h, "field 'mFlipHLayout'");
        imageEditActivity.mFlipVLayout = Utils.findRequiredView(view, R.id.btn_flip_v, "field 'mFlipVLayout'");
        imageEditActivity.mRotateLayout = Utils.findRequiredView(view, R.id.btn_rotate, "field 'mRotateLayout'");
        // Unlike the untyped sibling buttons above and below, this one is checked as a
        // LinearLayout, so changing its class in the layout breaks binding.
        imageEditActivity.mInsideLayout = Utils.findRequiredViewAsType(view, R.id.btn_inside, "field 'mInsideLayout'", LinearLayout.class);
        imageEditActivity.mDeleteLayout = Utils.findRequiredView(view, R.id.btn_delete, "field 'mDeleteLayout'");
        imageEditActivity.mTvRotate = Utils.findRequiredViewAsType(view, R.id.tv_rotate, "field 'mTvRotate'", TextView.class);
        // The view at iv_rotate must be an AppCompatImageView or a subclass of it, otherwise the
        // cast check throws an IllegalStateException.
        imageEditActivity.mIvRotate = Utils.findRequiredViewAsType(view, R.id.iv_rotate, "field 'mIvRotate'", AppCompatImageView.class);
        imageEditActivity.mTopToolBarLayout = Utils.findRequiredViewAsType(view, R.id.top_tool_bar_layout, "field 'mTopToolBarLayout'", RelativeLayout.class);
        imageEditActivity.mPreviewLayout = Utils.findRequiredViewAsType(view, R.id.middle_layout, "field 'mPreviewLayout'", FrameLayout.class);
        imageEditActivity.mEditToolsMenu = Utils.findRequiredViewAsType(view, R.id.edit_tools_menu, "field 'mEditToolsMenu'", EditToolsMenuLayout.class);
        // This app's own view classes are checked the same way, so the layout must declare these
        // classes, or subclasses of them, at these ids.
        imageEditActivity.mItemView = Utils.findRequiredViewAsType(view, R.id.item_view, "field 'mItemView'", ItemView.class);
        imageEditActivity.mBackgroundView = Utils.findRequiredViewAsType(view, R.id.background_view, "field 'mBackgroundView'", BackgroundView.class);
        imageEditActivity.mEditLayoutView = Utils.findRequiredViewAsType(view, R.id.edit_layout, "field 'mEditLayoutView'", EditLayoutView.class);
        imageEditActivity.mImgAlignLineV = Utils.findRequiredViewAsType(view, R.id.img_alignline_v, "field 'mImgAlignLineV'", ImageView.class);
        imageEditActivity.mImgAlignLineH = Utils.findRequiredViewAsType(view, R.id.img_alignline_h, "field 'mImgAlignLineH'", ImageView.class);
        // Bound only as ViewGroup, so the layout may use any container class here.
        imageEditActivity.mCollageMenuLayout = Utils.findRequiredViewAsType(view, R.id.collage_menu_layout, "field 'mCollageMenuLayout'", ViewGroup.class);
        imageEditActivity.mCollageMenu = Utils.findRequiredViewAsType(view, R.id.collage_menu, "field 'mCollageMenu'", ViewGroup.class);
        imageEditActivity.mEditText = Utils.findRequiredViewAsType(view, R.id.edittext_input, "field 'mEditText'", EditText.class);
        imageEditActivity.mEditTextLayout = Utils.findRequiredViewAsType(view, R.id.edit_text_layout, "field 'mEditTextLayout'", ViewGroup.class);
        imageEditActivity.mSwapToastView = Utils.findRequiredViewAsType(view, R.id.swap_toast_message, "field 'mSwapToastView'", TextView.class);
        imageEditActivity.mSwapOverlapView = Utils.findRequiredViewAsType(view, R.id.swap_overlap_view, "field 'mSwapOverlapView'", SwapOverlapView.class);
        imageEditActivity.mDoodleView = Utils.findRequiredViewAsType(view, R.id.doodle_view, "field 'mDoodleView'", DoodleView.class);
        imageEditActivity.mRatioAndBgLayout = Utils.findRequiredViewAsType(view, R.id.ratio_and_bg_layout, "field 'mRatioAndBgLayout'", LinearLayout.class);
        imageEditActivity.mBtnRatio = Utils.findRequiredViewAsType(view, R.id.btn_ratio, "field 'mBtnRatio'", TextView.class);
        // Unlike tv_background below, the background button is kept as an untyped View.
        imageEditActivity.mBtnBackground = Utils.findRequiredView(view, R.id.btn_background, "field 'mBtnBackground'");
        imageEditActivity.mTvBackground = Utils.findRequiredViewAsType(view, R.id.tv_background, "field 'mTvBackground'", TextView.class);
        imageEditActivity.mMenuMask = Utils.findRequiredView(view, R.id.collage_menu_mask, "field 'mMenuMask'");
        imageEditActivity.mBottomLayout = Utils.findRequiredViewAsType(view, R.id.bottom_layout, "field 'mBottomLayout'", FrameLayout.class);
        imageEditActivity.mNewMarkBgSingle = Utils.findRequiredView(view, R.id.new_mark_background_single, "field 'mNewMarkBgSingle'");
        // The last lookup. When the constructor returns normally, all 37 fields point to views
        // under the given root.
        imageEditActivity.mBannerAdLayout = Utils.findRequiredViewAsType(view, R.id.ad_layout, "field 'mBannerAdLayout'", ViewGroup.class);
    }

    @Override
    public final void unbind() {
        ImageEditActivity imageEditActivity = this.target;
        // A null target means unbind has already run on this instance.
        if (imageEditActivity != null) {
            // Cleared first, so any later call on this instance takes the throwing path below.
            this.target = null;
            imageEditActivity.mBtnBack = null;
            imageEditActivity.mBtnSave = null;
            imageEditActivity.mEditPage = null;
            imageEditActivity.mSwapLayout = null;
            imageEditActivity.mCropLayout = null;
            imageEditActivity.mFilterLayout = null;
            imageEditActivity.mGalleryLayout = null;
            imageEditActivity.mFlipHLayout = null;
            imageEditActivity.mFlipVLayout = null;
            imageEditActivity.mRotateLayout = null;
            imageEditActivity.mInsideLayout = null;
            imageEditActivity.mDeleteLayout = null;
            imageEditActivity.mTvRotate = null;
            imageEditActivity.mIvRotate = null;
            imageEditActivity.mTopToolBarLayout = null;
            imageEditActivity.mPreviewLayout = null;
            imageEditActivity.mEditToolsMenu = null;
            imageEditActivity.mItemView = null;
            imageEditActivity.mBackgroundView = null;
            imageEditActivity.mEditLayoutView = null;
            imageEditActivity.mImgAlignLineV = null;
            imageEditActivity.mImgAlignLineH = null;
            imageEditActivity.mCollageMenuLayout = null;
            imageEditActivity.mCollageMenu = null;
            imageEditActivity.mEditText = null;
            imageEditActivity.mEditTextLayout = null;
            imageEditActivity.mSwapToastView = null;
            imageEditActivity.mSwapOverlapView = null;
            imageEditActivity.mDoodleView = null;
            imageEditActivity.mRatioAndBgLayout = null;
            imageEditActivity.mBtnRatio = null;
            imageEditActivity.mBtnBackground = null;
            imageEditActivity.mTvBackground = null;
            imageEditActivity.mMenuMask = null;
            imageEditActivity.mBottomLayout = null;
            imageEditActivity.mNewMarkBgSingle = null;
            imageEditActivity.mBannerAdLayout = null;
            // Returning here skips the exception, which is meant only for repeated calls.
            return;
        }
        // A second unbind reaches this line, so callers must unbind each binding at most once.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
