/*
 * Background panel view callbacks: supplies its display rectangle and hears when a photo thumbnail
 * is ready.
 */
package com.jalralin.collagemaker.presenter.view;

import android.graphics.Rect;
import android.net.Uri;

import com.jalralin.collagemaker.mvp.view.AttachView;

/**
 * View of the background panels.
 */
public interface BackgroundListener extends AttachView {
    Rect getDisplayRect();

    void onPhotoThumbnailReady(Uri uri);
}
