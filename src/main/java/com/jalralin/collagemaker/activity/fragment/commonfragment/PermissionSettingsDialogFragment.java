/*
 * Shows a non-cancelable alert explaining that storage permission must be turned on by hand. Its
 * single button opens this app's details page in system settings. The message joins three strings
 * on separate lines.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import photocollage.photoeditor.photocollageeditor.R;

public class PermissionSettingsDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String rationale = String.format("%s\n%s\n%s",
                getString(R.string.open_settings_0),
                getString(R.string.tap_permissions),
                getString(R.string.turn_on_storage));

        // Because the dialog is not cancelable, back and outside taps do not dismiss it. The
        // positive button is the only way out.
        return new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(getString(R.string.request_storage_rationale))
                .setPositiveButton(getString(R.string.open_settings_1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Builds a "package" URI from this app's own package name, so settings
                        // opens this app's page rather than a general list.
                        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setMessage(rationale)
                .create();
    }
}
