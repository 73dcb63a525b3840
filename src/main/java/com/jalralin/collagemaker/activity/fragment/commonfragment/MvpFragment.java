/*
 * Drives a presenter from the fragment lifecycle. onViewCreated registers the fragment on the
 * event bus and creates and attaches the presenter. onActivityCreated then passes it the intent,
 * arguments and saved state, and later callbacks forward restore, resume, save and destroy. The
 * event-bus registration is undone in onDestroyView, and the presenter is destroyed in onDestroy.
 * createPresenter must return non-null, because onActivityCreated, onViewStateRestored and
 * onSaveInstanceState call the presenter without checking.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.utils.EventBusManager;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.mvp.base.LifecyclePresenter;
import com.jalralin.collagemaker.mvp.subscribeview.ActivityView;

import org.greenrobot.eventbus.Subscribe;

public abstract class MvpFragment<V extends ActivityView, P extends LifecyclePresenter<V>>
        extends BaseFragment implements ActivityView<P> {
    /**
     * Created anew in each onViewCreated call; subclasses cast it to their concrete presenter
     * type.
     */
    protected P presenter;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so events reach the fragment only while its
        // view exists.
        EventBusManager.getInstance().register(this);

        // The unchecked cast assumes the subclass implements V; a mismatch surfaces only when the
        // presenter uses the view.
        presenter = createPresenter((V) this);
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The intent comes from the host activity, or is null if no activity is attached.
        presenter.onCreate(activity != null ? activity.getIntent() : null,
                getArguments(), savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.log(getLogTag(), "onViewStateRestored");
        if (savedInstanceState != null) {
            // Only a recreated fragment has saved state, so a fresh start skips the restore.
            presenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.log(getLogTag(), "onSaveInstanceState");
        // The presenter writes its own state into the same bundle the fragment saves.
        presenter.onSaveInstanceState(outState);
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
        // Unregistering here, not in onDestroy, matches the registration made when the view is
        // created.
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public final void openActivity(Class<?> cls) {
        FragmentFactory.removeFragment(this.activity, cls);
    }

    /**
     * Receives this fragment as V; the result is attached to the view in onViewCreated.
     */
    protected abstract P createPresenter(V v);

    @Subscribe
    public void onEvent(Object object) {
    }
}
