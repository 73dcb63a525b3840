/*
 * Binds the unlock dialog's views to the fragment's fields and routes clicks on the watch,
 * join-pro and cancel views to the fragment's single onClick method. The constructor looks up each
 * required view by id, casts it into the matching field, and attaches a debouncing listener that
 * ignores rapid repeat clicks. unbind undoes all of this by clearing the fields and listeners.
 * Calling unbind a second time throws.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;

import photocollage.photoeditor.photocollageeditor.R;

public class UnLockStickerFragment_ViewBinding implements Unbinder {
    private UnLockStickerFragment target;
    /**
     * The clickable views are kept only so that unbind can detach their listeners later.
     */
    private View watchView;
    private View joinProView;
    private View cancelView;

    public UnLockStickerFragment_ViewBinding(final UnLockStickerFragment target, View source) {
        this.target = target;

        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextTitle'", TextView.class);
        target.mTextDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTextDesc'", TextView.class);
        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", AppCompatImageView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mProgress'", CircularProgressView.class);
        target.mIvRetry = Utils.findRequiredViewAsType(source, R.id.iv_reload, "field 'mIvRetry'", ImageView.class);
        // The description strings appear in the error thrown when a required view is missing from
        // the layout.
        View watch = Utils.findRequiredView(source, R.id.tv_watch, "field 'mBtnWatch' and method 'onClick'");
        target.mBtnWatch = Utils.castView(watch, R.id.tv_watch, "field 'mBtnWatch'", TextView.class);
        watchView = watch;
        watch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClick(view);
            }
        });
        View joinPro = Utils.findRequiredView(source, R.id.tv_joinpro, "field 'mBtnJoinPro' and method 'onClick'");
        target.mBtnJoinPro = Utils.castView(joinPro, R.id.tv_joinpro, "field 'mBtnJoinPro'", TextView.class);
        joinProView = joinPro;
        joinPro.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClick(view);
            }
        });
        // The cancel view has no field in the fragment; it is only found so that its click can be
        // routed.
        View cancel = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onClick'");
        cancelView = cancel;
        cancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        UnLockStickerFragment target = this.target;
        // Clearing target first makes a second unbind fail fast instead of touching fields that
        // are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextTitle = null;
        target.mTextDesc = null;
        target.mIvIcon = null;
        target.mProgress = null;
        target.mIvRetry = null;
        target.mBtnWatch = null;
        target.mBtnJoinPro = null;

        // Detaching the listeners stops a click that arrives after unbinding from calling into the
        // fragment.
        watchView.setOnClickListener(null);
        watchView = null;
        joinProView.setOnClickListener(null);
        joinProView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
