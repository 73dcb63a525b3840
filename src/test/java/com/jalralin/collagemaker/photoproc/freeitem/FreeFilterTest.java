package com.jalralin.collagemaker.photoproc.freeitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.filter.FilterLoader;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.mvp.freepresenter.FreeFilterPresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.storage.FileStorage;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreActivityTest;
import com.jalralin.collagemaker.store.StoreFilterFragment;
import com.jalralin.collagemaker.store.bean.StoreColorBean;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import example.cdn.StoreServerStandIn;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import jp.co.cyberagent.android.gpuimage.model.FilterProperty;
import photocollage.photoeditor.photocollageeditor.R;

/** Filters and adjustments on a photo of the free editor. */
@RunWith(RobolectricTestRunner.class)
public class FreeFilterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<ImageFreeActivity> controller;

    @After
    public void tearDown() {
        // A live editor would still take the bottom menu's events of the next test.
        controller.pause().stop().destroy();
        ItemUtils.getManager().clear();
        CollageManager.reset();
    }

    private ImageFreeActivity openOnePhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        controller = Robolectric.buildActivity(ImageFreeActivity.class,
                new Intent().putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths)).setup();
        ImageFreeActivity activity = controller.get();
        for (int i = 0; i < 500 && activity.getFreeItemView().getParent() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void filterAndContrastStayOnTheSelectedItemAndReachTheSave() throws Exception {
        StoreServerStandIn.start();
        ImageFreeActivity activity = openOnePhoto();
        FreeImageItem item = ItemUtils.getFreeItems().get(0);
        ItemUtils.setSelected(item);
        // Filter 2 is the pack's W2.
        StoreActivityTest.downloadPack("filter_warm");
        FilterProperty property = (FilterProperty) FilterLoader.loadFilters(activity).get(2).getFilterProperty().clone();
        property.setContrast(1.0f + 30 / 50.0f * 0.3f);  // the contrast slider at +30
        new FreeFilterPresenter(activity).applyFilter(2, property);

        ISGPUFilter saved = ((FreeImageItem) item.copy()).getItemState().getGpuFilter();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ISGPUFilter restored = ISGPUFilter.CREATOR.createFromParcel(parcel);
        assertEquals(2, restored.getFilterType());
        assertEquals(1.18f, restored.getFilterProperty().getContrast(), 0.001f);
        assertEquals(FilterLoader.loadFilters(activity).get(2).getFilterProperty().getLookupPath(), restored.getFilterProperty().getLookupPath());
    }

    @Test
    public void resetReturnsToNoFilter() throws Exception {
        StoreServerStandIn.start();
        ImageFreeActivity activity = openOnePhoto();
        FreeImageItem item = ItemUtils.getFreeItems().get(0);
        ItemUtils.setSelected(item);
        StoreActivityTest.downloadPack("filter_warm");
        FreeFilterPresenter presenter = new FreeFilterPresenter(activity);
        presenter.applyFilter(2, (FilterProperty) FilterLoader.loadFilters(activity).get(2).getFilterProperty().clone());
        assertTrue(item.getGpuFilter().hasFilter());
        presenter.restoreFilter(item);
        assertFalse(item.getGpuFilter().hasFilter());
        assertEquals("No Filter", FilterLoader.loadFilters(activity).get(item.getGpuFilter().getFilterType()).getName());
    }

    /** The filter tool of the bottom menu; its panel's list once it shows the filters. */
    private static RecyclerView openFilterPanel(final ImageFreeActivity activity) {
        activity.findViewById(R.id.btn_free_filter).performClick();
        StoreActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                FreeFilterFragment shown = (FreeFilterFragment) FragmentFactory.findFragment(activity, FreeFilterFragment.class);
                return shown != null && shown.filterList != null && shown.filterList.getAdapter() != null;
            }
        });
        return ((FreeFilterFragment) FragmentFactory.findFragment(activity, FreeFilterFragment.class)).filterList;
    }

    /** The panel's store entry, then Use of the downloaded pack "warm": its first filter, W1, goes on the photo. */
    @Test
    public void useOfAPackInThePanelsStoreChoosesItsFirstFilter() throws Exception {
        StoreServerStandIn.start();
        ImageFreeActivity activity = openOnePhoto();
        final FreeImageItem item = ItemUtils.getFreeItems().get(0);
        ItemUtils.setSelected(item);
        StoreActivityTest.downloadPack("filter_warm");
        RecyclerView list = openFilterPanel(activity);
        // "No Filter", the pack's W1..W3 and the store entry: the built-in filters are hidden assets here.
        assertEquals(5, list.getAdapter().getItemCount());
        tap(list, list.getAdapter().getItemCount() - 1);
        StoreActivityTest.clickRowButton((StoreFilterFragment) FragmentFactory.findFragment(activity, StoreFilterFragment.class),
                "filter_warm", R.id.store_id_use);
        StoreActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "W1".equals(item.getGpuFilter().getFilterProperty().getName());
            }
        });
        // Use leaves the store's entry on the back stack, and a store that ends with the editor
        // asks Glide of the ended activity: out of it first.
        activity.getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * The stand-in server's filter pack "warm" (W1..W3), downloaded but locked: unpaid, choosing W1
     * previews it, Apply shows the pro panel instead of keeping it, and back returns to no filter.
     * W3, whose file is missing, goes to the store's download instead.
     */
    @Test
    public void aLockedPacksFilterIsNotAppliedWhenUnpaid() throws Exception {
        StoreServerStandIn.start();
        final ImageFreeActivity activity = openOnePhoto();
        final FreeImageItem item = ItemUtils.getFreeItems().get(0);
        ItemUtils.setSelected(item);
        final StoreColorBean warm = (StoreColorBean) StoreActivityTest.downloadPack("filter_warm");
        // The stand-in's pack is free; here it is a paid one, not bought (the billing stand-in answers unpaid).
        warm.activeType = 2;
        BillingPrefs.setFlag(activity, warm.packageName, true);
        final File w3 = new File(FileStorage.getFilterDir(activity, warm.packageName), warm.packageName + "3.png");
        assertTrue(w3.delete());

        RecyclerView list = openFilterPanel(activity);
        final int first = FilterLoader.loadFilters(activity).size() - warm.count;
        tap(list, first);
        activity.findViewById(R.id.free_save).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editor_pro_layout).getVisibility());
        assertNotNull(FragmentFactory.findFragment(activity, FreeFilterFragment.class));
        activity.onBackPressed();
        assertFalse(item.getGpuFilter().hasFilter());
        assertEquals(View.GONE, activity.findViewById(R.id.editor_pro_layout).getVisibility());

        // Its file comes from the store's server; then, still selected, it is previewed.
        tap(list, first + 2);
        StoreActivityTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return w3.length() > 0 && item.getGpuFilter().getFilterType() == first + 2;
            }
        });
    }

    /** Scrolls the list to the position and taps its thumbnail. */
    public static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = (child.getLeft() + child.getRight()) / 2f;
        float y = (child.getTop() + child.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
