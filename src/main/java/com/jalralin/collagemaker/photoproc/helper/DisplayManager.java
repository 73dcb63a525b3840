package com.jalralin.collagemaker.photoproc.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Where the canvas is shown while an edit panel shrinks it. A touch that starts or ends outside
 * that rectangle belongs to the panel's layout, not to the items.
 */
public final class DisplayManager {
    private static DisplayManager instance;
    private Rect displayRect;

    private DisplayManager() {
    }

    public static synchronized DisplayManager getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayManager();
        }
        return instance;
    }

    /** Null while the canvas is shown whole. */
    public void setDisplayRect(Rect rect) {
        displayRect = rect == null ? null : new Rect(rect);
    }

    public boolean onTouchDown(MotionEvent event) {
        return isOutside(event);
    }

    public boolean onTouchUp(MotionEvent event) {
        return isOutside(event);
    }

    private boolean isOutside(MotionEvent event) {
        return displayRect != null && !displayRect.contains((int) event.getX(), (int) event.getY());
    }
}
