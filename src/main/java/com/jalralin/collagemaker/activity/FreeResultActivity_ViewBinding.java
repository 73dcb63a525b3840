/*
 * Binds FreeResultActivity's view fields to views found by id under a source view, and routes the
 * back, home and preview views to the activity's single onClick, which switches on the view id.
 * Plain fields get only a typed lookup. The three clickable views are also kept here so that
 * unbind can remove their listeners. Unbind nulls every field it set, detaches those listeners and
 * clears the target, so a second call throws.
 */
package com.jalralin.collagemaker.activity;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeResultActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterward, which is how a repeated unbind is detected.
     */
    private FreeResultActivity target;

    /**
     * The clickable views are kept only so unbind can remove their listeners.
     */
    private View btnBackView;

    private View btnHomeView;

    private View imagePreviewView;

    public FreeResultActivity_ViewBinding(final FreeResultActivity target, View source) {
        this.target = target;

        View view;
        // The lookup throws when the id is absent, naming the field and the method in its message.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
        target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", AppCompatImageView.class);
        btnBackView = view;
        // Debouncing ignores a second click that arrives before the first one's posted reset, so a
        // fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_home, "field 'mBtnHome' and method 'onClick'");
        target.mBtnHome = Utils.castView(view, R.id.btn_home, "field 'mBtnHome'", AppCompatImageView.class);
        btnHomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These views have no click handling and only need a typed lookup.
        target.mSaveText = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSaveText'", TextView.class);
        target.mShareRecyclerView = Utils.findRequiredViewAsType(source, R.id.share_recycler_view, "field 'mShareRecyclerView'", RecyclerView.class);
        target.mPreViewProgressbar = Utils.findRequiredViewAsType(source, R.id.results_page_save_progressbar, "field 'mPreViewProgressbar'", ProgressBar.class);
        target.mImageThumbnail = Utils.findRequiredViewAsType(source, R.id.results_page_thumbnail, "field 'mImageThumbnail'", ImageView.class);
        target.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'mPreviewLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.results_page_preview, "field 'mImagePreview' and method 'onClick'");
        target.mImagePreview = Utils.castView(view, R.id.results_page_preview, "field 'mImagePreview'", AppCompatImageView.class);
        imagePreviewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mImagePreviewLayout = Utils.findRequiredViewAsType(source, R.id.results_page_preview_layout, "field 'mImagePreviewLayout'", FrameLayout.class);
        target.mSaveHintLayout = Utils.findRequiredViewAsType(source, R.id.save_hint_layout, "field 'mSaveHintLayout'", LinearLayout.class);
        target.mSaveProgressBar = Utils.findRequiredViewAsType(source, R.id.save_progressbar, "field 'mSaveProgressBar'", CircularProgressView.class);
        target.mSaveCompleteTV = Utils.findRequiredViewAsType(source, R.id.results_page_save_complete, "field 'mSaveCompleteTV'", TextView.class);
    }

    @Override
    public void unbind() {
        FreeResultActivity target = this.target;
        if (target == null) {
            // Unbinding twice is rejected rather than ignored.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            // Nulling the fields drops the activity's references to the views.
            target.mBtnBack = null;
            target.mBtnHome = null;
            target.mSaveText = null;
            target.mShareRecyclerView = null;
            target.mPreViewProgressbar = null;
            target.mImageThumbnail = null;
            target.mPreviewLayout = null;
            target.mImagePreview = null;
            target.mImagePreviewLayout = null;
            target.mSaveHintLayout = null;
            target.mSaveProgressBar = null;
            target.mSaveCompleteTV = null;

            // Listeners are detached before the stored views are cleared.
            btnBackView.setOnClickListener(null);
            btnBackView = null;
            btnHomeView.setOnClickListener(null);
            btnHomeView = null;
            imagePreviewView.setOnClickListener(null);
            imagePreviewView = null;
        }
    }
}
