/*
 * Shows the enjoyment prompt: yes sends the user to the app's store page and records the rating
 * only when a page could open; no opens the feedback dialog instead.
 */
package com.jalralin.collagemaker.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.jalralin.collagemaker.activity.fragment.commonfragment.RateFeedbackFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The "enjoying the app?" prompt where the store app can guide the rating: yes opens the app's
 * store page and remembers that the user went there; no asks for feedback (RateFeedbackFragment).
 */
public final class RateUtils {
    private RateUtils() {
    }

    /**
     * The activity is final because both button listeners keep it for use when the user taps.
     */
    public static void showRate(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.give5rate_title)
                .setPositiveButton(R.string.enjoy_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStorePage(activity);
                    }
                })
                .setNegativeButton(R.string.enjoy_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast means showRate needs a FragmentActivity, whose support fragment
                        // manager shows the feedback dialog.
                        FragmentFactory.createDialog(activity, RateFeedbackFragment.class, null)
                                .show(((FragmentActivity) activity).getSupportFragmentManager());
                    }
                })
                .show();
    }

    private static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        // The market scheme opens an installed store app; without one, the web page is tried as
        // the second choice.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
                // Neither link could open, so returning here skips setRated and the user stays
                // unrated.
                return;
            }
        }
        // Reached only after one of the two starts succeeded, so the rating is recorded once a
        // store page has opened.
        AppPreferences.setRated(activity);
    }
}
