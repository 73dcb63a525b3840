package com.jalralin.collagemaker.activity.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jalralin.baseutils.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One scan of Android's media store: lists the images of a MIME type, newest first, and groups them
 * by the folder that holds them, behind a "Recent" folder with all of them. The result reaches the
 * callback on the main thread; without a callback it refreshes MediaLoader's shared list.
 */
public final class GalleryLoader {
    /** Key of the folder that holds every image, newest first. */
    public static final String RECENT = "/Recent";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final MediaLoader.Callback callback;

    private GalleryLoader(MediaLoader.Callback callback) {
        this.callback = callback;
    }

    public static GalleryLoader create(MediaLoader.Callback callback) {
        return new GalleryLoader(callback != null ? callback : MediaLoader.getInstance(null).getCacheCallback());
    }

    /** Scans in the background; a null type means every image. */
    public void load(final String mimeType) {
        final Context context = MediaLoader.getInstance(null).getContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<Folder> folders = query(context, mimeType != null ? mimeType : "image/*");
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMediaLoaded(folders);
                    }
                });
            }
        });
    }

    static List<Folder> query(Context context, String mimeType) {
        Folder recent = new Folder(RECENT);
        Map<String, Folder> byPath = new LinkedHashMap<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection,
                    MediaStore.Images.Media.MIME_TYPE + " LIKE ?", new String[] {mimeType.replace('*', '%')},
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                recent.images.add(path);
                String parent = new File(path).getParent();
                Folder folder = byPath.get(parent);
                if (folder == null) {
                    folder = new Folder(parent);
                    byPath.put(parent, folder);
                }
                folder.images.add(path);
            }
        } catch (Exception e) {
            LogUtils.log("GalleryLoader", "media store query failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<Folder> folders = new ArrayList<>(byPath.values());
        Collections.sort(folders, new Comparator<Folder>() {
            @Override
            public int compare(Folder a, Folder b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        folders.add(0, recent);
        return folders;
    }

    /** A folder of images: its path (the key) and its images, newest first. */
    public static final class Folder {
        public final String path;
        public final ArrayList<String> images = new ArrayList<>();

        Folder(String path) {
            this.path = path;
        }

        public String getName() {
            return new File(path).getName();
        }
    }
}
