package jp.co.cyberagent.android.gpuimage.model;

import android.text.TextUtils;

/**
 * A filter's parameters: its name, its lookup-table path and the adjust values that the sliders
 * set. The defaults change nothing, and reset() brings them back. Setters and getters are named
 * after the value: for example lightness is set with setLightness(float) and read with
 * getLightness().
 */
public class FilterProperty implements Cloneable {
    /** Values this close to their default count as the default. */
    private static final float EPSILON = 0.0005f;

    private String name;
    private String lookupPath;
    private boolean encrypted;
    private float lightness;
    private float contrast;
    private float warmth;
    private float saturation;
    private float fade;
    private float highlight;
    private float shadow;
    private float hue;
    private float vignette;
    private float sharpen;
    private float grain;
    private int highlightTint;
    private float highlightTintIntensity;
    private int shadowTint;
    private float shadowTintIntensity;
    private float strength;

    public FilterProperty() {
        reset();
    }

    /** Back to no filter and no adjustment, at full strength. */
    public void reset() {
        name = null;
        lookupPath = null;
        encrypted = false;
        lightness = 0f;
        contrast = 1f;
        warmth = 0f;
        saturation = 1f;
        fade = 0f;
        highlight = 1f;
        shadow = 1f;
        hue = 0f;
        vignette = 0f;
        sharpen = 0f;
        grain = 0f;
        highlightTint = 0;
        highlightTintIntensity = 0f;
        shadowTint = 0;
        shadowTintIntensity = 0f;
        strength = 1f;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name, which is also the key of an encrypted lookup table. */
    public String getName() {
        return name;
    }

    public void setLookupPath(String lookupPath) {
        this.lookupPath = lookupPath;
    }

    public String getLookupPath() {
        return lookupPath;
    }

    /** Marks the lookup table as an encrypted file. */
    public void setEncrypted() {
        encrypted = true;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    /** Intensity in percent, the strength's 0..1 on the 0..100 scale of its slider. */
    public void setIntensity(int intensity) {
        strength = intensity / 100f;
    }

    /** Lightness, -1..1. */
    public void setLightness(float value) {
        lightness = value;
    }

    public float getLightness() {
        return lightness;
    }

    /** Contrast, 0.7..1.3. */
    public void setContrast(float value) {
        contrast = value;
    }

    public float getContrast() {
        return contrast;
    }

    /** Warmth, -1..1. */
    public void setWarmth(float value) {
        warmth = value;
    }

    public float getWarmth() {
        return warmth;
    }

    /** Saturation, 0..2.05. */
    public void setSaturation(float value) {
        saturation = value;
    }

    public float getSaturation() {
        return saturation;
    }

    /** Fade, 0..1. */
    public void setFade(float value) {
        fade = value;
    }

    public float getFade() {
        return fade;
    }

    /** Highlights, 0.25..1.75. */
    public void setHighlight(float value) {
        highlight = value;
    }

    public float getHighlight() {
        return highlight;
    }

    /** Shadows, 0.45..1.55. */
    public void setShadow(float value) {
        shadow = value;
    }

    public float getShadow() {
        return shadow;
    }

    /** Hue, -10..10. */
    public void setHue(float value) {
        hue = value;
    }

    public float getHue() {
        return hue;
    }

    /** Vignette, 0..1. */
    public void setVignette(float value) {
        vignette = value;
    }

    public float getVignette() {
        return vignette;
    }

    /** Sharpen, 0.11..0.71 from its slider. */
    public void setSharpen(float value) {
        sharpen = value;
    }

    public float getSharpen() {
        return sharpen;
    }

    /** Grain, 0..0.04. */
    public void setGrain(float value) {
        grain = value;
    }

    public float getGrain() {
        return grain;
    }

    /** No slider sets this adjust value, so it stays at its default. */
    public float t() {
        return 0f;
    }

    /** Highlight tint colour; 0 is none. */
    public void setHighlightTint(int color) {
        highlightTint = color;
    }

    public int getHighlightTint() {
        return highlightTint;
    }

    /** Highlight tint intensity, 0..1. */
    public void setHighlightTintIntensity(float value) {
        highlightTintIntensity = value;
    }

    public float getHighlightTintIntensity() {
        return highlightTintIntensity;
    }

    /** Shadow tint colour; 0 is none. */
    public void setShadowTint(int color) {
        shadowTint = color;
    }

    public int getShadowTint() {
        return shadowTint;
    }

    /** Shadow tint intensity, 0..1. */
    public void setShadowTintIntensity(float value) {
        shadowTintIntensity = value;
    }

    public float getShadowTintIntensity() {
        return shadowTintIntensity;
    }

    /** Strength of the whole filter, 0..1; below 1 the unfiltered image shows through. */
    public void setStrength(float value) {
        strength = value;
    }

    public float getStrength() {
        return strength;
    }

    /** True when an adjust value (all but sharpen and strength) differs from its default. */
    public boolean isAdjusted() {
        return differs(lightness, 0f) || differs(contrast, 1f) || differs(warmth, 0f)
                || differs(saturation, 1f) || differs(fade, 0f) || differs(highlight, 1f)
                || differs(shadow, 1f) || differs(hue, 0f) || differs(vignette, 0f) || differs(grain, 0f)
                || (highlightTint != 0 && differs(highlightTintIntensity, 0f))
                || (shadowTint != 0 && differs(shadowTintIntensity, 0f));
    }

    /** True when these parameters change the image: a lookup table, sharpening or an adjustment. */
    public boolean isFiltered() {
        return !TextUtils.isEmpty(lookupPath) || sharpen > EPSILON || isAdjusted();
    }

    private static boolean differs(float value, float defaultValue) {
        return Math.abs(value - defaultValue) > EPSILON;
    }

    /** A copy that changes independently of this one. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
