package com.jalralin.collagemaker.mvp.view;

import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.BitmapCache2;

import jp.co.cyberagent.android.gpuimage.model.FilterProperty;

/**
 * View of FreeFilterPresenter: the filter thumbnails and the applied filter.
 */
public interface FreeFilterView extends FreeView {
    void onCreateThumbnailAdapter(BitmapCache2 bitmapCache2, String str, int i, FilterProperty filterProperty, Bitmap bitmap);

    void onFilterApplied(int i, FilterProperty filterProperty);
}
