/*
 * Shows a short toast pinned to the top of the screen at a given vertical offset;
 * ShareUtils.showTopToast posts it to the UI thread.
 */
package com.jalralin.collagemaker.camera;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.jalralin.collagemaker.activity.widget.CustomToast;

final class ToastTask implements Runnable {
    final Activity activity;
    final String message;
    final int xOffset;
    final int yOffset;

    ToastTask(Activity activity, String message, int yOffset) {
        this.activity = activity;
        this.message = message;
        // The constructor takes no x value, so the horizontal offset is always 0.
        this.xOffset = 0;
        this.yOffset = yOffset;
    }

    @Override
    public final void run() {
        Toast toast = CustomToast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, xOffset, yOffset);
        toast.show();
    }
}
