/*
 * Robolectric tests of the editor's panels: ratio, border spacing, mirror, backgrounds (white,
 * blur, colour, cancel, a downloaded pattern pack) and the Photos panel's camera tile. Each opens
 * the editor through GridEditorTest's helpers, works a presenter, fragment or button, then reads
 * the grid container's layout values or the pixels drawn by drawCanvas. Several presenters are
 * built with no activity at all and still change the canvas. They reach the grid container through
 * the same static state as ItemUtils, which is why the items are cleared after every test. Colour
 * checks use GridEditorTest.near's per-channel tolerance.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.activity.fragment.imagefragment.EditorPanelsTest;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRatioFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.model.resource.BackgroundItem;
import com.jalralin.collagemaker.photoproc.freeitem.FreeFilterTest;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.image.BackgroundPresenter;
import com.jalralin.collagemaker.presenter.image.BorderPresenter;
import com.jalralin.collagemaker.presenter.image.Mirror2DPresenter;
import com.jalralin.collagemaker.store.StoreActivityTest;
import com.jalralin.collagemaker.store.bean.StoreBean;

import example.cdn.StoreServerStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

import static com.jalralin.collagemaker.activity.GridEditorTest.drawCanvas;
import static com.jalralin.collagemaker.activity.GridEditorTest.editorIntent;
import static com.jalralin.collagemaker.activity.GridEditorTest.near;
import static com.jalralin.collagemaker.activity.GridEditorTest.openEditor;
import static com.jalralin.collagemaker.activity.GridEditorTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridPanelsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearItems() {
        // Keeps this test's grid container from being found by the next test.
        ItemUtils.clearItems();
    }

    /**
     * Writes one 60 x 40 photo per colour, named photo0, photo1 and so on, in the order given,
     * then opens the editor in that mode.
     */
    private ImageEditActivity openOn(int mode, int... colors) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            paths.add(photo(folder, "photo" + i, colors[i], 60, 40));
        }
        return openEditor(editorIntent(mode, paths));
    }

    @Test
    public void ratioSixteenToNineGivesASixteenToNineCanvas() throws Exception {
        ImageEditActivity editor = openOn(2, Color.RED, Color.GREEN);
        ImageRatioFragment ratio = new ImageRatioFragment();
        // commitNow attaches the fragment at once, so onRatioChanged runs on a fragment that is
        // already in the activity.
        editor.getSupportFragmentManager().beginTransaction().add(R.id.fragment_collage_layout, ratio).commitNow();

        ratio.onRatioChanged(16, 9);
        shadowOf(Looper.getMainLooper()).idle();

        GridContainerItem container = ItemUtils.getGridContainer();
        // The tolerance allows for whole-pixel sizes. For example, 720 x 405 gives 1.778, and 720
        // x 406 gives 1.773, still within 0.02 of 16/9.
        assertEquals(16f / 9f, (float) container.getLayoutWidth() / container.getLayoutHeight(), 0.02f);
    }

    @Test
    public void borderSpacingWidensTheGapBetweenCells() throws Exception {
        openOn(2, Color.RED, Color.GREEN);
        GridContainerItem container = ItemUtils.getGridContainer();
        BorderPresenter border = new BorderPresenter();

        // Only the first argument changes between the two calls. At 0 the cells must touch within
        // a pixel; at 50 the gap must grow by more than 5 pixels.
        border.setSpace(0, 10f);
        float narrow = gap(container);
        border.setSpace(50, 10f);
        float wide = gap(container);

        assertEquals(0f, narrow, 1f);
        assertTrue(wide > narrow + 5);
    }

    /** Pixels between the right edge of the first cell and the left edge of the second. */
    private static float gap(GridContainerItem container) {
        // Cell 1 must sit right of cell 0 on the same row, as in the two-photo layout opened
        // above.
        GridImageItem left = container.getItems().get(0);
        GridImageItem right = container.getItems().get(1);
        RectF a = left.getLayout().getShapeBounds();
        RectF b = right.getLayout().getShapeBounds();
        // Negative when the cells overlap. For example, a cell ending at 100 and one starting at
        // 105 give 5.
        return b.left - a.right;
    }

    @Test
    public void mirrorModeOneGivesAMirroredPicture() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // Red left half (x below 30) and blue right half. PNG is lossless, so the split stays
        // exact.
        Bitmap halves = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                halves.setPixel(x, y, Color.BLUE);
            }
        }
        java.io.File file = folder.newFile("halves.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        paths.add(file.getAbsolutePath());
        ImageEditActivity editor = openEditor(editorIntent(32, paths));

        // The presenter is built bare and still changes the canvas drawn next; the picture must
        // then read the same from both sides.
        new Mirror2DPresenter().selectMode(1);
        Bitmap canvas = drawCanvas(editor);
        int y = canvas.getHeight() / 2;
        int w = canvas.getWidth();
        // Pairs each point with its mirror across the vertical centre line. For w = 400 it checks
        // x = 50, 100 and 150 against 349, 299 and 249.
        for (int x = w / 8; x < w / 2; x += w / 8) {
            assertEquals(canvas.getPixel(x, y), canvas.getPixel(w - 1 - x, y));
        }
    }

    @Test
    public void blurBackgroundDiffersFromWhite() throws Exception {
        ImageEditActivity editor = openOn(1, Color.RED);
        BackgroundPresenter background = new BackgroundPresenter();

        background.applyWhiteBackground();
        // drawCanvas returns a new bitmap on each call, so white keeps the first state while blur
        // gets the second.
        Bitmap white = drawCanvas(editor);
        background.applyBlurLevel(2);
        Bitmap blur = drawCanvas(editor);

        // Pixel (1, 1) is at the canvas corner: white first, then a blurred colour that is no
        // longer near white.
        assertTrue(near(white.getPixel(1, 1), Color.WHITE));
        assertFalse(near(blur.getPixel(1, 1), Color.WHITE));
    }

    /** Tool bar's Photos panel, its camera tile, a shot, then Apply: three photos on the canvas of full size. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void applyAfterACameraShotGivesTheCanvasItsFullSizeBack() throws Exception {
        // The qualifiers fix the screen size, so the widths compared below come from the same
        // window.
        ImageEditActivity editor = openOn(2, Color.RED, Color.GREEN);
        // The canvas width before the Photos panel opens; after Apply, both the container and the
        // item view must have it again.
        int width = ItemUtils.getGridContainer().getLayoutWidth();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Shot";
        // A resolvable activity for ACTION_IMAGE_CAPTURE, so the package manager finds a camera
        // for the capture intent.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        editor.findViewById(R.id.btn_tool_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = editor.findViewById(R.id.gallery_grid);
        // Position 0 of the gallery grid is clicked as the camera tile.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The test takes the role of the camera: it writes a blue 60 x 40 JPEG to the URI the
        // intent named, then returns RESULT_OK with no data intent.
        ShadowActivity.IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = editor.getContentResolver().openOutputStream(output)) {
            Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Waits for the grid to load the third photo before Apply.
        GridEditorTest.openEditorAgain(editor);
        editor.findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, ItemUtils.getGridContainer().getItemCount());
        assertEquals(width, ItemUtils.getGridContainer().getLayoutWidth());
        assertEquals(width, editor.findViewById(R.id.item_view).getWidth());
        // The shot fills the cell across the bottom of the grid of three.
        Bitmap canvas = drawCanvas(editor);
        // Half width at three-quarter height lands in the lower cell of the grid of three.
        assertTrue(near(canvas.getPixel(width / 2, canvas.getHeight() * 3 / 4), Color.BLUE));
    }

    /**
     * Use of the downloaded background pack "pastel": the editor opens on the pack's patterns, and the first one,
     * tapped and applied, tiles the canvas and the saved JPEG.
     */
    @Test
    public void aBackgroundPacksPatternTilesTheCanvasAndTheSavedJpeg() throws Exception {
        // External storage is reported as mounted for both the pack download and the save.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StoreServerStandIn.start();
        // downloadPack returns the pack's StoreBean; its kind, packageName and count are used
        // below.
        StoreBean pastel = StoreActivityTest.downloadPack("bg_pastel");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo(folder, "photo", Color.RED, 60, 40));
        // The two autoshow extras name the pack, so the editor opens with its background panel
        // already showing the pack's patterns.
        ImageEditActivity editor = openEditor(editorIntent(1, paths).putExtra("STORE_AUTOSHOW_TYPE", pastel.kind)
                .putExtra("STORE_AUTOSHOW_NAME", pastel.packageName));
        Fragment panel = FragmentFactory.findFragment(editor, ImageBackgroundFragment.class);
        assertNotNull(panel);
        RecyclerView patterns = panel.getView().findViewById(R.id.color_selector_recyclerview);
        // One list item for each pattern in the pack.
        assertEquals(pastel.count, patterns.getAdapter().getItemCount());
        View first = patterns.findViewHolderForAdapterPosition(0).itemView;
        // Each tile is tagged with its pattern file's Uri. Pixel (0, 0) of that file is the colour
        // a tiled canvas must show at its corner.
        int pattern = BitmapFactory.decodeFile(((Uri) first.getTag()).getPath()).getPixel(0, 0);
        // Tapped through the helper so the adapter's own click handling runs.
        EditorPanelsTest.tap(first);
        panel.getView().findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(16, ItemUtils.getGridContainer().getBackgroundMode());
        assertTrue(near(drawCanvas(editor).getPixel(1, 1), pattern));
        // The JPEG saved through the result page must show the same corner colour as the canvas.
        Bitmap jpeg = SaveShareTest.savedJpeg(editor, R.id.btn_save, ImageResultActivity.class);
        assertTrue(near(jpeg.getPixel(1, 1), pattern));
    }

    @Test
    public void cancelRestoresTheBackgroundThePanelOpenedOn() throws Exception {
        openOn(2, Color.RED, Color.GREEN);
        BackgroundPresenter background = new BackgroundPresenter();
        // Called with nulls; the test relies on it to take in the background that cancel later
        // returns to.
        background.onCreate(null, null, null);
        // The background mode before any change made here.
        int mode = ItemUtils.getGridContainer().getBackgroundMode();

        background.setBgColor(Color.BLACK);
        // A plain colour puts the container in mode 1.
        assertEquals(1, ItemUtils.getGridContainer().getBackgroundMode());
        // Cancelling must bring back the mode read just after onCreate.
        background.cancelBackground(false);

        assertEquals(mode, ItemUtils.getGridContainer().getBackgroundMode());
    }

    /** The background list of the single-photo editor: White gives a white background; Blur selects, then opens its levels. */
    @Test
    public void backgroundListAppliesWhiteAndOpensBlurOnTheSecondTap() throws Exception {
        ImageEditActivity editor = openOn(1, Color.RED);
        // Starts from black, so a later white background is a visible change.
        new BackgroundPresenter().setBgColor(Color.BLACK);
        // The editor drops a tap that comes within 500 ms of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opens the background list of the single-photo editor.
        editor.findViewById(R.id.btn_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = editor.findViewById(R.id.bg_recycleView);

        // A single tap on White applies it at once.
        tapTile(list, "White");
        assertTrue(near(drawCanvas(editor).getPixel(1, 1), Color.WHITE));

        // The first tap on Blur only selects its tile; the second opens the background fragment
        // with its levels.
        View blur = tapTile(list, "Blur");
        assertTrue(blur.findViewById(R.id.pattern).isSelected());
        tapTile(list, "Blur");
        assertNotNull(FragmentFactory.findFragment(editor, ImageBackgroundFragment.class));
    }

    /** Taps the list's tile of that background id; returns the tile as it shows afterwards. */
    private static View tapTile(RecyclerView list, String id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView only makes views for positions on screen, so each position is
            // scrolled into view first; findViewByPosition returns null for the rest.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View tile = list.getLayoutManager().findViewByPosition(i);
            // Each tile is tagged with its BackgroundItem; its id is matched against the name
            // asked for.
            if (tile != null && id.equals(((BackgroundItem) tile.getTag()).id)) {
                FreeFilterTest.tap(list, i);
                // Looked up again after the tap, not returned as the view found before it.
                return list.getLayoutManager().findViewByPosition(i);
            }
        }
        // Reached only when no tile in the list carries that id.
        throw new AssertionError("no tile " + id);
    }
}
