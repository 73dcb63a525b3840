package com.jalralin.collagemaker.mvp.view;

import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.BitmapCache2;

import jp.co.cyberagent.android.gpuimage.model.FilterProperty;

/**
 * View of FreeFilterPresenter: the filter thumbnails and the applied filter.
 */
public interface FreeFilterView extends FreeView {
    void onCreateThumbnailAdapter(BitmapCache2 bitmapCache2, String imagePath, int index, FilterProperty filterProperty, Bitmap bitmap);

    void onFilterApplied(int index, FilterProperty filterProperty);
}
