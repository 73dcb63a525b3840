/*
 * Supplies the four store tabs (sticker, filter, font and background) to a ViewPager. getItem
 * builds the fragment for each position and getPageTitle gives the matching title. Every fragment
 * created receives the Bundle passed to the constructor. getCount fixes the tab count at four, so
 * the pager only asks for positions 0 to 3.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.store.StoreBackgroundFragment;
import com.jalralin.collagemaker.store.StoreFilterFragment;
import com.jalralin.collagemaker.store.StoreFontFragment;
import com.jalralin.collagemaker.store.StoreStickerFragment;

import photocollage.photoeditor.photocollageeditor.R;

public final class StorePagerAdapter extends FragmentPagerAdapter {
    private Bundle args;
    private Context context;

    public StorePagerAdapter(Context c, FragmentManager fm, Bundle bundle) {
        super(fm);
        this.context = c;
        this.args = bundle;
    }

    @Override
    public final Fragment getItem(int position) {
        // A position outside 0 to 3 leaves this null, and null is returned.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new StoreStickerFragment();
                break;
            case 1:
                fragment = new StoreFilterFragment();
                break;
            case 2:
                fragment = new StoreFontFragment();
                break;
            case 3:
                fragment = new StoreBackgroundFragment();
                break;
        }
        // The same Bundle goes to every tab; a null bundle leaves the fragment without arguments.
        if (!(fragment == null || this.args == null)) {
            fragment.setArguments(this.args);
        }
        return fragment;
    }

    @Override
    public final int getCount() {
        // Must match the cases handled in getItem and getPageTitle.
        return 4;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return ViewUtils.getString(this.context, R.string.sticker_text);
            case 1:
                return ViewUtils.getString(this.context, R.string.filter);
            case 2:
                return ViewUtils.getString(this.context, R.string.font);
            case 3:
                String backgroundTitle = ViewUtils.getString(this.context, R.string.background);
                // Shorten the long title so it fits the tab
                if (backgroundTitle.equalsIgnoreCase("BACKGROUND")) {
                    backgroundTitle = "BG";
                }
                return backgroundTitle;
            default:
                // Reached only for positions outside the four tabs.
                return super.getPageTitle(position);
        }
    }
}
