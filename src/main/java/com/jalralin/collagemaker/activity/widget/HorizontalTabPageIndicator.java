/*
 * Builds one fixed-width tab per page of a ViewPager and keeps the selection in step both ways. A
 * tab click sets the pager's page and tells an optional listener. A page change from the pager
 * marks its tab selected and scrolls that tab to the middle. setViewPager must come before
 * notifyDataSetChanged, which reads the pager's adapter to rebuild every tab.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.adapter.StickerPagerAdapter;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * A row of tabs over a ViewPager: a pack's icon, or its name when it has none. Tapping a tab shows
 * its page; the tab of the page shown is selected.
 */
public class HorizontalTabPageIndicator extends HorizontalScrollView
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private OnTabSelectedListener tabSelectedListener;
    /**
     * This holds the index last passed to setCurrentTab, which lets onPageSelected skip redundant
     * work.
     */
    private int selectedTab;

    public HorizontalTabPageIndicator(Context context) {
        this(context, null);
    }

    public HorizontalTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // Unhooking the previous pager stops it from still moving this strip's selection.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /** Makes the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        // A null adapter yields zero tabs. With no pager set yet, this line has nothing to read.
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        int tabWidth = DimensionUtils.dpToPx(getContext(), 56);
        for (int i = 0; i < count; i++) {
            // Only a StickerPagerAdapter can supply icons. Any other adapter, or an icon of 0,
            // falls back to a text tab with the page title.
            int icon = adapter instanceof StickerPagerAdapter ? ((StickerPagerAdapter) adapter).getPageIcon(i) : 0;
            View tab;
            if (icon != 0) {
                ImageView image = new ImageView(getContext());
                image.setImageResource(icon);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                tab = image;
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                text.setTextColor(getResources().getColor(R.color.text_font_color));
                tab = text;
            }
            tab.setBackgroundResource(R.drawable.text_tab_background);
            // The tag holds the page index that onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
        }
        // This restores the selection after the rebuild, because removeAllViews drops the old
        // selected flags.
        setCurrentTab(viewPager.getCurrentItem());
    }

    public void refreshTabs() {
        notifyDataSetChanged();
    }

    public void setCurrentTab(int position) {
        selectedTab = position;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
        }
        View tab = tabLayout.getChildAt(position);
        if (tab != null) {
            // This centres the tab: with left 300, tab width 56 and strip width 200, it scrolls to
            // 300 - 72 = 228. A position with no tab only updates the flags.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // The pager then calls onPageSelected, which updates and scrolls the tabs.
        viewPager.setCurrentItem(position);
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // This skips the update when the tab is already recorded as selected, for example right
        // after a rebuild.
        if (position != selectedTab) {
            setCurrentTab(position);
        }
    }

    /**
     * These two callbacks are required by OnPageChangeListener; this class needs neither of them.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
