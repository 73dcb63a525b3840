/*
 * Lets a presenter ask its screen to open another screen by class.
 */
package com.jalralin.collagemaker.mvp.subscribeview;

import com.jalralin.collagemaker.mvp.base.LifecyclePresenter;

public interface ActivityView<P extends LifecyclePresenter> {
    void openActivity(Class<?> cls);
}
