package com.jalralin.baseutils.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views off the main thread, at a given size, through Glide.
 */
public final class ImageLoader {

    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /** Shows the image at path (a file path or uri string; GIFs animate) in the view at width x height. */
    public void loadImage(String path, ImageView view, int width, int height) {
        Glide.with(context).load(path).override(width, height).into(view);
    }

    /** Frees the memory held by loaded images. */
    public void release() {
        Glide.get(context).clearMemory();
    }
}
