package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.mvp.common.AttachView;

public interface ExtendedView extends AttachView {
}
