/*
 * Keeps an in-memory catalog of store packs (stickers, backgrounds, fonts and color filters),
 * downloads and installs their files, and applies in-app purchase results that unlock them. JSON
 * configs in app-private storage are parsed on a background executor into shared synchronized
 * lists. Each result is then posted by message code to a Handler on the main looper, which
 * finishes the update and notifies registered listeners. A small update config, fetched at most
 * every twelve hours, carries a version number per category; a higher number makes that category's
 * config download again, get renamed into place and be reparsed. Download callbacks from worker
 * threads are re-posted to the main looper before progress state or listeners are touched, and
 * BillingManager results rewrite per-pack flags in the billing preferences.
 */
package com.jalralin.collagemaker.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalralin.baseutils.thread.ThreadExecutors;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils2;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.NetworkUtils;
import com.jalralin.baseutils.utils.ZipUtils;
import com.jalralin.baseutils.utils.download.FileDownloader;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.FontUtils;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.storage.FileStorage;
import com.jalralin.collagemaker.store.bean.MainPageIconBean;
import com.jalralin.collagemaker.store.bean.SalePage;
import com.jalralin.collagemaker.store.bean.StoreBackgroundBean;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.bean.StoreCatalog;
import com.jalralin.collagemaker.store.bean.StoreColorBean;
import com.jalralin.collagemaker.store.bean.StoreFilterBean;
import com.jalralin.collagemaker.store.bean.StoreHeaderBean;
import com.jalralin.collagemaker.store.bean.StoreStickerBean;
import com.jalralin.collagemaker.store.billing.BillingManager;
import com.jalralin.collagemaker.store.billing.BillingPrefs;
import com.jalralin.collagemaker.store.billing.PurchaseUpdateTask;
import com.jalralin.collagemaker.store.billing.SkuTypes;
import com.obrobex.baseadlib.prefs.AdPrefs;
import com.obrobex.baseadlib.service.DownloadService;
import com.obrobex.baseadlib.utils.ConnectionChecker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton reached through getInstance. Its catalog, price and progress state is
 * shared between the background loaders, the download threads and the main thread.
 */
