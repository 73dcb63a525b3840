/*
 * Every overload and alias here ends in the FragmentManager version of isFragmentVisible; the
 * activity versions pass the activity's support fragment manager. The fragment is looked up by a
 * tag equal to the class's full name, so only fragments added under that tag are found.
 */
package com.jalralin.collagemaker.activity.fragment.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Tells whether the fragment of a class is shown: added, not hidden and not being removed.
 */
public final class FragmentHelper {
    private FragmentHelper() {
    }

    public static boolean isFragmentVisible(FragmentManager fm, Class cls) {
        // A null manager or class yields no fragment, so the answer is false rather than an
        // exception.
        Fragment fragment = fm == null || cls == null ? null : fm.findFragmentByTag(cls.getName());
        return fragment != null && fragment.isAdded() && !fragment.isHidden() && !fragment.isRemoving();
    }

    public static boolean isFragmentVisible(AppCompatActivity activity, Class cls) {
        // A null activity answers false before its manager is asked for.
        return activity != null && isFragmentVisible(activity.getSupportFragmentManager(), cls);
    }

    public static boolean isFragmentShown(FragmentManager fm, Class cls) {
        return isFragmentVisible(fm, cls);
    }

    public static boolean isFragmentShown(AppCompatActivity activity, Class cls) {
        return isFragmentVisible(activity, cls);
    }

    public static boolean isFragmentShowing(FragmentManager fm, Class cls) {
        return isFragmentVisible(fm, cls);
    }

    public static boolean isShowing(AppCompatActivity activity, Class cls) {
        return isFragmentVisible(activity, cls);
    }
}
