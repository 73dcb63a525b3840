/*
 * Ties a presenter to the fragment lifecycle. onViewCreated gets the presenter from
 * updateTintColorButtons and attaches this view. onActivityCreated passes the host intent,
 * arguments and saved state to the presenter's onCreate. Restore and save pass their Bundle, and
 * onResume and onDestroy are forwarded as well. Subclasses supply the presenter and may override
 * onEvent; the remaining overrides only call the superclass.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.utils.EventBusManager;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.view.BaseView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment base that pairs with a presenter and stays registered on the event bus from
 * onViewCreated until onDestroyView.
 */
public abstract class BaseMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends FilterAdjustFragment implements BaseView<P> {
    public P presenter;

    protected abstract P updateTintColorButtons();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBusManager.getInstance().register(this);
        // onActivityCreated and onViewStateRestored use the presenter without a null check. They
        // rely on the lifecycle calling them only after onViewCreated has run.
        this.presenter = updateTintColorButtons();
        this.presenter.attachView(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The intent is null when the inherited activity field is not set.
        this.presenter.onCreate(this.activity != null ? this.activity.getIntent() : null, getArguments(), savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.info(getLogTag(), "onViewStateRestored");
        // Restore is forwarded only when there is saved state, so it is skipped on a first
        // creation.
        if (savedInstanceState != null) {
            this.presenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This forward and the one in onDestroy check for null; the others do not.
        if (this.presenter != null) {
            this.presenter.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.info(getLogTag(), "onSaveInstanceState");
        this.presenter.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Taking Object and doing nothing gives every subclass at least one subscriber method.
     * greenrobot EventBus requires this of any object registered with it.
     */
    @Subscribe
    public void onEvent(Object event) {
    }
}
