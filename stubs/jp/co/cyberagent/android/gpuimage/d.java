package jp.co.cyberagent.android.gpuimage;

import java.nio.FloatBuffer;

/**
 * Stand-in for the GPU image library fork's base filter (a GL renderer, not rebuilt). It runs no
 * GL: a pass draws nothing, so the input comes back unchanged.
 */
public class d {
    /** Init. */
    public final void b() {
    }

    /** Destroy. */
    public final void e() {
        a();
    }

    /** On destroy. */
    public void a() {
    }

    /** Draws the texture: without GL the input stays as it is. */
    public void a(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
    }
}
