package com.jalralin.collagemaker.activity.fragment.base;

import android.graphics.Rect;

import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseAttachFragment;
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
}
