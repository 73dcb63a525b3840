/*
 * Drives the sticker panel of ImageEditActivity against the locally started store server. The test
 * loads the store list, downloads the paid "gems" pack and marks it locked again, then opens the
 * editor on one generated JPEG, switches to the gems tab and checks that the locked preview
 * replaces the sticker grid. Each step polls or changes the shared CloudStoreManager singleton, so
 * the steps only work in this order: list, download, lock, editor, tab.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreActivityTest;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import example.cdn.StoreServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * A sticker pack of the store in the grid editor's sticker panel. It has its own class (and JVM):
 * once loaded, the store's packs stay in CloudStoreManager and would change the panels of other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LockedStickerPackTest {
    /**
     * Holds the generated photo; JUnit deletes the folder after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The stand-in server's paid pack "gems", downloaded, but locked while the billing stand-in answers
     * unpaid: its tab shows the preview with the pro and buy buttons, not the grid of its stickers.
     */
    @Test
    public void aLockedPackShowsItsPreviewNotItsStickers() throws Exception {
        // The server has to be up before loadStoreData, because the wait below only ends once the
        // list from it contains "gems".
        StoreServerStandIn.start();
        CloudStoreManager.getInstance().loadStoreData();
        // A one-element array lets the anonymous Callable store the pack it finds, since it can
        // only capture effectively final locals.
        final StoreBean[] gems = new StoreBean[1];
        StoreActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (StoreBean item : CloudStoreManager.getInstance().getStickerList()) {
                    // Every poll rescans the whole list and keeps the last item named "gems", so
                    // the slot stays null until the list has arrived.
                    gems[0] = item.packageName.equals("gems") ? item : gems[0];
                }
                return gems[0] != null;
            }
        });
        // downloadItem needs the StoreBean taken from the list, so it can only run after the first
        // wait has found it.
        CloudStoreManager.getInstance().downloadItem(gems[0]);
        StoreActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CloudStoreManager.isItemDownloaded(gems[0]);
            }
        });
        // Downloading cleared its lock; as a paid pack that nobody bought, it is locked again.
        BillingPrefs.setFlag(RuntimeEnvironment.getApplication(), "gems", true);

        File photo = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 400x300 bitmap saved as JPEG at quality 90 is enough, since the editor only
            // needs a decodable file at the given path.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        // The editor takes its photos from the "EXTRA_KEY_LIST_PATHS" string list, the same way
        // the picker passes them.
        final ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class,
                new Intent().putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths)).setup().get();
        // Runs the posted loading and layout work first, so the sticker button exists and responds
        // when it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_tool_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The indicator's first child holds one view per tab; getStickerUiPosition turns the
        // package name into that tab's index.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.page_indicator)).getChildAt(0);
        tabs.getChildAt(CloudStoreManager.getInstance().getStickerUiPosition("gems")).performClick();
        final View[] panel = new View[1];
        StoreActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment stickers = FragmentFactory.findFragment(activity, StickerFragment.class);
                for (Fragment child : stickers.getChildFragmentManager().getFragments()) {
                    // Several child pages can exist at once, so the check requires both visibility
                    // and the user-visible hint to pick the one page actually shown.
                    if (child.isVisible() && child.getUserVisibleHint() && child instanceof CloudStickerFragment) {
                        panel[0] = child.getView();
                    }
                }
                // The pack's panel is built after the tab switch, so the wait ends only once its
                // preview layout is visible.
                return panel[0] != null && panel[0].findViewById(R.id.layout_preview).getVisibility() == View.VISIBLE;
            }
        });

        // A null adapter shows the sticker grid was never filled for the locked pack.
        assertNull(((GridView) panel[0].findViewById(R.id.sticker_gridView)).getAdapter());
        assertEquals(View.VISIBLE, panel[0].findViewById(R.id.bottom_pro_layout).getVisibility());
        assertTrue(panel[0].findViewById(R.id.btn_buy).isShown());
        assertTrue(panel[0].findViewById(R.id.btn_pro).isShown());
    }
}
