/*
 * Drives the grid editor end to end under Robolectric. Every test calls open, which starts
 * ImageEditActivity on one grey JPEG written to a temporary folder. Each test then clicks a tool
 * and feeds it clicks, taps or touch strokes. It checks both the shared ItemManager items and the
 * pixels the window really draws. Work posted from other threads is waited out by idle, and
 * StoreActivityTest.waitFor polls for store or filter state. open sets the controller field that
 * tearDown destroys, and tearDown clears the singleton ItemManager so items don't carry into the
 * next test.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.adapter.FilterThumbnailAdapter;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.freeitem.FreeFilterTest;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.photoproc.helper.StickerBitmapCache;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreActivityTest;
import com.jalralin.collagemaker.store.StoreFontFragment;
import com.jalralin.collagemaker.store.bean.StoreColorBean;

import example.cdn.StoreServerStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

/** Text, font import, doodle, emoji and tattoo, each started from its tool in the grid editor. */
@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {
    /**
     * A fresh directory for each test, holding the photo and the imported font; JUnit removes it
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set only by open, so tearDown relies on every test having called open first.
     */
    private ActivityController<ImageEditActivity> controller;

    /**
     * The activity is taken down through destroy first, then the item list is cleared, because
     * that list belongs to a singleton that outlives the activity.
     */
    @After
    public void tearDown() {
        // A live editor's panels would still hear the store of the next test.
        controller.pause().stop().destroy();
        // Without this, countTextItems and the sticker count would also see items left by earlier
        // tests in the same process.
        ItemManager.getInstance().clear();
    }

    /**
     * Builds the editor as a launch would: a 400x300 grey bitmap saved as a JPEG at quality 90 is
     * passed by path in the EXTRA_KEY_LIST_PATHS list, and setup runs the activity through to
     * resume.
     */
    private ImageEditActivity open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        File file = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream, so the file is complete on disk before the
            // activity decodes it.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        Intent intent = new Intent().putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
        controller = Robolectric.buildActivity(ImageEditActivity.class, intent).setup();
        ImageEditActivity activity = controller.get();
        idle();
        // The grid loads off the main thread. Each idle round takes about half a second, so this
        // waits up to about ten more seconds and then returns even if loading has not finished,
        // leaving the test's own checks to fail.
        for (int i = 0; i < 20 && PhotoGridManager.getInstance(activity).isLoading(); i++) {
            idle();
        }
        return activity;
    }

    /**
     * Fifty rounds of a 10 ms sleep followed by draining the main looper, so results that worker
     * threads post back get handled. One call takes at least 500 ms.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * performClick runs the listener at once; idle then lets fragment transactions and posted work
     * settle before the caller looks at views.
     */
    public static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The part of the window that shows the view, drawn as the window draws it. */
    private static Bitmap render(View view) {
        View window = view.getRootView();
        // The whole root is drawn rather than the view alone, so anything drawn over it in the
        // window also appears in the result.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Crops to the view's rectangle at its window offset; Bitmap.createBitmap throws if that
        // rectangle runs past the window's edge.
        return Bitmap.createBitmap(bitmap, at[0], at[1], view.getWidth(), view.getHeight());
    }

    /**
     * Counts pixels inside area whose red, green and blue each differ from the target's by less
     * than 40; alpha is ignored. Left and top are truncated and clamped to 0, while right and
     * bottom are compared as floats, so area 40..200 covers columns 40 to 199. For example,
     * 0xFFA0A0A0 matches Color.GRAY (0x88 per channel) because each channel is off by only 24.
     */
    public static int countColor(Bitmap bitmap, RectF area, int color) {
        int count = 0;
        for (int x = Math.max(0, (int) area.left); x < Math.min(bitmap.getWidth(), area.right); x++) {
            for (int y = Math.max(0, (int) area.top); y < Math.min(bitmap.getHeight(), area.bottom); y++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 40) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts only TextItem entries, so the grid container and any stickers don't affect the text
     * assertions.
     */
    private static int countTextItems() {
        int count = 0;
        for (GraphicItem item : ItemManager.getInstance().items) {
            if (item instanceof TextItem) {
                count++;
            }
        }
        return count;
    }

    /**
     * The font panel is a child fragment of the text fragment, so it is looked up in that
     * fragment's child manager, not the activity's.
     */
    private static TextFontPanel openFontPanel(ImageEditActivity activity) throws InterruptedException {
        click(activity, R.id.btn_font);
        ImageTextFragment text = (ImageTextFragment) FragmentFactory.findFragment(activity, ImageTextFragment.class);
        return (TextFontPanel) FragmentFactory.findChildFragment(text.getChildFragmentManager(), TextFontPanel.class);
    }

    @Test
    public void typedTextWithFontAndColourIsDrawnOnTheCanvas() throws Exception {
        ImageEditActivity activity = open();
        click(activity, R.id.btn_tool_text);
        click(activity, R.id.btn_keyboard);
        ((EditText) activity.findViewById(R.id.edittext_input)).setText("Hello");
        // The font is chosen by its asset name, and getFontName is later expected to return that
        // same string.
        openFontPanel(activity).selectFont("BEBAS.ttf");
        click(activity, R.id.btn_font_color);
        RecyclerView colors = activity.findViewById(R.id.text_color_list);
        // Index 5 of the palette is #F44336.
        tap(colors.findViewHolderForAdapterPosition(5).itemView);
        // tap sends touches without waiting, so idle is needed here for the colour choice to reach
        // the item.
        idle();
        // The item is fetched before apply, and the checks below read this same object after the
        // panel has closed.
        TextItem textItem = ItemManager.getInstance().getTextItem();
        click(activity, R.id.btn_apply);

        assertEquals(1, countTextItems());
        assertEquals("Hello", textItem.getText());
        assertEquals("BEBAS.ttf", textItem.getFontName());
        Bitmap canvas = render(activity.findViewById(R.id.item_view));
        // More than 20 pixels inside the text's bounds must be near #F44336, which shows the
        // glyphs were drawn in that colour and not merely that the item exists.
        assertTrue(countColor(canvas, textItem.getBounds(), 0xFFF44336) > 20);
    }

    @Test
    public void anEmptyTextIsNotAdded() throws Exception {
        ImageEditActivity activity = open();
        click(activity, R.id.btn_tool_text);
        click(activity, R.id.btn_keyboard);
        ((EditText) activity.findViewById(R.id.edittext_input)).setText("");
        // Applying with empty input must leave no TextItem in the list.
        click(activity, R.id.btn_apply);

        assertEquals(0, countTextItems());
    }

    @Test
    public void anImportedFontIsCopiedAndSelected() throws Exception {
        ImageEditActivity activity = open();
        click(activity, R.id.btn_tool_text);
        openFontPanel(activity);
        click(activity, R.id.btn_store);
        File font = folder.newFile("Imported.ttf");
        // Copies the bundled PermanentMarker.ttf asset into Imported.ttf, giving the import a real
        // font file of known length.
        try (InputStream in = activity.getAssets().open("PermanentMarker.ttf"); OutputStream out = new FileOutputStream(font)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        StoreFontFragment store = (StoreFontFragment) FragmentFactory.findFragment(activity, StoreFontFragment.class);
        // Calls the fragment's result handler directly with the path in FONT_PATH, as if a file
        // picker had returned it.
        store.onActivityResult(14, Activity.RESULT_OK, new Intent().putExtra("FONT_PATH", font.getAbsolutePath()));
        idle();

        String selected = ItemManager.getInstance().getTextItem().getFontName();
        // The font lands under .font/Custom with its file name kept, and the equal length shows
        // the whole file was copied.
        assertTrue(selected.endsWith("/.font/Custom/Imported.ttf"));
        assertEquals(font.length(), new File(selected).length());
    }

    /**
     * Sends a down and then an up at the view's centre to its parent, in the parent's coordinates
     * (the view's left and top plus half its size). The touch therefore goes through the parent's
     * own touch handling. For example, a view at left 100 and 80 wide is hit at x 140. No idle is
     * run afterwards.
     */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        View parent = (View) view.getParent();
        float px = view.getLeft() + x;
        float py = view.getTop() + y;
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
    }

    /**
     * A horizontal drag at height y in the view's own coordinates: a down at x0, a move every 10
     * px while x is at most x1, then an up at x1. From 40 to 200 this gives 17 moves, at 40, 50,
     * ... 200.
     */
    public static void stroke(View view, float y, float x0, float x1) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (float x = x0; x <= x1; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void aDoodleStrokeLeavesItsColourAndUndoRemovesIt() throws Exception {
        ImageEditActivity activity = open();
        click(activity, R.id.btn_tool_doodle);
        View doodleView = activity.findViewById(R.id.doodle_view);
        stroke(doodleView, 100, 40, 200);
        // The box covers the stroke's x range and 10 px above and below y 100, leaving room for
        // the brush's width.
        RectF path = new RectF(40, 90, 200, 110);
        // The doodle brush starts red.
        assertTrue(countColor(render(doodleView), path, Color.RED) > 50);

        click(activity, R.id.doodle_undo);
        // Not a single reddish pixel may remain, so undo removed the whole stroke.
        assertEquals(0, countColor(render(doodleView), path, Color.RED));
    }

    @Test
    public void anEmojiIsAddedAsOneImageItemAndFirstInTheRecentRow() throws Exception {
        ImageEditActivity activity = open();
        click(activity, R.id.btn_tool_sticker);
        RecyclerView emoji = activity.findViewById(R.id.emoji_list_view);
        // The row count is read before the pick, because a first recent emoji is expected to add
        // exactly one row.
        int rows = emoji.getAdapter().getItemCount();
        ((android.view.ViewGroup) emoji.findViewHolderForAdapterPosition(0).itemView).getChildAt(1).performClick();
        idle();

        // The test expects child 1 of row 0 to be entry 1 of emoji_stickers, and the recents list
        // to store its resource entry name.
        android.content.res.TypedArray all = activity.getResources().obtainTypedArray(R.array.emoji_stickers);
        String second = activity.getResources().getResourceEntryName(all.getResourceId(1, 0));
        assertEquals(java.util.Collections.singletonList(second), AppPreferences.getRecentEmojis(activity));
        assertEquals(rows + 1, emoji.getAdapter().getItemCount());

        int images = 0;
        ImageItem sticker = null;
        for (GraphicItem item : ItemManager.getInstance().items) {
            // The grid container is left out, so only added stickers are counted.
            if (item instanceof ImageItem && !(item instanceof GridContainerItem)) {
                images++;
                sticker = (ImageItem) item;
            }
        }
        assertEquals(1, images);
        assertNotNull(ItemManager.getInstance().getSelectedItem());
        assertFalse(ItemManager.getInstance().getSelectedItem() instanceof TextItem);
        // The emoji's scale 0 is the sticker's own size: its longer side that part of the canvas width.
        RectF bounds = sticker.getBounds();
        // The sticker's longer side must equal its scale times the layout width, within 2 px. For
        // example, a scale of 0.25 on a 720 px wide layout gives a longer side of 180 px.
        assertEquals(StickerBitmapCache.scaleForPath(sticker.getUri().toString()) * sticker.getLayoutWidth(),
                Math.max(bounds.width(), bounds.height()), 2);
        // Once the panel is applied, a drag from its middle moves it.
        click(activity, R.id.btn_apply);
        // The drag starts at the sticker's centre so it grabs the sticker and not the photo. The
        // centre must then end up 50 px to the right, within 5.
        stroke(activity.findViewById(R.id.item_view), bounds.centerY(), bounds.centerX(), bounds.centerX() + 50);
        assertEquals(bounds.centerX() + 50, sticker.getBounds().centerX(), 5);
    }

    /** Tattoo tool, the body panel's first tattoo, then its apply: the tattoo's edit panel over one EmojiItem. */
    private static EmojiItem addTattoo(ImageEditActivity activity) throws InterruptedException {
        click(activity, R.id.btn_tool_tattoo);
        RecyclerView tattoos = activity.findViewById(R.id.recycler_view);
        tap(tattoos.findViewHolderForAdapterPosition(0).itemView);
        click(activity, R.id.btn_apply);
        assertNotNull(FragmentFactory.findFragment(activity, ImageTattooFragment.class));
        // After apply, the tattoo is read back through ItemUtils rather than from the list.
        return ItemUtils.getEmojiItem();
    }

    /** The colour of the first body tattoo, as its asset holds it. */
    private static int tattooColor(Activity activity) throws Exception {
        // The asset's centre pixel serves as the reference ink colour for the tattoo checks.
        try (InputStream in = activity.getAssets().open("tattoo_sticker/tattoo_body_abs/abs_1.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    @Test
    public void aTattooAtHalfOpacityDrawsWithHalfAlpha() throws Exception {
        ImageEditActivity activity = open();
        EmojiItem tattoo = addTattoo(activity);
        // The touchable slider is the first child of the tattoo_opacity_seekbar layout.
        View seekBar = ((ViewGroup) activity.findViewById(R.id.tattoo_opacity_seekbar)).getChildAt(0);
        // The middle of the slider's track is 50: half transparent.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        // x is the middle of the track inside its padding. For example, a width of 300 with 16 px
        // of padding on each side gives 16 + 268/2 = 150.
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 0));
        idle();

        // The slider's 50 is stored on the item as the fraction 0.5.
        assertEquals(0.5f, tattoo.getAlpha(), 0.001f);
        // Half the tattoo's colour over half the grey photo.
        int ink = tattooColor(activity);
        // Sampled at the tattoo's centre, where the asset's centre pixel is expected to land.
        int pixel = render(activity.findViewById(R.id.item_view)).getPixel((int) tattoo.getBounds().centerX(),
                (int) tattoo.getBounds().centerY());
        // Shifts 0, 8 and 16 select blue, green and red. Each channel should be the average of the
        // ink and grey (136), within 3; for example, red 200 over grey gives 168.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(((ink >> shift & 255) + (Color.GRAY >> shift & 255)) / 2f, pixel >> shift & 255, 3);
        }
    }

    @Test
    public void anEraserStrokeClearsTheTattoo() throws Exception {
        ImageEditActivity activity = open();
        EmojiItem tattoo = addTattoo(activity);
        click(activity, R.id.btn_tattoo_eraser);
        RectF bounds = tattoo.getBounds();
        // The eraser works 25 dp above the finger, where its handle shows.
        float offset = 25 * activity.getResources().getDisplayMetrics().density;
        View itemView = activity.findViewById(R.id.item_view);
        // The stroke starts and ends 10 px inside the tattoo's edges, so it stays on the tattoo.
        stroke(itemView, bounds.centerY() + offset, bounds.left + 10, bounds.right - 10);
        idle();

        // Along the stroke the photo shows again; below it the tattoo stays.
        RectF erased = new RectF(bounds.left + 20, bounds.centerY() - 2, bounds.right - 20, bounds.centerY() + 2);
        // The checked band is inset 20 px from each side and spans 2 px around the centre line,
        // keeping it inside the stroked length so the stroke's ends don't matter.
        Bitmap canvas = render(itemView);
        assertEquals(0, countColor(canvas, erased, tattooColor(activity)));
        // Every pixel in the band must be grey. For example, a 100 by 4 band needs 400 matches.
        assertTrue(countColor(canvas, erased, Color.GRAY) >= erased.width() * erased.height());
        // A strip 6 to 10 px above the bottom edge, away from the erased line, where the tattoo
        // should still show.
        RectF below = new RectF(erased.left, bounds.bottom - 10, erased.right, bounds.bottom - 6);
        assertTrue(countColor(canvas, below, tattooColor(activity)) > 0);
    }

    /**
     * The first filter of the stand-in server's pack "warm": the editor stays with its photo, a
     * second tap opens the strength slider, and No Filter takes the filter off.
     */
    @Test
    public void aStoreFilterKeepsTheEditorAndItsSecondTapOpensTheStrength() throws Exception {
        // The store data is loaded and its first display filter downloaded before open, so the
        // editor starts with the pack already on disk.
        StoreServerStandIn.start();
        CloudStoreManager.getInstance().loadStoreData();
        // Loading and downloading finish on other threads, so each is polled until done.
        StoreActivityTest.waitFor(() -> !CloudStoreManager.getInstance().getDisplayFilters().isEmpty());
        final StoreColorBean warm = CloudStoreManager.getInstance().getDisplayFilters().get(0);
        CloudStoreManager.getInstance().downloadItem(warm);
        StoreActivityTest.waitFor(() -> CloudStoreManager.isItemDownloaded(warm));
        ImageEditActivity activity = open();
        click(activity, R.id.btn_tool_filter);
        final RecyclerView list = activity.findViewById(R.id.filter_list);
        StoreActivityTest.waitFor(() -> list.getAdapter() != null);
        FilterThumbnailAdapter adapter = (FilterThumbnailAdapter) list.getAdapter();
        int first = 0;
        // Entries with no resource come first; the first entry that has one is the filter under
        // test.
        while (adapter.getFilterInfo(first).getResource() == null) {
            first++;
        }
        // The only photo's cell, whose GPU filter type reveals which filter was applied.
        final GridImageItem cell = ItemUtils.getGridContainer().getFirstItem();

        FreeFilterTest.tap(list, first);
        final int chosen = first;
        // The cell's filter type is compared with the tapped adapter position.
        StoreActivityTest.waitFor(() -> cell.getGpuFilter().getFilterType() == chosen);
        idle();
        assertTrue(activity.findViewById(R.id.item_view).isShown());
        RectF middle = new RectF(cell.getLayout().getShapeBounds());
        // Insetting by a third on each side leaves the middle third of the cell, which must still
        // show grey, proving the photo is still drawn after filtering.
        middle.inset(middle.width() / 3, middle.height() / 3);
        assertTrue(countColor(render(activity.findViewById(R.id.item_view)), middle, Color.GRAY) > 0);

        // A second tap on the entry that is already chosen is expected to open the strength
        // slider.
        FreeFilterTest.tap(list, first);
        assertTrue(activity.findViewById(R.id.strength_adjust_layout).isShown());
        // Back closes the strength panel before position 0, No Filter, is tapped.
        activity.onBackPressed();
        FreeFilterTest.tap(list, 0);
        StoreActivityTest.waitFor(() -> !cell.getGpuFilter().hasFilter());
        assertFalse(activity.findViewById(R.id.strength_adjust_layout).isShown());
    }

    @Test
    public void theTextPanelRebuiltByTheEditorStillHearsTheEventBus() throws Exception {
        ImageEditActivity activity = open();
        click(activity, R.id.btn_tool_text);
        ImageTextFragment text = (ImageTextFragment) FragmentFactory.findFragment(activity, ImageTextFragment.class);
        // text is the instance found before the rebuild, and the check is that it is still
        // registered on the default EventBus afterwards.
        activity.refreshTextFragment();
        idle();
        assertTrue(EventBus.getDefault().isRegistered(text));
    }
}
