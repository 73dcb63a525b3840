package com.jalralin.collagemaker.photoproc.gesture;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class AnimationCompat {
    private AnimationCompat() {
    }

    /** Runs the action on the view's next animation frame. */
    public static void postOnAnimation(View view, Runnable action) {
        ViewCompat.postOnAnimation(view, action);
    }
}
