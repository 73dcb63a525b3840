/*
 * Looks up the font RecyclerView in the panel's inflated view and stores it in the TextFontPanel
 * field, failing if it is missing or of another type; unbind nulls the field and may run only
 * once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class TextFontPanel_ViewBinding implements Unbinder {
    private TextFontPanel target;

    public TextFontPanel_ViewBinding(TextFontPanel target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public final void unbind() {
        TextFontPanel target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference first makes a second unbind hit the exception above.
        this.target = null;
        target.mRecyclerView = null;
    }
}
