/*
 * Binds three WelcomeSubFragment views by id, each forwarding its clicks to target.onClick. unbind
 * clears the listeners and references. findRequiredView throws if the layout lacks one of the ids,
 * naming the onClick method in the message.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class WelcomeSubFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the binding as already released.
     */
    private WelcomeSubFragment target;

    private View btnBack;
    private View tvBuy;
    private View btnKeep;

    public WelcomeSubFragment_ViewBinding(final WelcomeSubFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        btnBack = view;
        // The debouncing listener ignores a second click that arrives before the first has
        // finished posting, so a double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_buy, "method 'onClick'");
        tvBuy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_keep, "method 'onClick'");
        btnKeep = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public final void unbind() {
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing each listener drops the anonymous listener's reference to the fragment, so the
        // views no longer keep it reachable.
        btnBack.setOnClickListener(null);
        btnBack = null;
        tvBuy.setOnClickListener(null);
        tvBuy = null;
        btnKeep.setOnClickListener(null);
        btnKeep = null;
    }
}
