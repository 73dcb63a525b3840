/*
 * Saves grid and free collages from their editors and checks the PhotoCollage_*.jpg each writes,
 * then tests the result page's share list and the rate and feedback prompts. Photos are written to
 * a temporary folder and the editor is opened with GridEditorTest's helpers. tapSave then advances
 * the main-looper clock past the editor's click interval, clicks save and builds the result
 * activity from the recorded intent. waitFor polls until that page's home button is enabled, which
 * these tests take as the save having finished, and savedFile picks the newest matching file.
 * clickDelay is static and grows with each save across all tests of the class run in one process.
 * The saved count that builds up over successive saves is what the rate-prompt tests depend on.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalralin.collagemaker.activity.adapter.ShareAdapter;
import com.jalralin.collagemaker.activity.fragment.commonfragment.FeedbackFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.Give5RateFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.RateFeedbackFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.EditorPanelsTest;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.freeitem.FreeFilterTest;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import photocollage.photoeditor.photocollageeditor.R;

/** Saving a grid or a free collage to the result page, sharing the saved file, and the rate and feedback prompts. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Static, so it keeps growing across tests; JUnit makes a new instance of the class for each
     * test.
     */
    private static int clickDelay;

    @Before
    public void setUp() {
        // Set before each test so storage reads as mounted before any save runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The native graphics runtime sets up its java.nio class references on first use; done
        // here on the main thread, the save threads don't race for it (which aborts the JVM).
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    @After
    public void tearDown() {
        // The grid and free items are static and would otherwise reach the next test.
        ItemUtils.clearItems();
    }

    private ArrayList<String> photos() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            // 400 x 300 photos at JPEG quality 90. createTempFile gives unique names, so repeated
            // calls in one test don't clash.
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = File.createTempFile("photo" + i, ".jpg", folder.getRoot());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds: a real 10 ms sleep gives the save thread time, and 10 ms of looper
        // time runs the main-thread tasks that are due. If the condition never holds, the
        // assertion fails with "timed out".
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.call());
    }

    /** Counts the sampled pixels close to the colour. */
    private static int count(Bitmap bitmap, int color) {
        // Samples every 8th pixel in each direction; a 400 x 300 image gives 50 x 38 = 1900
        // samples. The per-channel tolerance of 60 is looser than near's 40.
        int hits = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 8) {
            for (int x = 0; x < bitmap.getWidth(); x += 8) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) < 60 && Math.abs(Color.green(p) - Color.green(color)) < 60
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 60) {
                    hits++;
                }
            }
        }
        return hits;
    }

    /** The newest PhotoCollage_*.jpg in the save folder. */
    private static File savedFile(BaseResultActivity result) {
        // The save folder comes from AppPreferences for the result page's context; only names of
        // the form PhotoCollage_*.jpg count.
        File[] files = new File(com.jalralin.collagemaker.appdata.AppPreferences.getSavePath(result))
                .listFiles((dir, name) -> name.startsWith("PhotoCollage_") && name.endsWith(".jpg"));
        assertNotNull(files);
        // Sorted oldest first, so the last entry is the newest. If no file matches, the index is
        // -1 and the lookup throws.
        java.util.Arrays.sort(files, (x, y) -> Long.compare(x.lastModified(), y.lastModified()));
        return files[files.length - 1];
    }

    /** Saves a red and blue 2-photo grid from the editor; ratio[0] gets the canvas's width / height. */
    private ImageResultActivity saveGrid(float[] ratio) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // nanoTime keeps names unique when one test saves more than once, since newFile refuses a
        // name already in the folder.
        paths.add(GridEditorTest.photo(folder, "red" + System.nanoTime(), Color.RED, 400, 300));
        paths.add(GridEditorTest.photo(folder, "blue" + System.nanoTime(), Color.BLUE, 400, 300));
        ImageEditActivity editor = GridEditorTest.openEditor(GridEditorTest.editorIntent(2, paths));
        GridContainerItem canvas = ItemUtils.getGridContainer();
        // The ratio is read before saving, from the container's layout size, for comparison with
        // the JPEG.
        ratio[0] = canvas.getLayoutWidth() / (float) canvas.getLayoutHeight();
        final ImageResultActivity result = tapSave(editor, R.id.btn_save, ImageResultActivity.class);
        // The result page's home button being enabled is taken as the save having finished.
        waitFor(() -> result.mBtnHome.isEnabled());
        return result;
    }

    /** Saves through the editor's button and its result page, and reads back the JPEG it wrote. */
    public static Bitmap savedJpeg(Activity editor, int button, Class<? extends BaseResultActivity> page) throws Exception {
        BaseResultActivity result = tapSave(editor, button, page);
        // The page is typed only as BaseResultActivity, so the home button is looked up by id
        // rather than through mBtnHome.
        waitFor(() -> result.findViewById(R.id.btn_home).isEnabled());
        return BitmapFactory.decodeFile(savedFile(result).getAbsolutePath());
    }

    /** Taps the editor's save button and opens the result page that it starts. */
    private static <T extends BaseResultActivity> T tapSave(Activity editor, int button, Class<T> page) {
        // The editor drops a tap within its click interval of the last one; the clock starts
        // again with each test while the last tap's time stays, so each tap waits longer.
        clickDelay += 2;
        // Each call advances 2 s more than the last: 2, 4, 6 s and so on.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(clickDelay, TimeUnit.SECONDS);
        editor.findViewById(button).performClick();
        // The shadow records the result page's intent instead of launching it; the page is built
        // from that intent below.
        Intent resultIntent = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(page.getName(), resultIntent.getComponent().getClassName());
        return Robolectric.buildActivity(page, resultIntent).setup().get();
    }

    @Test
    public void savingATwoPhotoGridWritesAJpegOfTheCanvasFromThePhotos() throws Exception {
        float[] ratio = new float[1];
        ImageResultActivity result = saveGrid(ratio);
        Bitmap jpeg = BitmapFactory.decodeFile(savedFile(result).getAbsolutePath());
        // The saved JPEG must keep the canvas's width-to-height ratio within 0.02.
        assertEquals(ratio[0], jpeg.getWidth() / (float) jpeg.getHeight(), 0.02f);
        assertTrue(count(jpeg, Color.RED) > 10);
        assertTrue(count(jpeg, Color.BLUE) > 10);
    }

    @Test
    public void aTextAStickerAndADoodleStrokeAreSavedWhereTheyStand() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(GridEditorTest.photo(folder, "blue", Color.BLUE, 400, 400));
        ImageEditActivity editor = GridEditorTest.openEditor(GridEditorTest.editorIntent(1, paths));
        // Text tool, keyboard, "WWW" typed, then Apply; the text item is taken before Apply and
        // its bounds read after.
        EditorPanelsTest.click(editor, R.id.btn_tool_text);
        EditorPanelsTest.click(editor, R.id.btn_keyboard);
        ((EditText) editor.findViewById(R.id.edittext_input)).setText("WWW");
        GraphicItem textItem = ItemManager.getInstance().getTextItem();
        EditorPanelsTest.click(editor, R.id.btn_apply);
        RectF text = textItem.getBounds();
        // The emoji (an amber disc), dragged from the middle to the right.
        EditorPanelsTest.click(editor, R.id.btn_tool_sticker);
        RecyclerView emoji = editor.findViewById(R.id.emoji_list_view);
        ((ViewGroup) emoji.findViewHolderForAdapterPosition(0).itemView).getChildAt(1).performClick();
        GraphicItem sticker = ItemManager.getInstance().getSelectedItem();
        EditorPanelsTest.click(editor, R.id.btn_apply);
        RectF at = sticker.getBounds();
        // A drag on the item view at the sticker's centre height, from its centre to 60 pixels
        // right. The bounds are read again after the move.
        EditorPanelsTest.stroke(editor.findViewById(R.id.item_view), at.centerY(), at.centerX(), at.centerX() + 60);
        RectF moved = sticker.getBounds();
        // A red stroke near the top.
        EditorPanelsTest.click(editor, R.id.btn_tool_doodle);
        // The doodle stroke runs at height 60 from x 40 to 200, inside the 160 x 20 band checked
        // below.
        EditorPanelsTest.stroke(editor.findViewById(R.id.doodle_view), 60, 40, 200);
        GridContainerItem canvas = ItemUtils.getGridContainer();
        // The JPEG brought back to the canvas's size.
        Bitmap jpeg = Bitmap.createScaledBitmap(savedJpeg(editor, R.id.btn_save, ImageResultActivity.class),
                canvas.getLayoutWidth(), canvas.getLayoutHeight(), true);
        // The text bounds need over 100 white pixels, the moved sticker must be amber over more
        // than half its area, and the 3200-pixel band needs over 1000 red pixels.
        assertTrue(EditorPanelsTest.countColor(jpeg, text, Color.WHITE) > 100);
        assertTrue(EditorPanelsTest.countColor(jpeg, moved, 0xFFFFC107) > moved.width() * moved.height() / 2);
        assertTrue(EditorPanelsTest.countColor(jpeg, new RectF(40, 50, 200, 70), Color.RED) > 1000);
    }

    @Test
    public void savingAFreeCollageWritesItsJpegAtTheSaveWidth() throws Exception {
        // A grid editor opened first in this process must leave the free editor's items alone.
        saveGrid(new float[1]);
        // The free editor gets only the list of paths.
        Intent editIntent = new Intent().putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", photos());
        final ImageFreeActivity editor = Robolectric.buildActivity(ImageFreeActivity.class, editIntent).setup().get();
        // Waits until the free item view is attached and both photos have become free items.
        waitFor(() -> editor.getFreeItemView().getParent() != null && ItemUtils.getFreeItems().size() == 2);
        final FreeResultActivity result = tapSave(editor, R.id.free_save, FreeResultActivity.class);
        waitFor(() -> result.mBtnHome.isEnabled());
        Intent intent = result.getIntent();
        Bitmap jpeg = BitmapFactory.decodeFile(savedFile(result).getAbsolutePath());
        // The JPEG must be FREE_SAVE_WIDTH wide, with the layout's height scaled by the same
        // factor, give or take 1. For example, width 1080 with a 720 x 540 layout expects 810.
        int width = intent.getIntExtra("FREE_SAVE_WIDTH", 0);
        assertEquals(width, jpeg.getWidth());
        assertEquals(intent.getIntExtra("LAYOUT_HEIGHT", 0) * width / intent.getIntExtra("LAYOUT_WIDTH", 0),
                jpeg.getHeight(), 1);
        assertTrue(count(jpeg, Color.RED) > 10);
        assertTrue(count(jpeg, Color.BLUE) > 10);
    }

    @Test
    public void shareOtherSendsTheSavedFilesContentUri() throws Exception {
        ImageResultActivity result = saveGrid(new float[1]);
        RecyclerView list = (RecyclerView) result.findViewById(R.id.share_recycler_view);
        // Scrolls to the last share item so it gets a view holder; the 100 ms of looper time lets
        // the layout run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        ShareAdapter.ShareViewHolder other = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            ShareAdapter.ShareViewHolder holder = (ShareAdapter.ShareViewHolder) list.getChildViewHolder(list.getChildAt(i));
            // Item type 0 is taken as the Other entry; if several attached holders have it, the
            // last one wins.
            if (holder.getItemType() == 0) {
                other = holder;
            }
        }
        assertNotNull(other);
        // Calls the page's click handler directly with that holder and its position.
        result.onItemClick(list, other, other.getAdapterPosition());

        Intent sent = Shadows.shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The expected URI is built for the newest saved file with the same FileProvider authority
        // the share must use.
        Uri expected = FileProvider.getUriForFile(result, "photocollage.photoeditor.photocollageeditor.fileprovider",
                savedFile(result));
        assertEquals(expected, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the receiving app open the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void theRatePromptComesOnTheFourthSaveAndNotBefore() throws Exception {
        // Each result page decides on resume, while its own save still runs: the fourth page is
        // the first to see three finished saves.
        for (int save = 1; save <= 4; save++) {
            // Each round opens a new editor and result page; clearing the items between rounds
            // lets the next editor start without the old grid.
            ImageResultActivity result = saveGrid(new float[1]);
            Object rate = result.getSupportFragmentManager().findFragmentByTag(Give5RateFragment.class.getName());
            if (save < 4) {
                assertNull("rate prompt on save " + save, rate);
            } else {
                assertNotNull(rate);
            }
            ItemUtils.clearItems();
        }
    }

    @Test
    public void whereTheStoreGuidesRatingNotEnjoyingLeadsToTheFeedbackMail() throws Exception {
        // Installing a package named com.android.vending makes the store app present on this
        // device.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        // With three saves already counted, this save's result page shows the rate prompt at once.
        AppPreferences.setSavedCount(RuntimeEnvironment.getApplication(), 3);
        ImageResultActivity result = saveGrid(new float[1]);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button, not enjoying, leads to RateFeedbackFragment.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = result.getSupportFragmentManager();
        fm.findFragmentByTag(RateFeedbackFragment.class.getName()).getView().findViewById(R.id.send_feedback_btn)
                .performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View feedback = fm.findFragmentByTag(FeedbackFragment.class.getName()).getView();
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("Crops are too tight");
        // Sending marks the app as rated and starts an intent whose EXTRA_INTENT carries the mail;
        // the mail text starts with the typed feedback.
        feedback.findViewById(R.id.send_feedback_btn).performClick();

        assertTrue(AppPreferences.isRated(result));
        Intent mail = Shadows.shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Crops are too tight"));
    }

    @Test
    public void aFrameKeptByApplyIsInTheSavedJpegAndCancelRestoresIt() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(GridEditorTest.photo(folder, "red" + System.nanoTime(), Color.RED, 400, 300));
        ImageEditActivity editor = GridEditorTest.openEditor(GridEditorTest.editorIntent(1, paths));
        GridContainerItem canvas = ItemUtils.getGridContainer();
        // Frame 2 is applied. Frame 5 is then chosen but cancelled, so the index stays at 2.
        chooseFrame(editor, 2, R.id.btn_apply);
        assertEquals(2, canvas.getMaskShapeIndex());
        chooseFrame(editor, 5, R.id.btn_cancel);
        assertEquals(2, canvas.getMaskShapeIndex());

        Bitmap jpeg = savedJpeg(editor, R.id.btn_save, ImageResultActivity.class);
        // Frame 2 is a rounded square at three quarters of the canvas: white corners, the photo within.
        assertEquals(Color.WHITE, jpeg.getPixel(4, 4));
        assertTrue(count(jpeg, Color.RED) > 0);
    }

    @Test
    public void aFrameChosenAfterARatioChangeGivesTheCanvasOnScreenTheFramesSize() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(GridEditorTest.photo(folder, "red" + System.nanoTime(), Color.RED, 400, 300));
        ImageEditActivity editor = GridEditorTest.openEditor(GridEditorTest.editorIntent(1, paths));
        // A second of looper time so the ratio button's tap isn't dropped by the click interval.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        editor.findViewById(R.id.btn_ratio).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FreeFilterTest.tap((RecyclerView) editor.findViewById(R.id.ratio_recyclerView), 5);  // 16:9
        editor.findViewById(R.id.btn_apply).performClick();
        chooseFrame(editor, 1, R.id.btn_cancel);  // Circle, then Cancel: back to 16:9
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        GridContainerItem canvas = ItemUtils.getGridContainer();
        View shown = editor.findViewById(R.id.item_view);
        // Integer arithmetic; for example, a width of 720 expects a height of 405.
        assertEquals(canvas.getLayoutWidth() * 9 / 16, canvas.getLayoutHeight());
        // The item view on screen must take the canvas height, not only the container.
        assertEquals(canvas.getLayoutHeight(), shown.getHeight());

        chooseFrame(editor, 1, R.id.btn_apply);  // Circle, at 1:1
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Applying Circle turns the canvas square, and the item view must match it in both
        // directions.
        assertEquals(canvas.getLayoutWidth(), canvas.getLayoutHeight());
        assertEquals(canvas.getLayoutWidth(), shown.getWidth());
        assertEquals(canvas.getLayoutHeight(), shown.getHeight());
    }

    /** Opens the frame panel, taps the frame, then the panel's button. */
    private static void chooseFrame(ImageEditActivity editor, int frame, int button) {
        // A second of looper time before each tap, for the editor's click interval.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        editor.findViewById(R.id.btn_tool_frame).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) editor.findViewById(R.id.frame_list_layout)).getChildAt(frame).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        editor.findViewById(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aThreeDMirrorModeIsOnTheCanvasAndInTheSavedJpeg() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(GridEditorTest.photo(folder, "red" + System.nanoTime(), Color.RED, 400, 300));
        ImageEditActivity editor = GridEditorTest.openEditor(GridEditorTest.editorIntent(32, paths));
        // Opens the mirror tool, its 3D section, then mode 3, with a second of looper time before
        // each click.
        for (int id : new int[]{R.id.btn_tool_mirror, R.id.mirror_3d_layout, R.id.iv_3d_m3}) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            editor.findViewById(id).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Mode 3 shades the lower right half.
        Bitmap canvas = GridEditorTest.drawCanvas(editor);
        Bitmap jpeg = savedJpeg(editor, R.id.btn_save, ImageResultActivity.class);
        for (Bitmap picture : new Bitmap[]{canvas, jpeg}) {
            int w = picture.getWidth();
            int h = picture.getHeight();
            // The upper-left corner stays red in both the drawn canvas and the saved JPEG.
            assertTrue(GridEditorTest.near(picture.getPixel(w / 10, h / 10), Color.RED));
            // A red channel below 200 at the lower right; unshaded red would be near 255.
            assertTrue(Color.red(picture.getPixel(w * 9 / 10, h * 9 / 10)) < 200);
        }
    }
}
