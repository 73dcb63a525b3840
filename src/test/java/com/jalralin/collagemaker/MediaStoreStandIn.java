/*
 * Serves a folder's image files through a ContentProvider registered under MediaStore's authority.
 * serve stores the folder in a static field and registers the class. query walks the folder
 * recursively, numbers the files in sorted order and fills a MatrixCursor with the requested
 * columns. openFile reuses query on a row uri to find the file's path. serve must run before the
 * first query.
 */
package com.jalralin.collagemaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Android's media store (authority "media"), which the host provides on a device:
 * its images table lists the image files of one folder and its subfolders, with the columns a
 * query asks for, filtered by a "mime_type LIKE ?" selection and sorted by date or name; a row's
 * uri (images/media/ID) gives that row and opens its file. Other tables are empty.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Static because Robolectric creates the provider from its class; serve sets this before
     * registering.
     */
    private static File folder;

    /** Registers the stand-in with Robolectric for MediaStore's authority, serving this folder. */
    public static void serve(File photos) {
        folder = photos;
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // Nothing to prepare: the folder is read again on each query.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        String mimePattern = null;
        // Only the first selection argument is used, and only when the selection names the mime
        // type column; any other selection is ignored and every image row is returned.
        if (selection != null && selection.contains(MediaStore.Images.Media.MIME_TYPE) && selectionArgs != null
                && selectionArgs.length > 0) {
            // Turns the LIKE pattern into a regular expression matched against the whole mime
            // type, so "image/%" becomes "image/.*" and "image/jp_g" becomes "image/jp.g".
            mimePattern = selectionArgs[0].toLowerCase(Locale.US).replace("%", ".*").replace("_", ".");
        }
        String last = uri.getLastPathSegment();
        // A numeric last segment, as in images/media/3, selects row 3 only; -1 means every row.
        long only = last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;  // a single row's uri
        List<File> files = new ArrayList<>();
        // A uri whose path lacks "/images/" collects no files, so other tables give an empty
        // cursor with the requested columns.
        if (uri.getPath() != null && uri.getPath().contains("/images/")) {
            collect(folder, files);
        }
        // The files are sorted by modification time when the order names date_modified and by path
        // otherwise, and "DESC" anywhere reverses either. For example, "date_modified DESC" puts
        // the newest file first.
        final boolean byDate = sortOrder != null && sortOrder.contains(MediaStore.Images.Media.DATE_MODIFIED);
        final boolean descending = sortOrder != null && sortOrder.toUpperCase(Locale.US).contains("DESC");
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int order = byDate ? Long.compare(a.lastModified(), b.lastModified()) : a.getPath().compareTo(b.getPath());
                return descending ? -order : order;
            }
        });
        MatrixCursor cursor = new MatrixCursor(columns);
        long id = 0;
        for (File file : files) {
            // Ids are counted before filtering, so every file, including non-images and rows the
            // mime pattern drops, takes a number. For example, with a.jpg, b.txt and c.png sorted
            // by path, c.png is id 3 under any selection.
            id++;
            String mime = mimeOf(file);
            if (mime == null || (mimePattern != null && !mime.matches(mimePattern)) || (only != -1 && id != only)) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = column(columns[i], file, mime, id);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Maps a requested column to this file's value; unknown column names give null.
     */
    private static Object column(String name, File file, String mime, long id) {
        switch (name) {
            case MediaStore.Images.Media._ID:
                return id;
            case MediaStore.Images.Media.DATA:
                return file.getAbsolutePath();
            case MediaStore.Images.Media.MIME_TYPE:
                return mime;
            case MediaStore.Images.Media.DISPLAY_NAME:
                return file.getName();
            case MediaStore.Images.Media.SIZE:
                return file.length();
            case MediaStore.Images.Media.DATE_MODIFIED:
            case MediaStore.Images.Media.DATE_ADDED:
                // Both dates are whole seconds since the epoch, while DATE_TAKEN below stays in
                // milliseconds.
                return file.lastModified() / 1000;
            case MediaStore.Images.Media.DATE_TAKEN:
                return file.lastModified();
            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                return file.getParentFile().getName();
            case MediaStore.Images.Media.BUCKET_ID:
                // Files in one folder share a bucket, since the id is the hash of the lower-cased
                // parent path.
                return file.getParent().toLowerCase(Locale.US).hashCode();
            default:
                return null;
        }
    }

    private static void collect(File dir, List<File> files) {
        // A null folder, or a directory that cannot be listed, adds no files instead of failing.
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    /**
     * The type comes from the file name's extension alone, ignoring case; any other file gets null
     * and is left out of the cursor.
     */
    private static String mimeOf(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".bmp")) {
            return "image/bmp";
        }
        return null;
    }

    /** Opens a row's file for reading, as the media store does for its images' uris. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Queries with no sort order, so the id is looked up in the default numbering by ascending
        // path.
        try (Cursor row = query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // The file is opened read-only whatever mode is asked for.
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes change nothing: insert returns no uri, and delete and update report zero rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
