package com.jalralin.baseutils.utils;

import android.support.v7.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Forwards taps on a RecyclerView's items to one listener.
 */
public final class RecyclerClickHelper {

    private static final Map<RecyclerView, RecyclerClickHelper> HELPERS = new WeakHashMap<>();

    private RecyclerViewListener listener;

    private RecyclerClickHelper(RecyclerView recyclerView) {
        new RecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                if (listener != null) {
                    listener.onItemClick((RecyclerView) holder.itemView.getParent(), holder, position);
                }
            }
        };
    }

    /**
     * Starts reporting the view's item taps; hand the listener to the helper returned. A view has
     * one helper, so attaching again returns the same one.
     */
    public static RecyclerClickHelper attach(RecyclerView recyclerView) {
        RecyclerClickHelper helper = HELPERS.get(recyclerView);
        if (helper == null) {
            helper = new RecyclerClickHelper(recyclerView);
            HELPERS.put(recyclerView, helper);
        }
        return helper;
    }

    public RecyclerClickHelper setOnItemClickListener(RecyclerViewListener listener) {
        this.listener = listener;
        return this;
    }

    public interface RecyclerViewListener {
        void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int position);
    }
}
