/*
 * Binds FreeBgListFragment's three view fields and routes clicks on its cancel and apply buttons
 * to its onClick method. It keeps the button references so unbind can detach the listeners. The
 * constructor must run on an inflated layout, because each lookup requires the view to exist.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBgListFragment_ViewBinding implements Unbinder {
    private FreeBgListFragment target;
    private View cancelButton;
    private View applyButton;

    public FreeBgListFragment_ViewBinding(final FreeBgListFragment target, View source) {
        this.target = target;

        View view;
        // Each string names the field or method used in the error message when a required view is
        // missing or has the wrong type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recycleView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.background_title_layout, "field 'mTitleLayout'", RelativeLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.background_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        cancelButton = view;
        // The debouncing listener ignores repeat clicks that arrive in quick succession, so one
        // tap cannot trigger onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClick'");
        applyButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        FreeBgListFragment target = this.target;
        // Clearing target first makes a second unbind call throw instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTitleLayout = null;
        target.mTvTitle = null;

        // The listeners are removed so the buttons no longer hold a reference to the fragment.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        applyButton.setOnClickListener(null);
        applyButton = null;
    }
}
