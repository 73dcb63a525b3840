/*
 * Exercises the store screen and CloudStoreManager end to end against the server started by
 * StoreServerStandIn. It covers the sticker tab's list, an open editor sticker panel rebuilding
 * when the catalog arrives late, and downloading or using packs from store rows and the home
 * carousel through to the picker or editor. CloudStoreManager is a singleton whose catalog and
 * downloads survive from test to test, so downloadPack waits for its background catalog work to
 * finish before picking a pack. Every wait goes through waitFor, which moves the main looper's
 * clock 20 ms per round so posted results and layouts run. CloudStoreManagerTest also uses
 * waitFor, and other tests use clickRowButton and downloadPack.
 */
package com.jalralin.collagemaker.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.MediaStoreStandIn;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageSelectorActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.bean.StoreBean;

import example.cdn.StoreServerStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import photocollage.photoeditor.photocollageeditor.R;

/** The store screen, fed by the stand-in of the store's server, and "Use" of a pack back to the editor. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    /**
     * Holds the photo files the tests write; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        StoreServerStandIn.start();
        // Granted before any activity starts, since the store's buttons act only once storage
        // access is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void stickerTabListsTheServersPacksAndBackClosesIt() {
        ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class).setup();
        final StoreStickerFragment tab = stickerTab(controller.get());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Six adapter items for four packs: the list has two rows ahead of the packs, the
                // same offset clickRowButton scrolls by.
                return tab.recyclerView.getAdapter().getItemCount() == 6;
            }
        });
        List<String> names = new ArrayList<>();
        for (StoreBean item : tab.items) {
            names.add(item.packageName);
        }
        // The packs appear in the order the server lists them.
        assertEquals(Arrays.asList("hearts", "stars", "gems", "inkwave"), names);
        controller.get().onBackPressed();
        // The back press alone must finish the store.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void storeDataReachingAnOpenStickerPanelRebuildsItsTabs() throws Exception {
        // As at a first start, before the catalog is in: the panel waits for it as an update listener.
        CloudStoreManager.getInstance().stickerItems.clear();
        // Both the item list and the sticker list are cleared, so the singleton looks unloaded no
        // matter what earlier tests left.
        CloudStoreManager.getInstance().stickerList.clear();
        ActivityController<ImageEditActivity> controller = openEditor(new Intent());
        final ImageEditActivity editor = controller.get();
        // The sticker panel opens while the catalog is empty, so it can only fill through the
        // update that loadStoreData triggers.
        editor.findViewById(R.id.btn_tool_sticker).performClick();
        CloudStoreManager.getInstance().loadStoreData();  // the start's request, answered only now
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = editor.findViewById(R.id.view_pager);
                return pager != null && pager.getAdapter().getCount() > 1;  // the emoji tab, then the catalog's packs
            }
        });
        controller.pause().stop().destroy();
    }

    @Test
    public void usingADownloadedPackOpensTheEditorOnItsPanel() throws Exception {
        // Two 40x30 JPEGs in a DCIM folder, served through MediaStoreStandIn, so the picker grid
        // later shows exactly two photos.
        File dir = folder.newFolder("DCIM");
        for (int i = 0; i < 2; i++) {
            try (OutputStream out = new FileOutputStream(new File(dir, "photo" + i + ".jpg"))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        MediaStoreStandIn.serve(dir);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_material).performClick();
        // The home screen's material button must start the store for a result rather than with a
        // plain start.
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(StoreActivity.class.getName(), opened.intent.getComponent().getClassName());

        // The store is built from the very intent the home screen sent, so any extras it carries
        // reach the store.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, opened.intent).setup().get();
        final StoreStickerFragment tab = stickerTab(store);
        // clickRowButton polls until the row shows the button, so the use tap also waits until the
        // row shows a store_id_use button after the download.
        clickRowButton(tab, "hearts", R.id.store_id_download);
        clickRowButton(tab, "hearts", R.id.store_id_use);
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());

        // Hands the store's result back to the home screen, which must answer by starting the
        // picker.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(store).getResultIntent());
        Intent pickerIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), pickerIntent.getComponent().getClassName());
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pickerIntent).setup().get();
        final RecyclerView grid = (RecyclerView) picker.findViewById(R.id.gallery_grid);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both served photos must be laid out before they are tapped.
                return grid.getChildCount() == 2;
            }
        });
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // Selecting both photos before Next makes the picker start the editor with them.
        picker.findViewById(R.id.btn_next).performClick();

        Intent editorIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), editorIntent.getComponent().getClassName());
        final ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, editorIntent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.getSupportFragmentManager().findFragmentByTag(StickerFragment.class.getName()) != null;
            }
        });
        StickerFragment stickers = (StickerFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(StickerFragment.class.getName());
        assertTrue(stickers.isVisible());
        // The sticker panel's pager stands on the tab of the pack that was used.
        int page = ((ViewPager) stickers.getView().findViewById(R.id.view_pager)).getCurrentItem();
        // Maps the pager's current page back to a pack, so the check fails if the panel opened on
        // any tab but "hearts".
        assertEquals("hearts", CloudStoreManager.getInstance().findStickerByPosition(page, 1).packageName);
    }

    @Test
    public void homeBannerUseOfADownloadedBackgroundPackOpensThePicker() throws Exception {
        // Loads the catalog and downloads the background pack before the home screen is built.
        downloadPack("bg_pastel");
        // A later start: the home carousel shows the packs of the catalog loaded before.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops whatever the home screen started while setting up, so getNextStartedActivity
        // returns the banner tap's intent.
        shadowOf(home).clearNextStartedActivities();

        bannerButton(home, "bg_pastel", R.id.store_id_use).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The picker must get mode 2 and the pack name in its extras.
        assertEquals(2, picker.getIntExtra("EXTRA_KEY_MODE", 0));
        assertEquals("bg_pastel", picker.getStringExtra("STORE_AUTOSHOW_NAME"));
    }

    @Test
    public void homeBannerDownloadsABackgroundPack() throws Exception {
        // The home carousel reads the recent items, so the test waits until the background pack is
        // among them.
        CloudStoreManager.getInstance().loadStoreData();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (StoreBean item : CloudStoreManager.getInstance().getRecentItems()) {
                    if (item.packageName.equals("bg_pastel")) {
                        return true;
                    }
                }
                return false;
            }
        });
        final StoreBean pastel = CloudStoreManager.getInstance().findItemById("bg_pastel");
        // A later start: the home carousel shows the packs of the catalog loaded before.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        bannerButton(home, "bg_pastel", R.id.store_id_download).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits both for the files and for the progress entry to go, since the manager's
                // bookkeeping ends after the download itself.
                return CloudStoreManager.isItemDownloaded(pastel)
                        && CloudStoreManager.getInstance().getDownloadProgress("bg_pastel") == null;
            }
        });
    }

    /** Turns the home carousel until it shows the pack's button with that id. */
    private static View bannerButton(MainActivity home, final String name, final int id) {
        final RecyclerView banner = (RecyclerView) home.findViewById(R.id.main_recycler_view);
        final View[] button = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < banner.getChildCount(); i++) {
                    View candidate = banner.getChildAt(i).findViewById(id);
                    if (candidate != null && candidate.getTag() instanceof StoreBean
                            && name.equals(((StoreBean) candidate.getTag()).packageName)) {
                        button[0] = candidate;
                        return true;
                    }
                }
                // Each failed round scrolls one item past the first visible one, so repeated
                // rounds walk through the carousel until the pack's button is laid out.
                banner.scrollToPosition(((LinearLayoutManager) banner.getLayoutManager()).findFirstVisibleItemPosition() + 1);
                return false;
            }
        });
        return button[0];
    }

    /** A store pack of the stand-in server, downloaded as the store's download button does it. */
    public static StoreBean downloadPack(final String name) {
        final CloudStoreManager store = CloudStoreManager.getInstance();
        store.loadStoreData();
        // Until the server's catalogs are in, the store (kept from an earlier test) may still swap its packs for new ones.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both config files must exist and neither catalog may still be loading; otherwise
                // the pack found here could be replaced by a new object before it is downloaded.
                return CloudStoreManager.getBgConfigFile().exists() && CloudStoreManager.getFilterConfigFile().exists()
                        && !store.isDownloadingBg.get() && !store.isDownloadingFilter.get() && store.findItemById(name) != null;
            }
        });
        final StoreBean pack = store.findItemById(name);
        // Downloads the same object that was found, so isItemDownloaded below is asked about that
        // instance.
        store.downloadItem(pack);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The store's own bookkeeping of the download ends last.
                return CloudStoreManager.isItemDownloaded(pack) && store.getDownloadProgress(name) == null;
            }
        });
        return pack;
    }

    /** The editor on one grey photo, as the picker opens it (after Use of a pack in the store, with its extras). */
    private ActivityController<ImageEditActivity> openEditor(Intent intent) throws Exception {
        File file = folder.newFile("photo.jpg");
        // A 400x300 grey JPEG, enough for the editor to build one grid item.
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.GRAY);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // The editor reads its photos from this list extra; callers add their own extras to the
        // same intent first.
        intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
        return Robolectric.buildActivity(ImageEditActivity.class, intent).setup();
    }

    @Test
    public void usingAFilterPackOpensTheFilterPanelOnItsFirstFilter() throws Exception {
        StoreBean warm = downloadPack("filter_warm");
        // The pack's kind and name extras ask the editor to open that pack's panel.
        openEditor(new Intent().putExtra("STORE_AUTOSHOW_TYPE", warm.kind).putExtra("STORE_AUTOSHOW_NAME", warm.packageName));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridContainerItem grid = ItemUtils.getGridContainer();
                // The single grid item must carry "W1", the first filter of the served filter
                // pack.
                return grid != null && grid.getItemCount() == 1
                        && "W1".equals(grid.getItems().get(0).getGpuFilter().getFilterProperty().getName());
            }
        });
    }

    private static StoreStickerFragment stickerTab(StoreActivity store) {
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StoreStickerFragment) {
                return (StoreStickerFragment) fragment;
            }
        }
        // Fails the test rather than returning null when the store has no sticker tab.
        throw new AssertionError("no sticker tab");
    }

    /** Brings the pack's row into view, waits until it shows a button with that id, then taps it. */
    public static void clickRowButton(final BaseStoreFragment tab, final String name, final int id) {
        final View[] button = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = tab.recyclerView;
                for (int i = 0; i < tab.items.size(); i++) {
                    if (tab.items.get(i).packageName.equals(name)) {
                        // Each round scrolls to the pack's row (offset by the two leading rows),
                        // and the next round finds it once laid out; if names repeat, the last
                        // match is the one scrolled to.
                        list.scrollToPosition(2 + i);
                    }
                }
                for (int i = 0; i < list.getChildCount(); i++) {
                    View candidate = list.getChildAt(i).findViewById(id);
                    // Recycled rows may hold the same button id for another pack, so the tag must
                    // be a StoreBean of that name.
                    if (candidate != null && candidate.getTag() instanceof StoreBean
                            && name.equals(((StoreBean) candidate.getTag()).packageName)) {
                        button[0] = candidate;
                        return true;
                    }
                }
                return false;
            }
        });
        // Taps closer than 500 ms apart are dropped by the store's click throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tap is made only after the looper has moved one second on.
        button[0].performClick();
    }

    /** Runs the main looper (where the store reports and the views lay out) until the condition holds, for up to 20 s. */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline uses the wall clock, while the looper's clock moves only through idleFor.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // The condition is checked before the deadline, so a condition that holds late
                    // is still accepted.
                    throw new AssertionError("timed out");
                }
                // Advancing the clock lets the views lay out again (a frame per 16 ms).
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Timeouts and assertions failed inside the condition are rethrown unchanged so the
            // test reports them as they are.
            throw e;
        } catch (Exception e) {
            // Other exceptions from call() are wrapped, since this method declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }
}
