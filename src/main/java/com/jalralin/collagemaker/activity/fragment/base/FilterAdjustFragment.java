/*
 * Builds and drives a shared editing panel with two tabs, one listing filter thumbnails and one
 * holding a row of adjust tools with a single slider, plus pop-up panels for tint, filter
 * strength, a compare button and a pro/purchase offer. Subclasses supply the layout and log tag,
 * call initViews after the fragment is attached so that activity is set, and then keep the panels
 * in sync through the update methods. Every slider and tint button writes into the single
 * FilterProperty held in filterAdjuster, and the update methods read it back to place the sliders.
 * Subclasses are told about changes through the empty hook methods, mainly onIntensityChanged when
 * a drag ends or a tint color is picked.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.ImageCenterUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.RecyclerClickHelper;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.FilterThumbnailAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration2;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.ColorButton;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.FeatureUtils;
import com.jalralin.collagemaker.camera.FontUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.filter.FilterLoader;
import com.jalralin.collagemaker.filter.adjust.AdjustToolAdapter;
import com.jalralin.collagemaker.filter.adjust.AdjustToolItem;
import com.jalralin.collagemaker.filter.info.FilterInfo;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.bean.SaleText;
import com.jalralin.collagemaker.store.bean.StoreBackgroundBean;
import com.jalralin.collagemaker.store.bean.StoreBean;
import com.jalralin.collagemaker.store.billing.BillingPrefs;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.model.FilterProperty;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * 包含滤镜和调节功能的基类
 */
public abstract class FilterAdjustFragment extends Fragment {

    /**
     * Positions in the adjust tool list that initViews builds, used as values of selectedFilter;
     * TOOL_7 is the tint tool, and TOOL_11 (grain) exists only when grain is enabled. tintMode
     * also reuses TOOL_0 and TOOL_1, for highlight and shadow.
     */
    private final int TOOL_0 = 0;
    private final int TOOL_1 = 1;
    private final int TOOL_2 = 2;
    private final int TOOL_3 = 3;
    private final int TOOL_4 = 4;
    private final int TOOL_5 = 5;
    private final int TOOL_6 = 6;
    private final int TOOL_7 = 7;
    private final int TOOL_8 = 8;
    private final int TOOL_9 = 9;
    private final int TOOL_10 = 10;
    private final int TOOL_11 = 11;
    /**
     * Set from ButterKnife.bind in onCreateView.
     */
    protected Unbinder unbinder;

    /**
     * Holds every filter, adjust, tint and strength value; the sliders write into it and the
     * update methods read it back.
     */
    protected FilterProperty filterAdjuster = new FilterProperty();
    /**
     * Read once when the fragment object is built, so it is available before onAttach.
     */
    public Context appContext = CollageMakerApplication.getAppContext();
    /**
     * Set in onAttach; initViews and the pro panel look up their views through it, so they must
     * run after attach.
     */
    public AppCompatActivity activity;

    //---------------------SECTION 1 FILTER--------------------
    protected FrameLayout filterMenuLayout;
    protected FrameLayout filterListLayout;
    public RecyclerView filterList;
    protected LinearLayoutManager filterListManager;
    /**
     * Filled in by initViews as half the screen width minus 32dp.
     */
    protected int filterItemWidth;
    /**
     * Index of the selected adjust tool; stays -1 until initViews first picks TOOL_0.
     */
    protected int selectedFilter = -1;
    /**
     * 0 shows the filter list and 1 the adjust tools; as a field it outlives the view, so
     * initViews can reselect the last tab.
     */
    protected int tabPosition = 0;

    //---------------------SECTION 2 ADJUST--------------------
    protected FrameLayout filterAdjustLayout;
    /**
     * With 0, updateStrengthSeekBar hides the strength panel and updateFilterItemState may
     * highlight the first filter thumbnail.
     */
    protected int editMode = 0;
    private SeekBarWithTextView adjustSeekBar;

    //---------------------SECTION 3 TINT----------------------
    FrameLayout tintAdjustLayout;
    private LinearLayout tintColorButtons;
    private SeekBarWithTextView tintIntensitySeekBar;
    /**
     * 0 edits highlight tint, 1 edits shadow tint; it picks which color array and which intensity
     * the tint controls use.
     */
    private int tintMode = 0;
    /**
     * One tint button is made per entry; its tag indexes this array and highlightColors, which
     * both hold eight entries. Entry 0 holds 0, which the code treats as no tint.
     */
    private final int[] shadowColors = {
            0,
            -45747,
            -753630,
            -13056,
            -8269183,
            -9321002,
            -16747844,
            -10080879
    };
    /**
     * Parallel to shadowColors and read with the same button tags while tintMode is 0.
     */
    private final int[] highlightColors = {
            0,
            -1076602,
            -1388894,
            -859780,
            -5968466,
            -7742235,
            -13726776,
            -3303195
    };

