package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPU image library fork's texture rotation. */
public enum o {
    /** Normal (no rotation). */
    a
}
