/*
 * Robolectric tests of the home screen's tiles and the storage permission around them. With access
 * granted, a tap starts ImageSelectorActivity with a mode extra. Without it, the tap asks for
 * permission with request code 2, and the picker starts only once onRequestPermissionsResult
 * reports the grant. After a denial, a second tap shows AllowStorageAccessFragment instead of
 * starting anything. Each test builds a fresh MainActivity and idles the main looper after a
 * click, so posted work runs before the started intents are read.
 */
package com.jalralin.collagemaker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jalralin.collagemaker.activity.ImageSelectorActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photocollage.photoeditor.photocollageeditor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void collageOpensThePickerForSeveralPhotos() {
        // Granting before setup means the click needs no permission request, so the picker intent
        // is the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        home.findViewById(R.id.home_collage).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The collage tile passes mode 2; a missing extra would read as the default 0 and fail
        // here.
        assertEquals(2, picker.getIntExtra("EXTRA_KEY_MODE", 0));
    }

    @Test
    public void withoutStorageAccessThePickerWaitsForTheGrant() {
        // No grant in this test, so the application holds no storage permission when the tile is
        // tapped.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        home.findViewById(R.id.home_mirror).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The mirror tap asks for permission with request code 2 instead of opening the picker;
        // the same code is fed back below.
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);
        // Dropping the intent recorded by the permission request leaves only what the grant result
        // starts.
        shadowOf(home).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Permissions are granted on the application first so that held permissions agree with the
        // grant results delivered here.
        home.onRequestPermissionsResult(2, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // Mode 32 shows that the mirror tile's choice was kept across the permission round trip.
        assertEquals(32, picker.getIntExtra("EXTRA_KEY_MODE", 0));
    }

    @Test
    public void afterADenialTheAccessIsExplainedBeforeItIsAskedAgain() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_collage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.onRequestPermissionsResult(2, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Clearing and then idling drains whatever the denial result posted before the second tap.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.home_collage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a denial the second tap starts nothing; the dialog, looked up with its class name
        // as tag, must be showing instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        AllowStorageAccessFragment dialog = (AllowStorageAccessFragment) home.getSupportFragmentManager()
                .findFragmentByTag(AllowStorageAccessFragment.class.getName());
        assertNotNull(dialog);

        dialog.getView().findViewById(R.id.btn_allow_storage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the allow button removes the dialog from the activity.
        assertFalse(dialog.isAdded());
    }
}
