/*
 * A media item backed by an app resource id, whose Uri is built from that id.
 */
package com.jalralin.collagemaker.model.resource;

import android.net.Uri;

import com.jalralin.baseutils.utils.DimensionUtils;

public class ResourceItem extends MediaItem {
  protected int resId;
  /**
   * Starts non-null so it has a value before key is assigned.
   */
  protected String key = "";

  public final int getResId() {
    return resId;
  }

  @Override
  public final Uri getUri() {
    return DimensionUtils.getResourceUri(context, resId);
  }

  @Override
  public final int getOrder() {
    return order;
  }

  @Override
  public boolean equals(Object o) {
    // Equality and hash use only resId, so key and order are ignored when comparing.
    return o instanceof ResourceItem && resId == ((ResourceItem) o).resId;
  }

  @Override
  public int hashCode() {
    return resId;
  }
}
