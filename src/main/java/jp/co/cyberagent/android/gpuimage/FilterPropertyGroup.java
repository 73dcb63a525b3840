package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.Preconditions;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.bitmaps.BitmapLoader;

public final class FilterPropertyGroup extends e {
    private jp.co.cyberagent.android.gpuimage.model.FilterProperty filterProperty;
    private boolean isAdvanced = true;
    private i sharpenFilter;
    private j adjustFilter;
    private b_2 strengthBlendFilter;
    private f lookupFilter;
    private BitmapLoader bitmapLoader = new BitmapLoader();

    public final void setFilterProperty(Context context, jp.co.cyberagent.android.gpuimage.model.FilterProperty setting) {
        Preconditions.checkNotNull(setting);
        // All four filters are built together on the first call, or again once release has nulled
        // sharpenFilter. isAdvanced is read only here, so setAdvanced(boolean) takes effect at the
        // next rebuild.
        if (sharpenFilter == null) {
            lookupFilter = new f();
            sharpenFilter = new i();
            adjustFilter = isAdvanced ? new k() : new j();
            strengthBlendFilter = new b_2();
            sharpenFilter.b();
            adjustFilter.b();
            lookupFilter.b();
            strengthBlendFilter.b();
        }

        Preconditions.checkNotNull(setting);
        // The bitmap is decoded only when its path differs from the previous setting's. Release
        // clears filterProperty, so the next call decodes again.
        if (!TextUtils.isEmpty(setting.getLookupPath()) && (filterProperty == null
                || !TextUtils.equals(filterProperty.getLookupPath(), setting.getLookupPath()))) {
            Bitmap bitmap = bitmapLoader.loadBitmap(context, setting.getLookupPath(), setting.isEncrypted(), setting.getName());
            lookupFilter.a(bitmap);
        }
        filterProperty = setting;
        // Both lists are rebuilt on every call, in the fixed order lookupFilter, sharpenFilter,
        // adjustFilter, strengthBlendFilter.
        if (k != null) {
            k.clear();
        }
        if (j != null) {
            j.clear();
        }
        if (!TextUtils.isEmpty(filterProperty.getLookupPath())) {
            j.add(lookupFilter);
        }
        // Strengths up to 0.0005 count as zero, and the filter is left out.
        if (filterProperty.getSharpen() > 0.0005f) {
            sharpenFilter.a(filterProperty.getSharpen());
            j.add(sharpenFilter);
        }
        if (filterProperty.isAdjusted()) {
            adjustFilter.a(filterProperty.getShadow());
            adjustFilter.b(filterProperty.getHighlight());
            adjustFilter.i(filterProperty.getLightness());
            adjustFilter.c(filterProperty.getContrast());
            adjustFilter.e(filterProperty.getSaturation());
            adjustFilter.j(filterProperty.getWarmth());
            adjustFilter.l(filterProperty.getVignette());
            adjustFilter.k(filterProperty.getGrain());
            adjustFilter.m(filterProperty.t());
            adjustFilter.d(filterProperty.getFade());
            adjustFilter.b(filterProperty.getHighlightTint());
            adjustFilter.h(filterProperty.getHighlightTintIntensity());
            adjustFilter.a(filterProperty.getShadowTint());
            adjustFilter.g(filterProperty.getShadowTintIntensity());
            adjustFilter.f(filterProperty.getHue());
            j.add(adjustFilter);
        }
        // strengthBlendFilter gets the complement of getStrength(). For example,
        // getStrength() = 0.8 gives 0.2, and getStrength() within 0.0005 of 1 skips it.
        if (1.0f - filterProperty.getStrength() > 0.0005f) {
            j.add(strengthBlendFilter);
            strengthBlendFilter.a(1.f - filterProperty.getStrength());
        }
        // The chain always holds at least one filter
        if (j.isEmpty()) {
            j.add(adjustFilter);
        }
        m();
    }

    @Override
    public final void a(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureCords) {
        // Blend filters take the incoming texture as their second input
        for (d filter : l()) {
            if (filter instanceof b_2) {
                b_2 blendFilter = (b_2) filter;
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                blendFilter.l = textureId;
                blendFilter.l();
                blendFilter.a(o.a, true);
            }
        }
        super.a(textureId, cubeBuffer, textureCords);
    }

    @Override
    public final void a() {
        super.a();
        // Filters outside the current chain are released here
        if (sharpenFilter != null && !j.contains(sharpenFilter)) {
            sharpenFilter.e();
        }
        // With sharpenFilter null, the next setting call builds all four filters anew.
        sharpenFilter = null;
        if (lookupFilter != null && !j.contains(lookupFilter)) {
            lookupFilter.e();
        }
        if (adjustFilter != null && !j.contains(adjustFilter)) {
            adjustFilter.e();
        }
        if (strengthBlendFilter != null && !j.contains(strengthBlendFilter)) {
            strengthBlendFilter.e();
            strengthBlendFilter = null;
        }
        if (bitmapLoader != null) {
            bitmapLoader.release();
        }
        filterProperty = null;
    }

    public final void setAdvanced(boolean isAdvanced) {
        this.isAdvanced = isAdvanced;
    }
}
