/*
 * Describes one image filter: its display data (name, thumbnail, colour, order, rank), an optional
 * store resource, and a FilterProperty for the GPUImage filter. The name, asset path and LUT path
 * setters also write into that property, and intensity is stored only there. clone uses
 * Object.clone, so a copy shares the same FilterProperty and StoreBean.
 */
package com.jalralin.collagemaker.filter.info;

import com.jalralin.collagemaker.store.bean.StoreBean;

import jp.co.cyberagent.android.gpuimage.model.FilterProperty;

public final class FilterInfo implements Cloneable {
  private FilterProperty filterProperty;
  private int index;
  private int color;
  private String thumbnailPath;
  private boolean applied;
  private String name;
  private String assetPath;
  private String lutPath;
  private int order;
  private int rank;
  private StoreBean resource;

  public FilterInfo() {
    // Default colour is black with alpha 0xB2 (178 of 255, about 70% opaque) until setColor is
    // called.
    color = 0xB2000000;
    filterProperty = new FilterProperty();
  }

  public final void setIndex(int index) {
    this.index = index;
  }

  /** The filter's number within its store pack (1..count), which names its download. */
  public final int getIndex() {
    return index;
  }

  /**
   * There is no way to clear this flag; it stays true once set.
   */
  public final void setApplied() {
    applied = true;
  }

  public final boolean isApplied() {
    return applied;
  }

  public final String getThumbnailPath() {
    return thumbnailPath;
  }

  public final void setThumbnailPath(String thumbnailPath) {
    this.thumbnailPath = thumbnailPath;
  }

  public final void setIntensity(int value) {
    filterProperty.setIntensity(value);
  }

  public final int getColor() {
    return color;
  }

  public final void setColor(int color) {
    this.color = color;
  }

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
    filterProperty.setName(name);
  }

  public final String getAssetPath() {
    return assetPath;
  }

  public final void setAssetPath(String assetPath) {
    this.assetPath = assetPath;
    // The asset path becomes the property's lookup path.
    filterProperty.setLookupPath(assetPath);
  }

  public final void setOrder(int order) {
    this.order = order;
  }

  public final String getLutPath() {
    return lutPath;
  }

  public final void setLutPath(String lutPath) {
    this.lutPath = lutPath;
    // Any non-null LUT path, even an empty one, marks the property as encrypted; passing null
    // later does not undo this.
    if (lutPath != null) {
      filterProperty.setEncrypted();
    }
  }

  public final int getRank() {
    return rank;
  }

  public final void setRank(int rank) {
    this.rank = rank;
  }

  public final FilterProperty getFilterProperty() {
    return filterProperty;
  }

  public final boolean isResourceReady() {
    // False when no resource is attached; otherwise true if the resource reports either active
    // type.
    return resource != null && (resource.isActiveTypeTwo() || resource.isActiveTypeOne());
  }

  public final void setResource(StoreBean storeBean) {
    resource = storeBean;
  }

  public final StoreBean getResource() {
    return resource;
  }

  @Override
  public final Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public final String toString() {
    return "FilterInfo{" + "name='" + name + '\'' + ", mFilterProperty=" + filterProperty + '}';
  }
}
