/*
 * Checks that the CloudStoreManager singleton loads its sticker catalog from the server started by
 * StoreServerStandIn, and what a pack download leaves behind. A successful download must leave an
 * unpacked pack with its download time recorded; a server error must leave nothing behind. Each
 * test registers the recorder before it runs and removes it afterwards. The recorder turns
 * outcomes into strings such as "success hearts", and the tests poll for those strings with
 * StoreActivityTest.waitFor, which runs the main looper. loadedStickers must run before a pack is
 * looked up, because the sticker list is empty until loadStoreData's answer has been processed.
 */
package com.jalralin.collagemaker.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.storage.FileStorage;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.bean.StoreStickerBean;

import example.cdn.StoreServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The store's catalogs and pack downloads, fetched from the stand-in of the store's server. */
@RunWith(RobolectricTestRunner.class)
public class CloudStoreManagerTest {
    /**
     * Holds only outcome strings; JUnit builds a new test instance per test, so each test starts
     * with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Start and progress calls are ignored, so the list holds nothing but outcomes, and each
     * string must match an event() argument exactly.
     */
    private final CloudStoreManager.DownloadListener recorder = new CloudStoreManager.DownloadListener() {
        @Override
        public void onDownloadStart(String name) {
        }

        @Override
        public void onDownloadProgress(String name, int progress) {
        }

        @Override
        public void onDownloadSuccess(String name) {
            events.add("success " + name);
        }

        @Override
        public void onDownloadFailed(String name) {
            events.add("failed " + name);
        }
    };

    @Before
    public void startServer() throws Exception {
        StoreServerStandIn.start();
        // The manager is shared across tests, so this registration has to be undone in
        // removeListener, or an earlier test's recorder would keep receiving events.
        CloudStoreManager.getInstance().addDownloadListener(recorder);
    }

    @After
    public void removeListener() {
        CloudStoreManager.getInstance().removeDownloadListener(recorder);
    }

    @Test
    public void downloadUnpacksThePackAndMarksItDownloaded() throws Exception {
        // find throws an AssertionError listing the loaded items if the catalog has no "hearts"
        // pack.
        final StoreBean hearts = find(loadedStickers(), "hearts");
        CloudStoreManager.getInstance().downloadItem(hearts);
        StoreActivityTest.waitFor(event("success hearts"));

        File dir = new File(FileStorage.getStickerDir(context(), "hearts"));
        // length() is 0 both for a missing file and for an empty one, so each check fails in
        // either case; the file name is the assertion message.
        for (String name : new String[]{"info.json", "hearts_1.png", "hearts_4.png", ".icon.png"}) {
            assertTrue(name, new File(dir, name).length() > 0);
        }
        assertTrue(CloudStoreManager.isItemDownloaded(hearts));
        // The download also writes a "<name>_DownloadTime" preference; 0 is the default for an
        // absent key, so any positive value proves it was written.
        assertTrue(AppPreferences.getPreferences(context()).getLong("hearts_DownloadTime", 0) > 0);
    }

    @Test
    public void serverErrorLeavesThePackNotDownloaded() throws Exception {
        // A pack built by hand whose packageURL the server does not serve; events and the sticker
        // directory use the name "missing", the last part of its packageID.
        StoreStickerBean missing = StoreStickerBean.fromJson(new JSONObject()
                .put("packageID", "photocollage.store.missing").put("type", 1)
                .put("iconURL", "https://cdn.example/photocollage/stickers/icons/hearts.png")
                .put("packageURL", "https://cdn.example/photocollage/stickers/missing.zip"));
        CloudStoreManager.getInstance().downloadItem(missing);
        StoreActivityTest.waitFor(event("failed missing"));

        assertFalse(CloudStoreManager.isItemDownloaded(missing));
        // A failed download leaves its progress entry at -1, whereas a finished one leaves null,
        // as StoreActivityTest checks.
        assertEquals(Integer.valueOf(-1), CloudStoreManager.getInstance().getDownloadProgress("missing"));
        File dir = new File(FileStorage.getStickerDir(context(), "missing"));
        // Neither the finished archive nor the partial one may remain in the pack's directory
        // after the failure.
        assertFalse(new File(dir, ".zip").exists());
        assertFalse(new File(dir, ".zip.part").exists());
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<StoreBean> loadedStickers() {
        // The catalog fills only while the main looper runs, which waitFor does until the sticker
        // list is non-empty.
        CloudStoreManager.getInstance().loadStoreData();
        StoreActivityTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !CloudStoreManager.getInstance().getStickerItems().isEmpty();
            }
        });
        return CloudStoreManager.getInstance().getStickerItems();
    }

    private static StoreBean find(List<StoreBean> items, String name) {
        for (StoreBean item : items) {
            if (item.packageName.equals(name)) {
                return item;
            }
        }
        // Fails the test with the name and the whole list rather than returning null.
        throw new AssertionError(name + " not in " + items);
    }

    private Callable<Boolean> event(final String expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the list filled by the recorder, so the condition holds once the outcome
                // has been reported.
                return events.contains(expected);
            }
        };
    }
}
