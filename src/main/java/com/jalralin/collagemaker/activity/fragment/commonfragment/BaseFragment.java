/*
 * Base fragment, also usable as a dialog, that inflates the layout a subclass names, binds its
 * views with ButterKnife and keeps the host as an AppCompatActivity. Lifecycle steps are logged
 * under the subclass's tag. A back press is offered first to visible child fragments, newest
 * first, and then to the child back stack. The returned boolean tells the caller whether the press
 * was consumed here.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalralin.baseutils.callback.BackPressHandler;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.List;

public abstract class BaseFragment extends DialogFragment implements BackPressHandler {
    /**
     * Set in onAttach(Activity) and null until then, so subclasses that use it before attachment
     * see null.
     */
    protected AppCompatActivity activity;
    protected Context context;
    protected Unbinder unbinder;

    {
        // The instance initializer runs at construction, so this application-wide context is
        // usable before onAttach and does not depend on the host activity's lifetime.
        context = CollageMakerApplication.getAppContext();
    }

    /**
     * Layout resource that onCreateView inflates.
     */
    protected abstract int getLayoutId();

    /**
     * Tag passed to every LogUtils call in this class and its subclasses.
     */
    protected abstract String getLogTag();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        this.activity = (AppCompatActivity) activity;
        LogUtils.log(getLogTag(), "attach to activity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attachToRoot still takes layout params from the container, while the
        // fragment manager adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // bind view
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.log(getLogTag(), "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(getLogTag(), "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /** Closes this fragment when it is shown as a dialog (FragmentFactory.createDialog). */
    protected void closeDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public boolean onBackPressed() {
        // Stays false when no child handles the press and the back stack is empty, so the host
        // handles it instead.
        boolean intercept = false;
        //首先由子FragmentManager处理返回事件
        FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> childFragments = childFragmentManager.getFragments();
        // If the list is null, neither the children nor the back stack are consulted and false is
        // returned.
        if (childFragments != null) {
            //从后往前遍历，优先让最后add的Fragment处理返回事件
            for (int i = childFragments.size() - 1; i >= 0; i--) {
                Fragment childFragment = childFragments.get(i);
                // Only a child that is shown and marked user-visible is offered the press; one
                // that does not implement BackPressHandler, or returns false, lets the loop
                // continue to older children.
                if (childFragment != null
                        && childFragment.isVisible()
                        && childFragment.getUserVisibleHint()) {
                    //判断Fragment是否已处理完返回事件
                    if (childFragment instanceof BackPressHandler) {
                        BackPressHandler backPressedHandler = (BackPressHandler) childFragment;
                        if (backPressedHandler.onBackPressed()) {
                            intercept = true;
                            break;
                        }
                    }
                }
            }
            if (!intercept) {
                //子Fragment都未处理返回事件时，若回退栈不为空则弹出栈顶
                intercept = childFragmentManager.getBackStackEntryCount() > 0;
                if (intercept) {
                    childFragmentManager.popBackStack();
                }
            }
        }
        return intercept;
    }
}
