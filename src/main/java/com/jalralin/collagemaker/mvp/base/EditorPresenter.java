package com.jalralin.collagemaker.mvp.base;

/**
 * Presenter bound of EditorView.
 */
public abstract class EditorPresenter<V> extends BasePresenter<V> {
}
