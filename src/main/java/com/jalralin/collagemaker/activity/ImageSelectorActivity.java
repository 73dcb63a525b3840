/*
 * Lets the user pick photos from the device gallery and hands them on to an editor or back to the
 * caller. The gallery view owns the selection list and calls back into this activity through
 * SelectionCallback for taps, folder-name changes and the folder-list arrow. In single-select
 * modes a tap goes straight back to the gallery view's onPathSelected, and showMessage opens the
 * editor with that one path. In multi-select modes taps build the selection, capped at mMaxCount,
 * until Next. openEditor either returns the paths as a result (FROM_FREE) or launches the mode's
 * editor through startEditor, and it finishes this activity in both cases.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.callback.SelectionCallback;
import com.jalralin.collagemaker.activity.gallery.loader.GalleryLoader;
import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;
import com.jalralin.collagemaker.activity.gallery.utils.GalleryModeUtils;
import com.jalralin.collagemaker.appdata.AppConfig;

import java.io.File;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The photo picker. Edit (1) and Mirror (32) open the editor with the one photo tapped; Collage (2)
 * and Pin board (16) collect photos until Next. Opened by the pin-board editor (FROM_FREE) it
 * returns the photos to add as ADD_PATHS with result code 4097 instead.
 */
public class ImageSelectorActivity extends AppCompatActivity implements SelectionCallback, View.OnClickListener {
    private static final String TAG = "ImageSelectorActivity";

