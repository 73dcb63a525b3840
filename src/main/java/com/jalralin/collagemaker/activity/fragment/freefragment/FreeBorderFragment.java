/*
 * Controls the free-layout border panel: two seek bars with numeric labels, of which only the
 * space bar reaches the presenter, and a border row that is kept hidden. On view creation the
 * space bar is seeded from the stored preference before listeners are attached, so the seeding
 * does not echo back into the presenter. Each time the panel becomes visible again, the space
 * control is enabled or greyed out depending on whether any free items exist.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.freepresenter.FreeBorderPresenter;
import com.jalralin.collagemaker.mvp.freeview.FreeBorderView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.camera.ViewUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class FreeBorderFragment extends FreeBaseFragment implements SeekBar.OnSeekBarChangeListener, FreeBorderView {
    @BindView(R.id.border_layout)
    LinearLayout mBorderLayout;
    @BindView(R.id.border_text_level)
    TextView mBorderLevel;
    @BindView(R.id.border_seekbar)
    SeekBar mBorderSeekbar;
    @BindView(R.id.space_icon)
    AppCompatImageView mSpaceIcon;
    @BindView(R.id.space_text_level)
    TextView mSpaceLevel;
    @BindView(R.id.space_seekbar)
    SeekBar mSpaceSeekbar;

    /**
     * The label tracks every change, including programmatic ones. Only the space bar forwards
     * progress to the presenter's setBorderProgress; moving the border bar updates its label
     * alone.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == mBorderSeekbar) {
            mBorderLevel.setText(String.valueOf(progress));
        } else if (seekBar == mSpaceSeekbar) {
            mSpaceLevel.setText(String.valueOf(progress));
            ((FreeBorderPresenter) presenter).setBorderProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_free_border_layout;
    }

    @Override
    protected final String getLogTag() {
        return "FreeBorderFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ViewUtils.applyTypeface(appContext, mBorderLevel);
        ViewUtils.applyTypeface(appContext, mSpaceLevel);
        // Set before the listener is attached at the end of this method, so restoring the saved
        // value does not call the presenter.
        int freeBorderProgress = AppPreferences.getFreeBorderProgress(appContext);
        mSpaceSeekbar.setProgress(freeBorderProgress);
        mSpaceLevel.setText(String.valueOf(freeBorderProgress));
        setupTintAdjust();
        mBorderSeekbar.setOnSeekBarChangeListener(this);
        mSpaceSeekbar.setOnSeekBarChangeListener(this);
    }

    /**
     * The border row is hidden on every call, and the space control is usable only while at least
     * one free item exists.
     */
    private void setupTintAdjust() {
        ViewUtils.setVisible(mBorderLayout, false);
        setSpaceEnabled(ItemUtils.getFreeItems().size() > 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setupTintAdjust();
        }
    }

    @Override
    protected final BasePresenter updateTintColorButtons() {
        return new FreeBorderPresenter((ImageFreeActivity) getActivity());
    }

    public final void setSpaceEnabled(boolean enabled) {
        // The icon is white when enabled and grey (174, 174, 174) when disabled. The seek bar
        // itself is toggled too, so it ignores touches while disabled.
        mSpaceIcon.setColorFilter(enabled ? Color.rgb(255, 255, 255) : Color.rgb(174, 174, 174));
        mSpaceSeekbar.setEnabled(enabled);
    }
}
