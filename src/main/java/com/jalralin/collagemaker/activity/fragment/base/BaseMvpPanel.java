package com.jalralin.collagemaker.activity.fragment.base;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.collagemaker.activity.adapter.ColorAdapter;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseAttachFragment;
import com.jalralin.collagemaker.appdata.ColorPalette;
import com.jalralin.collagemaker.mvp.presenter.PanelPresenter;
import com.jalralin.collagemaker.mvp.view.ExtendedView;

/**
 * Panel base that keeps two of the host-layout settings and the display size from
 * BaseAttachFragment fixed.
 */
public abstract class BaseMvpPanel<V extends ExtendedView, P extends PanelPresenter<V>> extends BaseAttachFragment<V, P> implements ExtendedView<P> {
    @Override
    protected String getLogTag() {
        return "BaseMvpPanel";
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * This and shouldShowTopToolBar are final and return false, so no subclass can change them.
     */
    @Override
    protected final boolean shouldShowAdLayout() {
        return false;
    }

    @Override
    protected final boolean shouldShowTopToolBar() {
        return false;
    }

    /**
     * Always null, for any canvas size.
     */
    @Override
    protected final Rect computeMaxDisplaySize(int canvasWidth, int canvasHeight) {
        return null;
    }

    /** Shows the colour palette in the list as one row; a tap selects a colour and hands it to onColorPicked. */
    protected final ColorAdapter setUpPalette(RecyclerView list) {
        final ColorAdapter adapter = new ColorAdapter(appContext, false);
        list.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        new RecyclerItemClickListener(list) {
            @Override
            public final void onItemClick(RecyclerView.ViewHolder holder, int position) {
                if (position >= 0) {
                    adapter.setSelectedIndex(position);
                    onColorPicked(Color.parseColor(ColorPalette.colors[position]));
                }
            }
        };
        return adapter;
    }

    /** A colour of the palette from setUpPalette was tapped. */
    protected void onColorPicked(int color) {
    }
}
