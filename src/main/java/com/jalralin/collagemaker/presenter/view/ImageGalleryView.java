package com.jalralin.collagemaker.presenter.view;

/**
 * The same interface as GalleryView under the name ImageGalleryFragment implements.
 */
public interface ImageGalleryView extends GalleryView {
}
