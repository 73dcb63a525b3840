/*
 * Robolectric tests that drive the collage editor on small one-colour JPEGs. They check that three
 * photos land in their grid cells, the cell menu's flip, swap and delete, the rotate button, and
 * the crop screen's hand-back to the editor. The static helpers (photo, editorIntent, openEditor,
 * openEditorAgain, drawCanvas, near, fills) are shared with the other test classes of the package.
 * The grid container and the selected item live in static state reached through ItemUtils and
 * ItemManager, not in the activity, so each test clears the items after it runs. The usual order
 * is: editorIntent sets the mode, openEditor builds the activity and polls until the grid has
 * loaded, then the test acts, idles the main looper and reads the container or the drawn pixels.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridEditorTest {
    /**
     * A fresh folder for each test; the photo files are created in it and deleted with it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearItems() {
        // The grid items outlive the activity in static state. Without this,
        // ItemUtils.getGridContainer in the next test could still return this test's container.
        ItemUtils.clearItems();
    }

    /** A photo of one colour, width x height. */
    static String photo(TemporaryFolder folder, String name, int color, int width, int height) throws Exception {
        // TemporaryFolder.newFile throws if the name already exists in the folder, so names must
        // differ within one test.
        File file = folder.newFile(name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream stream = new FileOutputStream(file)) {
            // JPEG is lossy even at quality 100, so the drawn colours can drift a little. The
            // checks therefore go through near's tolerance, not exact equality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        return file.getAbsolutePath();
    }

    /** Opens the editor on the photos and waits for the grid to load. */
    static ImageEditActivity openEditor(Intent intent) throws InterruptedException {
        // setup runs create, start, resume and visible, so the photos begin loading inside this
        // call.
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        // At most 200 rounds of 20 ms, about 4 s of real time. Each round idles the main looper to
        // run work queued meanwhile. If loading hasn't ended by then, the method returns anyway
        // and later assertions fail instead.
        for (int i = 0; i < 200 && (PhotoLoad.isLoading(editor)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything queued by the last round or after the loading flag dropped.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    static Intent editorIntent(int mode, ArrayList<String> paths) {
        // AppConfig is given the mode statically as well as in the extra. Set here, before the
        // activity is built, it is already in place when onCreate runs.
        AppConfig.setMode(mode);
        return new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra("EXTRA_KEY_MODE", mode)
                .putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
    }

    /** The canvas as the editor shows it: background and items. */
    static Bitmap drawCanvas(ImageEditActivity editor) {
        View background = editor.findViewById(R.id.background_view);
        View items = editor.findViewById(R.id.item_view);
        GridContainerItem container = ItemUtils.getGridContainer();
        // The bitmap has the container's layout size, so the two views draw at their own
        // coordinates. The tests pick their points as fractions of this size.
        Bitmap bitmap = Bitmap.createBitmap(container.getLayoutWidth(), container.getLayoutHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background view draws first and the item view over it. Drawn the other way round,
        // the background would cover the photos.
        background.draw(canvas);
        items.draw(canvas);
        return bitmap;
    }

    /**
     * Each of red, green and blue may differ by at most 39; alpha is ignored. For example,
     * 0xFFF01010 is near RED (off by 15, 16 and 16), but 0xFFC80000 is not (off by 55 in red).
     */
    static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40
                && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /**
     * Three 60 x 40 photos, always red, green, blue in that order. The tests map cell indices 0, 1
     * and 2 to these colours.
     */
    private ArrayList<String> threePhotos() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo(folder, "red", Color.RED, 60, 40));
        paths.add(photo(folder, "green", Color.GREEN, 60, 40));
        paths.add(photo(folder, "blue", Color.BLUE, 60, 40));
        return paths;
    }

    @Test
    public void threePhotosAreDrawnInThreeCells() throws Exception {
        ImageEditActivity editor = openEditor(editorIntent(2, threePhotos()));

        assertEquals(3, ItemUtils.getGridContainer().getItemCount());
        Bitmap canvas = drawCanvas(editor);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // The grid of three: two cells above, one below across the width.
        assertTrue(near(canvas.getPixel(w / 4, h / 4), Color.RED));
        // Quarter width and height land in the two upper cells; half width at three-quarter height
        // lands in the lower cell.
        assertTrue(near(canvas.getPixel(3 * w / 4, h / 4), Color.GREEN));
        assertTrue(near(canvas.getPixel(w / 2, 3 * h / 4), Color.BLUE));
    }

    @Test
    public void cellMenuFlipsSwapsAndDeletes() throws Exception {
        ImageEditActivity editor = openEditor(editorIntent(2, threePhotos()));
        GridContainerItem container = ItemUtils.getGridContainer();

        GridImageItem first = container.getItems().get(0);
        container.selectItem(first);
        ItemManager.getInstance().setSelectedItem(container);
        // The flip button acts on the cell just chosen in the container, with the container as
        // ItemManager's selected item.
        editor.findViewById(R.id.btn_flip_h).performClick();
        assertTrue(first.isHFlip());

        // Swap starts with cell 0 (red) chosen. Choosing cell 1 and a single tap on the container
        // complete it, so green moves to index 0 and red to index 1.
        editor.findViewById(R.id.btn_swap).performClick();
        container.selectItem(container.getItems().get(1));
        editor.onSingleTapItem(container, container);
        // Idling runs whatever the tap queued before paths and pixels are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getFilePaths().get(0).endsWith("green.jpg"));
        assertTrue(container.getFilePaths().get(1).endsWith("red.jpg"));
        // Each swapped photo fills its new cell.
        assertTrue(fills(drawCanvas(editor), container.getItems().get(0), Color.GREEN));
        assertTrue(fills(drawCanvas(editor), container.getItems().get(1), Color.RED));

        // Cell 2 (blue) is deleted. openEditorAgain waits for the reload, so the count reads 2.
        container.selectItem(container.getItems().get(2));
        editor.findViewById(R.id.btn_delete).performClick();
        // openEditorAgain returns the same activity it was given, so editor is unchanged.
        editor = openEditorAgain(editor);
        assertEquals(2, ItemUtils.getGridContainer().getItemCount());
    }

    @Test
    public void aSwapStartedOnADeletedCellSwapsNothing() throws Exception {
        // The swap is started on cell 0, and cell 0 is then deleted before any second cell is
        // tapped.
        ImageEditActivity editor = openEditor(editorIntent(2, threePhotos()));
        GridContainerItem container = ItemUtils.getGridContainer();
        container.selectItem(container.getItems().get(0));
        ItemManager.getInstance().setSelectedItem(container);
        editor.findViewById(R.id.btn_swap).performClick();
        editor.findViewById(R.id.btn_delete).performClick();
        editor = openEditorAgain(editor);
        shadowOf(Looper.getMainLooper()).idle();

        // Taken again from ItemUtils after the delete, so the check reads the container the editor
        // holds now.
        container = ItemUtils.getGridContainer();
        // A copy, so the comparison below isn't made against the same list that a swap would
        // change.
        ArrayList<String> paths = new ArrayList<>(container.getFilePaths());
        container.selectItem(container.getItems().get(1));
        ItemManager.getInstance().setSelectedItem(container);
        // This tap would finish a swap. With its first cell deleted, the paths must stay as they
        // were and the swap hint must not show.
        editor.onSingleTapItem(container, container);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paths, ItemUtils.getGridContainer().getFilePaths());
        assertFalse(editor.findViewById(R.id.swap_toast_message).isShown());
    }

    /** Whether the cell's centre and the points near its corners show the colour. */
    static boolean fills(Bitmap canvas, GridImageItem cell, int color) {
        // Samples the centre and points one eighth in from the top-left and bottom-right corners.
        // A 200 x 100 cell at (0, 0) gives (100, 50), (25, 12) and (175, 87), with the float
        // coordinates truncated.
        RectF r = cell.getLayout().getShapeBounds();
        float dx = r.width() / 8;
        float dy = r.height() / 8;
        return near(canvas.getPixel((int) r.centerX(), (int) r.centerY()), color)
                && near(canvas.getPixel((int) (r.left + dx), (int) (r.top + dy)), color)
                && near(canvas.getPixel((int) (r.right - dx), (int) (r.bottom - dy)), color);
    }

    /**
     * The same polling as openEditor but on an activity that already exists. It is used after
     * actions that reload the grid, and does no closing idle.
     */
    static ImageEditActivity openEditorAgain(ImageEditActivity editor) throws InterruptedException {
        for (int i = 0; i < 200 && PhotoLoad.isLoading(editor); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return editor;
    }

    @Test
    public void cropReturnsToTheEditorWithTheCropApplied() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo(folder, "wide", Color.RED, 80, 40));
        // The crop screen gets the photo as a file URI, the one-path list and an identity 3 x 3
        // matrix.
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra("ORG_FILE_PATH", Uri.fromFile(new File(paths.get(0))).toString())
                .putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths)
                .putExtra("CROP_MATRIX", new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1});
        ImageCropActivity cropActivity = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        // The rect is in fractions of the photo: the left half, full height.
        cropActivity.applyCrop(new RectF(0, 0, 0.5f, 1));

        // applyCrop starts the editor itself; the shadow records the intent instead of launching
        // it.
        Intent back = shadowOf(cropActivity).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("FROM_CROP", false));
        ISCropFilter filter = back.getParcelableExtra("CROP_FILTER");
        // Width ratio 0.5, from the rect's right edge 0.5 minus its left edge 0.
        assertEquals(0.5f, filter.getCropWidthRatio(), 0.001f);

        // The returned intent is used as it is, not built by editorIntent, so the mode is set here
        // by hand.
        AppConfig.setMode(1);
        openEditor(back);
        GridImageItem cell = ItemUtils.getGridContainer().getFirstItem();
        // 80 x 40 cut to its left half is square.
        assertEquals(cell.getImageWidth(), cell.getImageHeight());
        // Both sizes at 0 would also pass the equality check above.
        assertNotEquals(0, cell.getImageWidth());
    }

    @Test
    public void tappingTheRotateLabelTurnsThePhoto() throws Exception {
        ImageEditActivity editor = openEditor(editorIntent(2, threePhotos()));
        GridContainerItem container = ItemUtils.getGridContainer();
        GridImageItem first = container.getItems().get(0);
        container.selectItem(first);
        ItemManager.getInstance().setSelectedItem(container);
        // Shows the cell menu and idles so its views are laid out; the label must have a size
        // before a point on it is chosen.
        editor.showCollageMenu(false);
        shadowOf(Looper.getMainLooper()).idle();
        float before = first.getDegree();

        // A tap on the label, delivered as the window does: to the button that holds it.
        View button = editor.findViewById(R.id.btn_rotate);
        View label = editor.findViewById(R.id.tv_rotate);
        // getLeft and getTop are relative to the label's parent, the button. So x and y are in the
        // coordinates the button's dispatchTouchEvent takes.
        float x = label.getLeft() + label.getWidth() / 2f;
        float y = label.getTop() + label.getHeight() / 2f;
        // A zero width would put the tap at the label's edge rather than its middle.
        assertTrue(label.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, a plain tap.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // One tap turns the photo by exactly 90 degrees.
        assertEquals(before + 90, first.getDegree(), 0.01f);
    }

    /** A crop of one photo of a collage whose cropped copy can't be written (a file holds the cache folder's name). */
    private ImageCropActivity cropWithoutCacheFolder() throws Exception {
        // Two paths, so this crop belongs to a collage rather than a single photo.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo(folder, "wide", Color.RED, 80, 40));
        paths.add(photo(folder, "tall", Color.BLUE, 40, 80));
        // A plain file takes the name "crop" in the cache folder, so a folder of that name can't
        // be made there. The assertion checks the file didn't exist before.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop").createNewFile());
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra("ORG_FILE_PATH", Uri.fromFile(new File(paths.get(0))).toString())
                .putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths)
                .putExtra("CROP_MATRIX", new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1});
        return Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
    }

    @Test
    public void aCollageCropThatCannotBeKeptStaysOnTheCropScreen() throws Exception {
        ImageCropActivity cropActivity = cropWithoutCacheFolder();
        // Goes through the apply button rather than calling applyCrop.
        cropActivity.findViewById(R.id.btn_crop_apply).performClick();

        // Failure keeps the user here: nothing started, the activity not finishing, and the
        // save-failed toast shown.
        assertNull(shadowOf(cropActivity).getNextStartedActivity());
        assertFalse(cropActivity.isFinishing());
        assertEquals(cropActivity.getString(R.string.save_image_failed_hint), ShadowToast.getTextOfLatestToast());
    }

    /** Whether the editor's grid is still loading. */
    static final class PhotoLoad {
        static boolean isLoading(ImageEditActivity editor) {
            // The polling loops above stop as soon as this returns false.
            return com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager.getInstance(editor).isLoading();
        }
    }
}
