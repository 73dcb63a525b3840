/*
 * Decodes an image from a Uri off the main thread and hands the result to a callback.
 * doInBackground treats its parameters as a Uri array and passes them to decodeBitmap.
 * decodeBitmap converts the first Uri to a path, decodes it, and corrects its orientation.
 * onPostExecute then passes the Bitmap, which may be null, to the listener if one was given.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundTask;

public final class FreeItemBitmapLoader extends BackgroundTask {
    private BitmapCallback listener;
    private Context context;
    private int index;
    private int width;
    private int height;

    public FreeItemBitmapLoader(Context context, int index, BitmapCallback listener) {
        this.listener = listener;
        this.context = context;
        this.index = index;
        width = -1;
        height = -1;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return decodeBitmap((Uri[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (listener != null) {
            listener.onBitmapLoaded(bitmap);
        }
    }

    private Bitmap decodeBitmap(Uri... params) {
        Bitmap bitmap = null;
        if (params[0] != null) {
            String path = ListUtils.uriToPath(params[0]);
            // Screen width bounds both dimensions, e.g. 1080 by 1080 on a 1080-pixel-wide screen;
            // an OutOfMemoryError leaves the result null for the callback.
            int fixedSize = context.getResources().getDisplayMetrics().widthPixels;
            try {
                bitmap = FreeItemUtils.correctOrientation(FreeItemUtils.decodeBitmap(path, fixedSize, fixedSize, new BitmapFactory.Options()), path);
            } catch (OutOfMemoryError t) {
                t.printStackTrace();
            }
        }
        return bitmap;
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
