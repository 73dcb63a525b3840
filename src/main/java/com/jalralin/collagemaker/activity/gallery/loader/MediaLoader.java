package com.jalralin.collagemaker.activity.gallery.loader;

import android.content.Context;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.List;

/**
 * Holds the last scan of the media store for the whole app. startLoad scans again and hands the
 * folders to the gallery that MediaLoaderManager has registered.
 */
public final class MediaLoader {
    private static MediaLoader instance;

    private Context context;
    private List<GalleryLoader.Folder> folders;

    private final Callback cacheCallback = new Callback() {
        @Override
        public void onMediaLoaded(List<GalleryLoader.Folder> result) {
            folders = result;
            MediaLoaderManager.getInstance(null).deliver(result);
        }
    };

    /** Receives the folders of a scan, "Recent" first, on the main thread. */
    public interface Callback {
        void onMediaLoaded(List<GalleryLoader.Folder> folders);
    }

    private MediaLoader(Context context) {
        this.context = context;
    }

    /** A null context stands for the application's. */
    public static synchronized MediaLoader getInstance(Context context) {
        if (instance == null) {
            instance = new MediaLoader(null);
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void startLoad(String mimeType) {
        GalleryLoader.create(cacheCallback).load(mimeType);
    }

    /** The folders of the last finished scan, or null before the first one. */
    public List<GalleryLoader.Folder> getFolders() {
        return folders;
    }

    Context getContext() {
        Context application = CollageMakerApplication.getContext();
        return application != null ? application : context;
    }

    Callback getCacheCallback() {
        return cacheCallback;
    }
}
