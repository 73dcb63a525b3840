/*
 * Detects the soft keyboard by listening to every global layout of the activity's decor view,
 * measuring how much of its height lies below the visible display frame, and reporting only when
 * the open state flips. attach first detaches any earlier listener, so one helper watches one
 * window at a time, and detach removes the listener and clears both fields.
 */
package com.jalralin.baseutils.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard opening and closing: the keyboard is taken
 * as open when it covers more than a fifth of the window's height.
 */
public class SoftKeyboardHelper {

    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public void attach(Activity activity, final KeyboardListener listener) {
        detach(activity);
        final View root = activity.getWindow().getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean open;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getHeight();
                int keyboardHeight = Math.max(0, height - visible.bottom);
                // Example: a 2000-pixel window whose visible frame ends at 1200 has 800 pixels
                // hidden, over the 400 limit, so the keyboard counts as open.
                boolean nowOpen = keyboardHeight > height / 5;
                if (nowOpen != open) {
                    open = nowOpen;
                    listener.onSoftKeyboardChanged(nowOpen ? keyboardHeight : 0, nowOpen);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        rootView = root;
    }

    public void detach(Activity activity) {
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        rootView = null;
        layoutListener = null;
    }

    public interface KeyboardListener {
        void onSoftKeyboardChanged(int height, boolean isOpen);
    }
}
