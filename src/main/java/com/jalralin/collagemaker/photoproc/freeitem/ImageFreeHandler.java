/*
 * Forwards UI commands posted from any thread to an ImageFreeActivity, running them on the thread
 * whose looper this handler uses. The activity is held through a WeakReference, so a message that
 * arrives after the activity is gone is dropped instead of keeping the activity alive.
 * Message.what selects the action, and arg1 carries a progress value or an error code.
 * updateProcess is the posting side for progress.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.os.Handler;
import android.os.Message;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;

import java.lang.ref.WeakReference;

public final class ImageFreeHandler extends Handler {
    private WeakReference<ImageFreeActivity> activityRef;

    /**
     * Uses the implicit no-argument Handler constructor, which binds to the looper of the thread
     * that creates the handler, so messages run on that thread.
     */
    public ImageFreeHandler(WeakReference<ImageFreeActivity> weakReference) {
        this.activityRef = weakReference;
    }

    @Override
    public final void handleMessage(Message message) {
        // A null reference and a cleared activity both mean the message is dropped.
        if (this.activityRef != null) {
            ImageFreeActivity imageFreeActivity = this.activityRef.get();
            if (imageFreeActivity != null) {
                // Codes 7 and 14 both go to showLoadError with arg1. Any code not listed here is
                // ignored.
                switch (message.what) {
                    case 0:
                        // Codes 0 and 1 both pass arg1 as the progress; 0 passes true and 1 passes
                        // false.
                        imageFreeActivity.showProgress(true, message.arg1);
                        return;
                    case 1:
                        imageFreeActivity.showProgress(false, message.arg1);
                        return;
                    case 2:
                        imageFreeActivity.showLoading();
                        return;
                    case 3:
                        imageFreeActivity.onLayoutReady();
                        return;
                    case 4:
                        imageFreeActivity.returnToImageSelect();
                        return;
                    case 7:
                        imageFreeActivity.showLoadError(message.arg1);
                        return;
                    case 14:
                        imageFreeActivity.showLoadError(message.arg1);
                        return;
                    case 15:
                        imageFreeActivity.updateFreeView();
                        return;
                    case 18:
                        imageFreeActivity.refreshFreeView();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Posts code 1, so the progress reaches showProgress(false, progress) on this handler's
     * thread rather than the caller's.
     */
    public final void updateProcess(int progress) {
        LogUtils.debug("FreeHandler", "updateProcess : " + progress);
        // Message.obtain reuses a pooled Message instead of allocating a new one.
        Message obtain = Message.obtain();
        obtain.what = 1;
        obtain.arg1 = progress;
        sendMessage(obtain);
    }
}