@SuppressLint("CheckResult")
public class CloudStoreManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CloudStoreManager sInstance;
    /**
     * Receivers of onStoreUpdated. addUpdateListener keeps out null and duplicate entries, and
     * notifyUpdateListeners iterates over a copy.
     */
    private final List<StoreUpdateListener> updateListeners = Collections
            .synchronizedList(new ArrayList<StoreUpdateListener>());
    /**
     * Each flag marks a config download in flight, so a second update request for the same file is
     * ignored until the first one succeeds or fails and clears the flag.
     */
    AtomicBoolean isDownloadingConfig = new AtomicBoolean(false);
    AtomicBoolean isDownloadingSticker = new AtomicBoolean(false);
    AtomicBoolean isDownloadingBg = new AtomicBoolean(false);
    AtomicBoolean isDownloadingFont = new AtomicBoolean(false);
    AtomicBoolean isDownloadingFilter = new AtomicBoolean(false);
    /**
     * Single receiver of the sorted recent-items list posted by postRecentItems; setItemsListener
     * replaces it rather than adding another.
     */
    private StoreItemsListener itemsListener;
    /**
     * Values per download name: 0 when started, the latest percentage while running, -1 after a
     * failure, and no entry once it succeeded. downloadItem and downloadFilterPreview use it to
     * refuse a second start unless the last attempt failed. Writes happen on the main looper
     * through downloadCallback.
     */
    private Map<String, Integer> downloadProgress = new HashMap<>();
    /**
     * Outside observers of download events; like updateListeners they are notified through a copy,
     * so one may unregister during its own callback.
     */
    private final List<DownloadListener> downloadListeners = Collections
            .synchronizedList(new ArrayList<DownloadListener>());
    /**
     * Central sink for every download event this class raises. Each method reposts itself to the
     * main looper as message 225 to 228 when called from another thread, so progress state and
     * listener calls stay on the main thread. A null name is dropped, which lets
     * downloadFilterPreview pass a null pack name and produce only per-file events.
     */
    private DownloadListener downloadCallback = new DownloadListener() {
        @Override
        public void onDownloadStart(String name) {
            if (name == null) {
                return;
            }
            EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Store_Download", "DownloadStart");
            EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Store_Download", name);
            // Called from a FileDownloader thread, this becomes a message whose handler case calls
            // back into this same method, now on the main looper.
            if (Looper.myLooper() != handler.getLooper()) {
                handler.obtainMessage(225, name).sendToTarget();
            } else {
                // Marks the download as running; downloadItem now refuses a restart until
                // onDownloadFailed stores -1.
                downloadProgress.put(name, 0);
                try {
                    // Iterating a copy avoids a ConcurrentModificationException if a listener adds
                    // or removes itself while being notified.
                    List<DownloadListener> listeners = new ArrayList<>(downloadListeners);
                    for (DownloadListener l : listeners) {
                        if (l != null) {
                            l.onDownloadStart(name);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShareUtils.reportException(e);
                }
            }
        }

        @Override
        public void onDownloadProgress(String name, int progress) {
            if (name == null) {
                return;
            }
            if (Looper.myLooper() != handler.getLooper()) {
                // The progress goes in arg1 and the name in obj, matching how the case 226 handler
                // unpacks them.
                handler.obtainMessage(226, progress, 0, name).sendToTarget();
            } else {
                downloadProgress.put(name, progress);
                try {
                    List<DownloadListener> listeners = new ArrayList<>(downloadListeners);
                    for (DownloadListener l : listeners) {
                        if (l != null) {
                            l.onDownloadProgress(name, progress);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShareUtils.reportException(e);
                }
            }
        }

        @Override
        public void onDownloadSuccess(final String name) {
            if (name == null) {
                return;
            }
            EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Store_Download", "DownloadSuccess");
            if (Looper.myLooper() != handler.getLooper()) {
                handler.obtainMessage(227, name).sendToTarget();
            } else {
                //保存下载时间
                long timeMillis = System.currentTimeMillis();
                // Stored in AppPreferences under the name plus "_DownloadTime". The same time is
                // copied onto the matching bean below.
                AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
                        .putLong(name + "_DownloadTime", timeMillis).apply();
                // Removing the entry, rather than storing 100, makes getDownloadProgress return
                // null for a finished pack and lets downloadItem start it again later.
                downloadProgress.remove(name);
                // Both lists are chosen by name prefix: "bg_", "font_" or "filter_", with any
                // other name treated as a sticker. Per-file keys such as a filter image key land
                // in the same lists but normally match no bean.
                List<StoreBean> itemList = getDisplayItemsForId(name);
                List<StoreBean> allList = getItemsForId(name);
                boolean isFound = false;
                for (StoreBean item : itemList) {
                    // The match ignores case, unlike findItemById.
                    if (item.packageName.equalsIgnoreCase(name)) {
                        //把下载时间回传到原来的对象
                        item.timestamp = timeMillis;
                        isFound = true;
                        break;
                    }
                }
                // A pack not yet in its display list takes its timestamp on the bean found in the
                // full catalog. It is appended to the display list that matches its bean class,
                // and the display list for the name is then resorted by orderInTab so the new pack
                // lands at its tab position.
                if (!isFound) {
                    for (StoreBean item : allList) {
                        if (item.packageName.equalsIgnoreCase(name)) {
                            //把下载时间回传到原来的对象
                            item.timestamp = timeMillis;
                            if (item instanceof StoreStickerBean) {
                                stickerList.add((StoreStickerBean) item);
                            } else if (item instanceof StoreBackgroundBean) {
                                bgDisplayItems.add((StoreBackgroundBean) item);
                            } else if (item instanceof StoreFilterBean) {
                                fontDisplayItems.add((StoreFilterBean) item);
                            } else if (item instanceof StoreColorBean) {
                                filterDisplayItems.add((StoreColorBean) item);
                            }
                            break;
                        }
                    }
                    Collections.sort(itemList, new Comparator<StoreBean>() {
                        @Override
                        public int compare(StoreBean o1, StoreBean o2) {
                            return DimensionUtils.compare(o1.orderInTab, o2.orderInTab);
                        }
                    });
                }
                try {
                    List<DownloadListener> listeners = new ArrayList<>(downloadListeners);
                    for (DownloadListener l : listeners) {
                        if (l != null) {
                            l.onDownloadSuccess(name);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShareUtils.reportException(e);
                }
            }
        }

        @Override
        public void onDownloadFailed(String name) {
            if (name == null) {
                return;
            }
            if (Looper.myLooper() != handler.getLooper()) {
                handler.obtainMessage(228, name).sendToTarget();
            } else {
                // -1 signals failure to getDownloadProgress callers and re-enables a retry in
                // downloadItem and downloadFilterPreview.
                downloadProgress.put(name, -1);
                try {
                    List<DownloadListener> listeners = new ArrayList<>(downloadListeners);
                    for (DownloadListener l : listeners) {
                        if (l != null) {
                            l.onDownloadFailed(name);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShareUtils.reportException(e);
                }
                // A failure inside downloadFiles reports both the file key and the pack name, so
                // when both are non-null this toast appears twice.
                ShareUtils.showToast(ShareUtils.getDownloadFailedText(), Toast.LENGTH_SHORT);
            }
        }
    };
    /**
     * Optional observer that receives every purchase query result before this class applies it to
     * the billing preferences.
     */
    private BillingManager.QueryListener purchaseListener;
    /**
     * Created once by startUnlockTimer; its own task cancels it once the user counts as purchased.
     */
    private Timer unlockTimer;
    /**
     * Full sticker catalog from sticker.json, sorted by order when message 17 arrives. It serves
     * lookups, SKU price queries and purchase matching.
     */
    final List<StoreBean> stickerItems = Collections.synchronizedList(new ArrayList<StoreBean>());
    /**
     * Sticker packs shown in the sticker tab: those with showInTab set or already installed,
     * sorted by orderInTab. Message 18 fills it and onDownloadSuccess extends it.
     */
    final List<StoreStickerBean> stickerList = Collections
            .synchronizedList(new ArrayList<StoreStickerBean>());
    /**
     * Full background catalog sorted by order; loadBgs rebuilds it together with the visible
     * subset below.
     */
    final List<StoreBean> bgItems = Collections.synchronizedList(new ArrayList<StoreBean>());
    /**
     * Backgrounds with showInTab set or already installed, sorted by orderInTab.
     */
    final List<StoreBackgroundBean> bgDisplayItems = Collections
            .synchronizedList(new ArrayList<StoreBackgroundBean>());
    /**
     * Full font catalog. StoreFilterBean is the bean type used for fonts here, as isFontDownloaded
     * and getFontDir show.
     */
    final List<StoreBean> fontItems = Collections.synchronizedList(new ArrayList<StoreBean>());
    /**
     * Fonts whose file is installed and that are not blocked by a paid-pack flag, sorted by
     * orderInTab.
     */
    final List<StoreFilterBean> fontDisplayItems = Collections
            .synchronizedList(new ArrayList<StoreFilterBean>());
    /**
     * Full color-filter catalog. StoreColorBean packs are downloaded as numbered PNG images
     * through downloadFilterItems.
     */
    final List<StoreBean> filterItems = Collections.synchronizedList(new ArrayList<StoreBean>());
    /**
     * Color filters shown in their tab; see loadFilters for the admission rule.
     */
    final List<StoreColorBean> filterDisplayItems = Collections
            .synchronizedList(new ArrayList<StoreColorBean>());
    /**
     * Packs marked showInHome by any loader, with at most one bean per package name, handed out
     * newest first by postRecentItems.
     */
    final List<StoreBean> recentItems = Collections.synchronizedList(new ArrayList<StoreBean>());
    private StoreHeaderBean header;
    /**
     * UI position last assigned to each sticker pack, keyed by name, used by findStickerByPosition
     * to restore a bean's selectedIndex.
     */
    private Map<String, Integer> stickerUiPositionMap = new HashMap<>();
    /**
     * Localized prices by SKU from querySkuDetails. SKUs already here are left out of later
     * queries, and getDisplayPrice prefers these over the config text.
     */
    private Map<String, String> skuPrices = new HashMap<>();
    /**
     * Bound to the application's main looper. Every parsing result and download event is funnelled
     * through it, so UI-facing state changes on one thread.
     */
    Handler handler;
    /**
     * Compared against each item's startVersion in the loaders; an item whose startVersion is
     * above the installed version code is dropped.
     */
    int appVersionCode = DimensionUtils.getVersionCode(CollageMakerApplication.getAppContext());
    /**
     * Receives results of launchBillingFlow. In the billing library, response 0 means success, 1
     * means the user cancelled, and 7 means the item is already owned.
     */
    private BillingManager billingHelper = new BillingManager(CollageMakerApplication.getAppContext(),
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                    LogUtils.log("CloudStoreManager", "code = " + responseCode + ", purchases = " +
                            (purchases != null ? purchases.size() : null));
                    if (responseCode == 0) {
                        if (purchases == null) {
                            return;
                        }
                        // On success the pending Activity reference is released first, because the
                        // flow it was kept for has ended.
                        if (activityRef != null) {
                            activityRef.clear();
                            activityRef = null;
                        }
                        List<String> purchaseList = new ArrayList<>();
                        boolean hasRemoveAds = false;
                        SharedPreferences.Editor editor =
                                BillingPrefs.getPrefs(CollageMakerApplication.getAppContext()).edit();
                        // All preference edits of this pass go into one editor applied in finally,
                        // so changes made before an exception are still saved.
                        try {
                            for (Purchase p : purchases) {
                                // The remove-ads SKU sets its own flag and hasRemoveAds. The
                                // yearly subscription SKU sets its flag plus SubscribePro. Every
                                // purchased SKU is collected for the item loop below.
                                if (p.getSku().equals("photocollage.photoeditor.photocollageeditor.removeads")) {
                                    editor.putBoolean("photocollage.photoeditor.photocollageeditor.removeads", true);
                                    hasRemoveAds = true;
                                } else if (p.getSku().equals("photocollage.photoeditor.photocollageeditor.vip.yearly")) {
                                    editor.putBoolean("photocollage.photoeditor.photocollageeditor.vip.yearly", true);
                                    editor.putBoolean("SubscribePro", true);
                                }
                                purchaseList.add(p.getSku());
                                //移除已购买sku的remove标志
                                editor.putBoolean(FontUtils.getPackageName(p.getSku()), false);
                            }
                            // Merges all four catalogs so each pack can be matched against the
                            // purchased SKUs in one pass; 150 is only the starting capacity.
                            List<StoreBean> items = new ArrayList<>(150);
                            items.addAll(stickerItems);
                            items.addAll(bgItems);
                            items.addAll(fontItems);
                            items.addAll(filterItems);
                            for (StoreBean item : items) {
                                if (item.packageId == null) {
                                    continue;
                                }
                                // An activeType 2 pack is downloaded only when its packageId was
                                // purchased and equals the product being bought, so other owned
                                // SKUs returned here start no download. An activeType 1 pack,
                                // after a remove-ads purchase, has its flag cleared and its "Time"
                                // entry reset to 0.
                                if (item.activeType == 2) {
                                    if (purchaseList.contains(item.packageId)) {
                                        if (TextUtils.equals(currentProductId, item.packageId)) {
                                            downloadItem(item);
                                        }
                                    }
                                } else if (item.activeType == 1) {
                                    if (hasRemoveAds) {
                                        editor.putBoolean(item.packageName, false);
                                        editor.putLong(item.packageName + "Time", 0);
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                            ShareUtils.reportException(t);
                        } finally {
                            editor.apply();
                        }
                    } else if (responseCode == 1) {
                        //用户取消购买
                        if (!TextUtils.isEmpty(currentProductId)) {
                            // Needs both a pending product and an Activity that has not been
                            // collected; otherwise the cancel is not passed to BillingManager.
                            if (activityRef != null && activityRef.get() != null) {
                                billingHelper.handleUserCanceled(activityRef.get(), currentProductId);
                            }
                        }
                    } else if (responseCode == 7) {
                        //用户已拥有此商品
                        if (currentProductId != null) {
                            // The already-owned case is resolved using the product that was being
                            // bought. The remove-ads and subscription SKUs set their preference.
                            // Any other SKU is mapped to a pack name whose flag is cleared and
                            // whose bean, if found in the catalog, is downloaded.
                            switch (currentProductId) {
                                case "photocollage.photoeditor.photocollageeditor.removeads":
                                    BillingPrefs.setRemoveAds(CollageMakerApplication.getAppContext(), true);
                                    break;
                                case "photocollage.photoeditor.photocollageeditor.vip.yearly":
                                    BillingPrefs.getPrefs(CollageMakerApplication.getAppContext()).edit()
                                            .putBoolean("SubscribePro", true).apply();
                                    break;
                                default: {
                                    String remove = FontUtils.getPackageName(currentProductId);
                                    if (!TextUtils.isEmpty(remove)) {
                                        BillingPrefs.setFlag(CollageMakerApplication.getAppContext(), remove,
                                                false);
                                        StoreBean f = findItemById(remove);
                                        if (f != null) {
                                            downloadItem(f);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        if (activityRef != null) {
                            billingHelper.handleItemAlreadyOwned(activityRef.get());
                        }
                    }
                }
            }, false);
    private SkuDetailsResponseListener skuDetailsListener;
    private String currentProductId;
    private WeakReference<Activity> activityRef;

    /**
     * Wires the three callbacks that depend on instance state: the purchase query listener, the
     * SKU price listener and the main-looper handler. Being private, it leaves getInstance as the
     * only way to create the manager.
     */
    private CloudStoreManager() {
        billingHelper.setQueryListener(new BillingManager.QueryListener() {
            @Override
            public void onQueryFinished(String skuType,
                                        int status,
                                        List<Purchase> purchases) {
                // The outside listener is told first, whatever the status, before the preferences
                // are rewritten.
                if (purchaseListener != null) {
                    purchaseListener.onQueryFinished(skuType, status, purchases);
                }

                if (status == 0) {
                    // Subscription results go only to PurchaseUpdateTask and end here; pack flags
                    // are recomputed only for in-app results.
                    if (skuType.equals("subs")) {
                        new PurchaseUpdateTask(
                                CollageMakerApplication.getAppContext(), skuType, purchases).run();
                        return;
                    }
                    if (purchases != null) {
                        // Read before PurchaseUpdateTask runs, so it can be compared with
                        // purchaseRemoveAds, which is read after the task.
                        boolean lastStatus = BillingPrefs.isRemoveAds(CollageMakerApplication.getAppContext());

                        new PurchaseUpdateTask(
                                CollageMakerApplication.getAppContext(), skuType,
                                purchases).run();

                        List<String> purchaseList = new ArrayList<>();

                        SharedPreferences.Editor editor =
                                BillingPrefs.getPrefs(CollageMakerApplication.getAppContext()).edit();
                        try {
                            for (Purchase p : purchases) {
                                purchaseList.add(p.getSku());
                            }

                            List<StoreBean> items = new ArrayList<>(100);
                            items.addAll(stickerItems);
                            items.addAll(bgItems);
                            items.addAll(fontItems);
                            items.addAll(filterItems);

                            long timeStamp = System.currentTimeMillis();
                            boolean purchaseRemoveAds = BillingPrefs
                                    .isRemoveAds(CollageMakerApplication.getAppContext());
                            for (StoreBean item : items) {
                                if (item.packageId == null) {
                                    continue;
                                }
                                // An activeType 2 pack gets a flag that is the opposite of
                                // ownership: a pack whose packageId is among the returned
                                // purchases gets false, and an unowned one gets true. activeType 1
                                // flags are cleared while remove-ads holds. If remove-ads was set
                                // before this query but not after it, the mismatch is reported and
                                // each such pack's "Time" entry is set to now.
                                if (item.activeType == 2) {
                                    boolean purchased = purchaseList.contains(item.packageId);
                                    editor.putBoolean(item.packageName, !purchased);
                                } else if (item.activeType == 1) {
                                    //去广告
                                    if (purchaseRemoveAds) {
                                        editor.putBoolean(item.packageName, false);
                                    } else if (lastStatus) {
                                        LogUtils.log("CloudStoreManager",
                                                "之前已经去广告，" +
                                                        "但是本次检查结果没有去广告");
                                        ShareUtils.reportException(new IllegalStateException(
                                                "之前已经去广告，" +
                                                        "但是本次检查结果没有去广告"));
                                        editor.putLong(item.packageName + "Time", timeStamp);
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                            ShareUtils.reportException(t);
                        } finally {
                            editor.apply();
                        }
                    }
                }
            }
        });

        // Fills skuPrices from SKU detail queries. Only response code 0 with a non-empty list
        // changes anything, and a newer price for the same SKU replaces the older one.
        skuDetailsListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                LogUtils.log("CloudStoreManager", "code = " + responseCode);
                if (responseCode == 0) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            skuPrices.put(skuDetails.getSku(), skuDetails.getPrice());
                        }
                    }
                }
            }
        };

        // Dispatcher on the main looper. Cases 17 to 83 finish loading a category and notify
        // listeners with type 0 for stickers, 1 for filters, 2 for fonts and 3 for backgrounds,
        // with success true or false. 112 delivers recent items, 240 reports an offline or failed
        // refresh, 209 applies the update config, 1 starts purchase checks, and 225 to 228 replay
        // download events.
        handler = new Handler(CollageMakerApplication.getAppContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Scratch list of SKUs that still lack a price, filled by the catalog cases before
                // they query details.
                List<String> sl = new ArrayList<>(stickerItems.size());
                switch (msg.what) {
                    // Catalog from loadStickers. The header is always stored, but stickerItems is
                    // replaced only when the parsed sticker list is non-empty, so a config that
                    // yields no stickers keeps the previous catalog and sends no notification.
                    case 17:
                        if (msg.obj != null) {
                            StoreCatalog catalog = (StoreCatalog) msg.obj;
                            header = catalog.header;
                            List<StoreStickerBean> list = catalog.stickers;
                            if (!list.isEmpty()) {
                                stickerItems.clear();
                                stickerItems.addAll(list);
                                if (!stickerItems.isEmpty()) {
                                    Collections.sort(stickerItems, new Comparator<StoreBean>() {
                                        @Override
                                        public int compare(StoreBean o1,
                                                           StoreBean o2) {
                                            return DimensionUtils
                                                    .compare(o1.order, o2.order);
                                        }
                                    });
                                    // Iterating a synchronized list needs its monitor held. Paid
                                    // stickers (activeType 2) without a cached price are queued
                                    // for a details query.
                                    synchronized (stickerItems) {
                                        for (StoreBean sticker : stickerItems) {
                                            if (sticker.packageId != null && sticker
                                                    .activeType == 2) {
                                                if (!skuPrices
                                                        .containsKey(sticker.packageId)) {
                                                    sl.add(sticker.packageId);
                                                }
                                            }
                                        }
                                    }
                                    // The remove-ads SKU is appended every time, so this query
                                    // runs even when every sticker price is already cached.
                                    sl.add("photocollage.photoeditor.photocollageeditor.removeads");
                                    billingHelper.querySkuDetails("inapp",
                                            sl, skuDetailsListener);
                                }
                                notifyUpdateListeners(0, true);
                            }
                        }
                        break;
                    case 18:
                        // Display list from loadStickers, which posts it before the catalog. It
                        // replaces stickerList wholesale and, when a network is available,
                        // triggers a purchase query.
                        if (msg.obj != null) {
                            stickerList.clear();
                            List<StoreStickerBean> recommendedItems = (List<StoreStickerBean>)
                                    msg.obj;
                            stickerList.addAll(recommendedItems);
                            if (NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
                                checkStickerPurchases();
                            }
                        }
                        break;
                    case 19:
                        // Message 19 comes from a failed sticker config download or rename.
                        notifyUpdateListeners(0, false);
                        break;
                    case 49:
                        // Backgrounds were already parsed into bgItems on the background thread.
                        // Here only paid SKUs without a cached price are queried, and no query is
                        // sent when the list is empty.
                        synchronized (bgItems) {
                            for (StoreBean item : bgItems) {
                                if (item.packageId != null && item.activeType == 2) {
                                    if (!skuPrices.containsKey(item.packageId)) {
                                        sl.add(item.packageId);
                                    }
                                }
                            }
                        }
                        if (!sl.isEmpty()) {
                            billingHelper
                                    .querySkuDetails("inapp", sl, skuDetailsListener);
                        }
                        notifyUpdateListeners(3, true);
                        break;
                    case 51:
                        notifyUpdateListeners(3, false);
                        break;
                    case 65:
                        // Same handling for fonts, ending with a type 2 notification.
                        synchronized (fontItems) {
                            for (StoreBean item : fontItems) {
                                if (item.packageId != null && item.activeType == 2) {
                                    if (!skuPrices.containsKey(item.packageId)) {
                                        sl.add(item.packageId);
                                    }
                                }
                            }
                        }
                        if (!sl.isEmpty()) {
                            billingHelper
                                    .querySkuDetails("inapp", sl, skuDetailsListener);
                        }
                        notifyUpdateListeners(2, true);
                        break;
                    case 67:
                        notifyUpdateListeners(2, false);
                        break;
                    case 81:
                        // Same handling for filters, followed by a purchase query when a network
                        // is available.
                        synchronized (filterItems) {
                            for (StoreBean item : filterItems) {
                                if (item.packageId != null && item.activeType == 2) {
                                    if (!skuPrices.containsKey(item.packageId)) {
                                        sl.add(item.packageId);
                                    }
                                }
                            }
                        }
                        if (!sl.isEmpty()) {
                            billingHelper
                                    .querySkuDetails("inapp", sl, skuDetailsListener);
                        }
                        notifyUpdateListeners(1, true);
                        if (NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
                            checkFilterPurchases();
                        }
                        break;
                    case 83:
                        notifyUpdateListeners(1, false);
                        break;
                    case 112:
                        // The instanceof check also rejects a null obj.
                        if (msg.obj instanceof ArrayList && itemsListener != null) {
                            itemsListener.onItemsLoaded((ArrayList<StoreBean>) msg.obj);
                        }
                        break;
                    case 240:
                        // Sent when there is no network or when an update config download or
                        // rename fails; listeners receive type -1 with success true.
                        notifyUpdateListeners(-1, true);
                        break;
                    case 209:
                        // Each category version in the update config is compared with the version
                        // stored when that category was last parsed. optInt reads a missing key as
                        // 0. For example, "bg" set to 12 against a stored 11 starts
                        // updateServerBgs.
                        if (msg.obj instanceof JSONObject) {
                            JSONObject json = (JSONObject) msg.obj;
                            try {
                                //检查贴纸版本更新
                                if (json.optInt("sticker") > AppPreferences
                                        .getPreferences(CollageMakerApplication.getAppContext())
                                        .getInt("LocalStickerPackageVersion", 0)) {
                                    updateServerStickers();
                                }
                                //刷新滤镜配置
                                if (json.optInt("filter") > AppPreferences
                                        .getPreferences(CollageMakerApplication.getAppContext())
                                        .getInt("LocalFilterPackageVersion", 0)) {
                                    updateServerFilters();
                                }
                                //刷新字体配置
                                if (json.optInt("font") > AppPreferences
                                        .getPreferences(CollageMakerApplication.getAppContext())
                                        .getInt("LocalFontPackageVersion", 0)) {
                                    updateServerFonts();
                                }
                                //刷新背景配置
                                if (json.optInt("bg") > AppPreferences
                                        .getPreferences(CollageMakerApplication.getAppContext())
                                        .getInt("LocalBgPackageVersion", 0)) {
                                    updateServerBgs();
                                }
                                // A promoter version above the one AdPrefs holds starts
                                // DownloadService.
                                if (json.optInt("promoter") > AdPrefs
                                        .getPromoterVersion(CollageMakerApplication.getAppContext())) {
                                    CollageMakerApplication.getAppContext().startService(new Intent(
                                            CollageMakerApplication
                                                    .getAppContext(), DownloadService.class));
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                                ShareUtils.reportException(t);
                            }
                        }
                        break;
                    case 1:
                        // Message 1 is posted by loadStoreData after the local configs are read.
                        // It starts the periodic unlock check and queries purchases once right
                        // away.
                        startUnlockTimer();
                        billingHelper.queryPurchases();
                        break;
                    case 225:
                        // Download events raised on another thread, replayed here on the main
                        // looper.
                        downloadCallback.onDownloadStart((String) msg.obj);
                        break;
                    case 226:
                        downloadCallback.onDownloadProgress((String) msg.obj, msg.arg1);
                        break;
                    case 227:
                        downloadCallback.onDownloadSuccess((String) msg.obj);
                        break;
                    case 228:
                        downloadCallback.onDownloadFailed((String) msg.obj);
                        break;
                }
            }
        };
    }

    /**
     * Double-checked creation under the class lock. The first call must come after the application
     * context is available, because the field initializers read it.
     */
    public static CloudStoreManager getInstance() {
        if (sInstance == null) {
            synchronized (CloudStoreManager.class) {
                if (sInstance == null) {
                    sInstance = new CloudStoreManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces any previous listener; passing null stops delivery of recent items.
     */
    public final void setItemsListener(StoreItemsListener l) {
        itemsListener = l;
    }

    /**
     * Null and already registered listeners are ignored, so registering the same listener twice
     * still gives one callback.
     */
    public final void addUpdateListener(StoreUpdateListener listener) {
        if (listener != null && !updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    public final void removeUpdateListener(StoreUpdateListener listener) {
        updateListeners.remove(listener);
    }

    /**
     * Null and duplicate download listeners are ignored, as for update listeners.
     */
    public final void addDownloadListener(DownloadListener listener) {
        if (listener != null && !downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public final void removeDownloadListener(DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    /**
     * Passing null stops the forwarding of query results.
     */
    public final void setPurchaseListener(BillingManager.QueryListener l) {
        purchaseListener = l;
    }

    /**
     * On a background thread, reloads each category whose lists are empty from its local config
     * and posts the recent items. It then asks the handler to start purchase checks, re-reads the
     * cached update config, and downloads a fresh one if the cache is stale. Categories with
     * filled lists are skipped, so repeated calls mostly reuse what is in memory.
     */
    public final void loadStoreData() {
        ThreadExecutors.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Stickers and backgrounds reload if either the catalog or the display list is
                // empty; fonts and filters check only their catalog.
                boolean stickerNull = stickerList.isEmpty();
                boolean stickerEmpty = stickerItems.isEmpty();
                if (stickerNull || stickerEmpty) {
                    loadStickers();
                }
                boolean bgNull = bgDisplayItems.isEmpty();
                boolean bgEmpty = bgItems.isEmpty();
                if (bgNull || bgEmpty) {
                    loadBgs();
                }
                boolean fontEmpty = fontItems.isEmpty();
                if (fontEmpty) {
                    loadFonts();
                }
                boolean filterEmpty = filterItems.isEmpty();
                if (filterEmpty) {
                    loadFilters();
                }

                // Posted after the loaders ran, so recentItems already holds the showInHome packs
                // they just added.
                postRecentItems();
                handler.obtainMessage(1).sendToTarget();
                // The cached update config is applied before the network copy is requested, so
                // version bumps already on disk act without waiting for the download.
                loadUpdateConfig();
                downloadUpdateConfig();
            }
        });
    }

    /**
     * Posts a copy sorted by timestamp, newest first, as message 112; nothing is posted while
     * recentItems is empty. For example, timestamps 300, 100 and 200 come out as 300, 200, 100.
     */
    private void postRecentItems() {
        synchronized (recentItems) {
            if (recentItems.size() > 0) {
                List<StoreBean> sorted = new ArrayList<>(recentItems);
                Collections.sort(sorted, new Comparator<StoreBean>() {
                    @Override
                    public int compare(StoreBean o1, StoreBean o2) {
                        return Long.compare(o2.timestamp, o1.timestamp);
                    }
                });
                handler.obtainMessage(112, sorted).sendToTarget();
            }
        }
    }

    /**
     * Adds the item unless a pack with the same packageName is already present. The first bean
     * added for a name stays, even when a later reload parses a new bean for it.
     */
    private void addRecentItem(StoreBean item) {
        //去重
        synchronized (recentItems) {
            for (StoreBean recentItem : recentItems) {
                if (TextUtils.equals(recentItem.packageName, item.packageName)) {
                    return;
                }
            }
            recentItems.add(item);
        }
    }

    /**
     * Reparses all four local configs on a background thread. It skips the emptiness checks and
     * does not touch the update config or purchases.
     */
    public final void loadLocalConfigs() {
        ThreadExecutors.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadStickers();
                loadBgs();
                loadFonts();
                loadFilters();
            }
        });
    }

    /**
     * Holds the list monitor while calling out but iterates a copy. Listeners run on the caller's
     * thread, which inside this class is the main looper.
     */
    private void notifyUpdateListeners(int type, boolean success) {
        synchronized (updateListeners) {
            for (StoreUpdateListener l : new ArrayList<>(updateListeners)) {
                if (l != null) {
                    l.onStoreUpdated(type, success);
                }
            }
        }
    }

    /**
     * Asks BillingManager for current purchases; the results arrive in the query listener set up
     * in the constructor.
     */
    public final void restorePurchases() {
        LogUtils.log("CloudStoreManager", "start restorePurchaseState");
        billingHelper.queryPurchases();
    }

    /**
     * Only users whom BillingPrefs reports as not purchased get the timer. It checks at once and
     * then every 30 × 60 × 1000 = 1,800,000 ms, until a check finds a purchase and the task
     * cancels the timer.
     */
    private void startUnlockTimer() {
        if (BillingPrefs.isNotPurchased(CollageMakerApplication.getAppContext())) {
            if (unlockTimer == null) {
                unlockTimer = new Timer("checkStoreUnlock");
                unlockTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (BillingPrefs.isNotPurchased(CollageMakerApplication.getAppContext())) {
                            billingHelper.queryPurchases();
                        } else {
                            unlockTimer.cancel();
                        }
                    }
                }, 0, 30 * 60 * 1000);
            }
        }
    }

    /**
     * Hops to the computation scheduler and back to the main thread, so queryPurchases runs on the
     * main thread after the current handler message has finished.
     */
    private void checkStickerPurchases() {
        io.reactivex.Observable.fromCallable(() -> 1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    if (billingHelper != null) {
                        billingHelper.queryPurchases();
                    }
                });
    }

    /**
     * Same deferred purchase query as checkStickerPurchases, used once filters have loaded.
     */
    private void checkFilterPurchases() {
        io.reactivex.Observable.fromCallable(() -> 1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    if (billingHelper != null) {
                        billingHelper.queryPurchases();
                    }
                });
    }

    public final StoreHeaderBean getStoreHeader() {
        return header;
    }

    /**
     * Records the product and a weak reference to the Activity for the purchase callbacks. They
     * use these to download the bought pack, handle a cancel, or resolve an already-owned result.
     * Because the reference is weak, the Activity can be collected while the billing flow is open.
     */
    public final void purchaseProduct(Activity activity, String productId) {
        //商品购买
        LogUtils.info("CloudStoreManager", "buy:" + productId);
        currentProductId = productId;
        activityRef = new WeakReference<>(activity);
        billingHelper.launchBillingFlow
                (activity, productId, SkuTypes
                        .getSkuType(productId));
    }

    /**
     * Chooses the full catalog by name prefix: "bg_" for backgrounds, "font_" for fonts, "filter_"
     * for filters, and stickers for any other name. For example, "font_serif" selects fontItems.
     */
    private List<StoreBean> getItemsForId(String name) {
        if (name.startsWith("bg_")) {
            return bgItems;
        }
        if (name.startsWith("font_")) {
            return fontItems;
        }
        if (name.startsWith("filter_")) {
            return filterItems;
        }
        return stickerItems;
    }

    /**
     * Searches the catalog chosen by prefix for an exact, case-sensitive packageName match.
     * Returns null for an empty name or when nothing matches.
     */
    public final StoreBean findItemById(String itemName) {
        if (!TextUtils.isEmpty(itemName)) {
            for (StoreBean item : getItemsForId(itemName)) {
                if (item.packageName.equals(itemName)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Looks only in bgItems; the cast holds because loadBgs fills that list with
     * StoreBackgroundBean only.
     */
    public final StoreBackgroundBean findBgById(String itemName) {
        if (!TextUtils.isEmpty(itemName)) {
            for (StoreBean item : bgItems) {
                if (item.packageName.equals(itemName)) {
                    return (StoreBackgroundBean) item;
                }
            }
        }

        return null;
    }

    /**
     * Returns null when the name has no entry, that is, when it was never started or has finished
     * successfully.
     */
    public final Integer getDownloadProgress(String name) {
        return downloadProgress.get(name);
    }

    /**
     * Default path: clears the pack flag and stamps its "Time" entry before downloading.
     */
    public final void downloadItem(StoreBean item) {
        downloadItem(item, true);
    }

    /**
     * With flag true, the pack's billing flag is cleared and, for activeType 1 packs, the current
     * time is stored under the name plus "Time". With false, preferences are left alone.
     */
    public final void downloadItem(StoreBean item, boolean flag) {
        String packageName = item.packageName;
        // A name still in downloadProgress is running unless its value is -1. This way a failed
        // download can be retried, but a running one is not started twice.
        if (downloadProgress.containsKey(packageName)) {
            int progress = downloadProgress.get(packageName);
            //下载失败后可以重试
            if (progress != -1) {
                LogUtils.log("CloudStoreManager", packageName + " is " +
                        "downloading, return");
                return;
            }
        }
        //下载之前清除废弃标志并记录下载时间
        if (flag) {
            BillingPrefs.setFlag(CollageMakerApplication.getAppContext(), packageName, false);
            if (item.isActiveTypeOne()) {
                BillingPrefs.getPrefs(CollageMakerApplication.getAppContext()).edit()
                        .putLong(packageName + "Time",
                                System.currentTimeMillis()).apply();
            }
        }
        String fileDir = null;
        boolean isFont = false;
        // Stickers, backgrounds and fonts each get a directory per pack. Color filters are fetched
        // as separate images by downloadFilterItems and leave this method there.
        if (item instanceof StoreStickerBean) {
            fileDir = FileStorage.getStickerDir(CollageMakerApplication.getAppContext(),
                    packageName);
        } else if (item instanceof StoreBackgroundBean) {
            fileDir = FileStorage.getBgDir(CollageMakerApplication.getAppContext(),
                    packageName);
        } else if (item instanceof StoreFilterBean) {
            isFont = true;
            fileDir = FileStorage.getFontDir(CollageMakerApplication.getAppContext(), packageName);
        } else if (item instanceof StoreColorBean) {
            downloadFilterItems((StoreColorBean) item);
            return;
        }
        // An installed pack reports success at once, which also runs the display-list and
        // timestamp update in onDownloadSuccess. A bean of any other type has no directory and
        // reports failure.
        if (isItemDownloaded(item)) {
            downloadCallback.onDownloadSuccess(packageName);
        } else if (fileDir == null) {
            downloadCallback.onDownloadFailed(packageName);
        } else {
            List<DownloadRequest> requestList = new ArrayList<>();
            // Fonts download a single file named by getFileName. The other types download ".zip"
            // into the pack directory; the request's verify flag makes downloadFiles unzip it in
            // place.
            String path = fileDir + (isFont ? ("/" + ((StoreFilterBean) item)
                    .getFileName()) : "/" + ".zip");
            if (!isFont) {
                String url = item.iconUrl;
                if (item instanceof StoreStickerBean) {
                    int startVersion = item.startVersion;
                    if (startVersion < 56 && url != null) {
                        int index = url.lastIndexOf(".");
                        if (index != -1) {
                            url = String.format(Locale.ENGLISH, "%s@3x%s",
                                    url.substring(0, index),
                                    url.substring(index));
                        }
                    }
                }
                // The icon request comes first, so downloadFiles creates the pack directory from
                // its path. The icon is saved as ".icon.png", one of the files isItemDownloaded
                // later requires.
                String iconPath = fileDir + "/" + ".icon.png";
                requestList.add(new DownloadRequest(url, iconPath, null,
                        false));
            }
            // Request keys are null for these two files, so only the pack name receives start,
            // progress and result events.
            requestList.add(new DownloadRequest(item.packageUrl, path,
                    null, !isFont));
            //发送下载事件
            downloadFiles(packageName, requestList);
        }
    }

    /**
     * Requests the numbered images 1 to count, named packageName + i + ".png" both on disk and
     * after packageUrl, and skips files already present. For example, count 3 with image 2 on disk
     * downloads only 1 and 3. If every image exists, the empty list reports success right away.
     */
    private void downloadFilterItems(StoreColorBean item) {
        String packageName = item.packageName;
        String dirPath = FileStorage.getFilterDir(CollageMakerApplication.getAppContext(), packageName);
        String baseUrl = item.packageUrl;
        List<DownloadRequest> requestList = new ArrayList<>();
        for (int i = 1; i <= item.count; i++) {
            File filterFile = new File(dirPath, packageName + i + ".png");
            if (!filterFile.exists()) {
                requestList.add(new DownloadRequest(baseUrl + i + ".png", filterFile
                        .getAbsolutePath(), packageName + i, false));
            }
        }
        downloadFiles(packageName, requestList);
    }

    /**
     * Fetches one preview image keyed packageName + index. The pack name given to downloadFiles is
     * null, so only the per-image events reach listeners. An item missing its name or URL is
     * logged as an event and ignored.
     */
    public final void downloadFilterPreview(StoreBean item, int index) {
        if (item == null || item.packageName == null || item.packageUrl == null) {
            EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Store_Download",
                    "DownloadFilterFailed");
            return;
        }
        // For example, pack "filter_a" with index 4 uses name "filter_a4", the local file
        // "filter_a4.png", and packageUrl + "4.png" as the URL.
        String name = item.packageName + index;
        if (downloadProgress.containsKey(name)) {
            int progress = downloadProgress.get(name);
            if (progress != -1) {
                LogUtils.log("CloudStoreManager", name + " is downloading, return");
                return;
            }
        }
        String dirPath = FileStorage.getFilterDir(CollageMakerApplication.getAppContext(), item.packageName);
        String baseUrl = item.packageUrl;
        baseUrl += (index + ".png");
        File filterFile = new File(dirPath, name + ".png");
        if (filterFile.exists()) {
            downloadCallback.onDownloadSuccess(name);
        } else {
            List<DownloadRequest> requestList = new ArrayList<>();
            requestList.add(new DownloadRequest(baseUrl, filterFile.getAbsolutePath(), name, false));
            //发送下载事件
            downloadFiles(null, requestList);
        }
    }

    /**
     * Downloads the requests one after another, raising events for the pack name and for each
     * request key. The first file runs on the download executor. Each later file is started from
     * the previous success callback and runs synchronously on that same thread, reusing the same
     * listener.
     */
    private void downloadFiles(final String packageName, final List<DownloadRequest> requestList) {
        // With nothing left to fetch, the pack counts as downloaded.
        if (requestList.isEmpty()) {
            downloadCallback.onDownloadSuccess(packageName);
            return;
        }
        final int count = requestList.size();
        // Only the first request's directory is created here; each later file's directory is
        // created when its turn comes.
        File dir = new File(requestList.get(0).filePath).getParentFile();
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                LogUtils.log("CloudStoreManager", "mkdirs failed");
                downloadCallback.onDownloadFailed(packageName);
                return;
            }
        }
        // Start is raised for the pack and for the first file key; the callback ignores whichever
        // of them is null.
        downloadCallback.onDownloadStart(packageName);
        downloadCallback.onDownloadStart(requestList.get(0).key);
        ThreadExecutors.downloadExecutor.execute(new FileDownloader(requestList.get(0).url,
                requestList.get(0).filePath, new FileDownloader.FileDownloadListener() {
            final int progressStep;
            int index;

            {
                // Each file's share of the overall percentage, using integer division; for
                // example, 3 files give 33 each.
                progressStep = 100 / count;
            }

            @Override
            public void onSuccess(Object result) {
                // verifyFile marks an archive to unpack into its own directory. A failed unzip
                // fails both the file key and the pack and stops the chain.
                if (requestList.get(index).verifyFile) {
                    File zipFile = new File(requestList.get(index).filePath);
                    if (ZipUtils.unzip(zipFile, zipFile.getParentFile())) {
                        downloadCallback.onDownloadSuccess(requestList.get(index).key);
                    } else {
                        downloadCallback.onDownloadFailed(requestList.get(index).key);
                        downloadCallback.onDownloadFailed(packageName);
                        return;
                    }
                } else {
                    downloadCallback.onDownloadSuccess(requestList.get(index).key);
                }

                // index advances only after a file has fully succeeded. Once it reaches the list
                // size, the pack name receives the final success.
                index++;
                if (index < requestList.size()) {
                    // A directory that cannot be created fails that file's key and stops the
                    // chain.
                    File parentDir = new File(requestList.get(index).filePath).getParentFile();
                    if (!parentDir.exists()) {
                        if (!parentDir.mkdirs()) {
                            LogUtils.log("CloudStoreManager", "mkdirs failed2");
                            downloadCallback.onDownloadFailed(requestList.get(index).key);
                            return;
                        }
                    }
                    downloadCallback.onDownloadStart(requestList.get(index).key);
                    FileDownloader d = new FileDownloader(requestList.get(index).url,
                            requestList.get(index).filePath, this);
                    // run executes on the current download thread, so the next file's callbacks
                    // re-enter this same listener.
                    d.run();
                } else {
                    //全部下载完成
                    downloadCallback.onDownloadSuccess(packageName);
                }
            }

            @Override
            public void onProgress(int progress) {
                // Overall progress is the finished files times the per-file share, plus this
                // file's percentage spread over all files. With 2 files and the second one 40%
                // done: 1 × 50 + 40 / 2 = 70.
                downloadCallback.onDownloadProgress(packageName, index *
                        progressStep + progress / count);
            }

            @Override
            public void onFailure(Exception e) {
                // The failure message is logged as an event. Then both the current file and the
                // pack get a failure, which stores -1 in downloadProgress for each non-null name.
                EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Store_Download",
                        "Failed/" + (e == null ? null : e.getMessage()));
                downloadCallback.onDownloadFailed(requestList.get(index).key);
                downloadCallback.onDownloadFailed(packageName);
            }
        }));
    }

    /**
     * Decides whether a pack's files are complete on disk. Fonts and color filters have their own
     * checks. Stickers and backgrounds need a directory holding info.json, .icon.png and .zip,
     * plus the names that info.json lists.
     */
    public static boolean isItemDownloaded(StoreBean item) {
        if (item == null || item.packageName == null) {
            return false;
        }
        String itemName = item.packageName;
        // These two pack names count as installed without any file check.
        if (itemName.equalsIgnoreCase("bodyabs") || itemName
                .equalsIgnoreCase("tattoogeneral")) {
            return true;
        }
        String fileDir = null;
        if (item instanceof StoreStickerBean) {
            fileDir = FileStorage.getStickerDir(CollageMakerApplication.getAppContext(),
                    itemName);
        } else if (item instanceof StoreBackgroundBean) {
            fileDir = FileStorage.getBgDir(CollageMakerApplication.getAppContext(),
                    itemName);
        } else if (item instanceof StoreFilterBean) {
            return isFontDownloaded((StoreFilterBean) item);
        } else if (item instanceof StoreColorBean) {
            return isFilterDownloaded(item);
        }
        if (fileDir != null) {
            File folder = new File(fileDir);
            if (folder.exists() && folder.isDirectory()) {
                String[] fileList = folder.list();
                // More than one entry is required before the individual files are checked.
                if (fileList != null && fileList.length > 1) {
                    File configFile = new File(folder, "info.json");
                    File iconFile = new File(folder, ".icon.png");
                    File zipFile = new File(folder, ".zip");
                    if (configFile.exists() && iconFile.exists() && zipFile.exists()) {
                        //校验文件
                        String text = FileUtils2.readText(configFile, "utf-8");
                        if (text != null) {
                            // info.json may be an object with a "tattooItemsURL" array or a bare
                            // array. If neither parses, the pack counts as not installed.
                            JSONArray array = null;
                            try {
                                JSONObject json = new JSONObject(text);
                                array = json.optJSONArray("tattooItemsURL");
                            } catch (JSONException ignored) {
                                try {
                                    array = new JSONArray(text);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (array == null) {
                                return false;
                            }
                            // Each listed name is looked up in the directory listing, and the loop
                            // stops at the first name not found.
                            boolean allFound = false;
                            for (int i = 0; i < array.length(); i++) {
                                String name = array.optString(i);
                                for (String s : fileList) {
                                    if (s.equals(name)) {
                                        allFound = true;
                                        break;
                                    } else {
                                        allFound = false;
                                    }
                                }
                                if (!allFound) {
                                    break;
                                }
                            }
                            // When a listed file is missing, the kept .zip is extracted again and
                            // the unzip result becomes the answer, so an interrupted extraction
                            // can be repaired without a new download.
                            if (!allFound) {
                                LogUtils.log("CloudStoreManager", "校验文件失败，重新解压");
                                return ZipUtils.unzip(zipFile, zipFile.getParentFile());
                            }
                        }
                        // Reached when every listed file was found, or when readText returned null
                        // and the listing check was skipped.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Every image from 1 to count must exist in the filter directory; a count of 0 or less counts
     * as downloaded.
     */
    private static boolean isFilterDownloaded(StoreBean item) {
        boolean filterDownloaded = true;
        for (int i = 1; i <= item.count; i++) {
            if (!isFileDownloaded(item.packageName, item.packageName + i + ".png")) {
                filterDownloaded = false;
                break;
            }
        }
        return filterDownloaded;
    }

    /**
     * Checks one file in the filter directory of packageName. Empty names or a null directory give
     * false.
     */
    public static boolean isFileDownloaded(String packageName, String fileName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String fileDir = FileStorage.getFilterDir(CollageMakerApplication.getAppContext(), packageName);
        boolean downloaded = false;
        if (fileDir != null) {
            File file = new File(fileDir, fileName);
            downloaded = file.exists();
        }
        return downloaded;
    }

    /**
     * A font counts as installed when its directory is non-empty and contains the file named by
     * getFileName.
     */
    private static boolean isFontDownloaded(StoreFilterBean item) {
        String fileDir = FileStorage.getFontDir(CollageMakerApplication.getAppContext(),
                item.packageName);
        boolean downloaded = false;
        if (fileDir != null) {
            File folder = new File(fileDir);
            if (folder.exists() && folder.isDirectory()) {
                String[] fileList = folder.list();
                if (fileList != null && fileList.length > 0) {
                    File ttfFile = new File(folder, item.getFileName());
                    downloaded = ttfFile.exists();
                }
            }
        }
        return downloaded;
    }

    public final String getStickerIconPath(String name) {
        if (name == null) {
            return null;
        }
        String dirPath = FileStorage.getStickerDir(CollageMakerApplication.getAppContext(), name);
        String iconPath = dirPath + "/" + ".icon.png";
        File iconFile = new File(iconPath);
        if (!iconFile.exists()) {
            for (StoreStickerBean item : stickerList) {
                if (item.packageName.equalsIgnoreCase(name)) {
                    iconPath = item.iconUrl;
                    int startVersion = item.startVersion;
                    if (startVersion < 56 && iconPath != null) {
                        int index = iconPath.lastIndexOf(".");
                        if (index != -1) {
                            iconPath = String.format(Locale.ENGLISH, "%s@3x%s", iconPath.substring
                                    (0, index), iconPath.substring(index));
                        }
                    }
                    break;
                }
            }
        }
        return iconPath;
    }

    /**
     * For four specific file names, the URL is replaced by the same file in the app's bundled
     * store assets. Other names, null, and URLs ending in "/" come back unchanged.
     */
    public static String getPreviewUrl(String url) {
        if (url != null) {
            int index = url.lastIndexOf('/');
            if (index >= 0 && index + 1 < url.length()) {
                String filename = url.substring(index + 1);
                switch (filename) {
                    case "preview_bodyabs.webp":
                    case "bodyads.webp":
                    case "preview_tattoogeneral.webp":
                    case "tattoogeneral.webp":
                        url = "file:///android_asset/store/" + filename;
                        break;
                }
            }
        }
        return url;
    }

    /**
     * Fetches the sticker config into "sticker.json.tmp" and renames it over sticker.json only
     * after the download completes, so a partial file does not replace the working config. Success
     * reparses it through loadStickers; failure sends message 19.
     */
    private void updateServerStickers() {
        LogUtils.log("CloudStoreManager", "updateServerStoreSticker");
        if (!ConnectionChecker.isConnected(CollageMakerApplication.getAppContext())) {
            // Being offline is reported with message 240 rather than the sticker failure message.
            handler.sendEmptyMessage(240);
            return;
        }
        // A missing config resets the stored version to 0, so the next update config comparison
        // asks for the file again.
        File configFile = CloudStoreManager.getStickerConfigFile();
        if (!configFile.exists()) {
            AppPreferences.setLocalStickerPackageVersion(CollageMakerApplication.getAppContext(), 0);
        }
        // The flag is cleared in both outcomes, in finally on success and directly on failure, so
        // a later update can start.
        if (!isDownloadingSticker.get()) {
            isDownloadingSticker.set(true);
            final File tmpFile = CollageMakerApplication.getAppContext().getFileStreamPath
                    ("sticker.json.tmp");
            ThreadExecutors.downloadExecutor.execute(new FileDownloader(
                    "https://cdn.example/photocollage/stickers/android_sticker_packs5.json",
                    tmpFile.getAbsolutePath(), new FileDownloader.FileDownloadListener() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        if (tmpFile.renameTo(CloudStoreManager.getStickerConfigFile())) {
                            loadStickers();
                        } else {
                            handler.sendEmptyMessage(19);
                        }
                    } finally {
                        isDownloadingSticker.set(false);
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFailure(Exception e) {
                    handler.sendEmptyMessage(19);
                    isDownloadingSticker.set(false);
                }
            }));
        }
    }

    /**
     * Same download, rename and reparse sequence for filter.json; failure sends message 83.
     */
    private void updateServerFilters() {
        LogUtils.log("CloudStoreManager", "updateServerStoreFilter");
        if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            handler.sendEmptyMessage(240);
            return;
        }
        File configFile = CloudStoreManager.getFilterConfigFile();
        if (!configFile.exists()) {
            AppPreferences.setLocalFilterPackageVersion(CollageMakerApplication.getAppContext(), 0);
        }
        if (!isDownloadingFilter.get()) {
            isDownloadingFilter.set(true);
            final File tmpFile = CollageMakerApplication.getAppContext().getFileStreamPath
                    ("filter.json.tmp");
            ThreadExecutors.downloadExecutor.execute(new FileDownloader(
                    "https://cdn.example/photocollage/filter/android_filter_packs.json",
                    tmpFile.getAbsolutePath(), new FileDownloader.FileDownloadListener() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        if (tmpFile.renameTo(CloudStoreManager.getFilterConfigFile())) {
                            loadFilters();
                        } else {
                            handler.sendEmptyMessage(83);
                        }
                    } finally {
                        isDownloadingFilter.set(false);
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFailure(Exception e) {
                    handler.sendEmptyMessage(83);
                    isDownloadingFilter.set(false);
                }
            }));
        }
    }

    /**
     * Same sequence for font.json; failure sends message 67.
     */
    private void updateServerFonts() {
        LogUtils.log("CloudStoreManager", "updateServerStoreFont");
        if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            handler.sendEmptyMessage(240);
            return;
        }
        File configFile = CloudStoreManager.getFontConfigFile();
        if (!configFile.exists()) {
            AppPreferences.setLocalFontPackageVersion(CollageMakerApplication.getAppContext(), 0);
        }
        if (!isDownloadingFont.get()) {
            isDownloadingFont.set(true);
            final File tmpFile = CollageMakerApplication.getAppContext().getFileStreamPath
                    ("font.json.tmp");
            ThreadExecutors.downloadExecutor.execute(new FileDownloader(
                    "https://cdn.example/photocollage/font/android_font_packs.json",
                    tmpFile.getAbsolutePath(), new FileDownloader.FileDownloadListener() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        if (tmpFile.renameTo(CloudStoreManager.getFontConfigFile())) {
                            loadFonts();
                        } else {
                            handler.sendEmptyMessage(67);
                        }
                    } finally {
                        isDownloadingFont.set(false);
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFailure(Exception e) {
                    handler.sendEmptyMessage(67);
                    isDownloadingFont.set(false);
                }
            }));
        }
    }

    /**
     * Same sequence for bg.json; failure sends message 51.
     */
    private void updateServerBgs() {
        LogUtils.log("CloudStoreManager", "updateServerStoreBg");
        if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            handler.sendEmptyMessage(240);
            return;
        }
        File configFile = CloudStoreManager.getBgConfigFile();
        if (!configFile.exists()) {
            AppPreferences.setLocalBgPackageVersion(CollageMakerApplication.getAppContext(), 0);
        }
        if (!isDownloadingBg.get()) {
            isDownloadingBg.set(true);
            final File tmpFile = CollageMakerApplication.getAppContext().getFileStreamPath
                    ("bg.json.tmp");
            ThreadExecutors.downloadExecutor.execute(new FileDownloader(
                    "https://cdn.example/photocollage/bg/android_bg_packs.json",
                    tmpFile.getAbsolutePath(), new FileDownloader.FileDownloadListener() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        if (tmpFile.renameTo(CloudStoreManager.getBgConfigFile())) {
                            loadBgs();
                        } else {
                            handler.sendEmptyMessage(51);
                        }
                    } finally {
                        isDownloadingBg.set(false);
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFailure(Exception e) {
                    handler.sendEmptyMessage(51);
                    isDownloadingBg.set(false);
                }

            }));
        }
    }

    /**
     * All config files live in the app's private files directory through getFileStreamPath. The
     * ".tmp" files the downloaders write sit beside them, so renameTo stays within one directory.
     */
    static File getUpdateConfigFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("update_config.json");
    }

    static File getStickerConfigFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("sticker.json");
    }

    static File getBgConfigFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("bg.json");
    }

    static File getFontConfigFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("font.json");
    }

    static File getFilterConfigFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("filter.json");
    }

    /**
     * Parses sticker.json on the calling thread and hands the results to the handler: message 18
     * with the display list, then message 17 with the full catalog. A missing or unreadable file
     * does nothing. Parse errors are caught and reported, and no failure message is sent.
     */
    private void loadStickers() {
        try {
            File configFile = getStickerConfigFile();
            String text = null;
            if (configFile.exists()) {
                text = FileUtils2.readText(configFile, "utf-8");
            }
            if (text != null) {
                StoreCatalog catalog = new StoreCatalog();
                JSONObject json = new JSONObject(text);
                // The file's "version" is kept in catalog.pageType and stored below as the local
                // sticker version, which message 209 compares with the update config.
                catalog.pageType = json.getInt("version");
                JSONArray array = json.getJSONArray("items");
                int length = array.length();
                catalog.stickers = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    JSONObject itemJson = array.optJSONObject(i);
                    if (itemJson != null) {
                        // Items are dispatched on "type": 0 is the store header, 1 a sticker pack,
                        // and 2 a main page icon. Other types and non-object entries are skipped.
                        // Each item is kept only if the app's version code reaches its
                        // startVersion, and a later header or icon replaces an earlier one.
                        switch (itemJson.optInt("type", -1)) {
                            case 0: {
                                StoreHeaderBean headerBean = new StoreHeaderBean();
                                headerBean.type = itemJson.optInt("type");
                                headerBean.startVersion = itemJson.optInt("startVersion");
                                headerBean.salePage = SalePage.fromJson(itemJson.optJSONObject("salePage"));
                                if (appVersionCode >= headerBean.startVersion) {
                                    catalog.header = headerBean;
                                }
                                break;
                            }
                            case 1: {
                                StoreStickerBean sticker = StoreStickerBean.fromJson(itemJson);
                                if (appVersionCode >= sticker.startVersion) {
                                    catalog.stickers.add(sticker);
                                }
                                break;
                            }
                            case 2: {
                                MainPageIconBean iconBean = new MainPageIconBean();
                                iconBean.type = itemJson.optInt("type");
                                iconBean.startVersion = itemJson.optInt("startVersion");
                                iconBean.mainPageIcon = itemJson.optString("mainPageIcon");
                                iconBean.mainPageIconWidth = itemJson.optInt("mainPageIconWidth", 0);
                                iconBean.mainPageIconHeight = itemJson.optInt("mainPageIconHeight", 0);
                                if (appVersionCode >= iconBean.startVersion) {
                                    catalog.mainPageIcon = iconBean;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }

                if (configFile.exists()) {
                    AppPreferences.setLocalStickerPackageVersion(CollageMakerApplication.getAppContext(),
                            catalog.pageType);
                }

                if (catalog.stickers != null) {
                    List<StoreStickerBean> items = new ArrayList<>();
                    boolean purchased = BillingPrefs
                            .isRemoveAds(CollageMakerApplication.getAppContext());
                    SharedPreferences.Editor editor =
                            BillingPrefs.getPrefs(CollageMakerApplication.getAppContext())
                                    .edit();
                    for (StoreStickerBean item : catalog.stickers) {
                        // When remove-ads is owned, activeType 1 packs get their billing flag
                        // cleared and their "Time" entry reset to 0.
                        if (purchased && item.isActiveTypeOne()) {
                            editor.putBoolean(item.packageName, false);
                            editor.putLong(item.packageName + "Time", 0);
                        }
                        //保存推荐列表
                        if (item.showInTab) {
                            items.add(item);
                        } else {
                            // Packs hidden from the tab still appear in it once their files are
                            // installed.
                            if (isItemDownloaded(item)) {
                                items.add(item);
                            }
                        }
                        //保存到最近使用列表
                        if (item.showInHome) {
                            addRecentItem(item);
                        }
                    }
                    // commit writes synchronously on this background thread before the results are
                    // posted.
                    editor.commit();
                    Collections.sort(items, new Comparator<StoreBean>() {
                        @Override
                        public int compare(StoreBean o1, StoreBean o2) {
                            return DimensionUtils.compare(o1.orderInTab, o2.orderInTab);
                        }
                    });
                    // Sorted by orderInTab before posting, so the handler only has to swap the
                    // list in.
                    handler.obtainMessage(18, items).sendToTarget();
                }

                // The catalog message follows the display-list message, so when listeners hear
                // type 0 both sticker lists have been filled.
                handler.obtainMessage(17, catalog).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShareUtils.reportException(e);
        }
    }

    /**
     * Rebuilds bgItems and bgDisplayItems directly on the background thread and stores the file's
     * version. It then posts message 49 for the price query and the notification. A parse error is
     * reported and no message is sent.
     */
    private void loadBgs() {
        try {
            File configFile = CloudStoreManager.getBgConfigFile();
            String text = null;
            if (configFile.exists()) {
                text = FileUtils2.readText(configFile, "utf-8");
            }

            if (text != null) {
                JSONObject json = new JSONObject(text);
                AppPreferences.setLocalBgPackageVersion(CollageMakerApplication.getAppContext(),
                        json.optInt("version"));
                JSONArray array = json.getJSONArray("items");
                int N = array.length();
                bgItems.clear();
                bgDisplayItems.clear();
                boolean purchased = BillingPrefs
                        .isRemoveAds(CollageMakerApplication.getAppContext());
                SharedPreferences.Editor editor =
                        BillingPrefs.getPrefs(CollageMakerApplication.getAppContext())
                                .edit();
                for (int i = 0; i < N; i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        StoreBackgroundBean bean = StoreBackgroundBean
                                .fromJson(item);
                        // Items meant for newer app versions are dropped first. Every accepted
                        // item goes into bgItems, and into bgDisplayItems when it is shown in the
                        // tab or already installed.
                        if (appVersionCode >= bean.startVersion) {
                            if (purchased && bean.isActiveTypeOne()) {
                                editor.putBoolean(bean.packageName, false);
                                editor.putLong(bean.packageName + "Time", 0);
                            }
                            //后台数据都保存了
                            bgItems.add(bean);
                            if (bean.showInTab || isItemDownloaded(bean)) {
                                bgDisplayItems.add(bean);
                            }
                            //保存到最近使用列表
                            if (bean.showInHome) {
                                addRecentItem(bean);
                            }
                        }
                    }
                }
                editor.commit();
                Collections.sort(bgItems, new Comparator<StoreBean>() {
                    @Override
                    public int compare(StoreBean o1,
                                       StoreBean o2) {
                        return DimensionUtils.compare(o1.order, o2.order);
                    }
                });
                Collections.sort(bgDisplayItems, new Comparator<StoreBackgroundBean>() {
                    @Override
                    public int compare(StoreBackgroundBean o1, StoreBackgroundBean o2) {
                        return DimensionUtils.compare(o1.orderInTab, o2.orderInTab);
                    }
                });
                // Posted only after both lists are sorted, so listeners see the final order.
                handler.obtainMessage(49).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShareUtils.reportException(e);
        }
    }

    /**
     * Same shape as loadBgs, for fonts. Unlike the other loaders, it sends failure message 67 when
     * parsing throws.
     */
    private void loadFonts() {
        try {
            File configFile = CloudStoreManager.getFontConfigFile();
            String text = null;
            if (configFile.exists()) {
                text = FileUtils2.readText(configFile, "utf-8");
            }

            if (text != null) {
                JSONObject json = new JSONObject(text);
                AppPreferences.setLocalFontPackageVersion(CollageMakerApplication.getAppContext(),
                        json.optInt("version"));
                JSONArray array = json.getJSONArray("items");
                int N = array.length();
                fontItems.clear();
                fontDisplayItems.clear();
                boolean purchased = BillingPrefs
                        .isRemoveAds(CollageMakerApplication.getAppContext());
                SharedPreferences.Editor editor =
                        BillingPrefs.getPrefs(CollageMakerApplication.getAppContext())
                                .edit();
                for (int i = 0; i < N; i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        StoreFilterBean bean = StoreFilterBean.fromJson(item);
                        if (appVersionCode >= bean.startVersion) {
                            if (purchased && bean.isActiveTypeOne()) {
                                editor.putBoolean(bean.packageName, false);
                                editor.putLong(bean.packageName + "Time", 0);
                            }
                            //后台数据都保存了
                            fontItems.add(bean);
                            // A paid font (activeType 2) whose billing flag is set stays out of
                            // the display list. Any other font is shown only if its file is
                            // installed; showInTab is not consulted for fonts.
                            boolean flag = bean.activeType == 2 && BillingPrefs
                                    .getFlag(CollageMakerApplication.getAppContext(),
                                            bean.packageName);
                            if (!flag && isFontDownloaded(bean)) {
                                fontDisplayItems.add(bean);
                            }
                            //保存到最近使用列表
                            if (bean.showInHome) {
                                addRecentItem(bean);
                            }
                        }
                    }
                }
                editor.commit();

                Collections.sort(fontItems, new Comparator<StoreBean>() {
                    @Override
                    public int compare(StoreBean o1, StoreBean o2) {
                        return DimensionUtils.compare(o1.order, o2.order);
                    }
                });
                Collections.sort(fontDisplayItems, new Comparator<StoreBean>() {
                    @Override
                    public int compare(StoreBean o1, StoreBean o2) {
                        return DimensionUtils.compare(o1.orderInTab, o2.orderInTab);
                    }
                });
                handler.obtainMessage(65).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShareUtils.reportException(e);
            handler.sendEmptyMessage(67);
        }
    }

    /**
     * Same shape as loadBgs, for color filters, ending with message 81.
     */
    private void loadFilters() {
        try {
            File configFile = CloudStoreManager.getFilterConfigFile();
            String text = null;
            if (configFile.exists()) {
                text = FileUtils2.readText(configFile, "utf-8");
            }

            if (text != null) {
                JSONObject json = new JSONObject(text);
                AppPreferences.setLocalFilterPackageVersion(CollageMakerApplication.getAppContext(),
                        json.optInt("version"));
                JSONArray array = json.getJSONArray("items");
                int N = array.length();
                filterItems.clear();
                filterDisplayItems.clear();
                boolean purchased = BillingPrefs
                        .isRemoveAds(CollageMakerApplication.getAppContext());
                SharedPreferences.Editor editor =
                        BillingPrefs.getPrefs(CollageMakerApplication.getAppContext())
                                .edit();
                for (int i = 0; i < N; i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        StoreColorBean bean = StoreColorBean.fromJson(item);
                        if (appVersionCode >= bean.startVersion) {
                            // Computed once and reused below: for a remove-ads owner, activeType 1
                            // filters count as unlocked.
                            boolean isRemoveAdsValid = purchased && bean.isActiveTypeOne();
                            if (isRemoveAdsValid) {
                                editor.putBoolean(bean.packageName, false);
                                editor.putLong(bean.packageName + "Time", 0);
                            }
                            //后台数据都保存了
                            filterItems.add(bean);
                            boolean flag = BillingPrefs
                                    .getFlag(CollageMakerApplication.getAppContext(),
                                            bean.packageName);
                            // A filter is shown when showInTab is set, or when all its images are
                            // installed and it is unlocked by remove-ads, has no billing flag set,
                            // or the user is subscribed.
                            if (bean.showInTab || (isFilterDownloaded(bean) &&
                                    (isRemoveAdsValid || !flag || BillingPrefs.isSubscribed
                                            (CollageMakerApplication.getAppContext())))) {
                                filterDisplayItems.add(bean);
                            }
                            //保存到最近使用列表
                            if (bean.showInHome) {
                                addRecentItem(bean);
                            }
                        }
                    }
                }
                editor.commit();
                Collections.sort(filterItems, new Comparator<StoreBean>() {
                    @Override
                    public int compare(StoreBean o1, StoreBean o2) {
                        return DimensionUtils.compare(o1.order, o2.order);
                    }
                });
                Collections.sort(filterDisplayItems, new Comparator<StoreBean>() {
                    @Override
                    public int compare(StoreBean o1, StoreBean o2) {
                        return DimensionUtils.compare(o1.orderInTab, o2.orderInTab);
                    }
                });
                handler.obtainMessage(81).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShareUtils.reportException(e);
        }
    }

    /**
     * Reads update_config.json and posts it as message 209. Nothing happens when the file is
     * absent, and a bad file is reported.
     */
    private void loadUpdateConfig() {
        try {
            File configFile = CloudStoreManager.getUpdateConfigFile();
            if (configFile.exists()) {
                String text = FileUtils2.readText(configFile, "utf-8");
                JSONObject json = new JSONObject(text);
                handler.obtainMessage(209, json).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShareUtils.reportException(e);
        }
    }

    /**
     * Downloads update_config.json when it is missing or when at least 12 × 60 × 60 × 1000 =
     * 43,200,000 ms have passed since lastUpdateConfigTime. Otherwise the cached copy, already
     * applied by loadUpdateConfig, stands. Being offline sends message 240.
     */
    private void downloadUpdateConfig() {
        if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            handler.sendEmptyMessage(240);
        } else {
            if (!isDownloadingConfig.get()) {
                File configFile = CloudStoreManager.getUpdateConfigFile();
                if (!configFile.exists() ||
                        System.currentTimeMillis() -
                                AppPreferences.getPreferences(CollageMakerApplication.getAppContext())
                                        .getLong("lastUpdateConfigTime", 0) >= 12 * 60 * 60 * 1000) {
                    LogUtils.log("CloudStoreManager", "downloadUpdateConfig");
                    isDownloadingConfig.set(true);
                    final File tmpFile = CollageMakerApplication.getAppContext()
                            .getFileStreamPath("update_config.json.tmp");
                    ThreadExecutors.downloadExecutor.execute(new FileDownloader(
                            "https://cdn.example/photocollage/update_config.json",
                            tmpFile.getAbsolutePath(), new FileDownloader.FileDownloadListener() {
                        @Override
                        public void onSuccess(Object result) {
                            try {
                                // The timestamp is saved only after a successful rename, so a
                                // failed download is retried on the next call instead of twelve
                                // hours later.
                                if (tmpFile.renameTo(CloudStoreManager.getUpdateConfigFile())) {
                                    long time = System.currentTimeMillis();
                                    AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
                                            .putLong("lastUpdateConfigTime", time).apply();
                                    loadUpdateConfig();
                                } else {
                                    handler.sendEmptyMessage(240);
                                }
                            } finally {
                                isDownloadingConfig.set(false);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onFailure(Exception e) {
                            handler.sendEmptyMessage(240);
                            isDownloadingConfig.set(false);
                        }
                    }));
                }
            }
        }

    }

    /**
     * Returns the live synchronized list rather than a copy. It changes on the main thread when
     * loaders finish, and callers that iterate it should hold its monitor.
     */
    public final List<StoreStickerBean> getStickerList() {
        return stickerList;
    }

    /**
     * Live lists again, like getStickerList: the full font catalog here, the installed subset in
     * getDisplayFonts.
     */
    public final List<StoreBean> getFontItems() {
        return fontItems;
    }

    public final List<StoreFilterBean> getDisplayFonts() {
        return fontDisplayItems;
    }

    /**
     * Live color-filter catalog and display list, rebuilt in place by loadFilters.
     */
    public final List<StoreBean> getFilterItems() {
        return filterItems;
    }

    public final List<StoreColorBean> getDisplayFilters() {
        return filterDisplayItems;
    }

    /**
     * Sets the bean's index and records it by packageName, so findStickerByPosition can restore an
     * index that was reset to -1.
     */
    public final void setStickerUiPosition(StoreStickerBean item, int uiPosition) {
        item.selectedIndex = uiPosition;
        stickerUiPositionMap.put(item.packageName, uiPosition);
    }

    /**
     * Names with no recorded position give 0.
     */
    public final int getStickerUiPosition(String stickerName) {
        Integer uiPosition = stickerUiPositionMap.get(stickerName);
        return uiPosition == null ? 0 : uiPosition;
    }

    /**
     * Returns the first displayed sticker of the given stickerType whose selectedIndex equals
     * uiPosition, or null. A bean still at -1 takes its index from stickerUiPositionMap. If none
     * is recorded, the state is reported and the bean can match only when uiPosition is -1.
     */
    public final StoreStickerBean findStickerByPosition(int uiPosition, int stickerType) {
        for (StoreStickerBean stickerObj : stickerList) {
            if (stickerObj.stickerType != stickerType) {
                continue;
            }
            if (stickerObj.selectedIndex == -1) {
                //不应该存在这个情况，仅仅捕给未处理的异常
                Integer selectedIndex = stickerUiPositionMap.get(stickerObj.packageName);
                if (selectedIndex != null) {
                    stickerObj.selectedIndex = selectedIndex;
                } else {
                    String msg = "uiPosition = -1, name = " + stickerObj.packageName +
                            ", stickerUiPositionMap = " + stickerUiPositionMap;
                    LogUtils.log("CloudStoreManager", msg);
                    ShareUtils.reportException(new IllegalStateException(msg));
                }
            }
            if (stickerObj.selectedIndex == uiPosition) {
                return stickerObj;
            }
        }
        return null;
    }

    /**
     * Prefers the price from skuPrices. Otherwise it takes the text between the first "[" and the
     * first "]" of defaultPrice; for example, "Buy [$0.99]" gives "$0.99". defaultPrice is
     * returned unchanged when either bracket is missing.
     */
    public final CharSequence getDisplayPrice(String sku, String defaultPrice) {
        String newPrice = skuPrices.get(sku);
        String displayPrice = defaultPrice;
        if (newPrice == null) {
            int start = defaultPrice.indexOf("[");
            int end = defaultPrice.indexOf("]");
            if (start != -1 && end != -1) {
                displayPrice = defaultPrice.substring(start + 1, end);
            }
        }
        if (newPrice != null) {
            displayPrice = newPrice;
        }
        return displayPrice;
    }

    /**
     * Unlike the other getters, returns a snapshot copy that callers may modify.
     */
    public final List<StoreBean> getRecentItems() {
        return new ArrayList<>(recentItems);
    }

    /**
     * Display counterpart of getItemsForId, using the same prefixes. The double cast only changes
     * the static type; the returned object is the live list.
     */
    private List<StoreBean> getDisplayItemsForId(String name) {
        if (name.startsWith("bg_")) {
            return (List<StoreBean>) (List<? extends StoreBean>) bgDisplayItems;
        }
        if (name.startsWith("font_")) {
            return (List<StoreBean>) (List<? extends StoreBean>) fontDisplayItems;
        }
        if (name.startsWith("filter_")) {
            return (List<StoreBean>) (List<? extends StoreBean>) filterDisplayItems;
        }
        return (List<StoreBean>) (List<? extends StoreBean>) stickerList;
    }

    public final List<StoreBean> getStickerItems() {
        return stickerItems;
    }

    public final List<StoreBean> getBgItems() {
        return bgItems;
    }

    public final List<StoreBackgroundBean> getDisplayBgItems() {
        return bgDisplayItems;
    }

    /**
     * Returns true and starts a reload thread when either sticker list is empty, and false when
     * both are filled. The thread first waits up to two 250 ms sleeps for a load already in
     * progress, then calls loadStickers only if the lists are still empty.
     */
    public final boolean ensureStickersLoaded() {
        if (stickerList.isEmpty() || stickerItems.isEmpty()) {
            LogUtils.log("CloudStoreManager", "stickerlist is null, reload");
            new Thread() {
                @Override
                public void run() {
                    int count = 2;
                    while (count-- > 0) {
                        if (stickerList.isEmpty() || stickerItems.isEmpty()) {
                            try {
                                Thread.sleep(250);
                            } catch (InterruptedException ignored) {
                            }
                        } else {
                            break;
                        }
                    }
                    if (stickerList.isEmpty() || stickerItems.isEmpty()) {
                        loadStickers();
                    }
                }
            }.start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * type is 0 for stickers, 1 for filters, 2 for fonts, 3 for backgrounds, and -1 for an offline
     * or failed config refresh. The category messages send success false when their config could
     * not be downloaded or moved into place.
     */
    public interface StoreUpdateListener {
        void onStoreUpdated(int type, boolean success);
    }

    /**
     * Events arrive on the main looper. name is a pack name or, for filter images, a per-file key
     * made of the pack name followed by the image number. Pack progress runs from 0 to 100.
     */
    public interface DownloadListener {
        void onDownloadStart(String name);

        void onDownloadProgress(String name, int progress);

        void onDownloadSuccess(String name);

        void onDownloadFailed(String name);
    }

    /**
     * Receives the recent packs, newest first, on the main looper.
     */
    public interface StoreItemsListener {
        void onItemsLoaded(ArrayList<StoreBean> items);
    }

}
