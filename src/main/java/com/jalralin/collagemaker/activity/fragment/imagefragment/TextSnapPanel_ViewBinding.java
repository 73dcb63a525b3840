/*
 * Assigns the snap panel's label and switch from its inflated view into the TextSnapPanel fields,
 * failing if either is missing or of another type; unbind nulls both and may run only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class TextSnapPanel_ViewBinding implements Unbinder {
    private TextSnapPanel target;

    public TextSnapPanel_ViewBinding(TextSnapPanel target, View source) {
        this.target = target;
        target.mTvTextSnap = Utils.findRequiredViewAsType(source, R.id.tv_text_snap, "field 'mTvTextSnap'", TextView.class);
        target.mSwitchSnap = Utils.findRequiredViewAsType(source, R.id.switch_snap, "field 'mSwitchSnap'", SwitchCompat.class);
    }

    @Override
    public final void unbind() {
        TextSnapPanel target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the reference first makes any later unbind throw above instead of touching the
        // panel again.
        this.target = null;
        target.mTvTextSnap = null;
        target.mSwitchSnap = null;
    }
}
