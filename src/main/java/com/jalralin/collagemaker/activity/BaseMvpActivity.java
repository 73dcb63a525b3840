/*
 * onCreate runs a fixed order: layout, view binding, event bus registration, then the presenter's
 * creation, its attachment and its onCreate with the intent's extras. Later lifecycle callbacks
 * and saved state are forwarded to the presenter. onDestroy calls the presenter's onDestroy first,
 * then undoes the registration and the binding. Subclasses supply the layout and the presenter and
 * may override the empty hooks.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jalralin.baseutils.utils.EventBusManager;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.mvp.base.LifecyclePresenter;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import org.greenrobot.eventbus.Subscribe;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity base that sets the layout, binds its views, creates the presenter and hands it the
 * activity's lifecycle. It is on the event bus from onCreate until onDestroy.
 */
public abstract class BaseMvpActivity extends BaseActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Both fields hold the same presenter, set together in onCreate.
     */
    protected LifecyclePresenter presenter;
    protected LifecyclePresenter mPresenter;
    /** Set when the layout could not be inflated; subclasses then skip their setup. */
    protected boolean loadXmlError;
    protected int orientation;
    private Unbinder unbinder;

    protected abstract LifecyclePresenter createPresenter();

    protected abstract int getLayoutId();

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    protected String getTagName() {
        return getLogTag();
    }

    protected String getActivityName() {
        return getLogTag();
    }

    protected String getPageName() {
        return getLogTag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(getLayoutId());
        } catch (RuntimeException e) {
            loadXmlError = true;
            LogUtils.log(getLogTag(), "loading the layout failed: " + e);
            finish();
        }
        if (!loadXmlError) {
            unbinder = ButterKnife.bind(this);
        }
        orientation = getResources().getConfiguration().orientation;
        EventBusManager.getInstance().register(this);
        presenter = createPresenter();
        mPresenter = presenter;
        // Attached before its onCreate, so the presenter can reach the view from there on.
        presenter.attachView(this);
        Intent intent = getIntent();
        presenter.onCreate(intent, intent != null ? intent.getExtras() : null, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        presenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        BillingPrefs.unregisterPrefsListener(this);
        EventBusManager.getInstance().unregister(this);
        // Null when the layout failed and binding was skipped.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate follows onStart and onRestoreInstanceState, so the hook sees restored
        // state.
        releaseResources();
    }

    /** Hook run once the activity is set up; the home screen loads the store's data here. */
    protected void releaseResources() {
    }

    public void refreshAdBanner() {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    /** Back to the home screen, closing everything above it. */
    protected final void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // Activities above an existing home screen in the task are finished rather than left
        // stacked below the new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Subscribe
    public void onEvent(Object event) {
    }
}
