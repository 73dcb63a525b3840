package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPU image library fork's sharpen filter (GL, not rebuilt): it sharpens nothing. */
public class i extends d {
    /** The sharpness. */
    public void a(float sharpness) {
    }
}
