package com.jalralin.collagemaker.activity.gallery.loader;

import java.util.List;

/**
 * Keeps the one gallery that shows the media store's folders. A gallery that registers gets the
 * folders already scanned at once, or a scan is started for it.
 */
public final class MediaLoaderManager {
    private static MediaLoaderManager instance;

    private MediaLoader.Callback callback;

    /** A non-null callback becomes the registered gallery. */
    public static synchronized MediaLoaderManager getInstance(MediaLoader.Callback callback) {
        if (instance == null) {
            instance = new MediaLoaderManager();
        }
        if (callback != null) {
            instance.setCallback(callback);
        }
        return instance;
    }

    /** Null unregisters the gallery. */
    public void setCallback(MediaLoader.Callback callback) {
        this.callback = callback;
        if (callback != null) {
            MediaLoader loader = MediaLoader.getInstance(null);
            if (loader.getFolders() != null) {
                callback.onMediaLoaded(loader.getFolders());
            } else {
                loader.startLoad("image/*");
            }
        }
    }

    public MediaLoader.Callback getCallback() {
        return callback;
    }

    void deliver(List<GalleryLoader.Folder> folders) {
        if (callback != null) {
            callback.onMediaLoaded(folders);
        }
    }
}
