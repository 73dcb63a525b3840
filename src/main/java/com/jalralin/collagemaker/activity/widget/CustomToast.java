package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts, made from a text or a string resource.
 */
public final class CustomToast {
    private CustomToast() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }
}
