package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a file through the content resolver, for folders the app may not write to directly.
 */
public final class DocumentFileWriter {
    private final ContentResolver resolver;
    private final File file;

    public DocumentFileWriter(ContentResolver resolver, File file) {
        this.resolver = resolver;
        this.file = file;
    }

    public void createDirectory() throws IOException {
        if (!file.isDirectory() && !file.mkdirs()) {
            throw new IOException("cannot create " + file);
        }
    }

    public OutputStream openOutputStream() throws IOException {
        return resolver.openOutputStream(Uri.fromFile(file));
    }
}
