/*
 * Presenter for the free-layout border setting. setSpacing writes the spacing into the shared
 * CollageManager singleton and then asks the activity to rebuild the layout. Close is never
 * allowed, and the presenter name is the class's simple name, captured once at construction.
 */
package com.jalralin.collagemaker.mvp.freepresenter;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.mvp.view.FreeBorderView;
import com.jalralin.collagemaker.photoproc.freeitem.CollageManager;

public final class FreeBorderPresenter2 extends FreeItemPresenter<FreeBorderView> {
    private final String presenterName;

    public FreeBorderPresenter2(ImageFreeActivity activity) {
        super(activity);
        presenterName = getClass().getSimpleName();
    }

    @Override
    public boolean isCloseAllowed() {
        return false;
    }

    @Override
    public String getPresenterName() {
        return presenterName;
    }

    public void setSpacing(float spacing) {
        // A spacing of exactly 0.0f also marks spacing as disabled, so the flag and the value are
        // set together before the layout is rebuilt.
        CollageManager.getInstance().setSpacingDisabled(spacing == 0.0f);
        CollageManager.getInstance().setSpacing(spacing);
        activity.createLayout(false);
    }
}
