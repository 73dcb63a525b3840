package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPU image library fork's two-input blend filter (GL, not rebuilt): it blends nothing. */
public class b_2 extends d {
    /** The second input's texture. */
    public int l = -1;

    /** Binds the second input. */
    public void l() {
    }

    /** The second input's rotation and flip. */
    public void a(o rotation, boolean flipVertical) {
    }

    /** The mix. */
    public void a(float mix) {
    }
}
