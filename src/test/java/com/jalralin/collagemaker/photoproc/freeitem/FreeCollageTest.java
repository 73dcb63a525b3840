/*
 * Opens ImageFreeActivity on generated solid-red JPEGs, as the picker would, and checks the
 * pin-board editor end to end. The tests cover drawing the items, drag and pinch, the 15-photo
 * limit, the background, ratio and border panels, an unreadable custom background, and typed text,
 * with saves checked through SaveShareTest. open writes the files, starts the activity and waits
 * for the canvas. render and renderCanvas draw the item view, or the canvas holding it, into
 * bitmaps for pixel checks. The item manager and CollageManager are shared static state, so
 * tearDown ends the activity and clears both after every test.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.jalralin.collagemaker.activity.FreeResultActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.SaveShareTest;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgListFragment;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeBgRatioBorderFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.EditorPanelsTest;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/** The free (pin-board) editor, started as the picker starts it, with real photo files. */
@RunWith(RobolectricTestRunner.class)
public class FreeCollageTest {
    /**
     * Holds the generated photos; JUnit removes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by open or directly by a test; every test here assigns it, so tearDown always has an
     * activity to end.
     */
    private ActivityController<ImageFreeActivity> controller;

    @After
    public void tearDown() {
        // A live editor would still take the bottom menu's events of the next test.
        controller.pause().stop().destroy();
        // Clears the items left by this test, since later tests read the same list through
        // ItemUtils.
        ItemUtils.getManager().clear();
        CollageManager.reset();
    }

