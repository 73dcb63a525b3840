/*
 * Edits the collage background in one of several modes picked by the "BG_MODE" argument. Mode 1
 * shows a color list, mode 2 shows a blur-level seek bar plus a thumbnail strip of collage items
 * with a gallery-picked custom image, and modes 8 and 16 show patterns. Each pick is sent to a
 * FreeBackgroundPresenter and to the shared EffectProcessor from CollageManager, which is
 * refreshed after each change. For non-subscribers whose background package flag is set, a mode-16
 * pick makes apply open a pro panel instead of closing, and a SharedPreferences listener lifts
 * that gate once the item or a subscription is bought. The fragment animates in and out around a
 * centre point given in its arguments.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.EventBusManager;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.ImageCenterUtils;
import com.jalralin.baseutils.utils.ListUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.baseutils.utils.SdCardUtils;
import com.jalralin.baseutils.utils.Tracer;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.adapter.PatternAdapter;
import com.jalralin.collagemaker.activity.adapter.ColorAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration2;
import com.jalralin.collagemaker.activity.adapter.ThumbnailAdapter;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ShareUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.mvp.freepresenter.FreeBackgroundPresenter;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.freeview.FreeBackgroundView;
import com.jalralin.collagemaker.photoproc.freeitem.CollageManager;
import com.jalralin.collagemaker.photoproc.freeitem.EffectProcessor;
import com.jalralin.collagemaker.photoproc.freeitem.FreeImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.state.ModeChecker;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.billing.BillingPrefs;
import com.jalralin.collagemaker.store.bean.StoreBean;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBackgroundFragment extends FreeBaseFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, FreeBackgroundView {
    private static final String TAG = "FreeBackgroundFragment";

    /**
     * Bound by FreeBackgroundFragment_ViewBinding and set back to null on unbind, so these views
     * are only valid between binding and onDestroyView.
     */
    @BindView(R.id.blur_lever_seekBar)
    SeekBar mBlurLeverSeekBar;
    @BindView(R.id.recyclerView_gallery_thumbnail)
    RecyclerView mThumbnailRv;
    @BindView(R.id.filter_selected)
    LinearLayout filterSelected;
    @BindView(R.id.color_bar_view)
    RelativeLayout colorBarView;
    @BindView(R.id.color_selector_recyclerview)
    RecyclerView mColorSelectorRv;
    @BindView(android.support.v4.R.id.title)
    TextView mTitle;

    private ColorAdapter colorAdapter;
    private PatternAdapter patternAdapter;
    private ThumbnailAdapter thumbnailAdapter;
    private LinearLayoutManager layoutManager;
    private SpaceItemDecoration2 spaceDecoration;

    /**
     * Set only by a click in mode 16; together with needPurchase it blocks apply. It is kept
     * across recreation under "mChanged".
     */
    private boolean changed;
    /**
     * Origin point for both the reveal animation on entry and the removal animation in
     * finishWithAnimation.
     */
    private int centreX;
    private int centreY;
    /**
     * 1 = color, 2 = blur, 8 and 16 = pattern; stays 2 when no arguments are given.
     */
    private int bgMode = 2;
    /**
     * Defaults to "A1" when arguments exist without "BG_ID", and stays null when there are no
     * arguments. It is used for the store lookup, for the presenter, and as the preference key
     * that ends the purchase gate.
     */
    private String bgId;
    private String bgLetter;
    /**
     * Latches true on the first finishWithAnimation call and is never reset, so the removal
     * animation starts at most once.
     */
    private boolean applying = false;

    private List<FreeImageItem> filterItems;
    /**
     * Built from filterItems in the same order; adapter positions are shifted by 1 for the gallery
     * slot, or by 2 when a custom background also occupies position 1.
     */
    private ArrayList<Bitmap> thumbnails;
    /**
     * Written on the worker thread in setCustomBackground and read by UI-thread callbacks and
     * click handlers.
     */
    private Uri customBgUri;
    private int selectedIndex = -1;
    /**
     * True only when the user is not subscribed and the store entry's package flag is set; cleared
     * by onSharedPreferenceChanged.
     */
    private boolean needPurchase;
    private StoreBean bgItem;
    /**
     * Activity-level buttons that are hidden while the pro panel shows and re-enabled when the
     * panel is dismissed or the view is destroyed.
     */
    private View backButton;
    private View saveButton;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_blur_color_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        EventLogger.logEvent(appContext, "BG编辑页显示");
        // Arguments are read before super.onViewCreated, and with them the purchase gate is set
        // up.
        if (getArguments() != null) {
            bgMode = getArguments().getInt("BG_MODE", 2);
            centreX = getArguments().getInt("CENTRE_X");
            centreY = getArguments().getInt("CENTRE_Y");
            bgId = getArguments().getString("BG_ID", "A1");
            bgLetter = getArguments().getString("BG_LETTER");
        }
        // bgItem is looked up only for non-subscribers, so for subscribers it stays null and
        // needPurchase stays false.
        if (!BillingPrefs.isSubscribed(appContext)) {
            bgItem = CloudStoreManager.getInstance().findBgById(bgId);
            if (bgItem != null && BillingPrefs.getFlag(appContext, bgItem.packageName)) {
                needPurchase = true;
            }
        }

        super.onViewCreated(view, savedInstanceState);

        LogUtils.debug(TAG, "onViewCreated: savedInstanceState=" + savedInstanceState);
        LogUtils.debug(TAG, "isGridContainerItemValid=" + ItemUtils.isGridContainerItemValid());
        backButton = activity.findViewById(R.id.free_back);
        saveButton = activity.findViewById(R.id.free_save);
        ViewGroup.LayoutParams layoutParams = filterSelected.getLayoutParams();
        // Both bars get the same 109dp height, so switching between them in showColorBar and
        // showFilterBar keeps the panel size.
        layoutParams.height = DimensionUtils.dpToPx(appContext, 109.0F);
        filterSelected.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams params = colorBarView.getLayoutParams();
        params.height = DimensionUtils.dpToPx(appContext, 109.0F);
        colorBarView.setLayoutParams(params);

        // Blur level spans 0 to 4; the start value comes from the shared effect processor.
        mBlurLeverSeekBar.setMax(4);
        mBlurLeverSeekBar.setProgress(CollageManager.getInstance()
                .getEffectProcessor().getBlurLevel());
        layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
        spaceDecoration = new SpaceItemDecoration2(DimensionUtils.dpToPx(appContext, 10.0F));
        mColorSelectorRv.setLayoutManager(layoutManager);
        mBlurLeverSeekBar.setOnSeekBarChangeListener(this);
        // One click listener serves the selector list in every mode. Mode 1 parses the holder's
        // color string into an int color, mode 8 passes the list position as the drawable index,
        // and mode 16 takes the Uri stored in the item view's tag and marks the background as
        // changed. Other modes ignore clicks.
        new RecyclerItemClickListener(mColorSelectorRv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                switch (bgMode) {
                    case 1: {
                        ColorAdapter.ColorHolder holder = (ColorAdapter.ColorHolder) vh;
                        if (holder != null && holder.getColorView() != null) {
                            int color = Color
                                    .parseColor(holder.getColorView().getColorValue());
                            ((FreeBackgroundPresenter) presenter).setBackgroundColor(color);
                            colorAdapter.setSelectedIndex(position);
                        }
                    }
                    break;
                    case 8:
                        patternAdapter.setSelectedIndex(position);
                        ((FreeBackgroundPresenter) presenter).setBackgroundDrawable(position);
                        break;
                    case 16: {
                        changed = true;
                        patternAdapter.setSelectedIndex(position);
                        ((FreeBackgroundPresenter) presenter).
                                setBackgroundImage(bgMode, (Uri) vh.itemView.getTag());
                    }
                    break;
                    default:
                }
            }
        };
        // Per-mode setup of the title, adapter and which bar is visible.
        switch (bgMode) {
            case 1: {
                colorAdapter = new ColorAdapter(appContext, true);
                spaceDecoration.reset();
                mColorSelectorRv.addItemDecoration(spaceDecoration);
                mColorSelectorRv.setAdapter(colorAdapter);
                mTitle.setText(R.string.color);
                ViewUtils.applyTypeface(appContext, mTitle);
                showColorBar();
                if (colorAdapter != null) {
                    EffectProcessor effectProcessor = CollageManager.getInstance().getEffectProcessor();
                    // The current color is preselected only if the processor is already in color
                    // mode. scrollToPositionWithOffset then places that item's start half a screen
                    // width from the list's start edge.
                    if (effectProcessor != null && effectProcessor.getBgMode() == 1) {
                        colorAdapter.selectColor(ViewUtils.formatColor(effectProcessor.getColor()));
                        layoutManager.scrollToPositionWithOffset(colorAdapter.getSelectedIndex(),
                                DimensionUtils.getScreenWidth(appContext) / 2);
                    } else {
                        colorAdapter.setSelectedIndex(-1);
                    }
                }
                LogUtils.debug("TesterLog-Blur BG", "点击切换到颜色背景");
            }
            break;
            case 2: {
                // Blur mode forces the processor into mode 2, syncs the seek bar, builds the
                // thumbnail strip, and reapplies any stored background Uri as the custom
                // background, which runs asynchronously.
                ItemUtils.clearCache();
                mTitle.setText(R.string.text_blur);
                ViewUtils.applyTypeface(appContext, mTitle);
                EffectProcessor effectProcessor = CollageManager.getInstance().getEffectProcessor();
                if (effectProcessor != null) {
                    effectProcessor.setBackgroundMode(2);
                    mBlurLeverSeekBar.setProgress(effectProcessor.getBlurLevel());
                    setupTintAdjust();
                    showFilterBar();
                    if (effectProcessor.getBgUri() != null) {
                        setCustomBackground(effectProcessor.getBgUri());
                    }
                }
                LogUtils.debug("TesterLog-Blur BG", "点击切换到调节模糊等级");
            }
            break;
            case 8:
            // Modes 8 and 16 share PatternAdapter. The processor's image Uri is passed only when
            // hasBgImage() is true, otherwise null.
            case 16: {
                LogUtils.debug("TesterLog-Collage", "点击切换到背景图案界面");
                mColorSelectorRv.addItemDecoration(spaceDecoration);
                EffectProcessor effectProcessor =
                        CollageManager.getInstance().getEffectProcessor();
                Uri uri = effectProcessor != null && effectProcessor.hasBgImage()
                        ? effectProcessor.getBgImageUri() : null;

                patternAdapter = new PatternAdapter(appContext, bgId, uri, bgLetter);
                mColorSelectorRv.setAdapter(patternAdapter);
                showColorBar();
            }
            break;
        }

        int screenWidth = DimensionUtils.getScreenWidth(appContext);
        ImageCenterUtils.showWithAnimation(view, centreX, centreY, screenWidth);

        // Registered here and unregistered in onDestroyView, so prefs callbacks only arrive while
        // the view exists.
        BillingPrefs.registerPrefsListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Only the changed flag is saved; needPurchase and bgItem are recomputed from
            // arguments and billing prefs in onViewCreated.
            outState.putBoolean("mChanged", changed);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            changed = savedInstanceState.getBoolean("mChanged");
        }
    }

    /**
     * Builds this screen's presenter from the hosting ImageFreeActivity and bgId; other methods
     * cast the presenter field to FreeBackgroundPresenter.
     */
    @Override
    protected final BasePresenter updateTintColorButtons() {
        return new FreeBackgroundPresenter((ImageFreeActivity) getActivity(), bgId);
    }

    /**
     * Applies the same purchase gate as the apply button. It returns false after showing the pro
     * panel, and true when the caller may go ahead.
     */
    public final boolean updateTintSeekBar() {
        if (needPurchase && changed) {
            showProPanel(bgItem, getString(R.string.bg_count_desc, bgItem.count));
            ViewUtils.setVisibility(backButton, View.INVISIBLE);
            ViewUtils.setVisibility(saveButton, View.INVISIBLE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same steps as the cancel button: presenter.canExitOnBack, then the one-time removal
     * animation.
     */
    public final void cancelChanges() {
        ((FreeBackgroundPresenter) presenter).canExitOnBack();
        finishWithAnimation();
    }

    /**
     * Builds the blur-mode thumbnail strip. It returns early while the activity reports it is
     * processing, or when the processor is missing or its background is disabled.
     */
    public final void setupTintAdjust() {
        if (activity instanceof ImageFreeActivity) {
            boolean isProcess = ((ImageFreeActivity) activity).getProcessing();
            if (isProcess) {
                return;
            }
        }

        EffectProcessor effectProcessor = CollageManager.getInstance().getEffectProcessor();
        if (effectProcessor == null || !effectProcessor.isBgEnabled())
            return;
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext,
                LinearLayoutManager.HORIZONTAL, false);
        SpaceItemDecoration2 decoration =
                new SpaceItemDecoration2(DimensionUtils.dpToPx(appContext, 15.0F));
        mThumbnailRv.setLayoutManager(layoutManager);
        mThumbnailRv.addItemDecoration(decoration);

        thumbnails = new ArrayList<>();
        filterItems = ItemUtils.getFreeItems();
        // computeSelectedIndex fills thumbnails as a side effect, so it must run before the
        // adapter is built from that list.
        selectedIndex = computeSelectedIndex();

        // An OutOfMemoryError while building the adapter is caught and a GC is requested; the
        // click listener is still registered afterwards.
        try {
            thumbnailAdapter = new ThumbnailAdapter(getContext(), thumbnails, customBgUri, selectedIndex);
            mThumbnailRv.setAdapter(thumbnailAdapter);
            if (customBgUri != null)
                thumbnailAdapter.updateData(thumbnails, 1, customBgUri);
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
        }
        // Position 0 opens the gallery; when a custom background exists it takes position 1.
        new RecyclerItemClickListener(mThumbnailRv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // Position 0 always opens the gallery picker, whether or not a custom background
                // exists.
                if (position == 0) {
                    selectFromGallery();
                } else {
                    thumbnailAdapter.updateData(thumbnails, position, customBgUri);
                    if (customBgUri == null) {
                        // Without a custom background, position 3 maps to filterItems[2]. The
                        // order is: select in the item manager, set the processor item, refresh
                        // the processor, re-render through the presenter, then redraw the view.
                        ItemUtils.getManager().selectItem(filterItems.get(position - 1));
                        CollageManager.getInstance().getEffectProcessor()
                                .setFreeItem(filterItems.get(position - 1));
                        CollageManager.getInstance().getEffectProcessor().refresh();
                        ((FreeBackgroundPresenter) presenter).refreshBackground();
                        refreshView();
                    } else {
                        if (position == 1) {
                            // Position 1 reapplies the stored custom image through the same
                            // asynchronous path used after a gallery pick.
                            setCustomBackground(customBgUri);
                        } else {
                            // With a custom background in slot 1, position 3 maps to
                            // filterItems[1].
                            ItemUtils.getManager().selectItem(filterItems.get(position - 2));
                            CollageManager.getInstance().getEffectProcessor()
                                    .setFreeItem(filterItems.get(position - 2));
                            CollageManager.getInstance().getEffectProcessor().refresh();
                            ((FreeBackgroundPresenter) presenter).refreshBackground();
                            refreshView();
                        }
                    }
                }
            }
        };
    }

    /**
     * Refills thumbnails with each item's bitmap and returns the adapter position of the item
     * equal to the processor's current item, shifted by 1 or 2 depending on customBgUri. If no
     * item matches it returns 0, the gallery slot; if several match, the last one wins. Example: a
     * match at index 2 with a custom background gives 4.
     */
    private int computeSelectedIndex() {
        thumbnails.clear();
        final int size = filterItems.size();
        int selectFilterType = 0;
        for (int i = 0; i < size; i++) {
            thumbnails.add(filterItems.get(i).getBitmap());
            if (filterItems.get(i).equals(
                    CollageManager.getInstance().getEffectProcessor().getCurrentItem())) {
                if (customBgUri == null) {
                    selectFilterType = i + 1;
                } else {
                    selectFilterType = i + 2;
                }
            }
        }
        return selectFilterType;
    }

    @Override
    protected final String getLogTag() {
        return TAG;
    }

    /**
     * Handles the cancel and apply buttons, which are wired by the view binding; the gallery id
     * branch reuses selectFromGallery.
     */
    @Override
    @OnClick({R.id.btn_cancel, R.id.btn_apply})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel: {
                ((FreeBackgroundPresenter) presenter).canExitOnBack();
                finishWithAnimation();
            }
            break;
            case R.id.btn_apply: {
                // A mode-16 change on an unpurchased background keeps the fragment open and shows
                // the pro panel with the item's count in the message.
                if (needPurchase && changed) {
                    showProPanel(bgItem, getString(R.string.bg_count_desc, bgItem.count));
                    ViewUtils.setVisibility(backButton, View.INVISIBLE);
                    ViewUtils.setVisibility(saveButton, View.INVISIBLE);
                } else {
                    ((FreeBackgroundPresenter) presenter).onCancel();
                    finishWithAnimation();
                }
                break;
            }
            case R.id.select_customBgImage: {
                selectFromGallery();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("TesterLog-Background", "选图做自定义背景");
        // Request code 5 matches both intents from selectFromGallery. resultCode is not checked,
        // so any result that carries data is treated as a pick.
        if (requestCode == 5 && data != null) {
            Uri newUri = data.getData();
            if (newUri != null) {
                try {
                    // If the read grant throws, the uri is passed through ListUtils.toFileUri and
                    // used anyway.
                    getContext().grantUriPermission("photocollage.photoeditor.photocollageeditor",
                            newUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                    newUri = ListUtils.toFileUri(newUri);
                }
                // Applies the Uri whether or not the permission grant succeeded.
                setCustomBackground(newUri);
            } else {
                // Data came back without a Uri, so the user sees a failure toast and nothing
                // changes.
                ShareUtils.showToast(getResources().getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Resolving the file path and re-rendering run on a worker thread. The UI updates are posted
     * back to the UI thread. When the path is empty, only hiding the loading overlay is posted.
     */
    private void setCustomBackground(final Uri imageUri) {
        LogUtils.debug("TesterLog-Background", "图库选图做自定义背景设置自定义背景");
        ((ImageFreeActivity) activity).showLoading();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The path is resolved off the UI thread; a null or empty path skips every
                    // update and only hides the loading overlay.
                    String newFilePath = ShareUtils.resolveImagePath(appContext, imageUri);
                    EffectProcessor effectProcessor =
                            CollageManager.getInstance().getEffectProcessor();
                    if (!TextUtils.isEmpty(newFilePath)) {
                        // The processor gets the file-based Uri and re-renders on this worker
                        // thread, before any UI update is posted.
                        final Uri uri = ListUtils.pathToUri(newFilePath);
                        effectProcessor.setBackgroundUri(uri);
                        effectProcessor.refresh();

                        // Saved before posting so the UI runnable, and later thumbnail clicks, see
                        // position 1 as the custom slot.
                        customBgUri = uri;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.debug(TAG, "onSelectPhoto");
                                if (thumbnailAdapter != null) {
                                    // Marks position 1, the custom image, as selected in the strip
                                    // when the strip exists.
                                    thumbnailAdapter.updateData(thumbnails, 1, customBgUri);
                                }
                                updateCustomThumbnail(uri);
                                ((ImageFreeActivity) activity).hideLoading();
                                ((FreeBackgroundPresenter) presenter).refreshBackground();
                            }
                        });
                    } else {
                        postHideLoading();
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                    e.printStackTrace();
                    postHideLoading();
                }
            }
        }.start();
    }

    /**
     * Posts to the UI thread because it is called from the worker thread in setCustomBackground.
     */
    private void postHideLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ImageFreeActivity) activity).hideLoading();
            }
        });
    }

    /**
     * Picks the visible bar from the file at the Uri's path: the filter bar if the file exists,
     * the color bar if the Uri is null or the file is missing.
     */
    public final void updateCustomThumbnail(Uri customUri) {
        LogUtils.debug("TesterLog-Blur BG", "选图做自定义背景更新自定义背景缩略图");
        if (customUri == null || !FileUtils.exists(customUri.getPath())) {
            showColorBar();
        } else {
            showFilterBar();
        }
    }


    /**
     * Resyncs the strip's selection only in blur mode, after setupTintAdjust has built the
     * thumbnails, and only for a non-null item.
     */
    public final void refreshThumbnails(FreeImageItem freeItem) {

        if (freeItem != null && bgMode == 2
                && mThumbnailRv != null && thumbnails != null) {

            selectedIndex = computeSelectedIndex();
            thumbnailAdapter.updateData(thumbnails, selectedIndex, customBgUri);
        }
    }


    /**
     * In blur mode it forwards the changed item to the presenter, then rebuilds the thumbnails and
     * the selected position if the strip exists.
     */
    public final void onGraphicsItemChanged(GraphicItem item) {
        if (presenter != null && bgMode == 2) {
            ((FreeBackgroundPresenter) presenter).onItemChanged(item);
            if (thumbnails != null && thumbnailAdapter != null) {
                selectedIndex = computeSelectedIndex();
                thumbnailAdapter.updateData(thumbnails, selectedIndex, customBgUri);
            }
        }
    }

    private void showColorBar() {
        colorBarView.setVisibility(View.VISIBLE);
        filterSelected.setVisibility(View.GONE);
    }

    private void showFilterBar() {
        filterSelected.setVisibility(View.VISIBLE);
        colorBarView.setVisibility(View.GONE);
    }

    /**
     * Checks that the SD card is mounted and the save path is usable, then tries ACTION_PICK and
     * falls back to ACTION_GET_CONTENT. If neither resolves to an activity, nothing happens.
     */
    private void selectFromGallery() {
        if (!SdCardUtils.isSdCardMounted()) {
            ShareUtils.showLongToast(activity, getString(R.string.sd_card_not_mounted_hint));
            LogUtils.debug("TesterLog-Blur BG", "点击选取自定义背景时SD未挂载");
        } else if (!ShareUtils.checkSavePathAvailable(activity)) {
            LogUtils.debug("TesterLog-Blur BG", "点击选取自定义背景时校验路径失败");
        } else {
            Tracer.trace("ImageBackgroundFragment:selectFromGallery");
            Intent intentPhoto = new Intent(Intent.ACTION_PICK);
            intentPhoto.setType("image/*");
            if (intentPhoto.resolveActivity(activity.getPackageManager()) != null) {
                // Code 5 is the one onActivityResult handles.
                startActivityForResult(intentPhoto, 5);
            } else {
                Tracer.trace("BlurBackgroundFragment:selectFromGallery");
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");

                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    startActivityForResult(intent, 5);
                }
            }
        }
    }

    private void finishWithAnimation() {
        if (!applying) {
            applying = true;
            ImageCenterUtils.removeWithAnimation(activity, this, centreX, centreY);
        }
    }

    /**
     * Only user drags are handled. The 0 to 4 level goes to the presenter as the background index
     * and is saved to app preferences.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (getActivity() != null) {
                ((FreeBackgroundPresenter) presenter).setBackgroundIndex(progress);
                if (progress != -1) {
                    mBlurLeverSeekBar.setProgress(progress);
                }
            }
            AppPreferences.setFreeBlurLevel(appContext, progress);
            LogUtils.debug("TesterLog-Blur BG", "调节模糊等级：" + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Hides any pro panel, re-enables the activity buttons, posts ModeChecker(1) on the event bus,
     * and stops listening to billing prefs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideProPanel();
        ViewUtils.setViewEnabled(backButton, true);
        ViewUtils.setViewEnabled(saveButton, true);
        EventBusManager.getInstance().post(new ModeChecker(1));
        BillingPrefs.unregisterPrefsListener(this);
    }

    public final boolean isNotBlurMode() {
        return bgMode != 2;
    }

    /**
     * A change to the key equal to bgId lifts the gate at once. A change to "SubscribePro" lifts
     * it only if the user is now subscribed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (TextUtils.equals(key, bgId)) {
            needPurchase = false;
            hideProPanel();
            ViewUtils.setViewEnabled(backButton, true);
            ViewUtils.setViewEnabled(saveButton, true);
        } else if (TextUtils.equals(key, "SubscribePro")) {
            if (BillingPrefs.isSubscribed(appContext)) {
                needPurchase = false;
                hideProPanel();
                ViewUtils.setViewEnabled(backButton, true);
                ViewUtils.setViewEnabled(saveButton, true);
            }
        }
    }
}
