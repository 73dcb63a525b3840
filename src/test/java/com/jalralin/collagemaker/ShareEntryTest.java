/*
 * Robolectric tests of sharing photos into the app. An ACTION_SEND_MULTIPLE intent goes to
 * ShareEntryFreeActivity, and the intent each activity starts is handed on to DummyActivity and
 * then to MainActivity, which should open ImageFreeActivity with the shared uris as strings. The
 * tests cover file uris, content uris served by MediaStoreStandIn, and a share held while storage
 * access is withheld. assertPinBoardWith also builds the pin board, waits for two free items, then
 * tears everything down.
 */
package com.jalralin.collagemaker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalralin.collagemaker.activity.DummyActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.ShareEntryFreeActivity;
import com.jalralin.collagemaker.photoproc.freeitem.CollageManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.StoreActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareEntryTest {
    /**
     * Both storage permissions, granted together and echoed back in the permission results.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ArrayList<Uri> twoPhotos() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The files land in the temporary root as shared0.jpg and shared1.jpg, so path order
            // matches list order.
            File photo = folder.newFile("shared" + i + ".jpg");
            try (OutputStream stream = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            uris.add(Uri.fromFile(photo));
        }
        return uris;
    }

    /** Shares the photos to the pin-board entry and follows it through DummyActivity to home. */
    private MainActivity share(ArrayList<Uri> uris) {
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .setClass(RuntimeEnvironment.getApplication(), ShareEntryFreeActivity.class);
        Activity entry = Robolectric.buildActivity(ShareEntryFreeActivity.class, send).setup().get();
        // Each activity is built from the intent the one before it started, so the share's extras
        // travel along the whole chain.
        Activity dummy = Robolectric.buildActivity(DummyActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(dummy).getNextStartedActivity()).setup().get();
    }

    /** The pin board opens on the shared photos' uris, and the photos stand on it. */
    private static void assertPinBoardWith(ArrayList<Uri> uris, Intent editor) {
        assertEquals(ImageFreeActivity.class.getName(), editor.getComponent().getClassName());
        // The paths extra holds the uris' string forms, in the order they were shared.
        assertEquals(Arrays.asList(uris.get(0).toString(), uris.get(1).toString()),
                editor.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        final ActivityController<ImageFreeActivity> board = Robolectric.buildActivity(ImageFreeActivity.class, editor).setup();
        // Waits until the board's free item view is attached and exactly two free items exist.
        StoreActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return board.get().getFreeItemView().getParent() != null && ItemUtils.getFreeItems().size() == 2;
            }
        });
        // The activity is taken down first; the item manager and CollageManager are reached
        // through static calls, so they are cleared separately.
        board.pause().stop().destroy();
        ItemUtils.getManager().clear();
        CollageManager.reset();
    }

    @Test
    public void twoSharedPhotosReachThePinBoard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ArrayList<Uri> uris = twoPhotos();

        MainActivity home = share(uris);

        assertPinBoardWith(uris, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void twoSharedMediaStorePhotosReachThePinBoard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The file uris that twoPhotos returns are not used; only the files it writes matter here.
        twoPhotos();
        MediaStoreStandIn.serve(folder.getRoot());
        ArrayList<Uri> uris = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
        }

        MainActivity home = share(uris);

        assertPinBoardWith(uris, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aShareWaitsForStorageAccessThenOpens() throws Exception {
        // No grant in this test, so home must ask for storage access first.
        ArrayList<Uri> uris = twoPhotos();

        MainActivity home = share(uris);
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);
        Intent request = shadowOf(home).getNextStartedActivity();
        // The only started intent is the permission request, which names no component; no pin
        // board follows it yet.
        assertNull(request.getComponent());
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The grant result with request code 2 releases the held share, which then opens the pin
        // board.
        home.onRequestPermissionsResult(2, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertPinBoardWith(uris, shadowOf(home).getNextStartedActivity());
    }
}
