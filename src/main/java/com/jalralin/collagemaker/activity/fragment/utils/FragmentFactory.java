/*
 * Adds, finds, shows as dialogs and removes support-library fragments, always tagging a fragment
 * with its class name and naming any back-stack entry the same way. That shared name ties the
 * methods together. findFragment looks up by it, and the show methods skip a class already
 * present. getFragmentCount and removeAll touch only fragments tagged that way, and removeFragment
 * pops the named entry before removing. Many public methods are plain aliases; back-stack pops are
 * skipped once state is saved, and most transactions commit allowing state loss.
 */
package com.jalralin.collagemaker.activity.fragment.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.PermissionSettingsDialogFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.store.bean.StoreBean;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Shows, finds and removes the activities' fragments. Each fragment is added under its class name
 * as tag, so it is found again by its class.
 */
public final class FragmentFactory {
    /** Panel containers tried, in this order, when a caller names none. */
    private static final int[] DEFAULT_CONTAINERS = {R.id.free_full_fragment, R.id.full_screen_fragment_container};

    /**
     * Static helpers only; no instances.
     */
    private FragmentFactory() {
    }

    // ------------------------------------------------------------------ find

    public static Fragment findFragment(AppCompatActivity activity, Class cls) {
        // A null activity gives null rather than throwing.
        return activity == null ? null : findFragment(activity.getSupportFragmentManager(), cls);
    }

    public static Fragment findFragment(FragmentManager fm, Class cls) {
        // Lookup is by tag only, so a fragment of the class added under another tag is not found.
        return fm == null || cls == null ? null : fm.findFragmentByTag(cls.getName());
    }

    public static Fragment findChildFragment(FragmentManager fm, Class cls) {
        // Same tag lookup on whatever manager is passed in.
        return findFragment(fm, cls);
    }

    public static int getBackStackCount(AppCompatActivity activity) {
        // 0 when there is no activity.
        return activity == null ? 0 : activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    public static int getBackStackEntryCount(AppCompatActivity activity) {
        return getBackStackCount(activity);
    }

    /** The number of fragments this class added (tagged by their class name) that are still there. */
    public static int getFragmentCount(AppCompatActivity activity) {
        int count = 0;
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // A fragment counts only while added and tagged with exactly its own class name;
            // fragments added under other tags are left out.
            if (fragment != null && fragment.isAdded()
                    && fragment.getClass().getName().equals(fragment.getTag())) {
                count++;
            }
        }
        return count;
    }

    // ------------------------------------------------------------------ add / show

    /** Adds the fragment to the container, on the back stack. */
    public static void addFragment(AppCompatActivity activity, Class cls, Bundle args, int containerId,
                                   boolean allowStateLoss) {
        // This overload always puts the entry on the back stack.
        add(activity, cls, args, containerId, true, allowStateLoss);
    }

    /** Adds the fragment to the activity's panel container; addToBackStack puts it on the back stack. */
    public static void addFragment(AppCompatActivity activity, Class cls, Bundle args, boolean addToBackStack,
                                   boolean allowStateLoss) {
        // The container is looked up on each call; see defaultContainer.
        add(activity, cls, args, defaultContainer(activity), addToBackStack, allowStateLoss);
    }

    /** Like addFragment, but nothing happens while a fragment of that class is there. */
    public static void showFragment(AppCompatActivity activity, Class cls, Bundle args, int containerId,
                                    boolean allowStateLoss) {
        // A fragment of that class found under its tag means no second copy is added.
        if (findFragment(activity, cls) == null) {
            addFragment(activity, cls, args, containerId, allowStateLoss);
        }
    }

    public static void showFragment(AppCompatActivity activity, Class cls, Bundle args, boolean addToBackStack,
                                    boolean allowStateLoss) {
        if (findFragment(activity, cls) == null) {
            addFragment(activity, cls, args, addToBackStack, allowStateLoss);
        }
    }

    public static void showFragmentInContainer(AppCompatActivity activity, Class cls, Bundle args,
                                               int containerId, boolean allowStateLoss) {
        // Alias of the container overload of showFragment.
        showFragment(activity, cls, args, containerId, allowStateLoss);
    }

