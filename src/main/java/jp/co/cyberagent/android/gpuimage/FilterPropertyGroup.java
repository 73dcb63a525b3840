package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.Preconditions;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.bitmaps.BitmapLoader;

public final class FilterPropertyGroup extends e {
    private jp.co.cyberagent.android.gpuimage.model.FilterProperty q;
    private boolean p = true;
    private i m;
    private j n;
    private b_2 o_3;
    private f l;
    private BitmapLoader r = new BitmapLoader();

    public final void setFilterProperty(Context context, jp.co.cyberagent.android.gpuimage.model.FilterProperty setting) {
        Preconditions.checkNotNull(setting);
        // All four filters are built together on the first call, or again once release has nulled
        // m. p is read only here, so setAdvanced(boolean) takes effect at the next rebuild.
        if (m == null) {
            l = new f();
            m = new i();
            n = p ? new k() : new j();
            o_3 = new b_2();
            m.b();
            n.b();
            l.b();
            o_3.b();
        }

        Preconditions.checkNotNull(setting);
        // The bitmap is decoded only when its path differs from the previous setting's. Release
        // clears q, so the next call decodes again.
        if (!TextUtils.isEmpty(setting.getLookupPath()) && (q == null
                || !TextUtils.equals(q.getLookupPath(), setting.getLookupPath()))) {
            Bitmap bitmap = r.loadBitmap(context, setting.getLookupPath(), setting.isEncrypted(), setting.getName());
            l.a(bitmap);
        }
        q = setting;
        // Both lists are rebuilt on every call, in the fixed order l, m, n, o_3.
        if (k != null) {
            k.clear();
        }
        if (j != null) {
            j.clear();
        }
        if (!TextUtils.isEmpty(q.getLookupPath())) {
            j.add(l);
        }
        // Strengths up to 0.0005 count as zero, and the filter is left out.
        if (q.getSharpen() > 0.0005f) {
            m.a(q.getSharpen());
            j.add(m);
        }
        if (q.isAdjusted()) {
            n.a(q.getShadow());
            n.b(q.getHighlight());
            n.i(q.getLightness());
            n.c(q.getContrast());
            n.e(q.getSaturation());
            n.j(q.getWarmth());
            n.l(q.getVignette());
            n.k(q.getGrain());
            n.m(q.getUnusedAdjust());
            n.d(q.getFade());
            n.b(q.getHighlightTint());
            n.h(q.getHighlightTintIntensity());
            n.a(q.getShadowTint());
            n.g(q.getShadowTintIntensity());
            n.f(q.getHue());
            j.add(n);
        }
        // o_3 gets the complement of s. For example, s = 0.8 gives 0.2, and s within 0.0005 of 1
        // skips it.
        if (1.0f - q.getStrength() > 0.0005f) {
            j.add(o_3);
            o_3.a(1.f - q.getStrength());
        }
        // The chain always holds at least one filter
        if (j.isEmpty()) {
            j.add(n);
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
        if (m != null && !j.contains(m)) {
            m.e();
        }
        // With m null, the next setting call builds all four filters anew.
        m = null;
        if (l != null && !j.contains(l)) {
            l.e();
        }
        if (n != null && !j.contains(n)) {
            n.e();
        }
        if (o_3 != null && !j.contains(o_3)) {
            o_3.e();
            o_3 = null;
        }
        if (r != null) {
            r.release();
        }
        q = null;
    }

    public final void setAdvanced(boolean isAdvanced) {
        p = isAdvanced;
    }
}