    private GalleryMultiSelectGroupView mGalleryView;
    private TextView mFolderName;
    private ImageView mFolderSign;
    private TextView mSelectedCount;
    /**
     * Gallery mode taken from the intent; it decides single or multi select through
     * GalleryModeUtils and which editor startEditor opens.
     */
    private int mMode;
    private boolean mFromFree;
    private int mMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        mFromFree = getIntent().getBooleanExtra("FROM_FREE", false);
        // Without an explicit mode, a start from the pin board defaults to MODE_FREE and any other
        // start to MODE_COLLAGE; from the pin board the cap is what is left of its 15 places, e.g.
        // FREE_COUNT 9 leaves 6.
        mMode = getIntent().getIntExtra("EXTRA_KEY_MODE", mFromFree ? AppConfig.MODE_FREE : AppConfig.MODE_COLLAGE);
        // The pin board holds 15 photos, a grid collage 18.
        mMaxCount = mFromFree ? 15 - getIntent().getIntExtra("FREE_COUNT", 0) : (mMode == AppConfig.MODE_FREE ? 15 : 18);
        mFolderName = (TextView) findViewById(R.id.photo_folder);
        mFolderSign = (ImageView) findViewById(R.id.sign_more_less_view);
        mSelectedCount = (TextView) findViewById(R.id.tv_selected_count);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_choose_folder).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        // The bottom bar with the count and Next is shown only in multi-select modes, since
        // single-select taps never build a selection here.
        findViewById(R.id.selector_bottom_bar)
                .setVisibility(GalleryModeUtils.isMultiSelect(mMode) ? View.VISIBLE : View.GONE);
        mGalleryView = (GalleryMultiSelectGroupView) findViewById(R.id.gallery_view);
        // The gallery view gets its callback, layout, mode and cap before any saved selection is
        // restored into it below.
        mGalleryView.setCallback(this);
        mGalleryView.initView();
        mGalleryView.setGalleryMode(mMode);
        mGalleryView.setMaxSelectCount(mMaxCount);
        // After recreation the earlier selection is put back through setItems, which also
        // refreshes the count; on a fresh start the count line shows zero of mMaxCount.
        if (savedInstanceState != null) {
            setItems(savedInstanceState.getStringArrayList("SELECTED_PATHS"));
        }
        updateSelectedCount();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the selected paths are saved; mode and cap are read again from the intent in
        // onCreate.
        outState.putStringArrayList("SELECTED_PATHS", mGalleryView.getSelectedPaths());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The gallery view is refreshed on every return to the foreground, stopped in onStop and
        // released in onDestroy.
        mGalleryView.refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGalleryView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGalleryView.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_choose_folder:
                mGalleryView.toggleFolderList();
                break;
            case R.id.btn_next:
                ArrayList<String> paths = mGalleryView.getSelectedPaths();
                // Next with nothing picked only shows a hint and keeps the picker open.
                if (paths.isEmpty()) {
                    Toast.makeText(this, R.string.select_photo_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                openEditor(paths);
                break;
            default:
                break;
        }
    }

    @Override
    public void onImageClick(String path) {
        // In single-select mode the tap is not counted against the cap; the gallery view records
        // the path and handles the pick itself.
        if (GalleryModeUtils.isSingleSelect(mMode)) {
            mGalleryView.updateIndexList(path);
            mGalleryView.onPathSelected(path);
            return;
        }
        // The cap is checked before adding: with mMaxCount 18 and 18 paths already chosen, the tap
        // only shows the limit hint with 18 filled in.
        if (mGalleryView.getSelectedPaths().size() >= mMaxCount) {
            Toast.makeText(this, getString(R.string.collage_select_photo_limit_hint, String.valueOf(mMaxCount)),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        mGalleryView.addSelectedPath(path);
        updateSelectedCount();
    }

    /** A single-select pick: the editor opens with it. */
    @Override
    public void showMessage(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        openEditor(paths);
    }

    /**
     * Ends the picker in both branches: with FROM_FREE the paths go back to the caller as a
     * result, otherwise the editor for mMode is started first.
     */
    private void openEditor(ArrayList<String> paths) {
        LogUtils.log(TAG, "mode=" + mMode + ", paths=" + paths);
        if (mFromFree) {
            Intent data = new Intent();
            data.putStringArrayListExtra("ADD_PATHS", paths);
            setResult(4097, data);
        } else {
            startEditor(this, paths, mMode, getIntent());
        }
        finish();
    }

    /**
     * Opens the editor of a mode: ImageFreeActivity for the pin board (16), ImageEditActivity for
     * the others, with the store item to show first when the starting intent names one.
     */
    public static void startEditor(Activity activity, ArrayList<String> paths, int mode, Intent from) {
        // The mode is stored globally through AppConfig before the editor starts, and is also
        // passed as an extra.
        AppConfig.setMode(mode);
        Intent intent = new Intent(activity, mode == AppConfig.MODE_FREE ? ImageFreeActivity.class : ImageEditActivity.class);
        intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
        intent.putExtra("EXTRA_KEY_MODE", mode);
        // Fast collage is flagged only for MODE_COLLAGE.
        intent.putExtra("EXTRA_KEY_FAST_COLLAGE", mode == AppConfig.MODE_COLLAGE);
        // The store auto-show extras are copied only when the name is present; the type falls back
        // to -1 if the name came without it.
        if (from != null && from.hasExtra("STORE_AUTOSHOW_NAME")) {
            intent.putExtra("STORE_AUTOSHOW_TYPE", from.getIntExtra("STORE_AUTOSHOW_TYPE", -1));
            intent.putExtra("STORE_AUTOSHOW_NAME", from.getStringExtra("STORE_AUTOSHOW_NAME"));
        }
        activity.startActivity(intent);
    }

    private void updateSelectedCount() {
        // Shows selected versus cap, e.g. 3 and 18, through the selected_photo_count format
        // string.
        mSelectedCount.setText(getString(R.string.selected_photo_count, mGalleryView.getSelectedPaths().size(), mMaxCount));
    }

    @Override
    public void removeItem(String folderPath) {
        // Receives the current folder path: the recent pseudo-folder gets its own label, any other
        // folder shows the last segment of its path.
        if (GalleryLoader.RECENT.equals(folderPath)) {
            mFolderName.setText(R.string.recent);
        } else {
            mFolderName.setText(new File(folderPath).getName());
        }
    }

    @Override
    public void setLoading(boolean folderListShown) {
        // The arrow points up while the folder list is open and down while it is closed.
        mFolderSign.setImageResource(folderListShown ? R.drawable.ic_icon_arrow_up : R.drawable.ic_icon_arrow_down);
    }

    /** Marks are shown only where several photos are collected. */
    @Override
    public boolean hasSelection() {
        return GalleryModeUtils.isMultiSelect(mMode);
    }

    @Override
    public int getSelectedIndex() {
        // -1: this picker keeps no selected index.
        return -1;
    }

    /** The picker offers no camera tile. */
    @Override
    public void selectIndex(int index) {
    }

    /**
     * Nothing to do here; picking goes through onImageClick and showMessage.
     */
    @Override
    public void selectItem(String item) {
    }

    @Override
    public void setItems(ArrayList<String> items) {
        // Used both for restored state and through the callback interface; the count line follows
        // every replacement of the selection.
        mGalleryView.setSelectedPaths(items);
        updateSelectedCount();
    }

    @Override
    public void setItemsForKey(ArrayList<String> items, String key) {
        // The key is ignored; every list replaces the same selection.
        setItems(items);
    }
}
