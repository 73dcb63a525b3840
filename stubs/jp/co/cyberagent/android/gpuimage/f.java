package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** Stand-in for the GPU image library fork's lookup-table (LUT) filter (GL, not rebuilt): it maps nothing. */
public class f extends d {
    /** The lookup table. */
    public void a(Bitmap lookupTable) {
    }
}
