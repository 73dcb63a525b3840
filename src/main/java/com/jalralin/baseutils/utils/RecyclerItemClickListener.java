/*
 * Turns taps on a RecyclerView's items into callbacks: the constructor registers the instance with
 * the view, every intercepted event passes through a gesture detector, and a tap-up over a child
 * hands that child's holder and adapter position to the subclass.
 */
package com.jalralin.baseutils.utils;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps on the items of a RecyclerView. It attaches itself to the view it is made with.
 */
public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(RecyclerView recyclerView) {
        this.gestureDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // True only for a single tap-up, so the detector's result in
                        // onInterceptTouchEvent marks a finished tap.
                        return true;
                    }
                });
        recyclerView.addOnItemTouchListener(this);
    }

    /** position is the holder's adapter position, -1 when it has none. */
    public abstract void onItemClick(RecyclerView.ViewHolder holder, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
            onItemClick(holder, holder.getAdapterPosition());
        }
        // Always false, so the view and its children still receive the event, and scrolling and
        // child clicks carry on.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
