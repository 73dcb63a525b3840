package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for the GPU image library fork's all-in-one adjust filter (GL, not rebuilt): it takes
 * the adjust values and changes nothing.
 */
public class j extends d {
    /** Shadows. */
    public void a(float value) {
    }

    /** Highlights. */
    public void b(float value) {
    }

    /** Contrast. */
    public void c(float value) {
    }

    /** Fade. */
    public void d(float value) {
    }

    /** Saturation. */
    public void e(float value) {
    }

    /** Hue. */
    public void f(float value) {
    }

    /** Shadow tint intensity. */
    public void g(float value) {
    }

    /** Highlight tint intensity. */
    public void h(float value) {
    }

    /** Lightness. */
    public void i(float value) {
    }

    /** Warmth. */
    public void j(float value) {
    }

    /** Grain. */
    public void k(float value) {
    }

    /** Vignette. */
    public void l(float value) {
    }

    /** The value the parameter model's t() gives. */
    public void m(float value) {
    }

    /** Shadow tint colour. */
    public void a(int color) {
    }

    /** Highlight tint colour. */
    public void b(int color) {
    }
}