    //---------------------SECTION 5 STRENGTH------------------
    protected FrameLayout strengthAdjustLayout;
    /**
     * The strength slider, mapped 0..100 to a strength of 0..1.
     */
    private SeekBarWithTextView alphaSeekBar;

    //---------------------SECTION 6 PRO PANEL-----------------
    protected String proProductId;
    /**
     * Kept as a field so a subclass can update the price text after showProPanel has run.
     */
    protected TextView priceView;

    // 控制对比按钮
    protected ImageView compareButton;
    protected boolean compareShown;

    /**
     * Layout resource inflated in onCreateView.
     */
    protected abstract int getLayoutId();

    /**
     * Used as the tag for every log line and as the screen name in the event logged by
     * onViewCreated.
     */
    protected abstract String getLogTag();

    /**
     * Casts the host, so the fragment can only be attached to an AppCompatActivity; any other host
     * throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
        LogUtils.info("BaseFragment", "attach to ImageEditActivity");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated without attaching to the parent, as the fragment manager adds the returned view
        // itself.
        View view = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A clickable root consumes touches, so taps on empty parts of this fragment do not reach
        // views below it.
        if (view != null) {
            view.setClickable(true);
        }
        super.onViewCreated(view, savedInstanceState);
        EventLogger.logEvent(getContext(), "Screen", getLogTag());
        LogUtils.info(getLogTag(), "onViewCreated: savedInstanceState=" + savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(getLogTag(), "onDestroy");
    }

    /**
     * The compare button belongs to the activity's layout and outlives this view, so its listener,
     * which refers to this fragment, is cleared here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.info(getLogTag(), "onDestroyView");
        if (compareButton != null) {
            compareButton.setOnTouchListener(null);
        }
    }

    /**
     * Wires every panel from views in the activity's layout, so it must run once the activity has
     * been set by onAttach and its layout holds these ids.
     */
    protected final void initViews() {
        filterMenuLayout = (FrameLayout) activity.findViewById(R.id.filter_menu_layout);
        // For example, on a 1080-pixel-wide screen where 32dp is 96 pixels, this gives 540 - 96 =
        // 444 pixels.
        filterItemWidth = DimensionUtils.getScreenWidth(appContext) / 2 - DimensionUtils.dpToPx(appContext, 32.0F);

        //------------------- SECTION 1 FILTER -----------------------
        filterListLayout = (FrameLayout) filterMenuLayout.findViewById(R.id.filter_list_layout);
        filterList = (RecyclerView) filterListLayout.findViewById(R.id.filter_list);
        filterListManager = new LinearLayoutManager(appContext);
        filterListManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(filterListManager);
        filterList.addItemDecoration(new SpaceItemDecoration2(DimensionUtils.dpToPx(appContext, 20.0F), DimensionUtils.dpToPx(appContext, 20.0F),
                DimensionUtils.dpToPx(appContext, 2.0F)));
        filterList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        filterList.stopScroll();

        //---------------  SECTION 2 ADJUST --------------
        filterAdjustLayout = (FrameLayout) filterMenuLayout.findViewById(R.id.filter_adjust_layout);
        filterAdjustLayout.setVisibility(View.GONE);

        // Tool row setup; the list below fixes the order that the TOOL_ constants rely on.
        RecyclerView toolRecyclerView = (RecyclerView) filterAdjustLayout.findViewById(R.id.tools_recycler_view);
        LinearLayoutManager toolLayoutManager = new LinearLayoutManager(appContext);
        toolLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        toolRecyclerView.setLayoutManager(toolLayoutManager);
        SpaceItemDecoration2 spaceItemDecoration2 = new SpaceItemDecoration2(DimensionUtils.dpToPx(appContext, 12.0F));
        toolRecyclerView.addItemDecoration(spaceItemDecoration2);
        // Lets items scroll into the padding area instead of being clipped at it.
        toolRecyclerView.setClipToPadding(false);
        toolRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        toolRecyclerView.stopScroll();

        final AdjustToolAdapter adapter = new AdjustToolAdapter(appContext);
        List<AdjustToolItem> adjustToolItemList = new ArrayList<>();
        adjustToolItemList.add(new AdjustToolItem(R.string.lightness, R.drawable.icon_lightness));
        adjustToolItemList.add(new AdjustToolItem(R.string.contrast, R.drawable.icon_contrast));
        adjustToolItemList.add(new AdjustToolItem(R.string.warmth, R.drawable.icon_warmth));
        adjustToolItemList.add(new AdjustToolItem(R.string.saturation, R.drawable.icon_saturation));
        adjustToolItemList.add(new AdjustToolItem(R.string.fade, R.drawable.ic_icon_fade));
        adjustToolItemList.add(new AdjustToolItem(R.string.highlight, R.drawable.icon_highlight));
        adjustToolItemList.add(new AdjustToolItem(R.string.shadow, R.drawable.icon_shadow));
        adjustToolItemList.add(new AdjustToolItem(R.string.tint, R.drawable.icon_tint));
        adjustToolItemList.add(new AdjustToolItem(R.string.hue, R.drawable.icon_hue));
        adjustToolItemList.add(new AdjustToolItem(R.string.vignette, R.drawable.icon_vignette));
        adjustToolItemList.add(new AdjustToolItem(R.string.sharpen, R.drawable.icon_sharpen));
        // Grain is appended last, so the list has 11 or 12 items and TOOL_11 can only be clicked
        // when grain is enabled.
        if (!FeatureUtils.isGrainDisabled(getContext())) {
            adjustToolItemList.add(new AdjustToolItem(R.string.grain, R.drawable.icon_grain));
        }
        adapter.setItems(adjustToolItemList);
        toolRecyclerView.setAdapter(adapter);
        RecyclerClickHelper.attach(toolRecyclerView).setOnItemClickListener(new RecyclerClickHelper.RecyclerViewListener() {
            @Override
            public final void onItemClick(RecyclerView parent, RecyclerView.ViewHolder holder, int position) {
                // -1 is RecyclerView's no-position value, given when the clicked item is no longer
                // bound to a position.
                if (position != -1) {
                    // Tint opens its own panel and returns early, so neither the highlighted tool
                    // nor selectedFilter changes and the main slider stays on the previous tool.
                    if (position == TOOL_7) {
                        // Tint adjust
                        if (Build.VERSION.SDK_INT > 20) {
                            // API 21 and above use showView; older versions use showViewCompat.
                            ImageCenterUtils.showView(FilterAdjustFragment.this, tintAdjustLayout);
                        } else {
                            ImageCenterUtils.showViewCompat(FilterAdjustFragment.this, tintAdjustLayout);
                        }

                        // Both tint controls are refreshed on opening so they match the current
                        // tintMode and the tint values in filterAdjuster.
                        updateTintColorButtons();
                        updateTintSeekBar();
                        return;
                    } else {
                        ((AdjustToolAdapter) parent.getAdapter()).setSelectedPosition(position);
                    }
                    // updateAdjustSeekBar must follow, because it sets the slider range that the
                    // mapping in onProgressChanged assumes for the new tool.
                    selectedFilter = position;
                    updateAdjustSeekBar();
                }
            }
        });

        adjustSeekBar = (SeekBarWithTextView) filterAdjustLayout.findViewById(R.id.adjust_seekbar);
        adjustSeekBar.setOnSeekBarChangeListener(new SeekBarWithTextView.OnSeekBarChangeListener() {
            @Override
            public final void onStopTrackingTouch() {
                // Values change live while dragging, but the subclass is told only once, when the
                // drag ends.
                onIntensityChanged();
            }

            @Override
            public final void onStartTrackingTouch(SeekBarWithTextView s) {

            }

            @Override
            public final void onProgressChanged(int progress, boolean fromUser) {
                // Only user drags write into filterAdjuster; positions set by updateAdjustSeekBar
                // are not mapped back here.
                if (fromUser) {
                    float change = 0;
                    switch (selectedFilter) {
                        case TOOL_0:
                            // Range -50..50 gives -1..1; for example 25 gives 0.5.
                            change = progress / 50.0f;
                            filterAdjuster.setLightness(change);
                            break;

                        case TOOL_1:
                            // Range -50..50 gives 0.7..1.3; for example 25 gives 1 + 0.5 * 0.3 =
                            // 1.15.
                            change = 1.0f + progress / 50.0f * 0.3f;
                            filterAdjuster.setContrast(change);
                            break;

                        case TOOL_2:
                            change = progress / 50.0f;
                            filterAdjuster.setWarmth(change);
                            break;

                        case TOOL_3:
                            change = progress / 50.0f;
                            // Positive values are stretched by 1.05 before the shift to 1, so
                            // -50..50 gives 0..2.05; for example 50 gives 1.05 + 1 = 2.05, while
                            // -50 gives 0.
                            if (change > 0) {
                                change = 1.05f * change;
                            }
                            change += 1;
                            filterAdjuster.setSaturation(change);
                            break;

                        case TOOL_4:
                            // Range 0..100 gives 0..1.
                            change = progress / 100.0f;
                            filterAdjuster.setFade(change);
                            break;

                        case TOOL_5:
                            // Range -50..50 gives 0.25..1.75; for example 50 gives (37.5 + 50) /
                            // 50 = 1.75.
                            change = (progress * 0.75f + 50) / 50.0f;
                            filterAdjuster.setHighlight(change);

                            break;

                        case TOOL_6:
                            // Range -50..50 gives 0.45..1.55; for example 50 gives (27.5 + 50) /
                            // 50 = 1.55.
                            float shadhowRatio = (progress * 0.55f + 50) / 50;
                            filterAdjuster.setShadow(shadhowRatio);

                            break;

                        case TOOL_8:
                            // Range -50..50 gives -10..10; for example 25 gives 5.
                            filterAdjuster.setHue(progress / 5.0f);
                            break;

                        case TOOL_9:
                            // Range 0..100 gives 0..1.
                            filterAdjuster.setVignette((float) progress / 100.0f);
                            break;

                        case TOOL_10:
                            // Range 0..100 gives 0.11..0.71; for example 50 gives 0.11 + 0.3 =
                            // 0.41.
                            change = 0.11f + 0.6f * (progress / 100.0f);
                            filterAdjuster.setSharpen(change);
                            break;

                        case TOOL_11:
                            // Range 0..100 gives 0..0.04; for example 50 gives 0.02.
                            change = progress / 100.0f * 0.04f;
                            filterAdjuster.setGrain(change);
                            break;
                        // TOOL_7 lands here, since tint uses its own slider.
                        default:
                            break;
                    }
                }
            }
        });
        // Only the first call picks a tool; a value kept from an earlier view is reused and
        // scrolled to below.
        if (selectedFilter == -1) {
            selectedFilter = TOOL_0;
            adapter.setSelectedPosition(TOOL_0);
        }

        toolRecyclerView.smoothScrollToPosition(selectedFilter);
        updateAdjustSeekBar();

        final TabLayout tabLayout = (TabLayout) filterMenuLayout.findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.filter));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.adjust));
        // Queued on the view's message queue, so the tab sizing runs after initViews has added
        // both tabs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.adjustTabLayout(tabLayout, DimensionUtils.dpToPx(appContext, 14.0F),
                        DimensionUtils.dpToPx(appContext, 60.0F));
            }
        });

        // The tab is selected before the listener is added, so this selection does not run the
        // switch animations or onTabChanged; visibility is set directly below instead.
        tabLayout.getTabAt(tabPosition).select();
        switch (tabPosition) {
            case 0:
                filterListLayout.setVisibility(View.VISIBLE);
                filterAdjustLayout.setVisibility(View.GONE);
                break;
            case 1:
                filterListLayout.setVisibility(View.GONE);
                filterAdjustLayout.setVisibility(View.VISIBLE);
                break;
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                tabPosition = tab.getPosition();
                switch (tabPosition) {
                    case 0:
                        // Filter
                        ImageCenterUtils.switchViewsBack(FilterAdjustFragment.this, filterAdjustLayout, filterListLayout);
                        break;
                    case 1:
                        // Adjust
                        ImageCenterUtils.switchViews(FilterAdjustFragment.this, filterListLayout, filterAdjustLayout);
                        // The slider is refreshed when the adjust tab opens, since filterAdjuster
                        // may have changed while the tab was hidden.
                        updateAdjustSeekBar();
                        break;
                }

                // Runs after the layouts have been switched and tabPosition updated.
                onTabChanged();
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //---------- SECTION 5 STRENGTH ----------
        strengthAdjustLayout = (FrameLayout) activity.findViewById(R.id.strength_adjust_layout);
        ((ImageView) strengthAdjustLayout.findViewById(R.id.strength_apply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideStrengthAdjust();
            }
        });
        // Strength is applied live while dragging and, as with the other sliders, reported through
        // onIntensityChanged when the drag ends.
        alphaSeekBar = (SeekBarWithTextView) strengthAdjustLayout.findViewById(R.id.filter_alpha_seekbar);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBarWithTextView.OnSeekBarChangeListener() {
            @Override
            public final void onStopTrackingTouch() {
                onIntensityChanged();
            }

            @Override
            public final void onStartTrackingTouch(SeekBarWithTextView s) {

            }

            @Override
            public final void onProgressChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    // For example 75 gives a strength of 0.75.
                    float intensity = progress / 100.0f;
                    filterAdjuster.setStrength(intensity);
                }
            }
        });
        // Strength is shown as 0..100 and passed on as 0..1. For example, getStrength() = 0.8
        // shows 80.
        alphaSeekBar.setSeekBarRange(0, 100);
        alphaSeekBar.setSeekBarCurrent((int) (filterAdjuster.getStrength() * 100));

        //----------------------- Section 3 TINT -----------------------
        setupTintAdjust();

        // ---------------------------- Section Compare --------------
        compareButton = (ImageView) activity.findViewById(R.id.compare_btn);
        if (compareButton != null) {
            // Shown only when ItemUtils reports compare as available and not blocked.
            ViewUtils.setVisible(compareButton, ItemUtils.isCompareAvailable() && !ItemUtils.isCompareBlocked());
            compareButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    boolean eventConsumed = false;
                    // The touch is also reported as a click so the button's click handling and
                    // accessibility events still fire.
                    view.performClick();
                    switch (motionEvent.getAction()) {
                        // Down is consumed so that the view keeps receiving this gesture, and the
                        // matching up or cancel restores the unpressed state.
                        case MotionEvent.ACTION_DOWN:
                            onCompareTouched(true);
                            eventConsumed = true;
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            onCompareTouched(false);
                            eventConsumed = true;
                            break;
                        default:
                            break;
                    }
                    return eventConsumed;
                }
            });
        }
    }

    /**
     * Builds the tint panel: two tabs choose highlight or shadow, a row of color buttons picks the
     * tint color and a 0..100 slider sets its intensity. The panel is opened by the TOOL_7 tool
     * and closed by its apply button.
     */
    private void setupTintAdjust() {
        tintAdjustLayout = (FrameLayout) activity.findViewById(R.id.tint_adjust_layout);

        final TabLayout tintTabs = (TabLayout) tintAdjustLayout.findViewById(R.id.tint_tabs);
        tintTabs.addTab(tintTabs.newTab().setText(R.string.highlight));
        tintTabs.addTab(tintTabs.newTab().setText(R.string.shadow));
        tintTabs.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.adjustTabLayout(tintTabs, DimensionUtils.dpToPx(appContext, 14.0F),
                        DimensionUtils.dpToPx(appContext, 60.0F));
            }
        });

        tintTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 edits highlights and tab 1 shadows; both controls are refreshed because
                // one set of buttons and one slider serve both modes.
                switch (tab.getPosition()) {
                    case 0:
                        tintMode = TOOL_0;
                        break;
                    case 1:
                        tintMode = TOOL_1;
                        break;
                }

                updateTintColorButtons();
                updateTintSeekBar();
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }
        });

        ((ImageView) tintAdjustLayout.findViewById(R.id.tint_apply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing keeps the chosen tint, as the values have already been written into
                // filterAdjuster.
                if (Build.VERSION.SDK_INT > 20) {
                    ImageCenterUtils.hideView(FilterAdjustFragment.this, tintAdjustLayout);
                } else {
                    ImageCenterUtils.hideViewCompat(FilterAdjustFragment.this, tintAdjustLayout);
                }
            }
        });

        tintColorButtons = (LinearLayout) tintAdjustLayout.findViewById(R.id.tint_color_buttons);
        // Eight buttons, one per shadowColors entry; each tag is the index used for both color
        // arrays.
        for (int i = 0; i < shadowColors.length; i++) {
            ColorButton colorButton = new ColorButton(getContext());
            colorButton.setRadius(com.obrobex.funnyad.effects.b_2.a(appContext, 20.0F));
            // The tag is read back as an int index on click and in updateTintColorButtons.
            colorButton.setTag(i);
            tintColorButtons.addView(colorButton, com.obrobex.funnyad.effects.c_2.a(appContext, 36, 36));
            colorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ColorButton colorButton = (ColorButton) view;
                    if (tintMode == TOOL_0) {
                        filterAdjuster.setHighlightTint(highlightColors[(int) colorButton.getTag()]);
                        // A nonzero getHighlightTint() after choosing starts the intensity at 0.5,
                        // shown as 50 on the 0..100 slider. The zero swatch also zeroes its
                        // intensity. The shadow branch below does the same with getShadowTint()
                        // and setShadowTintIntensity().
                        if (filterAdjuster.getHighlightTint() != 0) {
                            filterAdjuster.setHighlightTintIntensity(0.5F);
                        } else {
                            filterAdjuster.setHighlightTintIntensity(0F);
                        }
                        updateTintSeekBar();
                    } else {
                        filterAdjuster.setShadowTint(shadowColors[(int) colorButton.getTag()]);
                        if (filterAdjuster.getShadowTint() != 0) {
                            filterAdjuster.setShadowTintIntensity(0.5F);
                        } else {
                            filterAdjuster.setShadowTintIntensity(0F);
                        }
                        updateTintSeekBar();
                    }
                    // Redraws the checked states for the new color, then reports the change
                    // immediately, since picking a color involves no drag.
                    updateTintColorButtons();
                    onIntensityChanged();
                }
            });
        }
        // First pass, so the buttons start with the colors and checked state of the current
        // tintMode.
        updateTintColorButtons();

        tintIntensitySeekBar = (SeekBarWithTextView) tintAdjustLayout.findViewById(R.id.tint_intensity_seekbar);
        // Intensity is shown 0..100 and stored 0..1; for example 30 gives 0.3.
        tintIntensitySeekBar.setSeekBarRange(0, 100);
        tintIntensitySeekBar.setOnSeekBarChangeListener(new SeekBarWithTextView.OnSeekBarChangeListener() {
            @Override
            public final void onStopTrackingTouch() {
                onIntensityChanged();
            }

            @Override
            public final void onStartTrackingTouch(SeekBarWithTextView s) {

            }

            @Override
            public final void onProgressChanged(int progress, boolean fromUser) {
                // Drags are mapped for the current mode only; the subclass is notified on
                // onStopTrackingTouch.
                if (fromUser) {
                    switch (tintMode) {
                        case 0:
                            filterAdjuster.setHighlightTintIntensity(progress / 100F);
                            break;
                        case 1:
                            filterAdjuster.setShadowTintIntensity(progress / 100F);
                            break;
                    }
                }
            }
        });

        // Needs tintIntensitySeekBar to have been found just above, which is why it comes last.
        updateTintSeekBar();
    }

    /**
     * The slider is disabled and reset to 0 while getHighlightTint() or getShadowTint() is zero,
     * so no intensity can be set without a chosen color.
     */
    private void updateTintSeekBar() {
        switch (tintMode) {
            case 0:
                if (filterAdjuster.getHighlightTint() != 0) {
                    tintIntensitySeekBar.setSeekBarEnabled(true);
                    // For example an intensity of 0.5 gives 50.
                    tintIntensitySeekBar.setSeekBarCurrent((int) (filterAdjuster.getHighlightTintIntensity() * 100));
                } else {
                    tintIntensitySeekBar.setSeekBarEnabled(false);
                    tintIntensitySeekBar.setSeekBarCurrent(0);
                }
                break;
            case TOOL_1:
                if (filterAdjuster.getShadowTint() != 0) {
                    tintIntensitySeekBar.setSeekBarEnabled(true);
                    tintIntensitySeekBar.setSeekBarCurrent((int) (filterAdjuster.getShadowTintIntensity() * 100));
                } else {
                    tintIntensitySeekBar.setSeekBarEnabled(false);
                    tintIntensitySeekBar.setSeekBarCurrent(0);
                }
                break;
        }
    }

    /**
     * Marks as checked the button whose array entry equals the current tint of the active mode and
     * recolors every button for that mode. Since both arrays start with 0, the first button is
     * checked whenever no tint is set.
     */
    private void updateTintColorButtons() {
        final int n = tintColorButtons.getChildCount();
        for (int i = 0; i < n; i++) {
            final View child = tintColorButtons.getChildAt(i);
            if (child instanceof ColorButton) {
                ColorButton colorButton = (ColorButton) child;
                final int index = (int) colorButton.getTag();
                boolean selected;
                if (tintMode == TOOL_0) {
                    final int highlightsTintColor = filterAdjuster.getHighlightTint();
                    selected = highlightsTintColor == highlightColors[index];
                } else {
                    final int shadowsTintColor = filterAdjuster.getShadowTint();
                    selected = shadowsTintColor == shadowColors[index];
                }
                colorButton.setChecked(selected);
                // The no-tint button is drawn white in both modes; the others take the color of
                // the active array.
                colorButton.setColor(index == 0 ? Color.WHITE : (tintMode == TOOL_1 ? shadowColors[index] : highlightColors[index]));
            }
        }
    }

    /**
     * Looks the tool row up again by id and moves both the scroll and the highlight to
     * selectedFilter, for subclasses that change selectedFilter themselves.
     */
    protected final void updateToolSelection() {
        RecyclerView toolRecyclerView = (RecyclerView) filterAdjustLayout.findViewById(R.id.tools_recycler_view);
        toolRecyclerView.smoothScrollToPosition(selectedFilter);
        ((AdjustToolAdapter) toolRecyclerView.getAdapter()).setSelectedPosition(selectedFilter);
    }

    /**
     * editMode 0 closes the strength panel; any other mode only syncs the slider, and only once
     * initViews has created it.
     */
    protected final void updateStrengthSeekBar() {
        if (editMode == 0) {
            hideStrengthAdjust();
        } else if (alphaSeekBar != null) {
            alphaSeekBar.setSeekBarCurrent((int) (filterAdjuster.getStrength() * 100));
        }
    }

    /**
     * Inverse of the mapping in the adjust slider's onProgressChanged: it sets each tool's range
     * and turns the stored value back into a slider position. selectedFilter values with no case,
     * such as TOOL_7 or -1, leave the slider untouched.
     */
    protected final void updateAdjustSeekBar() {
        switch (selectedFilter) {
            case TOOL_0: {
                float value = filterAdjuster.getLightness();
                adjustSeekBar.setSeekBarRange(-50, 50);
                adjustSeekBar.setSeekBarCurrent((int) (50 * value));
            }
            break;
            case TOOL_1: {
                float value = filterAdjuster.getContrast();
                // Math.round keeps float error from dropping a step; for example 1.15 gives (0.15
                // * 50) / 0.3 = 25.
                int jdValue = Math.round((value - 1.0f) * 50 / 0.3f);
                adjustSeekBar.setSeekBarRange(-50, 50);
                adjustSeekBar.setSeekBarCurrent(jdValue);
            }
            break;
            case TOOL_2: {
                float value = filterAdjuster.getWarmth();
                adjustSeekBar.setSeekBarRange(-50, 50);
                adjustSeekBar.setSeekBarCurrent((int) (50 * value));
            }
            break;
            case TOOL_3: {
                // Shifts back by 1 and undoes the 1.05 stretch on the positive side; for example
                // 2.05 gives 1.05 / 1.05 = 1, shown as 50.
                float value = filterAdjuster.getSaturation() - 1;

                if (value > 0) {
                    value = value / 1.05f;
                }
                adjustSeekBar.setSeekBarRange(-50, 50);
                adjustSeekBar.setSeekBarCurrent((int) (value * 50));
            }
            break;

            case TOOL_4: {
                float value = filterAdjuster.getFade();
                adjustSeekBar.setSeekBarRange(0, 100);
                adjustSeekBar.setSeekBarCurrent((int) (value * 100));
            }
            break;
            case TOOL_5: {
                // For example 1.75 gives 0.75 * 50 / 0.75 = 50.
                float value = (filterAdjuster.getHighlight() - 1.0f) * 50 / 0.75f;
                adjustSeekBar.setSeekBarRange(-50, 50);
                adjustSeekBar.setSeekBarCurrent(Math.round(value));
            }
            break;
            case TOOL_6: {
                // For example 1.55 gives 0.55 * 50 / 0.55 = 50.
                float value = (filterAdjuster.getShadow() - 1.0f) * 50 / 0.55f;
                adjustSeekBar.setSeekBarRange(-50, 50);
                adjustSeekBar.setSeekBarCurrent(Math.round(value));
            }
            break;

            case TOOL_8: {
                // For example a hue of 5 gives 25.
                float value = filterAdjuster.getHue() * 5;
                adjustSeekBar.setSeekBarRange(-50, 50);
                adjustSeekBar.setSeekBarCurrent((int) (value));
            }
            break;
            case TOOL_9: {
                float value = filterAdjuster.getVignette();
                adjustSeekBar.setSeekBarRange(0, 100);
                adjustSeekBar.setSeekBarCurrent((int) (value * 100));
            }
            break;
            case TOOL_10: {
                // For example 0.41 gives 0.3 * 100 / 0.6 = 50.
                float value = (filterAdjuster.getSharpen() - 0.11f) * 100 / 0.6f;
                adjustSeekBar.setSeekBarRange(0, 100);
                adjustSeekBar.setSeekBarCurrent(Math.round(value));
            }
            break;
            case TOOL_11: {
                // For example 0.02 gives 2 / 0.04 = 50.
                float value = (filterAdjuster.getGrain() * 100) / 0.04f;
                adjustSeekBar.setSeekBarRange(0, 100);
                adjustSeekBar.setSeekBarCurrent((int) value);
            }
            break;
            default:
                break;
        }
    }

    protected final void updateFilterItemState() {
        RecyclerView recyclerView = (RecyclerView) filterListLayout.findViewById(R.id.filter_list);
        // The adapter is set elsewhere, so nothing happens until a filter adapter is attached.
        FilterThumbnailAdapter adapter = (FilterThumbnailAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            // The first thumbnail is highlighted only in editMode 0 with isFiltered() false. The
            // adapter is notified only when that state flips, so item 0 is not rebound for nothing.
            if ((editMode == 0) && !filterAdjuster.isFiltered()) {
                if (!adapter.isFirstItemHighlighted()) {
                    adapter.setFirstItemHighlighted(true);
                    adapter.notifyItemChanged(0);
                }
            } else {
                if (adapter.isFirstItemHighlighted()) {
                    adapter.setFirstItemHighlighted(false);
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    /**
     * Shows the strength panel, syncs its slider from filterAdjuster, then calls onStrengthShown
     * so a subclass can react once the value is in place.
     */
    protected final void showStrengthAdjust() {
        if (Build.VERSION.SDK_INT > 20) {
            ImageCenterUtils.showView(this, strengthAdjustLayout);
        } else {
            ImageCenterUtils.showViewCompat(this, strengthAdjustLayout);
        }
        // Looks the slider up again in the panel by the same id that initViews used for
        // alphaSeekBar.
        SeekBarWithTextView alphaSeekBar = (SeekBarWithTextView) strengthAdjustLayout.findViewById(R.id.filter_alpha_seekbar);
        alphaSeekBar.setSeekBarCurrent((int) (filterAdjuster.getStrength() * 100));

        onStrengthShown();
    }

    /**
     * API 21 and above use hideView; older versions use hideViewCompat.
     */
    protected final void hideStrengthAdjust() {
        if (Build.VERSION.SDK_INT > 20) {
            ImageCenterUtils.hideView(this, strengthAdjustLayout);
        } else {
            ImageCenterUtils.hideViewCompat(this, strengthAdjustLayout);
        }
    }

    public final List<FilterInfo> getFilters() {
        List<FilterInfo> filterInfos = FilterLoader.loadFilters(appContext);
        // When no filters load, this fragment class is removed from the activity; the empty list
        // is still returned, so callers must handle an empty result.
        if (filterInfos.size() == 0) {
            LogUtils.info(getLogTag(), "getFilters null");
            FragmentFactory.removeFragment(activity, getClass());
        }
        return filterInfos;
    }

    /**
     * Hooks with empty bodies for subclasses to override; onStrengthShown runs at the end of
     * showStrengthAdjust.
     */
    protected void onStrengthShown() {

    }

    /**
     * Called with true on touch down and false on touch up or cancel of the compare button.
     */
    protected void onCompareTouched(boolean pressed) {

    }

    protected void onFilterChanged() {

    }

    /**
     * Called after a main tab switch, once tabPosition and the layouts are updated.
     */
    protected void onTabChanged() {

    }

    /**
     * Called when any of the three sliders ends a drag and after a tint color is picked.
     */
    protected void onIntensityChanged() {

    }

    //------------------------------------------- PRO --------------------------------------------
    protected final void showProPanel(final StoreBean bean, final String desc) {
        // A null bean leaves the panel as it is. Otherwise it shows the panel, fills title,
        // description and price, and rebinds both buttons, which replaces the listeners of any
        // earlier call.
        if (bean != null) {
            // Background beans are labelled BG and everything else Filter; the label goes into
            // both event names and the PRO_FROM argument.
            String typeLabel = bean instanceof StoreBackgroundBean ? "BG" : "Filter";
            EventLogger.logEvent(appContext, typeLabel + "编辑页Pro显示");
            View proLayout = activity.findViewById(R.id.editor_pro_layout);
            proLayout.setVisibility(View.VISIBLE);
            // The title view is found by the support library's title id, not an app id.
            TextView titleView = (TextView) proLayout.findViewById(android.support.v4.R.id.title);
            TextView descView = (TextView) proLayout.findViewById(R.id.desc);
            priceView = (TextView) proLayout.findViewById(R.id.price);
            SaleText saleText = FontUtils.getSaleText(bean);
            // With no sale text neither the title nor the price is set, so they keep whatever they
            // last showed.
            if (saleText != null) {
                titleView.setText(saleText.title);
                // The same flag check picks the branch here and in the buy button below, so the
                // price label and the click action always match.
                if (BillingPrefs.getFlag(appContext, bean.packageName)) {
                    if (bean.activeType == 2) {
                        // buy
                        priceView.setText(CloudStoreManager.getInstance().getDisplayPrice(bean.packageId, saleText.buttonTitle));
                        // Clears any icon left by an earlier call, since the views are reused.
                        priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        priceView.setCompoundDrawablePadding(0);
                    } else if (bean.activeType == 1) {
                        // Only this branch records proProductId.
                        proProductId = bean.packageName;
                        priceView.setText(R.string.free);
                        priceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_watchads_green, 0, 0, 0);
                        priceView.setCompoundDrawablePadding(DimensionUtils.dpToPx(appContext, 2.0F));
                    }
                } else {
                    // With the flag off, the label tracks the item's download: no entry shows
                    // free, -1 shows retry, and any other value is a percentage, for example 42
                    // shows "42%".
                    Integer progress = CloudStoreManager.getInstance().getDownloadProgress(bean.packageName);
                    if (progress == null) {
                        priceView.setText(R.string.free);
                    } else if (progress == -1) {
                        priceView.setText(R.string.retry);
                    } else {
                        priceView.setText(progress + "%");
                    }
                    priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    priceView.setCompoundDrawablePadding(0);
                }
            }
            descView.setText(desc);
            proLayout.findViewById(R.id.btn_pro).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EventLogger.logEvent(appContext, typeLabel + "编辑页Pro点击");
                    Bundle args = new Bundle();
                    args.putString("PRO_FROM", typeLabel + "编辑页Pro");
                    // Opens the subscription screen in the full-screen container, passing where it
                    // was opened from.
                    FragmentFactory.addFragment(activity, SubscribeProFragment.class, args, R.id.full_screen_fragment_for_pro, true);
                }
            });
            proLayout.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Flag on: activeType 2 starts a purchase and 1 opens the unlock screen; flag
                    // off: the item is downloaded.
                    if (BillingPrefs.getFlag(appContext, bean.packageName)) {
                        if (bean.activeType == 2) {
                            CloudStoreManager.getInstance().purchaseProduct(activity, bean.packageId);
                        } else if (bean.activeType == 1) {
                            FragmentFactory.showUnlockFragment(activity, bean);
                        }
                    } else {
                        CloudStoreManager.getInstance().downloadItem(bean);
                    }
                }
            });
            // Slides the panel in each time it is shown, even if it is already visible.
            Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.push_down_in_no_alpha_300);
            proLayout.startAnimation(animation);
        }
    }

    protected final void hideProPanel()
    {
        activity.findViewById(R.id.editor_pro_layout).setVisibility(View.GONE);
    }

    protected final boolean isProPanelShown()
    {
        // isShown is true only when the panel and all of its ancestors are visible, not merely
        // when its own visibility is VISIBLE.
        return activity.findViewById(R.id.editor_pro_layout).isShown();
    }
}
