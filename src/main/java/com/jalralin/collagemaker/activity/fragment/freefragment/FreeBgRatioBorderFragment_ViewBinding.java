/*
 * Connects three tab buttons and three selection indicator views from an inflated layout to a
 * FreeBgRatioBorderFragment, and routes every button click to the fragment's onClickView. The
 * constructor does all lookups at once, so the layout must contain all six ids or construction
 * fails. The button views are also kept here so that unbind can detach their listeners. unbind
 * works once, and after it the binding is spent.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBgRatioBorderFragment_ViewBinding implements Unbinder {
    private FreeBgRatioBorderFragment target;
    /**
     * Kept only so that unbind can clear the click listener; the fragment's own field is nulled
     * separately.
     */
    private View backgroundView;
    private View borderView;
    private View ratioView;

    public FreeBgRatioBorderFragment_ViewBinding(final FreeBgRatioBorderFragment target, View source) {
        this.target = target;

        // findRequiredView throws IllegalStateException naming this description string if the id
        // is absent, and castView does the same when the view is not a TextView.
        View view = Utils.findRequiredView(source, R.id.free_background, "field 'mBtnBackground' and method 'onClickView'");
        target.mBtnBackground = Utils.castView(view, R.id.free_background, "field 'mBtnBackground'", TextView.class);
        backgroundView = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, so a double
        // tap reaches onClickView once. All three buttons share the same handler, which tells them
        // apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.free_border, "field 'mBtnBorder' and method 'onClickView'");
        target.mBtnBorder = Utils.castView(view, R.id.free_border, "field 'mBtnBorder'", TextView.class);
        borderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.free_ratio, "field 'mBtnRatio' and method 'onClickView'");
        target.mBtnRatio = Utils.castView(view, R.id.free_ratio, "field 'mBtnRatio'", TextView.class);
        ratioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickView(v);
            }
        });
        // The indicators are bound as plain View, so any view type works for these ids.
        target.mSelectedRatio = Utils.findRequiredView(source, R.id.selected_ratio, "field 'mSelectedRatio'");
        target.mSelectedBorder = Utils.findRequiredView(source, R.id.selected_border, "field 'mSelectedBorder'");
        target.mSelectedBackground = Utils.findRequiredView(source, R.id.selected_bg, "field 'mSelectedBackground'");
    }

    @Override
    public final void unbind() {
        FreeBgRatioBorderFragment target = this.target;
        // A second unbind finds target null and throws rather than doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mBtnBackground = null;
            target.mBtnBorder = null;
            target.mBtnRatio = null;
            target.mSelectedRatio = null;
            target.mSelectedBorder = null;
            target.mSelectedBackground = null;
            // The anonymous listeners capture target, so removing them stops the retained views
            // from keeping the fragment alive.
            backgroundView.setOnClickListener(null);
            backgroundView = null;
            borderView.setOnClickListener(null);
            borderView = null;
            ratioView.setOnClickListener(null);
            ratioView = null;
        }
    }
}
