/*
 * Holds one photo's filter choice as a type byte plus a FilterProperty with its lookup table,
 * adjust values and strength. hasFilter decides whether apply does anything. clone copies the
 * property deeply. writeToParcel and the Parcel constructor must use the same order: the type,
 * name, lookup path, encrypted flag, a 14-float array and the two tint colours.
 */
package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import jp.co.cyberagent.android.gpuimage.model.FilterProperty;

/**
 * The filter state of one photo: which filter of the list (type, 0 = none) and its parameters
 * (lookup table, adjust values, strength). apply() feeds them to the GPU filter chain.
 */
public class ISGPUFilter implements Parcelable, Cloneable {
    private byte filterType;
    private FilterProperty filterProperty = new FilterProperty();

    public ISGPUFilter() {
    }

    public byte getFilterType() {
        return filterType;
    }

    public void setFilterType(byte filterType) {
        this.filterType = filterType;
    }

    public FilterProperty getFilterProperty() {
        return filterProperty;
    }

    public void setFilterProperty(FilterProperty filterProperty) {
        // Null becomes a fresh property, so hasFilter, apply, clone and writeToParcel never meet a
        // null property.
        this.filterProperty = filterProperty == null ? new FilterProperty() : filterProperty;
    }

    /** The chosen filter's position in the filter list. */
    public float getValue() {
        // The byte is signed, so only -128..127 survive the widening to float.
        return filterType;
    }

    public boolean hasFilter() {
        // A property that reports itself filtered counts as a filter even when the type is 0.
        return filterType != 0 || filterProperty.isFiltered();
    }

    /**
     * The bitmap with this filter applied. The GL chain is configured with the parameters; its
     * render pass is the renderer stand-in, which hands its input back.
     */
    public Bitmap apply(Bitmap bitmap) {
        // With nothing to do, the same instance comes back, so callers must not recycle the input
        // while still holding the result.
        if (bitmap == null || bitmap.isRecycled() || !hasFilter()) {
            return bitmap;
        }
        new jp.co.cyberagent.android.gpuimage.FilterPropertyGroup().setFilterProperty(CollageMakerApplication.getAppContext(), filterProperty);
        return bitmap;
    }

    /** Applies the filter again to the unfiltered source. */
    public Bitmap reapply(Bitmap source) {
        return apply(source);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the type; the property is cloned as well, so the two objects do not
        // share adjust values.
        ISGPUFilter copy = (ISGPUFilter) super.clone();
        copy.filterProperty = (FilterProperty) filterProperty.clone();
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        FilterProperty p = filterProperty;
        dest.writeByte(filterType);
        dest.writeString(p.getName());
        dest.writeString(p.getLookupPath());
        dest.writeInt(p.isEncrypted() ? 1 : 0);
        // Index order is the contract: 0 lightness through 10 grain, then 11 and 12 tint
        // intensities, then 13 strength. The constructor reads v[0] to v[13] the same way, so a
        // new value must be appended on both sides.
        dest.writeFloatArray(new float[]{p.getLightness(), p.getContrast(), p.getWarmth(), p.getSaturation(), p.getFade(), p.getHighlight(), p.getShadow(), p.getHue(), p.getVignette(), p.getSharpen(), p.getGrain(),
                p.getHighlightTintIntensity(), p.getShadowTintIntensity(), p.getStrength()});
        dest.writeInt(p.getHighlightTint());
        dest.writeInt(p.getShadowTint());
    }

    protected ISGPUFilter(Parcel in) {
        // Fills the property created by the field initializer, reading in exactly the order
        // writeToParcel wrote.
        filterType = in.readByte();
        FilterProperty p = filterProperty;
        p.setName(in.readString());
        p.setLookupPath(in.readString());
        // The flag is only ever set here, never cleared, since the property starts out in its
        // default state.
        if (in.readInt() == 1) {
            p.setEncrypted();
        }
        float[] v = in.createFloatArray();
        p.setLightness(v[0]);
        p.setContrast(v[1]);
        p.setWarmth(v[2]);
        p.setSaturation(v[3]);
        p.setFade(v[4]);
        p.setHighlight(v[5]);
        p.setShadow(v[6]);
        p.setHue(v[7]);
        p.setVignette(v[8]);
        p.setSharpen(v[9]);
        p.setGrain(v[10]);
        p.setHighlightTintIntensity(v[11]);
        p.setShadowTintIntensity(v[12]);
        p.setStrength(v[13]);
        p.setHighlightTint(in.readInt());
        p.setShadowTint(in.readInt());
    }

    public static final Creator<ISGPUFilter> CREATOR = new Creator<ISGPUFilter>() {
        @Override
        public ISGPUFilter createFromParcel(Parcel in) {
            return new ISGPUFilter(in);
        }

        @Override
        public ISGPUFilter[] newArray(int size) {
            return new ISGPUFilter[size];
        }
    };
}
