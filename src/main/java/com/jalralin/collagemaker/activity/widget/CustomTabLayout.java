package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.jalralin.collagemaker.camera.ViewUtils;

/**
 * The store's tab bar: one tab per page of its pager, titled in the app font.
 */
public class CustomTabLayout extends TabLayout {
    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
        ViewUtils.applyTypeface(getContext(), this);
    }
}
