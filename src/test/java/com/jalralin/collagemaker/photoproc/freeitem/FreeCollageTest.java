package com.jalralin.collagemaker.photoproc.freeitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/** The free (pin-board) editor, started as the picker starts it, with real photo files. */
@RunWith(RobolectricTestRunner.class)
public class FreeCollageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        ItemUtils.getManager().clear();
        CollageManager.reset();
    }

    private ImageFreeActivity open(int photos) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < photos; i++) {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            File file = folder.newFile("photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getAbsolutePath());
        }
        Intent intent = new Intent().putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
        ImageFreeActivity activity = Robolectric.buildActivity(ImageFreeActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && activity.getFreeItemView().getParent() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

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
            int pixel = drawn.getPixel((int) item.getCenter().x, (int) item.getCenter().y);
            assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        }
    }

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
        assertEquals(x + 30, item.getCenter().x, 1.0f);
        assertEquals(y + 20, item.getCenter().y, 1.0f);

        float scale = item.scale;
        x = item.getCenter().x;
        y = item.getCenter().y;
        down = SystemClock.uptimeMillis() + 1000;
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 100, y));
        // The first two-finger move only sets the span (100 px); the next one spreads it to 105.
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x - 1, y, x + 99, y));
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x - 2, y, x + 103, y));
        assertEquals(scale * 1.05f, item.scale, 0.001f);
    }

    @Test
    public void aSixteenthPhotoCannotBeAdded() throws Exception {
        ImageFreeActivity activity = open(15);
        assertEquals(15, ItemUtils.getFreeItems().size());
        assertFalse(activity.findViewById(R.id.btn_free_add).isEnabled());
    }
}
