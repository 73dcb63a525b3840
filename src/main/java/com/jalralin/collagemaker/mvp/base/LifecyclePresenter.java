package com.jalralin.collagemaker.mvp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

/**
 * Root of every presenter: holds the app context, a main-thread handler and the attached view, and
 * receives the lifecycle of the activity or fragment that owns it.
 */
public abstract class LifecyclePresenter<V> {
    protected final Context context;
    protected final Handler handler;
    protected V view;

    public LifecyclePresenter() {
        context = CollageMakerApplication.getAppContext();
        handler = new Handler(Looper.getMainLooper());
    }

    @SuppressWarnings("unchecked")
    public void attachView(Object view) {
        this.view = (V) view;
    }

    public final V getAttachedView() {
        return view;
    }

    public boolean onCreate(Intent intent, Bundle arguments, Bundle savedInstanceState) {
        return true;
    }

    public boolean onResume() {
        return true;
    }

    public boolean onDestroy() {
        view = null;
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedState) {
    }

    public String getPresenterName() {
        return getClass().getSimpleName();
    }
}
