/*
 * Looks up six views of the border panel by id, assigns them to a FreeBorderFragment's fields with
 * a type check on each, and clears them again on unbind. Every id must exist with the expected
 * class, or the constructor throws IllegalStateException naming the field. No listeners are set
 * here; the fragment attaches its seek bar listeners itself.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBorderFragment_ViewBinding implements Unbinder {
    private FreeBorderFragment target;

    public FreeBorderFragment_ViewBinding(FreeBorderFragment target, View source) {
        this.target = target;

        // Lookups run in this order, so a failure stops at the first missing view and leaves the
        // later fields unset.
        target.mBorderLevel = Utils.findRequiredViewAsType(source, R.id.border_text_level, "field 'mBorderLevel'", TextView.class);
        target.mBorderSeekbar = Utils.findRequiredViewAsType(source, R.id.border_seekbar, "field 'mBorderSeekbar'", SeekBar.class);
        target.mSpaceLevel = Utils.findRequiredViewAsType(source, R.id.space_text_level, "field 'mSpaceLevel'", TextView.class);
        target.mSpaceSeekbar = Utils.findRequiredViewAsType(source, R.id.space_seekbar, "field 'mSpaceSeekbar'", SeekBar.class);
        target.mBorderLayout = Utils.findRequiredViewAsType(source, R.id.border_layout, "field 'mBorderLayout'", LinearLayout.class);
        target.mSpaceIcon = Utils.findRequiredViewAsType(source, R.id.space_icon, "field 'mSpaceIcon'", AppCompatImageView.class);
    }

    @Override
    public final void unbind() {
        FreeBorderFragment target = this.target;
        // Unbind works once; a second call throws because target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mBorderLevel = null;
            target.mBorderSeekbar = null;
            target.mSpaceLevel = null;
            target.mSpaceSeekbar = null;
            target.mBorderLayout = null;
            target.mSpaceIcon = null;
        }
    }
}
