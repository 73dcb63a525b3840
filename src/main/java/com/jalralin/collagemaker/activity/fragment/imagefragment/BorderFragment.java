/*
 * Panel with two sliders for the grid collage: one for border width and one for the spacing
 * between cells. refreshLevels reads the current values through ItemUtils, turns them into slider
 * progress and fills the sliders and their labels. It runs on view creation and each time the
 * fragment is shown again. Slider moves convert progress back and hand the result to
 * BorderPresenter, and the space conversion is chosen by whether the current template drawable is
 * a space-scale type.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BorderHelper;
import com.jalralin.collagemaker.appdata.BorderTypeUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.presenter.image.BorderPresenter;
import com.jalralin.collagemaker.presenter.imageview.BorderView;

import photocollage.photoeditor.photocollageeditor.R;

public class BorderFragment extends BaseAttachFragment implements SeekBar.OnSeekBarChangeListener, BorderView
{
    @BindView(R.id.border_text_level)
    TextView mBorderLevel;
    @BindView(R.id.border_seekbar)
    SeekBar mBorderSeekbar;
    @BindView(R.id.space_text_level)
    TextView mSpaceLevel;
    @BindView(R.id.space_seekbar)
    SeekBar mSpaceSeekbar;
    @BindView(R.id.border_layout)
    LinearLayout mBorderLayout;

    /**
     * Divisor between the stored space value and the slider: a space of 3 shows as progress 30,
     * and progress 30 is sent back with this 10.
     */
    protected float spaceScale = 10f;

    protected final boolean needsSelectedItem()
    {
        return false;
    }

    @Override
    protected final String getLogTag()
    {
        return "BorderFragment";
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.fragment_border_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        ViewUtils.applyTypeface(appContext, mBorderLevel);
        ViewUtils.applyTypeface(appContext, mSpaceLevel);
        refreshLevels();
        // Listeners are attached after refreshLevels, so setting the first progress values does
        // not call into the presenter.
        mBorderSeekbar.setOnSeekBarChangeListener(this);
        mSpaceSeekbar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshLevels();
        }
    }

    public final void refreshLevels()
    {
        int id = ItemUtils.getMaxGridCount();
        // The template is looked up by the maximum grid count; a border-free template hides the
        // whole border row and leaves its slider unset.
        int drawable = AppPreferences.getTemplateDrawableId(appContext, id);

        boolean disable = BorderHelper.isBorderFree(drawable);
        ViewUtils.setVisible(mBorderLayout, !disable);
        if (!disable)
        {
            float level = ItemUtils.getBorderLevel(appContext);
            // A border level of 0.25 becomes progress 25; the cast truncates, so 0.257 also gives
            // 25.
            int percent = (int)(100f * level);
            mBorderSeekbar.setProgress(percent);
            mBorderLevel.setText(String.valueOf(percent));
        }

        int space;
        if (BorderTypeUtils.isSpaceScaleType(drawable))
        {
            // Inverted mapping: a space scale of 0.9 gives 200 - 180 = progress 20, and a scale of
            // 1 gives 0.
            space = (int)(200f - ItemUtils.getSpaceScale(appContext) * 200f);
        }
        else
        {
            space = (int)(ItemUtils.getSpace(appContext) * 100f / spaceScale);
        }
        mSpaceSeekbar.setProgress(space);
        mSpaceLevel.setText(String.valueOf(space));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // fromUser is ignored, so progress set by refreshLevels when the panel is shown again is
        // also sent to the presenter.
        if (seekBar == mBorderSeekbar)
        {
            mBorderLevel.setText(String.valueOf(progress));
            ((BorderPresenter) presenter).setBorderLevel((float)progress / 100f);
        }
        else if (seekBar == mSpaceSeekbar)
        {
            int id = ItemUtils.getMaxGridCount();
            int drawable = AppPreferences.getTemplateDrawableId(appContext, id);
            // The template type is read again on each move so the conversion matches
            // refreshLevels: progress 20 gives scale 1 - 20/200 = 0.9, the inverse of the mapping
            // there.
            if (BorderTypeUtils.isSpaceScaleType(drawable))
            {
                mSpaceLevel.setText(String.valueOf(progress));
                ((BorderPresenter) presenter).setSpaceScale(1f - (float)progress / 200f);
            }
            else
            {
                mSpaceLevel.setText(String.valueOf(progress));
                ((BorderPresenter) presenter).setSpace(progress, spaceScale);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    protected final Rect computeMaxDisplaySize(int currentPosition, int containerWidth)
    {
        return null;
    }

    @Override
    protected final BasePresenter updateTintColorButtons()
    {
        return new BorderPresenter();
    }
}
