package com.jalralin.collagemaker.mvp.presenter;

import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.mvp.view.PanelCallback;
import com.jalralin.collagemaker.presenter.base.BasePresenter2;
import com.jalralin.collagemaker.presenter.image.ImageTattooPresenter;

/**
 * Presenter of TattooFragment, the tattoo picker: its bar's apply keeps the tattoos placed,
 * cancel drops the new ones.
 */
public final class TattooPresenter extends BasePresenter2<PanelCallback> {

    public void applyTattoo() {
        ImageTattooPresenter.applyTattoos();
        close();
    }

    public void cancelTattoo() {
        ImageTattooPresenter.cancelTattoos();
        close();
    }

    private void close() {
        view.requestRender(1);
        view.popFragment(TattooFragment.class);
    }

    @Override
    public String getName() {
        return "TattooPresenter";
    }
}
