package jp.co.cyberagent.android.gpuimage;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GPU image library fork's filter group (a GL renderer, not rebuilt). It keeps
 * its filters and the flattened list of them; a pass runs each one, and each hands back its input.
 */
public class e extends d {
    /** The filters. */
    protected List<d> j = new ArrayList<>();
    /** The filters, with nested groups flattened. */
    protected List<d> k = new ArrayList<>();

    /** The merged (flattened) filters. */
    public List<d> l() {
        return k;
    }

    /** Rebuilds the merged filters. */
    public void m() {
        k.clear();
        for (d filter : j) {
            if (filter instanceof e) {
                e group = (e) filter;
                group.m();
                k.addAll(group.l());
            } else {
                k.add(filter);
            }
        }
    }

    @Override
    public void a(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        for (d filter : k) {
            filter.a(textureId, cubeBuffer, textureBuffer);
        }
    }

    @Override
    public void a() {
        for (d filter : j) {
            filter.e();
        }
    }
}
