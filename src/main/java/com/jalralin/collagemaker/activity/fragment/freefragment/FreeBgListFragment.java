/*
 * Shows a horizontal strip of background choices for the free-layout collage and routes each tap
 * to an action: downloading a cloud item, applying blur or white directly, picking a gallery image
 * as a custom background, opening the store, or opening FreeBackgroundFragment with a mode value.
 * The list comes from BackgroundModel, and the selected position is recomputed from the saved
 * background id when the view is created, on a mode-one ModeChecker event and in setupTintAdjust.
 * Package names of downloads started here are kept in mDownloadList, which is saved and restored
 * with instance state, so CloudStoreManager callbacks can tell them apart from other downloads.
 * When the most recently tapped download finishes, its detail fragment opens, unless
 * mSelectionPending shows that a detail fragment was already requested. Custom images are resolved
 * and committed on a worker thread, and the result is posted back to the UI thread.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.baseutils.utils.SdCardUtils;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.BackgroundAdapter;
import com.jalralin.collagemaker.activity.adapter.BackgroundAdapter.BackgroundHolder;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration2;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.model.resource.BackgroundItem;
import com.jalralin.collagemaker.model.resource.BackgroundModel;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.freepresenter.FreeBackgroundPresenter;
import com.jalralin.collagemaker.mvp.freeview.FreeBgListView;
import com.jalralin.collagemaker.photoproc.freeitem.CollageManager;
import com.jalralin.collagemaker.photoproc.freeitem.EffectProcessor;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.state.ModeChecker;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreBackgroundFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBgListFragment extends FreeBaseFragment implements FreeBgListView, CloudStoreManager.DownloadListener {
    /*
     * 背景分类列表
     */
    @BindView(R.id.bg_recycleView)
    RecyclerView mRecyclerView;
    @BindView(R.id.background_title_layout)
    RelativeLayout mTitleLayout;
    @BindView(R.id.background_title)
    TextView mTvTitle;

    /**
     * Created in onViewCreated; updateSelection dereferences it directly, so selection updates
     * must not run before the view exists.
     */
    private BackgroundAdapter mAdapter;
    /**
     * Set on the first cancel or apply click so showFragmentOrClear runs only once for this
     * instance; it is never reset.
     */
    private boolean mApplyClicked = false;

    /**
     * True once a gallery image has been returned; setCustomImage reads it to tag and select the
     * custom background, and only the Blur branch clears it.
     */
    private boolean mCustomBgPicked; //图片选背景
    /**
     * Replaced in onViewCreated and onDownloadSuccess, and handed to the adapter each time, so the
     * adapter and this list index the same items.
     */
    private List<BackgroundItem> mBgItems = new ArrayList<>();
    /**
     * Ordered list of package names for downloads tapped here; the last entry counts as the most
     * recent tap. The synchronized wrapper makes each single add, remove or contains call atomic.
     */
    private List<String> mDownloadList;
    /**
     * Set whenever the detail fragment is shown and cleared by a mode-one ModeChecker event; while
     * true, a finished download does not open its detail fragment.
     */
    private boolean mSelectionPending;// For downloaded for clicked
    private int mCenterX;
    private int mCenterY;
    /**
     * Filled with the tapped thumbnail's window position before any branch runs;
     * showBackgroundFragment uses its x value to build CENTRE_X.
     */
    int[] mLocationInWindow = new int[2];

    public FreeBgListFragment() {
        // The list is created here rather than in the field initializer, and it is never
        // reassigned, so the restore code clears it and refills it.
        mDownloadList = Collections.synchronizedList(new ArrayList<String>());
    }

    @Override
    protected BasePresenter updateTintColorButtons() {
        // The rest of this class casts presenter to FreeBackgroundPresenter, so the type created
        // here must stay compatible with those casts.
        return new FreeBackgroundPresenter((ImageFreeActivity) getActivity(), null);
    }

    @Override
    protected String getLogTag() {
        return "FreeBgListFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_background_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The centre coordinates are taken from the arguments before the base class sets up the
        // view.
        if (getArguments() != null) {
            mCenterX = getArguments().getInt("CENTRE_X");
            mCenterY = getArguments().getInt("CENTRE_Y");
        }
        super.onViewCreated(view, savedInstanceState);

        // The model is refreshed before its items are read, so the list matches the current model
        // state, including downloads that have finished.
        BackgroundModel.refresh();
        mBgItems = BackgroundModel.getItems();

        LinearLayoutManager llm = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(llm);
        // Each item is separated by 10 dp, converted to pixels for this device.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration2(DimensionUtils.dpToPx(appContext, 10)));

        mAdapter = new BackgroundAdapter(getActivity(), mBgItems);
        // Pre-selects the item whose id matches the saved background; -1 when none matches.
        mAdapter.setSelectedPosition(updateTintSeekBar());
        mRecyclerView.setAdapter(mAdapter);

        new RecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(ViewHolder viewHolder, int position) {
                // Only views tagged with a BackgroundItem are handled; taps on any other view do
                // nothing.
                if (viewHolder.itemView.getTag() instanceof BackgroundItem) {
                    BackgroundHolder holder = (BackgroundHolder) viewHolder;
                    holder.thumbnailView.getLocationInWindow(mLocationInWindow);
                    BackgroundItem item = (BackgroundItem) viewHolder.itemView.getTag();
                    hideProPanel();
                    // A cloud item that is not yet downloaded only starts a download here;
                    // selecting it and opening its detail happen later in the download callbacks.
                    if (item.isCloud && !CloudStoreManager.isItemDownloaded(item.storeBean)) {
                        // Download now
                        mDownloadList.add(item.storeBean.packageName);
                        CloudStoreManager.getInstance().downloadItem(item.storeBean, false);
                    } else {
                        int mode;
                        switch (item.id) {
                            case "Blur":
                                // The first tap on an unselected Blur item applies blur and
                                // selects it without opening detail. A tap on the already selected
                                // Blur item falls through to mode 2 and opens the detail fragment.
                                if (!((BackgroundHolder) viewHolder).thumbnailView.isSelected()) {
                                    updateSelection(position);
                                    final EffectProcessor processor = CollageManager.getInstance().getEffectProcessor();
                                    if (processor != null) {
                                        ((FreeBackgroundPresenter) presenter).applyBlurBackground();
                                        // Coming back from a custom image, the saved blur level
                                        // from preferences is restored as the background index.
                                        if (mCustomBgPicked) {
                                            mCustomBgPicked = false;
                                            ((FreeBackgroundPresenter) presenter).setBackgroundIndex(AppPreferences.getImageBgBlurLevel(appContext));
                                        }

                                        // This keeps the position selected above; the processor's
                                        // background index is a blur level, not a list position.
                                        if (ItemUtils.getSelectedItem() != null) {
                                            updateSelection(position);
                                        }
                                    }
                                    LogUtils.log("TesterLog-Blur BG", "点击切换到调节模糊等级");
                                    return;
                                }
                                // Each id is mapped to the mode value passed to the detail
                                // fragment: Blur 2, Color 1, G1 8, any other id 16.
                                mode = 2;
                                break;
                            case "Color":
                                mode = 1;
                                break;
                            case "G1":
                                mode = 8;
                                break;
                            case "White":
                                LogUtils.log("TesterLog-Background", "选取白色");
                                ((FreeBackgroundPresenter) presenter).setWhiteBackground();
                                updateSelection(position);
                                return;
                            case "Custom":
                                // A custom image needs a mounted SD card and a usable save path.
                                // ACTION_PICK is tried first, then ACTION_GET_CONTENT; if neither
                                // resolves to an activity, the tap does nothing. The picked image
                                // arrives in onActivityResult under request code 5.
                                if (!SdCardUtils.isSdCardMounted()) {
                                    ShareUtils.showLongToast(activity, getString(R.string.sd_card_not_mounted_hint));
                                    LogUtils.log("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");
                                    return;
                                } else if (!ShareUtils.checkSavePathAvailable(activity)) {
                                    LogUtils.log("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");
                                    return;
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                        startActivityForResult(intent, 5);
                                    } else {
                                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.setType("image/*");
                                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                            startActivityForResult(intent, 5);
                                        }
                                    }
                                    return;
                                }
                            case "Store":
                                // The new-mark badge is hidden and the hidden state is stored in
                                // preferences, so it does not return on the next launch.
                                if (ViewUtils.isVisible(holder.newMarkView)) {
                                    ViewUtils.setVisible(holder.newMarkView, false);
                                    AppPreferences.disableMoreNew(appContext);
                                }
                                // The store is shown in the full-screen container and added to the
                                // back stack, so Back returns to this list.
                                // commitAllowingStateLoss lets the commit go through even after
                                // state has been saved.
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                                        .replace(R.id.full_screen_fragment_for_store, new StoreBackgroundFragment(), StoreBackgroundFragment.class.getName())
                                        .addToBackStack(null).commitAllowingStateLoss();
                                return;
                            default:
                                mode = 16;
                                break;
                        }
                        // Reached only for Color, G1, the default case and a second tap on Blur;
                        // every other branch returns earlier.
                        showBackgroundFragment(item, mode);
                    }
                }
            }
        };
        CloudStoreManager.getInstance().addDownloadListener(this);
    }

    /**
     * Marks the detail fragment as pending and packs the item id, letter, title and mode into its
     * arguments. The title falls back to the titleRes string when title is null. CENTRE_X is the
     * thumbnail's x plus 32.5 dp (for example, x = 200 px at density 2 gives 200 + 65 = 265).
     * CENTRE_Y is a fixed 105.5 dp.
     */
    private void showBackgroundFragment(BackgroundItem item, int mode) {
        mSelectionPending = true;
        Bundle bundle = new Bundle();
        bundle.putString("BG_ID", item.id);
        bundle.putString("BG_LETTER", item.letter);
        bundle.putString("BG_TITLE", (item.title != null) ? item.title : getString(item.titleRes));
        bundle.putInt("BG_MODE", mode);
        bundle.putInt("CENTRE_X", mLocationInWindow[0] + DimensionUtils.dpToPx(appContext, 32.5f));
        bundle.putInt("CENTRE_Y", DimensionUtils.dpToPx(appContext, 105.5f));
        FragmentFactory.showFragment(activity, FreeBackgroundFragment.class, bundle, R.id.free_full_bg_fragment, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when downloads are in flight, so the restore code finds it only
        // in that case.
        if (outState != null && mDownloadList.size() > 0) {
            outState.putStringArray("mDownloadList", mDownloadList.toArray(new String[0]));
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("mDownloadList")) {
            String[] array = savedInstanceState.getStringArray("mDownloadList");
            if (array != null) {
                // The restored names replace the current contents instead of being appended to
                // them.
                mDownloadList.clear();
                mDownloadList.addAll(Arrays.asList(array));
            }
        }
    }

    /**
     * Returns the index of the item whose id equals the saved free-background id, or -1 when none
     * matches. For example, a saved "Custom" with no custom image loaded is looked up as "Blur"
     * instead.
     */
    private int updateTintSeekBar() {
        String bgName = AppPreferences.getFreeBgId(appContext);
        // Without a custom image, a saved "Custom" selection falls back to "Blur"
        if ("Custom".equals(bgName) && !CollageManager.getInstance().getEffectProcessor().hasCustomBackground()) {
            bgName = "Blur";
        }
        for (int i = 0; i < mBgItems.size(); i++) {
            if (TextUtils.equals(bgName, mBgItems.get(i).id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 选取特定背景
     *
     * @param name 背景id
     */
    public void selectBgById(String name) {
        // Matches against the store package name, not the item id, so items without a storeBean
        // can never match. A match opens the detail fragment in mode 16; no match does nothing.
        BackgroundItem item = null;
        for (BackgroundItem backgroundItem : mBgItems) {
            if (backgroundItem.storeBean != null && TextUtils.equals(backgroundItem.storeBean.packageName, name)) {
                item = backgroundItem;
                break;
            }
        }
        if (item != null) {
            showBackgroundFragment(item, 16);
        }
    }

    @OnClick
    public void onClick(View view) {
        // Cancel has no break: it calls canExitOnBack and then runs the apply branch as well, so
        // both buttons end with showFragmentOrClear.
        switch (view.getId()) {
            case R.id.btn_cancel:
                ((FreeBackgroundPresenter) presenter).canExitOnBack();
            case R.id.btn_apply:
                if (!mApplyClicked) {
                    mApplyClicked = true;
                    FragmentFactory.showFragmentOrClear(activity, FreeBgListFragment.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshView() {
    }

    /**
     * Recomputes the selection from the saved background id and redraws the list.
     */
    public void setupTintAdjust() {
        // For init selection
        updateSelection(updateTintSeekBar());
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener added in onViewCreated, so download callbacks stop reaching
        // this fragment once its views are gone.
        hideProPanel();
        CloudStoreManager.getInstance().removeDownloadListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("TesterLog-Background", "选图做自定义背景");
        // Only request code 5 with non-null data is handled here; every other result goes to the
        // superclass.
        if (requestCode == 5 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    // If granting read permission throws, the uri is converted with
                    // ListUtils.toFileUri before use.
                    getContext().grantUriPermission("photocollage.photoeditor.photocollageeditor", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                    uri = ListUtils.toFileUri(uri);
                }
                // The raw uri is set first; setCustomImage then resolves it to a file path and
                // sets the uri again from that path.
                CollageManager.getInstance().getEffectProcessor().setBackgroundUri(uri);
                mCustomBgPicked = true;
                setCustomImage(uri);
            } else {
                ShareUtils.showToast(getResources().getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setCustomImage(final Uri uri) {
        LogUtils.log("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
        ((ImageFreeActivity) activity).showLoading();
        // Path resolution and commit run off the UI thread. Every path through the thread hides
        // the loading overlay, either through the posted runnable or through onCustomImageFailed.
        new Thread() {
            @Override
            public void run() {
                try {
                    String filePath = ShareUtils.resolveImagePath(appContext, uri);
                    final EffectProcessor processor = CollageManager.getInstance().getEffectProcessor();
                    // With an empty path nothing is applied and the loading overlay is hidden.
                    if (!TextUtils.isEmpty(filePath)) {
                        processor.setBackgroundUri(ListUtils.pathToUri(filePath));
                        // The background is committed with mode 2 and, when the image came from
                        // the picker, tagged "Custom".
                        processor.setBackgroundMode(2);
                        if (mCustomBgPicked) {
                            processor.setTag("Custom");
                        }
                        processor.commit();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.log("FreeBgListFragment", "onSelectPhoto");
                                // For a picked image, the background index is reset to 0, list
                                // position 1 is selected and the processor is refreshed before the
                                // background is redrawn.
                                if (mCustomBgPicked) {
                                    ((FreeBackgroundPresenter) presenter).setBackgroundIndex(0);
                                    updateSelection(1);
                                    processor.refresh();
                                }
                                ((ImageFreeActivity) activity).hideLoading();
                                ((FreeBackgroundPresenter) presenter).refreshBackground();
                            }
                        });
                    } else {
                        onCustomImageFailed();
                    }
                } catch (OutOfMemoryError e) {
                    // An OutOfMemoryError while resolving or committing the image is reported like
                    // a missing path: a GC is requested and the failure toast is shown.
                    System.gc();
                    e.printStackTrace();
                    onCustomImageFailed();
                }
            }
        }.start();
    }

    private void onCustomImageFailed() {
        // Called from the worker thread, so the overlay and toast updates are posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ImageFreeActivity) activity).hideLoading();
                ShareUtils.showToast(appContext.getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT);
            }
        });
    }

    private void updateSelection(int position) {
        // Redraws the whole list so the previously selected item is also cleared; a position of -1
        // selects nothing.
        mAdapter.setSelectedPosition(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEvent(Object o) {
        if (o instanceof ModeChecker) {
            // Only a mode-one ModeChecker clears the pending flag and resyncs the selection from
            // the saved id; other events are ignored.
            if (((ModeChecker) o).isModeOne()) {
                mSelectionPending = false;
                updateSelection(updateTintSeekBar());
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDownloadStart(String itemId) {
        // Downloads tapped here move the adapter selection. Any other id only updates
        // priceView when it equals proProductId.
        if (mDownloadList.contains(itemId)) {
            if (mAdapter != null) {
                mAdapter.selectItemByName(itemId);
            }
        } else if (TextUtils.equals(itemId, proProductId)) {
            // Removes the compound drawables so priceView shows only the percentage text written
            // by onDownloadProgress.
            priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            priceView.setCompoundDrawablePadding(0);
        }
    }

    @Override
    public void onDownloadProgress(String itemId, int progress) {
        // Progress is shown only for the pro product, and only when that download was not started
        // from this list; for example, progress 42 displays "42%".
        if (!mDownloadList.contains(itemId) && TextUtils.equals(itemId, proProductId)) {
            ViewUtils.setText(priceView, progress + "%");
        }
    }

    @Override
    public void onDownloadSuccess(String itemId) {
        // Only ids beginning with "bg_" are handled. The model is reloaded and the adapter
        // refreshed so the new item appears.
        if (itemId.startsWith("bg_")) {
            if (TextUtils.equals(itemId, proProductId)) {
                hideProPanel();
            }
            BackgroundModel.refresh();
            mBgItems = BackgroundModel.getItems();
            mAdapter.setItems(mBgItems);
            mAdapter.notifyDataSetChanged();
            if (mDownloadList.size() > 0) {
                // The last entry is read before the finished id is removed. Example: with [bg_a,
                // bg_b], bg_a finishing opens nothing; bg_b finishing then matches the last entry
                // and opens its detail in mode 16, provided no detail fragment is already pending.
                String lastItemId = mDownloadList.get(mDownloadList.size() - 1);
                mDownloadList.remove(itemId);
                // Show the last clicked
                if (!mSelectionPending && TextUtils.equals(lastItemId, itemId)) {
                    BackgroundItem item = null;
                    for (BackgroundItem backgroundItem : mBgItems) {
                        // The downloaded package name is compared with the item id here, while
                        // selectBgById compares against storeBean.packageName.
                        if (TextUtils.equals(backgroundItem.id, itemId)) {
                            item = backgroundItem;
                            break;
                        }
                    }
                    if (item != null) {
                        showBackgroundFragment(item, 16);
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadFailed(String itemId) {
        // Drops the failed id so it is no longer treated as tapped here, then asks the adapter to
        // select the item by that name.
        mDownloadList.remove(itemId);
        if (mAdapter != null) {
            mAdapter.selectItemByName(itemId);
        }
    }
}
