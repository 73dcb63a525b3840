package com.jalralin.collagemaker.model.resource;

import android.content.Context;
import android.net.Uri;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

/**
 * A picture the lists offer, with its place in its list.
 */
public abstract class MediaItem {
    protected final Context context = CollageMakerApplication.getAppContext();
    protected int order;

    public abstract Uri getUri();

    public abstract int getOrder();
}
