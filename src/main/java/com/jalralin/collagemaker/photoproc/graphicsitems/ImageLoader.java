package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jalralin.collagemaker.camera.BitmapUtils;

/**
 * Decodes a photo at a sample size off the main thread and hands the bitmap (null when it could
 * not be read) to its callback on the main thread.
 */
public class ImageLoader extends BackgroundTask {

    public interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap);
    }

    private final Context context;
    private final int sampleSize;
    private final ImageLoadCallback callback;

    public ImageLoader(Context context, int sampleSize, ImageLoadCallback callback) {
        this.context = context;
        this.sampleSize = sampleSize;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        if (params.length == 0 || !(params[0] instanceof Uri)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        return BitmapUtils.decodeBitmap(context, (Uri) params[0], options, 1);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.onLoaded((Bitmap) result);
        }
    }
}
