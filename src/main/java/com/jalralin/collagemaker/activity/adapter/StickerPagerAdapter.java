package com.jalralin.collagemaker.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalralin.collagemaker.activity.fragment.stickerfragment.BaseStickerFragment;

/**
 * The panels of the sticker (type 1) or tattoo (type 2) pager, one per entry of the shared panel
 * lists of BaseStickerFragment.
 */
public final class StickerPagerAdapter extends FragmentStatePagerAdapter {
    private final int stickerType;

    public StickerPagerAdapter(FragmentManager fm, int stickerType) {
        super(fm);
        this.stickerType = stickerType;
    }

    @Override
    public Fragment getItem(int position) {
        return BaseStickerFragment.createPanel(position, BaseStickerFragment.getPanelName(position), stickerType);
    }

    @Override
    public int getCount() {
        return BaseStickerFragment.getPanelCount();
    }

    /** Panels are made again when the lists change after a download. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return BaseStickerFragment.getPanelPackage(position);
    }

    /** The tab's icon, 0 for a pack shown by its name. */
    public int getPageIcon(int position) {
        return BaseStickerFragment.getPanelIcon(position);
    }
}
