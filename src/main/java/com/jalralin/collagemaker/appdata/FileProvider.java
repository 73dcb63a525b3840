package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Hands out content:// Uris for the app's files through the support FileProvider declared in the
 * manifest under the authority package + ".fileprovider".
 */
public final class FileProvider {
    private FileProvider() {
    }

    public static Uri a(Context context, File file) {
        return android.support.v4.content.FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", file);
    }
}
