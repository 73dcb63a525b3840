package com.jalralin.collagemaker.activity.fragment.base;

import android.graphics.Rect;

import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseAttachFragment;
import com.jalralin.collagemaker.mvp.presenter.PanelPresenter;
import com.jalralin.collagemaker.mvp.view.ExtendedView;

/**
 * Panel base that keeps the tint hooks and clip bounds from BaseAttachFragment fixed.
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
     * This and updateTintSeekBar are final and return false, so no subclass can change them.
     */
    @Override
    protected final boolean setupTintAdjust() {
        return false;
    }

    @Override
    protected final boolean updateTintSeekBar() {
        return false;
    }

    /**
     * Always null, for any canvas size.
     */
    @Override
    protected final Rect getClipBounds(int canvasWidth, int canvasHeight) {
        return null;
    }
}
