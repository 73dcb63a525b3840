/*
 * Callbacks a filter panel's view answers: a loaded filter with its cache, path, index, property
 * and result bitmap, plus loading, apply button, filter list and filter mode display.
 */
package com.jalralin.collagemaker.presenter.view;

import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.collagemaker.mvp.view.AttachView;

import jp.co.cyberagent.android.gpuimage.model.FilterProperty;

/**
 * View of ImageFilterPresenter.
 */
public interface FilterView extends AttachView {
    void onFilterLoaded(BitmapCache2 bitmapCache, String path, int filterIndex, FilterProperty filterProperty, Bitmap resultBitmap);

    void showLoading();

    void hideProgress();

    void updateApplyButton();

    void resetFilterList();

    void showFilterMode();

    void hideFilterMode();

    void refreshView();
}
