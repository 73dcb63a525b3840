package com.jalralin.collagemaker.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved picture on the result screens.
 */
public final class ThumbnailLoader {
    private ThumbnailLoader() {
    }

    /** Decodes the saved file at about width x height and shows it in both views. */
    public static void load(Context context, ImageView preview, ImageView thumbnail, String path, int width, int height) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        Bitmap bitmap = BitmapUtils.decodeBitmap(context, width, height, Uri.fromFile(new File(path)));
        if (bitmap == null) {
            return;
        }
        if (preview != null) {
            preview.setImageBitmap(bitmap);
        }
        if (thumbnail != null) {
            thumbnail.setImageBitmap(bitmap);
        }
    }
}