    /** Shows a plain fragment over the whole window, or a DialogFragment as a dialog. */
    public static FragmentDialog createDialog(Context context, Class cls, Bundle args) {
        // Instantiated by class name with the arguments, so the class needs a public no-argument
        // constructor; nothing is shown until FragmentDialog.show.
        return new FragmentDialog(Fragment.instantiate(context, cls.getName(), args));
    }

    public static FragmentDialog createDialogFragment(Context context, Class cls, Bundle args) {
        return createDialog(context, cls, args);
    }

    public static AllowStorageAccessFragment showAllowStorageAccessFragment(AppCompatActivity activity) {
        // An existing dialog is returned as it is, so a caller sets its listeners on the one on
        // screen rather than on a new copy.
        AllowStorageAccessFragment fragment = (AllowStorageAccessFragment) findFragment(activity,
                AllowStorageAccessFragment.class);
        if (fragment == null) {
            fragment = new AllowStorageAccessFragment();
            // FragmentDialog tags it by class name, which is what the lookup above finds the next
            // time.
            new FragmentDialog(fragment).show(activity.getSupportFragmentManager());
        }
        return fragment;
    }

    public static AllowStorageAccessFragment getAllowStorageAccessFragment(AppCompatActivity activity) {
        return showAllowStorageAccessFragment(activity);
    }

    /** The dialog that sends the user to the app's settings to grant storage access. */
    public static void showStorageSettings(AppCompatActivity activity) {
        // Same once-only check by class tag as for the storage-access dialog.
        if (findFragment(activity, PermissionSettingsDialogFragment.class) == null) {
            new FragmentDialog(new PermissionSettingsDialogFragment()).show(activity.getSupportFragmentManager());
        }
    }

