/*
 * Builds the touch detector for free items; a null rotation listener yields one that detects no
 * rotation.
 */
package com.jalralin.collagemaker.photoproc.gesture;

import android.content.Context;

public final class GestureDetectorFactory {
    private GestureDetectorFactory() {
    }

    public static TouchDetector create(Context context, GestureListener listener,
                                       RotateGestureDetector.ScaleListener rotateListener) {
        return new TouchDetector(context, listener, rotateListener);
    }
}
