package com.jalralin.collagemaker.activity.fragment.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Adds, shows, hides and removes child fragments (the sub-panels of a panel), tagged by class name.
 */
public final class FragmentTransactionHelper {
    private FragmentTransactionHelper() {
    }

    public static void addFragment(FragmentManager fm, Fragment fragment, Class cls, int containerId) {
        fm.beginTransaction().add(containerId, fragment, cls.getName()).commitAllowingStateLoss();
    }

    /** Shows or hides the child of that class, if it is there. */
    public static void setFragmentVisible(FragmentManager fm, Class cls, boolean visible) {
        Fragment fragment = fm.findFragmentByTag(cls.getName());
        if (fragment == null) {
            return;
        }
        if (visible) {
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    public static void showFragment(FragmentManager fm, Class cls, boolean visible) {
        setFragmentVisible(fm, cls, visible);
    }

    /** Puts the panel in the text editor's panel area, in place of the one shown there. */
    public static void showFragment(FragmentManager fm, Fragment fragment, Class cls) {
        fm.beginTransaction().replace(R.id.bottom_child_layout, fragment, cls.getName())
                .commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager fm, Class cls) {
        Fragment fragment = fm.findFragmentByTag(cls.getName());
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