    public static void openAppSettings(Activity activity) {
        // The package URI opens this app's details page in the system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** The unlock page of a pack (watch a video to unlock) in the store container. */
    public static void showUnlockFragment(AppCompatActivity activity, StoreBean bean) {
        // A null activity, or an unlock page already present, means nothing happens.
        if (activity == null || findFragment(activity, UnLockStickerFragment.class) != null) {
            return;
        }
        UnLockStickerFragment fragment = new UnLockStickerFragment();
        fragment.setStoreBean(bean);
        // Tag and back-stack name are both the class name, so removeFragment can later pop and
        // remove it.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.full_screen_fragment_for_store, fragment, UnLockStickerFragment.class.getName())
                .addToBackStack(UnLockStickerFragment.class.getName())
                .commitAllowingStateLoss();
    }

    public static void showStoreItem(AppCompatActivity activity, StoreBean bean) {
        showUnlockFragment(activity, bean);
    }

    public static void showErrorDialog(Activity activity, String message, int errorCode) {
        // No dismiss callback.
        showErrorDialogWithCallback(activity, message, errorCode, null);
    }

    public static void showErrorDialogWithCallback(Activity activity, String message, int errorCode,
                                                   DialogInterface.OnDismissListener listener) {
        // A finishing activity gets no dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only the message is shown. OK just dismisses, which calls the listener when one is
        // given.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(listener)
                .show();
    }

    public static void showMessage(Activity activity, String message, int errorCode) {
        showErrorDialog(activity, message, errorCode);
    }

    // ------------------------------------------------------------------ remove

    /** Removes the fragment of that class, with its back-stack entry if it has one. */
    public static void removeFragment(AppCompatActivity activity, Class cls) {
        if (activity == null || cls == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(cls.getName());
        if (fragment == null) {
            return;
        }
        // POP_BACK_STACK_INCLUSIVE pops the named entry and every entry above it. Popping is
        // skipped once state is saved, because popBackStackImmediate throws then.
        if (hasBackStackEntry(fm, cls.getName()) && !fm.isStateSaved()) {
            fm.popBackStackImmediate(cls.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // If the pop already took the fragment out, isAdded is false and no second remove is made.
        // Otherwise it is removed directly, as happens for a fragment with no entry or after state
        // was saved.
        if (fragment.isAdded()) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static void closeFragment(AppCompatActivity activity, Class cls) {
        removeFragment(activity, cls);
    }

    public static void popFragment(AppCompatActivity activity, Class cls) {
        removeFragment(activity, cls);
    }

    public static void a(AppCompatActivity activity, Class cls) {
        removeFragment(activity, cls);
    }

    /** Removes the fragment of that class; the two-argument show is a close in its callers. */
    public static void showFragment(AppCompatActivity activity, Class cls) {
        removeFragment(activity, cls);
    }

    /** Removes the fragment of that class, or every fragment for a null class. */
    public static void showFragmentOrClear(AppCompatActivity activity, Class cls) {
        // A null class clears everything instead of one class.
        if (cls == null) {
            removeAll(activity);
        } else {
            removeFragment(activity, cls);
        }
    }

    public static void popBackStack(AppCompatActivity activity) {
        // Skipped after the state is saved, because an immediate pop would throw then.
        if (activity != null && !activity.getSupportFragmentManager().isStateSaved()) {
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /** Pops the whole back stack and removes every fragment added by class name. */
    public static void removeAll(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            // Popping down to the first entry's id, inclusive, empties the whole back stack in one
            // step. Example: with entries A, B and C, popping to A inclusive removes all three.
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // Whatever remains and is tagged with its own class name is removed in one transaction;
        // fragments under other tags stay.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != null && fragment.getClass().getName().equals(fragment.getTag())) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public static void popAllFragments(AppCompatActivity activity) {
        removeAll(activity);
    }

    /** Rebuilds the view of the fragment of that class, if it is there. */
    public static void refreshFragment(AppCompatActivity activity, Class cls) {
        Fragment fragment = findFragment(activity, cls);
        if (fragment != null && fragment.isAdded()) {
            // Detach then attach in one transaction destroys and recreates the fragment's view
            // while keeping the instance and its arguments.
            activity.getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment)
                    .commitAllowingStateLoss();
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void add(AppCompatActivity activity, Class cls, Bundle args, int containerId,
                            boolean addToBackStack, boolean allowStateLoss) {
        if (activity == null || cls == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Always a new instance, even when one of the class exists; callers that must avoid
        // duplicates go through showFragment.
        Fragment fragment = Fragment.instantiate(activity, cls.getName(), args);
        // The class name as tag is what every find and remove here relies on.
        FragmentTransaction transaction = fm.beginTransaction().add(containerId, fragment, cls.getName());
        if (addToBackStack) {
            // A back-stack name equal to the tag lets hasBackStackEntry, and so removeFragment,
            // find this entry.
            transaction.addToBackStack(cls.getName());
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            // A plain commit throws if the activity has already saved its state; passing
            // allowStateLoss avoids that.
            transaction.commit();
        }
    }

    private static int defaultContainer(Activity activity) {
        // The first container present in the current layout wins. For example, an activity with
        // only full_screen_fragment_container gets that one; with neither, the window's content
        // view is used.
        for (int id : DEFAULT_CONTAINERS) {
            if (activity.findViewById(id) != null) {
                return id;
            }
        }
        return android.R.id.content;
    }

    private static boolean hasBackStackEntry(FragmentManager fm, String name) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            // Linear scan by name; entries added without a name never match.
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /** A fragment to be shown as a dialog: a DialogFragment as itself, any other over the window. */
    public static final class FragmentDialog {
        private final Fragment fragment;

        FragmentDialog(Fragment fragment) {
            this.fragment = fragment;
        }

        public void show(FragmentManager fm) {
            String tag = fragment.getClass().getName();
            if (fragment instanceof DialogFragment) {
                // A DialogFragment is added with no container, so it shows itself as a dialog, and
                // it gets no back-stack entry.
                fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
            } else {
                // Any other fragment covers the window's content view and goes on the back stack
                // under its class name, so Back or removeFragment takes it away.
                fm.beginTransaction().add(android.R.id.content, fragment, tag).addToBackStack(tag)
                        .commitAllowingStateLoss();
            }
        }
    }
}
