/*
 * Shows a long toast for a failed save-path check, posted to the UI thread by
 * ShareUtils.showSdCardError, with the numeric error code added to the end of the message.
 */
package com.jalralin.collagemaker.camera;

import android.app.Activity;
import android.widget.Toast;

import com.jalralin.collagemaker.activity.widget.CustomToast;

final class ErrorToastTask implements Runnable {
    final String message;
    final Activity activity;
    final int errorCode;

    ErrorToastTask(String message, Activity activity, int errorCode) {
        this.message = message;
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        String endMsg = message.substring(message.length() - 1);
        String tags = "!,.";
        // A message ending in '!', ',' or '.' gets " ErrorCode n" added straight on, so "Save
        // failed." with code 2 becomes "Save failed. ErrorCode 2"; any other ending gets a comma
        // first, giving "Save failed, ErrorCode 2".
        if (tags.indexOf(endMsg) != -1) {
            Toast toast = CustomToast.makeText(activity.getApplicationContext(),
                    message + " ErrorCode " + errorCode, Toast.LENGTH_LONG);
            toast.show();
        } else {
            Toast toast = CustomToast.makeText(activity.getApplicationContext(),
                    message + ", ErrorCode " + errorCode, Toast.LENGTH_LONG);
            toast.show();
        }
        ShareUtils.getErrorName(errorCode);
    }
}
