/*
 * Gallery callbacks: lock and unlock, set a state, and receive the path of a taken photo.
 */
package com.jalralin.collagemaker.presenter.view;

import com.jalralin.collagemaker.mvp.view.AttachView;

/**
 * View of ImageGalleryPresenter.
 */
public interface GalleryView extends AttachView {
    void lock();

    void unlock();

    void setState(int state);

    void onPhotoTaken(String path);
}
