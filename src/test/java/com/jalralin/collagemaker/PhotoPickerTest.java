/*
 * Robolectric tests of ImageSelectorActivity fed by MediaStoreStandIn. servePhotos writes four
 * small JPEGs a minute apart into a temporary DCIM folder and grants storage access. openPicker
 * launches the picker with a mode extra and waits until the grid shows four tiles. The tests then
 * tap tiles and check the intent that opens ImageEditActivity, comparing each tile's tag with the
 * paths passed to the editor.
 */
package com.jalralin.collagemaker;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import photocollage.photoeditor.photocollageeditor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void servePhotos() throws Exception {
        File dir = folder.newFolder("DCIM");
        for (int i = 0; i < 4; i++) {
            File photo = new File(dir, "photo" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            try (OutputStream stream = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            // Times are 1_000_000_000_000 ms plus i minutes, so photo0 is the oldest and photo3
            // the newest.
            photo.setLastModified(1_000_000_000_000L + i * 60_000L);
        }
        MediaStoreStandIn.serve(dir);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static ImageSelectorActivity openPicker(int mode) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectorActivity.class)
                .putExtra("EXTRA_KEY_MODE", mode);
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.gallery_grid);
        // Sleeping lets work off the main thread progress, and idling runs what it posts; up to
        // 100 rounds of 20 ms, stopping once four tiles are laid out.
        for (int i = 0; i < 100 && grid.getChildCount() < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails when all four tiles have not appeared within the wait.
        assertEquals(4, grid.getChildCount());
        return picker;
    }

    @Test
    public void threePhotosPickedForACollageOpenTheGridEditor() throws Exception {
        ImageSelectorActivity picker = openPicker(2);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.gallery_grid);
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each tile's tag is read right after its tap, so the list keeps the taps' order.
            grid.getChildAt(i).performClick();
            picked.add((String) grid.getChildAt(i).getTag());
        }
        picker.findViewById(R.id.btn_next).performClick();

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked, editor.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        // The picker passes its mode 2 on to the editor.
        assertEquals(2, editor.getIntExtra("EXTRA_KEY_MODE", 0));
        // Newest first: the three tapped tiles are the three newest photos.
        assertEquals(Arrays.asList("photo3.jpg", "photo2.jpg", "photo1.jpg"),
                Arrays.asList(new File(picked.get(0)).getName(), new File(picked.get(1)).getName(),
                        new File(picked.get(2)).getName()));
    }

    @Test
    public void nextWithNothingPickedOpensNoEditor() throws Exception {
        ImageSelectorActivity picker = openPicker(2);
        // With no tile picked, the next button starts no activity.
        picker.findViewById(R.id.btn_next).performClick();
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void aMirrorPickOpensTheEditorWithThatOnePhoto() throws Exception {
        ImageSelectorActivity picker = openPicker(32);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.gallery_grid);
        // In mode 32 a single tap opens the editor at once, without the next button.
        grid.getChildAt(1).performClick();

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList((String) grid.getChildAt(1).getTag()), editor.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        // The editor gets exactly the tapped tile's path, and mode 32 is passed on.
        assertEquals(32, editor.getIntExtra("EXTRA_KEY_MODE", 0));
    }
}
