package com.jalralin.baseutils.utils;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Reveal animations for a full-screen fragment, by the fragment's class.
 */
public final class FragmentAnimationUtils {

    private FragmentAnimationUtils() {
    }

    /** Shrinks the activity's fragment of this class towards (cx, cy) and removes it. */
    public static void closeFragment(AppCompatActivity activity, Class<?> fragmentClass, int cx, int cy) {
        if (activity == null) {
            return;
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getClass() == fragmentClass) {
                ImageCenterUtils.removeWithAnimation(activity, fragment, cx, cy);
                return;
            }
        }
    }

    /** Reveals the view in a circle growing from (cx, cy) over the whole screen width. */
    public static void startRevealAnimation(View view, int cx, int cy) {
        ImageCenterUtils.showWithAnimation(view, cx, cy, DimensionUtils.getScreenWidth(view.getContext()));
    }
}