    /**
     * Writes `photos` red 400x300 JPEGs named photo0.jpg, photo1.jpg and so on, starts the editor
     * with their absolute paths, and returns once the canvas is attached.
     */
    private ImageFreeActivity open(int photos) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            // Red photos let the pixel checks tell a photo from the background or border.
            bitmap.eraseColor(Color.RED);
            File file = folder.newFile("photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getAbsolutePath());
        }
        Intent intent = new Intent().putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
        // setup drives the activity through create, start and resume, so its views exist when the
        // wait below begins.
        controller = Robolectric.buildActivity(ImageFreeActivity.class, intent).setup();
        ImageFreeActivity activity = controller.get();
        waitForCanvas(activity);
        return activity;
    }

    /** Runs the main looper until the editor has laid its canvas out. */
    private static void waitForCanvas(ImageFreeActivity activity) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps (about 5 seconds), then returns without failing;
        // the caller's assertions report a canvas that never came.
        for (int i = 0; i < 500 && !activity.getFreeItemView().isAttachedToWindow(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Draws FreeItemView alone, without the background, into a bitmap sized from its layout
     * params, which open has already set through layout.
     */
    private static Bitmap render(FreeItemView view) {
        Bitmap canvas = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height,
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(canvas));
        return canvas;
    }

    @Test
    public void fourPhotosAreDrawnAsFourItemsOnTheCanvas() throws Exception {
        ImageFreeActivity activity = open(4);
        List<FreeImageItem> items = ItemUtils.getFreeItems();
        assertEquals(4, items.size());
        Bitmap drawn = render(activity.getFreeItemView());
        for (FreeImageItem item : items) {
            // Samples each item's center; JPEG at quality 90 keeps near-pure red, so red above 200
            // and green below 60 means a photo was drawn there.
            int pixel = drawn.getPixel((int) item.getCenter().x, (int) item.getCenter().y);
            assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        }
    }

    /**
     * Builds one pointer per (x, y) pair in xy, with ids 0, 1 and so on; for example, four floats
     * give a two-pointer event.
     */
    private static MotionEvent event(long down, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Sharing the down time ties the events of one call sequence into a single gesture.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragMovesAnItemByTheDragAndPinchScalesIt() throws Exception {
        ImageFreeActivity activity = open(1);
        FreeItemView view = activity.getFreeItemView();
        FreeImageItem item = ItemUtils.getFreeItems().get(0);
        render(view);
        float x = item.getCenter().x;
        float y = item.getCenter().y;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x + 30, y + 20));
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x + 30, y + 20));
        render(view);
        // A drag of (+30, +20) moves the center by the same amount, within 1 px.
        assertEquals(x + 30, item.getCenter().x, 1.0f);
        assertEquals(y + 20, item.getCenter().y, 1.0f);

        float scale = item.scale;
        x = item.getCenter().x;
        y = item.getCenter().y;
        // A down time one second later starts a new gesture, separate from the drag.
        down = SystemClock.uptimeMillis() + 1000;
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
        // The pointer index 1 is shifted into the action, so the second finger lands 100 px to the
        // right, giving a span of 100.
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 100, y));
        // The first two-finger move only sets the span (100 px); the next one spreads it to 105.
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x - 1, y, x + 99, y));
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x - 2, y, x + 103, y));
        // Spreading the span from 100 to 105 gives a factor of 105 / 100 = 1.05 on the scale held
        // before the pinch.
        assertEquals(scale * 1.05f, item.scale, 0.001f);
    }

    @Test
    public void backFromTheResultPageWithoutPathsDoesNotCrash() throws Exception {
        // Reset first so the activity gets neither paths nor leftover collage state; the test
        // passes if setup and idling throw nothing.
        CollageManager.reset();
        Intent intent = new Intent().putExtra("EXTRA_KEY_FROM_RESULT_PAGE", true);
        controller = Robolectric.buildActivity(ImageFreeActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aSixteenthPhotoCannotBeAdded() throws Exception {
        // Fifteen photos fill the board, so the add button must be disabled.
        ImageFreeActivity activity = open(15);
        assertEquals(15, ItemUtils.getFreeItems().size());
        assertFalse(activity.findViewById(R.id.btn_free_add).isEnabled());
    }

    /** Draws the canvas: the background under the items. */
    private static Bitmap renderCanvas(ImageFreeActivity activity) {
        // The item view's grandparent is the canvas that paints the background, so its laid-out
        // size decides the bitmap's size.
        View canvas = (View) activity.getFreeItemView().getParent().getParent();
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color) {
        // Counts matching pixels over the whole bitmap by passing its full rectangle to
        // EditorPanelsTest.countColor.
        return EditorPanelsTest.countColor(bitmap, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), color);
    }

    private static void idle() {
        // Advancing the clock by one second also runs delayed posts, such as panel animations, not
        // only the pending ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void apply(ImageFreeActivity activity) {
        // The background fragment must be showing; after apply it is gone, so a second call
        // without reopening would throw.
        FragmentFactory.findFragment(activity, FreeBackgroundFragment.class).getView().findViewById(R.id.btn_apply).performClick();
        idle();
    }

    @Test
    public void backgroundPanelPaintsTheCanvasAndItsRatioAndBorderTabsWork() throws Exception {
        // Sets external storage as mounted so the save at the end of the test can write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageFreeActivity activity = open(1);
        activity.findViewById(R.id.btn_free_background).performClick();
        idle();
        View panel = FragmentFactory.findFragment(activity, FreeBgRatioBorderFragment.class).getView();
        RecyclerView backgrounds = panel.findViewById(R.id.bg_recycleView);
        FreeFilterTest.tap(backgrounds, 2);  // Color, then its swatch #E91E63
        FreeFilterTest.tap((RecyclerView) activity.findViewById(R.id.color_selector_recyclerview), 5);
        // Pixel (2, 2) lies in a corner away from the centered photo, so it shows the background
        // alone.
        assertEquals(0xFFE91E63, renderCanvas(activity).getPixel(2, 2));
        apply(activity);
        // Apply closes only FreeBackgroundFragment; the ratio and border panel stays open, so its
        // list can still be tapped.
        assertNull(FragmentFactory.findFragment(activity, FreeBackgroundFragment.class));
        FreeFilterTest.tap(backgrounds, 1);  // Blur: the red photo, blurred, fills the corner
        int corner = renderCanvas(activity).getPixel(2, 2);
        assertTrue(Color.red(corner) > 200 && Color.green(corner) < 60 && Color.blue(corner) < 60);
        FreeFilterTest.tap(backgrounds, 3);  // G1, then the gradient that starts at #A1C4FD
        FreeFilterTest.tap((RecyclerView) activity.findViewById(R.id.color_selector_recyclerview), 1);
        assertEquals(0xFFA1C4FD, renderCanvas(activity).getPixel(2, 2));
        apply(activity);

        panel.findViewById(R.id.free_ratio).performClick();
        idle();
        FreeFilterTest.tap((RecyclerView) panel.findViewById(R.id.ratio_recyclerView), 4);  // 9:16
        // A new ratio lays the canvas out again, so the test waits for the view before drawing.
        waitForCanvas(activity);
        Bitmap canvas = renderCanvas(activity);
        // 9 / 16 is 0.5625; width over height must be within 0.01 of it.
        assertEquals(9 / 16f, canvas.getWidth() / (float) canvas.getHeight(), 0.01f);

        panel.findViewById(R.id.free_border).performClick();
        idle();
        SeekBar space = panel.findViewById(R.id.space_seekbar);
        assertTrue(space.isShown());
        // A spacing of 0 gives the baseline count of white pixels; raising it to 60 must add more
        // than 100 white border pixels.
        space.setProgress(0);
        int white = count(renderCanvas(activity), Color.WHITE);
        space.setProgress(60);
        assertTrue(count(renderCanvas(activity), Color.WHITE) > white + 100);
        Bitmap jpeg = SaveShareTest.savedJpeg(activity, R.id.free_save, FreeResultActivity.class);
        // The saved JPEG keeps the 9:16 ratio chosen on the canvas.
        assertEquals(9 / 16f, jpeg.getWidth() / (float) jpeg.getHeight(), 0.01f);
    }

    /** A picked custom background whose file can't be read: the loading overlay goes and the editor is usable again. */
    @Test
    public void anUnreadableCustomBackgroundDoesNotLeaveTheEditorLoading() throws Exception {
        ImageFreeActivity activity = open(1);
        activity.findViewById(R.id.btn_free_background).performClick();
        idle();
        FreeBgListFragment list = (FreeBgListFragment) FragmentFactory.findFragment(activity, FreeBgRatioBorderFragment.class)
                .getChildFragmentManager().findFragmentByTag(FreeBgListFragment.class.getName());
        // The tests's content URI can't be opened, so the load fails; request code 5 is the one
        // this test passes for the picked-image result.
        list.onActivityResult(5, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/424242")));
        // Polls up to 300 times with 10 ms sleeps while the editor still reports processing.
        for (int i = 0; i < 300 && activity.getProcessing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(activity.getProcessing());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void textTypedOnThePinBoardIsOnItsCanvasAndInItsJpeg() throws Exception {
        // Marks external storage as mounted for the save at the end of the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As in SaveShareTest: native graphics sets up its java.nio references here, not on the save thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        ImageFreeActivity activity = open(1);
        // The clock starts again with each test: the editor would drop this tap as too close
        // behind the background test's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.btn_free_text).performClick();
        idle();
        View text = FragmentFactory.findFragment(activity, ImageTextFragment.class).getView();
        // The keyboard button shows the input field that receives the text below.
        text.findViewById(R.id.btn_keyboard).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.edittext_input)).setText("Hello");
        text.findViewById(R.id.btn_font_color).performClick();
        idle();
        // Position 15 of the text color list is #4CAF50, the color the checks count.
        FreeFilterTest.tap((RecyclerView) activity.findViewById(R.id.text_color_list), 15);  // #4CAF50
        text.findViewById(R.id.btn_apply).performClick();
        idle();
        // After apply, the editor's back and save buttons show again, which means the text panel
        // has closed.
        assertTrue(activity.findViewById(R.id.free_back).isShown() && activity.findViewById(R.id.free_save).isShown());

        // More than 20 green pixels show the text is drawn on the canvas; the same count on the
        // saved JPEG shows it survives the save.
        assertTrue(count(renderCanvas(activity), 0xFF4CAF50) > 20);
        Bitmap jpeg = SaveShareTest.savedJpeg(activity, R.id.free_save, FreeResultActivity.class);
        assertTrue(count(jpeg, 0xFF4CAF50) > 20);
    }
}
