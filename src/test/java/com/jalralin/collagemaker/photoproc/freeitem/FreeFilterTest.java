package com.jalralin.collagemaker.photoproc.freeitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.filter.FilterLoader;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.mvp.freepresenter.FreeFilterPresenter;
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

import jp.co.cyberagent.android.gpuimage.model.c_2;

/** Filters and adjustments on a photo of the free editor. */
@RunWith(RobolectricTestRunner.class)
public class FreeFilterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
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
        ImageFreeActivity activity = Robolectric.buildActivity(ImageFreeActivity.class,
                new Intent().putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths)).setup().get();
        for (int i = 0; i < 500 && activity.getFreeItemView().getParent() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void filterAndContrastStayOnTheSelectedItemAndReachTheSave() throws Exception {
        ImageFreeActivity activity = openOnePhoto();
        FreeImageItem item = ItemUtils.getFreeItems().get(0);
        ItemUtils.setSelected(item);
        c_2 property = (c_2) FilterLoader.loadFilters(activity).get(2).getFilterProperty().clone();
        property.b(1.0f + 30 / 50.0f * 0.3f);  // the contrast slider at +30
        new FreeFilterPresenter(activity).applyFilter(2, property);

        ISGPUFilter saved = ((FreeImageItem) item.copy()).getItemState().getGpuFilter();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ISGPUFilter restored = ISGPUFilter.CREATOR.createFromParcel(parcel);
        assertEquals(2, restored.getFilterType());
        assertEquals(1.18f, restored.getFilterProperty().e(), 0.001f);
        assertEquals(FilterLoader.loadFilters(activity).get(2).getAssetPath(), restored.getFilterProperty().b());
    }

    @Test
    public void resetReturnsToNoFilter() throws Exception {
        ImageFreeActivity activity = openOnePhoto();
        FreeImageItem item = ItemUtils.getFreeItems().get(0);
        ItemUtils.setSelected(item);
        FreeFilterPresenter presenter = new FreeFilterPresenter(activity);
        presenter.applyFilter(2, (c_2) FilterLoader.loadFilters(activity).get(2).getFilterProperty().clone());
        assertTrue(item.getGpuFilter().hasFilter());
        presenter.restoreFilter(item);
        assertFalse(item.getGpuFilter().hasFilter());
        assertEquals("No Filter", FilterLoader.loadFilters(activity).get(item.getGpuFilter().getFilterType()).getName());
    }
}
