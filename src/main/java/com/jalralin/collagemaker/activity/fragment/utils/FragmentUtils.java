package com.jalralin.collagemaker.activity.fragment.utils;

import android.support.v7.app.AppCompatActivity;

/**
 * Whether the fragment of a class is shown in an activity.
 */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static boolean isFragmentShown(AppCompatActivity activity, Class cls) {
        return FragmentHelper.isFragmentVisible(activity, cls);
    }
}
